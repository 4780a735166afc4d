/*
 * Blurs a bitmap right away by running the project's blur transformation outside any Glide
 * request, with a fixed radius of 10; the output keeps the input's width and height.
 */
package com.travel.koubei.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.travel.koubei.http.image.blur.BlurTransformation;

/**
 * 背景图模糊: the blur of http.image.blur.BlurTransformation applied to a bitmap at once.
 */
public class Blur {
    private static final int RADIUS = 10;

    public static Bitmap apply(Context context, Bitmap bitmap) {
        return new Blurrer(context).transform(new BitmapPoolAdapter(), bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    private static class Blurrer extends BlurTransformation {
        Blurrer(Context context) {
            super(context, RADIUS);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return super.transform(pool, toTransform, outWidth, outHeight);
        }
    }
}
