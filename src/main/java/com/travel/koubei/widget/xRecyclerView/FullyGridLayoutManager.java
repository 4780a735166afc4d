/*
 * A grid layout manager with auto-measure turned on, so RecyclerView can size it from its laid-out
 * children when its own size is wrap_content.
 */
package com.travel.koubei.widget.xRecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager that measures every row, so a grid inside a scrolling parent or a dialog
 * takes the full height of its items.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}
