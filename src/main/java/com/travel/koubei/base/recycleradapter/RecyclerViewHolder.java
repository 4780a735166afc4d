/*
 * Wraps one item view. It listens for clicks and long clicks on that view and reports them with
 * getAdapterPosition. It also owns a ViewHolderHelper, linked back to it, that caches child views;
 * getView, setText and setVisibility simply forward to that helper. The adapter assigns the
 * listener fields when the holder is created and again on every bind.
 */
package com.travel.koubei.base.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one item view. Item clicks and long clicks report the holder's adapter position, which
 * inside an XRecyclerView counts its header rows too.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    protected RecyclerView mRecyclerView;
    protected ViewHolderHelper mViewHolderHelper;
    protected OnRVItemClickListener mOnRVItemClickListener;
    protected OnRVItemLongClickListener mOnRVItemLongClickListener;
    private int resId;

    public RecyclerViewHolder(RecyclerView recyclerView, View itemView, OnRVItemClickListener onRVItemClickListener,
                              OnRVItemLongClickListener onRVItemLongClickListener) {
        super(itemView);
        mRecyclerView = recyclerView;
        mOnRVItemClickListener = onRVItemClickListener;
        mOnRVItemLongClickListener = onRVItemLongClickListener;
        // The holder itself is the item view's listener. The adapter's listeners are read from the
        // fields when each event fires, so a replacement takes effect without re-registering.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        mViewHolderHelper = new ViewHolderHelper(recyclerView, itemView);
        // The back-link lets the helper report the adapter position when a child view is clicked.
        mViewHolderHelper.setRecyclerViewHolder(this);
    }

    public ViewHolderHelper getViewHolderHelper() {
        return mViewHolderHelper;
    }

    public <T extends View> T getView(int viewId) {
        return mViewHolderHelper.getView(viewId);
    }

    public ViewHolderHelper setText(int viewId, CharSequence text) {
        return mViewHolderHelper.setText(viewId, text);
    }

    public ViewHolderHelper setVisibility(int viewId, int visibility) {
        return mViewHolderHelper.setVisibility(viewId, visibility);
    }

    /**
     * 布局资源ID，多布局时区分条目类型
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public void onClick(View v) {
        if (v == itemView && mOnRVItemClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout change is
            // pending, and it is passed on unchanged.
            mOnRVItemClickListener.onRVItemClick(mRecyclerView, v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == itemView && mOnRVItemLongClickListener != null) {
            // The listener's result is returned, so true consumes the long press. Without a
            // listener, false lets the event continue.
            return mOnRVItemLongClickListener.onRVItemLongClick(mRecyclerView, v, getAdapterPosition());
        }
        return false;
    }
}
