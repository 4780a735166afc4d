// Stand-in for Umeng social's slideshow timer task: moves the dialog on to its next frame.
package com.umeng.socialize.view.dialog;

import java.util.TimerTask;

class SlideshowFrameTask extends TimerTask {
    private final ImageSlideshowDialog dialog;

    SlideshowFrameTask(ImageSlideshowDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.frameIndex = (dialog.frameIndex + 1) % dialog.frameCount;
        dialog.slideshowView.showFrame(dialog.frameIndex);
    }
}
