/*
 * Callback for a long click on a child view inside a list item; returns a boolean result.
 */
package com.travel.koubei.base.recycleradapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item节点长点击监听事件
 */
public interface OnItemChildLongClickListener {
    boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
