/*
 * Shows one dot for each child of a ScrollLayout and keeps the current screen's dot selected by
 * registering itself as a screen-change listener.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.travel.koubei.R;

/**
 * 分屏页码圆点：每屏一个点，当前屏的点为选中状态。
 */
public class PageControlView extends LinearLayout implements ScrollLayout.OnScreenChangeListener {

    public PageControlView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
        // Existing dots are removed first, so binding again rebuilds the row to match the new
        // child count.
        removeAllViews();
        for (int i = 0; i < scrollViewGroup.getChildCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.main_dots);
            dot.setPadding(10, 0, 10, 0);
            addView(dot);
        }
        scrollViewGroup.addOnScreenChangeListener(this);
        // Called once by hand to select the starting dot, because the layout reports only later
        // changes.
        onScreenChange(scrollViewGroup.getCurrentScreen());
    }

    @Override
    public void onScreenChange(int currentIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the dot at currentIndex is selected; an index outside 0..count-1 selects none.
            getChildAt(i).setSelected(i == currentIndex);
        }
    }
}
