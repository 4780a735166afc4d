/*
 * A LinearLayoutManager whose smoothScrollToPosition runs its own LinearSmoothScroller. Once
 * setSpeedSlow sets a per-inch duration, that scroller uses it; until then the scroller's default
 * speed applies.
 */
package com.travel.koubei.widget.xRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smoothScrollToPosition can be slowed down (setSpeedSlow), so a tab
 * strip glides to the chosen tab.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Milliseconds a smooth scroll takes per inch; 0 keeps the platform default (25ms per inch).
     */
    private float millisPerInch;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        // Half the default speed.
        millisPerInch = 50f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                if (millisPerInch > 0) {
                    // Converts the per-inch duration to milliseconds per pixel; for example, 50 ms
                    // per inch on a 480 dpi screen gives about 0.104 ms per pixel, so 1000 pixels
                    // take about 104 ms.
                    return millisPerInch / displayMetrics.densityDpi;
                }
                return super.calculateSpeedPerPixel(displayMetrics);
            }
        };
        // A new scroller is made for every call and aimed at the given adapter position.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
