/*
 * Callbacks an adapter implements to remove a swiped item or move a dragged one.
 */
package com.travel.koubei.base.recycleradapter.helper;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
