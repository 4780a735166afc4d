/*
 * Builds the wrapped GridView from the container's own attributes, so grid settings given in XML
 * apply to it.
 */
package com.travel.koubei.views.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 下拉刷新的网格；列数等网格属性在 getRefreshableView() 上设置。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // Clears the id that the GridView took from the shared attributes, so it does not carry
        // the container's id.
        gridView.setId(NO_ID);
        return gridView;
    }
}
