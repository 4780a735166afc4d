// Stand-in for Umeng social's share image (a bitmap or an image URL); the offline ShareAction sends
// nothing, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /**
     * Ignores the image; Umeng's UMImage keeps it.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }
}
