/*
 * Moves rows up and down by calling the adapter's onItemMove for each step of a drag. Optional
 * listeners can refuse to let a row be dragged, or refuse a row as a swap target. It also tracks
 * whether a drag is in progress, so OnDragItemListener gets exactly one onStartDrag and one
 * onStopDrag per drag. ItemTouchHelper sets onDragItemListener directly in this package-visible
 * field.
 */
package com.travel.koubei.base.recycleradapter.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Drag-to-reorder callback for ItemTouchHelper: rows move up and down through the adapter's
 * onItemMove; a listener may refuse to drag a row or to swap with a row. Drags are started by
 * ItemTouchHelper from its long-press view, not by the platform's long press on the whole row.
 */
public class SimpleItemTouchHelperCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;
    private OnJudgeDisallowDragListener onJudgeDisallowDragListener;
    private OnSwapDisallowListener onSwapDisallowListener;
    ItemTouchHelper.OnDragItemListener onDragItemListener;
    /**
     * -1 means no drag is in progress. The value is set when a drag starts and reset in clearView,
     * so clearView only reports a stop after a real drag.
     */
    private int dragPosition = -1;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The listener is asked every time flags are requested. If it returns true the flags are
        // zero, so the row cannot be dragged.
        if (onJudgeDisallowDragListener != null && onJudgeDisallowDragListener.onDisallowDrag(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        // Only UP and DOWN are allowed for dragging, and no swipe direction is given.
        return makeMovementFlags(android.support.v7.widget.helper.ItemTouchHelper.UP | android.support.v7.widget.helper.ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // false stops the platform's long press on the whole row from starting drags, which leaves
        // that to ItemTouchHelper's handle check.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only the target position is checked. A refusal leaves both rows where they are, and the
        // check runs again as the finger keeps moving.
        if (onSwapDisallowListener != null && onSwapDisallowListener.onDisallowSwap(target.getAdapterPosition())) {
            return false;
        }
        // The adapter's result is returned unchanged, and true tells ItemTouchHelper that the row
        // moved.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == android.support.v7.widget.helper.ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            // The start position is recorded, so dragging row 2 reports onStartDrag(2).
            dragPosition = viewHolder.getAdapterPosition();
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            }
            if (onDragItemListener != null) {
                onDragItemListener.onStartDrag(dragPosition);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row's view before onItemClear runs.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        if (dragPosition != -1) {
            dragPosition = -1;
            if (onDragItemListener != null) {
                // This reports the row's position at the drop, after all moves. A row dragged from
                // 2 to 5 gets onStartDrag(2) and then onStopDrag(5).
                onDragItemListener.onStopDrag(viewHolder.getAdapterPosition());
            }
        }
    }

    public void setOnJudgeDisallowDragListener(OnJudgeDisallowDragListener onJudgeDisallowDragListener) {
        this.onJudgeDisallowDragListener = onJudgeDisallowDragListener;
    }

    public void setOnSwapDisallowListener(OnSwapDisallowListener onSwapDisallowListener) {
        this.onSwapDisallowListener = onSwapDisallowListener;
    }

    public interface OnJudgeDisallowDragListener {
        boolean onDisallowDrag(int position);
    }

    public interface OnSwapDisallowListener {
        boolean onDisallowSwap(int position);
    }
}
