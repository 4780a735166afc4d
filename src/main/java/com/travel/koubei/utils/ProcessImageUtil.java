/*
 * Makes square-cut, scaled thumbnails from bitmaps.
 */
package com.travel.koubei.utils;

import android.graphics.Bitmap;

/**
 * 分享用的缩略图
 */
public class ProcessImageUtil {

    /**
     * The centre square of the bitmap scaled to width x height (the thumbnail of a share message).
     */
    public static Bitmap cutThumb(Bitmap bitmap, int width, int height) {
        // Example: a 400 x 300 bitmap gives side 300 and an x offset of 50, so the middle 300 x
        // 300 is scaled; a width unlike the height stretches it.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, width, height, true);
    }
}
