/*
 * Handles a tap on one platform item of a share board: it closes the board's dialog, then either
 * starts sharing to that platform through the board or, when the device has no network, shows a
 * short toast instead.
 */
package com.umeng.socialize.shareboard.items;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * A click listener for the platforms
 */
class PlatformClickListener implements View.OnClickListener {

    final ShareBoard board;
    final SnsPlatform platform;
    /**
     * @param platform the platform this click listener will handle
     */
    PlatformClickListener(ShareBoard sboard, SnsPlatform platform) {
        this.board = sboard;
        this.platform = platform;
    }

    @Override
    public void onClick(View v) {
        board.dialog.dismiss();

        SHARE_MEDIA current = platform.mPlatform;

        // SMS skips the network check, so it is shared even when offline.
        if (!DeviceConfig.isNetworkAvailable(board.context) && current != SHARE_MEDIA.SMS) {

            Toast.makeText(board.context, "您的网络不可用,请检查网络连接...",
                    Toast.LENGTH_SHORT).show();
        } else {
            board.shareToPlatform(platform, current);
        }

    }

}
