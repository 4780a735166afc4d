/*
 * Callback for a click on a child view inside a list item, given the parent and position.
 */
package com.travel.koubei.base.recycleradapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item中节点view的点击事件
 */
public interface OnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
