// Stand-in for Umeng social's share board: the dialog of platforms whose entries PlatformClickListener
// handles; a chosen platform is shared to through ShareAction.
package com.umeng.socialize.shareboard.items;

import android.app.Activity;
import android.app.Dialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

class ShareBoard {
    final Activity context;
    final Dialog dialog;

    ShareBoard(Activity context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    void shareToPlatform(SnsPlatform platform, SHARE_MEDIA media) {
        new ShareAction(context).setPlatform(media).share();
    }
}
