/*
 * Reserves a strip as wide as the drawable to the right of every cell, and one as tall as the
 * drawable below it, then draws the drawable into both strips on every frame. Every cell gets both
 * strips, including cells in the last column and the last row.
 */
package com.travel.koubei.widget.xRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines between the cells of a grid: the drawable is drawn to the right of and below every
 * cell, its intrinsic width and height (at least 1px) giving the line widths.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int width;
    private final int height;

    public DividerGridItemDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
        // Drawables without an intrinsic size report -1, so the 1px floor keeps the lines visible.
        width = Math.max(1, divider.getIntrinsicWidth());
        height = Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, width, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down past the bottom strip, so the corners where lines cross
            // are filled.
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom() + height);
            divider.draw(c);
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height);
            divider.draw(c);
        }
    }
}
