// Stand-in for Umeng social's platform list: the platforms the code signs in with or shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, SMS
}
