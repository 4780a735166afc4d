/*
 * Callback that hands a RecyclerView holder to whoever starts the drag on it.
 */
package com.travel.koubei.base.recycleradapter.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    // 此方法会在触摸到某个Holder的拖拽View时调用。 你可以通过它来告知RecyclerView开始拖拽这个Holder的Item。
    void onStartDrag(RecyclerView.ViewHolder holder);
}
