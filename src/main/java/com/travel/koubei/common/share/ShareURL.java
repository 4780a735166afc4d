/*
 * Builds the authorization addresses of the share platforms, and the addresses or parameter lists
 * of the calls made after binding. ShareUils then sends those calls. Every authorization address
 * asks for response_type=token, the OAuth 2 implicit flow, so the access token comes back in the
 * fragment of the redirect address instead of through a code exchange.
 */
package com.travel.koubei.common.share;

import com.travel.koubei.utils.DensityUtil;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Addresses and parameters of the share platforms' open APIs (authorization pages, user name,
 * posting). The app keys are placeholders, as elsewhere in the code.
 */
public class ShareURL {

    /**
     * Each platform sends the user back here after authorization. Under OAuth 2 it must match the
     * callback registered with that platform, or the request is refused.
     */
    public static final String REDIRECT_URL = "http://www.travel-site.example/oauth/callback";

    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    private static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
    private static final String QQ_WEIBO_APP_KEY = "YOUR_QQ_WEIBO_APP_KEY";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String DOUBAN_APP_KEY = "YOUR_DOUBAN_APP_KEY";

    /**
     * The redirect address is itself a query value, so it goes through DensityUtil.toURLEncoder
     * before it is appended.
     */
    private static String redirect() {
        return DensityUtil.toURLEncoder(REDIRECT_URL);
    }

    public static String getSinaOAuthUrl() {
        return "https://api.weibo.com/oauth2/authorize?client_id=" + SINA_APP_KEY
                + "&response_type=token&display=mobile&redirect_uri=" + redirect();
    }

    /**
     * Renren's scope asks for photo upload and status update joined by a plus sign, which a query
     * string reads as a space.
     */
    public static String getRenrenOAuthUrl() {
        return "https://graph.renren.com/oauth/authorize?client_id=" + RENREN_APP_KEY
                + "&response_type=token&display=touch&scope=photo_upload+status_update&redirect_uri=" + redirect();
    }

    public static String getQQWeiboOAuthUrl() {
        return "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + QQ_WEIBO_APP_KEY
                + "&response_type=token&wap=2&redirect_uri=" + redirect();
    }

    public static String getQQZoneOAuthUrl() {
        return "https://graph.qq.com/oauth2.0/authorize?client_id=" + QQ_APP_ID
                + "&response_type=token&display=mobile&scope=get_user_info,add_t,add_pic_t&redirect_uri=" + redirect();
    }

    public static String getDoubanOAuthUrl() {
        return "https://www.douban.com/service/auth2/auth?client_id=" + DOUBAN_APP_KEY
                + "&response_type=token&redirect_uri=" + redirect();
    }

    /**
     * The token and the uid are appended as they are, without encoding, and the uid is sent as the
     * openid.
     */
    public static String getQQZoneUserNameUrl(Share share) {
        return "https://graph.qq.com/user/get_user_info?access_token=" + share.accessToken
                + "&oauth_consumer_key=" + QQ_APP_ID + "&openid=" + share.uid;
    }

    public static String getSinaUserNameUrl(Share share) {
        return "https://api.weibo.com/2/users/show.json?access_token=" + share.accessToken + "&uid=" + share.uid;
    }

    /**
     * The parameter list of a users.getInfo call at version 1.0 in JSON, meant for a form POST
     * such as ShareUils.postData.
     */
    public static ArrayList<BasicNameValuePair> getRenrenUserNameParams(String accessToken) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("method", "users.getInfo"));
        params.add(new BasicNameValuePair("v", "1.0"));
        params.add(new BasicNameValuePair("format", "JSON"));
        params.add(new BasicNameValuePair("access_token", accessToken));
        return params;
    }

    public static ArrayList<BasicNameValuePair> getSinaSendParam(String accessToken, String content) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("status", content));
        return params;
    }

    /**
     * The text parts of a Sina post with a picture.
     */
    public static ArrayList<BasicNameValuePair> getSinaSendContentParam(String accessToken, String content) {
        // Returns the same two pairs as getSinaSendParam. In a multipart upload they become the
        // text parts next to the picture.
        return getSinaSendParam(accessToken, content);
    }

    /**
     * Besides the token, the list carries the app id as oauth_consumer_key and the user's openid,
     * just as the user-info address does.
     */
    public static ArrayList<BasicNameValuePair> getQQSendParam(String accessToken, String content, String openId) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("oauth_consumer_key", QQ_APP_ID));
        params.add(new BasicNameValuePair("openid", openId));
        params.add(new BasicNameValuePair("format", "json"));
        params.add(new BasicNameValuePair("content", content));
        return params;
    }
}
