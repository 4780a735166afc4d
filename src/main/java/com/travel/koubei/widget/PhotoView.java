/*
 * Adds pinch zoom to ImageView once enable() has been called. Events with more than one finger go
 * to a ScaleGestureDetector, whose callback switches the view to the MATRIX scale type and scales
 * a matrix around the fingers' focus, keeping the total zoom between 1 and MAX_SCALE. Events with
 * one finger still reach ImageView, so clicks keep working.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the photo browser: once enable() is called, two fingers zoom the photo (1 to 3
 * times) around their focus; a tap still reaches the click listener.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private boolean enabled;
    /**
     * Total zoom relative to the fitted picture; onScale keeps it between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // This runs only on the first scale step. After it the type stays MATRIX, and each
                // later step builds on zoom.
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zooming starts from the fitted photo as it is shown.
                    zoom.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The total is clamped first, and the matrix is then scaled by its ratio to the
                // old total: at scale 2.5 with factor 1.5, next is 3 and the step is 1.2; at scale
                // 1 with factor 0.8, the step is 1, so the photo never shrinks below its fit.
                float next = Math.max(1f, Math.min(scale * d.getScaleFactor(), MAX_SCALE));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled && event.getPointerCount() > 1) {
            // A cancelling copy of the event makes ImageView drop the press begun by the first
            // finger, so ending a pinch is not taken as a click. The copy comes from obtain's pool
            // and is given back with recycle.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return detector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
