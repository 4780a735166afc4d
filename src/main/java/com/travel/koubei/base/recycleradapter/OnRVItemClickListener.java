/*
 * Callback for a click on a whole RecyclerView item view, given the parent and position.
 */
package com.travel.koubei.base.recycleradapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView的每个ItemView的点击监听
 */
public interface OnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
