/*
 * Callback for a checked-state change of a CompoundButton inside a list item, with the item's
 * position.
 */
package com.travel.koubei.base.recycleradapter;

import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * CompoundButton的节点事件
 */
public interface OnItemChildCheckedChangeListener {
    void onItemChildCheckedChanged(ViewGroup parent, CompoundButton childView, int position, boolean isChecked);
}
