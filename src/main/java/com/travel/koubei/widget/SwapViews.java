/*
 * A Runnable that hides one view, shows the other, and starts a Flip3dAnimation on the shown view
 * from plus or minus 90 degrees back to 0, decelerating over 500 ms. The pivot is the centre of
 * the shown view, taken from the width and height it has when run.
 */
package com.travel.koubei.widget;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.travel.koubei.utils.Flip3dAnimation;

/**
 * Second half of a 3D flip between two views, run when the first half has turned view1 (or view2)
 * edge-on: the other view is shown and turned from edge-on back to flat.
 * With isFirstView true view1 is replaced by view2, otherwise view2 by view1.
 */
public class SwapViews implements Runnable {
    private final boolean mIsFirstView;
    private final View view1;
    private final View view2;

    public SwapViews(boolean isFirstView, View view1, View view2) {
        mIsFirstView = isFirstView;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public void run() {
        View hidden = mIsFirstView ? view1 : view2;
        View shown = mIsFirstView ? view2 : view1;
        float centerX = shown.getWidth() / 2.0f;
        float centerY = shown.getHeight() / 2.0f;
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
        shown.requestFocus();
        // The flip starts from -90 when view2 comes in and from 90 when view1 does, so the two
        // directions turn opposite ways; setFillAfter keeps the final flat frame.
        Flip3dAnimation rotation = new Flip3dAnimation(mIsFirstView ? -90 : 90, 0, centerX, centerY);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        shown.startAnimation(rotation);
    }
}
