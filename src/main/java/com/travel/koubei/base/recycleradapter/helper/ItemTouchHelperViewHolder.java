/*
 * Hooks a view holder implements to change its look when picked up and when released.
 */
package com.travel.koubei.base.recycleradapter.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
