/*
 * Applies an optional scale type just before Glide puts the bitmap in the view, then fires a
 * finish callback.
 */
package com.travel.koubei.http.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide target that shows the loaded bitmap with the given scale type (placeholders keep the
 * view's own) and then tells the listener, if one is set.
 */
public class MyBitmapImageViewTarget extends BitmapImageViewTarget {

    public interface OnImageLoadFinishListener {
        void onImageLoadFinish();
    }

    /**
     * Left null unless a caller assigns it; it must be set before the bitmap arrives in order to
     * be called.
     */
    public OnImageLoadFinishListener onImageLoadFinishListener;

    private final ImageView.ScaleType scaleType;

    public MyBitmapImageViewTarget(ImageView view, ImageView.ScaleType scaleType) {
        super(view);
        this.scaleType = scaleType;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        super.onResourceReady(resource, glideAnimation);
        // Runs after super has put the bitmap in the view, so the listener sees the image already
        // shown.
        if (onImageLoadFinishListener != null) {
            onImageLoadFinishListener.onImageLoadFinish();
        }
    }
}
