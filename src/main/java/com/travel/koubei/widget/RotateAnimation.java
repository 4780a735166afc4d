/*
 * Each frame, applyTransformation turns a Camera about the Y axis and writes that 3D turn into the
 * animation's 2D matrix, pivoted on the given centre. The listener is called at the start of every
 * frame with the same interpolated time that sets the angle. The Camera is created in initialize,
 * which the animation framework runs before any frame is applied.
 */
package com.travel.koubei.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view around its vertical axis through (centerX, centerY): it turns edge-on at half time
 * and comes back face-on (the other way round when reverse is true). The listener gets each
 * interpolated time, so the caller can swap the view's content once past 0.5, while it is edge-on.
 */
public class RotateAnimation extends Animation {

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }

    /**
     * Duration in milliseconds, set in the constructor; a later setDuration call replaces it.
     */
    private static final long DURATION = 800;

    private final float centerX;
    private final float centerY;
    private final boolean reverse;
    private Camera camera;
    private InterpolatedTimeListener listener;

    public RotateAnimation(float centerX, float centerY, boolean reverse) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;
        setDuration(DURATION);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A new Camera is made each time the animation is initialized, before its first frame.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            listener.interpolatedTime(interpolatedTime);
        }
        // 0 to 90 degrees in the first half, -90 back to 0 in the second, so the content is never
        // shown back to front.
        float degrees = 180f * interpolatedTime;
        // At time 0.25 the angle is 45 degrees; at 0.75 it is 135 - 180 = -45; at exactly 0.5 it
        // stays at 90.
        if (interpolatedTime > 0.5f) {
            degrees -= 180f;
        }
        if (reverse) {
            degrees = -degrees;
        }
        Matrix matrix = t.getMatrix();
        // save and restore keep rotations from adding up across frames, so each frame applies its
        // full angle from the camera's start state.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // preTranslate moves the pivot to the origin before the rotation, and postTranslate moves
        // it back, so the turn happens about (centerX, centerY) and not about the view's top-left
        // corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
