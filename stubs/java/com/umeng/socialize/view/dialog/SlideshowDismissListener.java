// Stand-in for Umeng social's slideshow dismiss listener: stops the frame timer.
package com.umeng.socialize.view.dialog;

import android.content.DialogInterface;

class SlideshowDismissListener implements DialogInterface.OnDismissListener {
    private final ImageSlideshowDialog dialog;

    SlideshowDismissListener(ImageSlideshowDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (dialog.timer != null) {
            dialog.timer.cancel();
        }
    }
}
