/*
 * Caches the child views of one item by id and sets their text, images, colors, tags and
 * visibility, returning this so calls can chain. It is also the click listener for every child
 * registered with setItemChildClickListener. It reports to the adapter's OnItemChildClickListener
 * with the item's adapter position, looked up through the linked holder at click time.
 */
package com.travel.koubei.base.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds and caches the child views of one item and sets their content; the setters return this so
 * they can be chained. Child views registered with setItemChildClickListener report to the adapter's
 * OnItemChildClickListener with the item's adapter position.
 */
public class ViewHolderHelper implements View.OnClickListener {
    /**
     * Keyed by view id. A lookup that finds nothing stores null, so the tree is searched again on
     * the next call.
     */
    protected final SparseArray<View> mViews = new SparseArray<>();
    protected ViewGroup mAdapterView;
    protected View mConvertView;
    protected RecyclerViewHolder mRecyclerViewHolder;
    protected OnItemChildClickListener mOnItemChildClickListener;

    public ViewHolderHelper(ViewGroup adapterView, View convertView) {
        mAdapterView = adapterView;
        mConvertView = convertView;
    }

    public void setRecyclerViewHolder(RecyclerViewHolder recyclerViewHolder) {
        mRecyclerViewHolder = recyclerViewHolder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    private int getPosition() {
        // Without a linked holder, child clicks report RecyclerView.NO_POSITION (-1).
        return mRecyclerViewHolder == null ? RecyclerView.NO_POSITION : mRecyclerViewHolder.getAdapterPosition();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // Only the item view's own tree is searched. A missing id gives null, and the setters
            // below then throw NullPointerException.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public ViewHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolderHelper setText(int viewId, int stringResId) {
        TextView view = getView(viewId);
        // An int here is a string resource id, not a number to display.
        view.setText(stringResId);
        return this;
    }

    public ViewHolderHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolderHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolderHelper setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolderHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolderHelper setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolderHelper setTag(int viewId, int key, Object tag) {
        getView(viewId).setTag(key, tag);
        return this;
    }

    public ViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolderHelper showView(int viewId) {
        return setVisibility(viewId, View.VISIBLE);
    }

    public ViewHolderHelper hideView(int viewId) {
        // INVISIBLE keeps the view's space in the layout, while goneView releases it.
        return setVisibility(viewId, View.INVISIBLE);
    }

    public ViewHolderHelper goneView(int viewId) {
        return setVisibility(viewId, View.GONE);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        // The adapter sets this at creation and on every bind, so all children of an item share
        // one listener.
        mOnItemChildClickListener = listener;
    }

    /**
     * 为 item 中的子控件设置点击事件，回调 OnItemChildClickListener
     */
    public ViewHolderHelper setItemChildClickListener(int viewId) {
        // One onClick serves every registered child, and the listener tells them apart by the
        // clicked view it receives.
        getView(viewId).setOnClickListener(this);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemChildClickListener != null) {
            // The position is read when the click happens, so it follows any moves since the last
            // bind. mAdapterView is the RecyclerView passed in by the holder.
            mOnItemChildClickListener.onItemChildClick(mAdapterView, v, getPosition());
        }
    }
}
