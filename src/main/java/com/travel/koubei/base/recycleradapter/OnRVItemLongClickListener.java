/*
 * Callback for a long click on a whole RecyclerView item view; returns a boolean result.
 */
package com.travel.koubei.base.recycleradapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView的每个ItemView的长点击监听
 */
public interface OnRVItemLongClickListener {
    boolean onRVItemLongClick(ViewGroup parent, View itemView, int position);
}
