/*
 * A vertical, non-reversed layout manager. Both smooth-scroll entry points (the RecyclerView's
 * call and the one-argument public method) create a new scroller per call that brings the target's
 * start to the list's start. scrollToItem reaches the same end position without animation.
 */
package com.travel.koubei.base.recycleradapter.helper;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scroll stops with the target item at the top (or start) of the
 * list instead of just bringing it into view.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    /**
     * This is kept because LinearSmoothScroller needs a Context to work out its scroll speed from
     * the display metrics.
     */
    private final Context context;

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // recyclerView and state are not used, because the scroller runs on this manager.
        smoothScrollToPosition(position);
    }

    /**
     * 平滑滚动，直到该条目位于顶部
     */
    public void smoothScrollToPosition(int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(context);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * 直接把指定条目滚动到顶部
     */
    public void scrollToItem(int position) {
        // An offset of 0 puts the item's start at the list's start immediately, the same place the
        // smooth scroll stops.
        scrollToPositionWithOffset(position, 0);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager so the scroller knows which direction the target lies
            // in.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START aligns the target's top with the list's top even when the target is
            // already partly visible. The default would stop as soon as it came into view.
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
