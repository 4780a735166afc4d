/*
 * A RecyclerView adapter with a single item layout. Each holder is created with the current click
 * listeners, and each bind refreshes those listeners before calling fillData, which a subclass
 * overrides in one of its two forms. The data methods edit mDatas and send matching change
 * notifications. The headerSize variants instead notify the RecyclerView's own adapter (which may
 * wrap this one) at the row shifted by the header count.
 */
package com.travel.koubei.base.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.travel.koubei.http.image.SingleImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的通用适配器：一种条目布局，子类在 fillData 中填充每个条目。
 * setDatas keeps the given list itself, so a caller that appends to that list and calls
 * notifyDataSetChanged shows the new items.
 */
public abstract class RecyclerViewAdapter<M> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final int mItemLayoutId;
    protected Context mContext;
    protected RecyclerView mRecyclerView;
    /**
     * This is never null: it starts empty, and setDatas turns null into a new empty list.
     */
    protected List<M> mDatas = new ArrayList<>();
    protected SingleImageLoader imageLoader;
    protected OnRVItemClickListener mOnRVItemClickListener;
    protected OnRVItemLongClickListener mOnRVItemLongClickListener;
    protected OnItemChildClickListener mOnItemChildClickListener;

    public RecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        // The context comes from the RecyclerView, so item layouts inflate under its theme.
        mContext = recyclerView.getContext();
        mItemLayoutId = itemLayoutId;
        imageLoader = SingleImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(mRecyclerView,
                LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false),
                mOnRVItemClickListener, mOnRVItemLongClickListener);
        // setItemChildListener runs once per holder, so child views are registered once rather
        // than on every bind. Only the listener they report to is refreshed at bind time.
        setListeners(viewHolder.getViewHolderHelper());
        setItemChildListener(viewHolder.getViewHolderHelper());
        viewHolder.setResId(mItemLayoutId);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        // Listeners set after the holder was created reach it here.
        viewHolder.mOnRVItemClickListener = mOnRVItemClickListener;
        viewHolder.mOnRVItemLongClickListener = mOnRVItemLongClickListener;
        setListeners(viewHolder.getViewHolderHelper());
        // getItem throws for a position outside mDatas, so the notifications must match the list's
        // real contents.
        fillData(viewHolder, position, getItem(position));
    }

    private void setListeners(ViewHolderHelper helper) {
        helper.setOnItemChildClickListener(mOnItemChildClickListener);
    }

    /**
     * 为 item 的子控件设置事件，如 helper.setItemChildClickListener(R.id.xx)
     */
    protected void setItemChildListener(ViewHolderHelper viewHolderHelper) {
    }

    /**
     * 填充 item 数据；子类改写本方法或下面以 holder 为参数的方法
     */
    protected void fillData(ViewHolderHelper viewHolderHelper, int position, M model) {
    }

    /**
     * onBindViewHolder calls this overload. By default it forwards to the helper overload, so a
     * subclass that overrides this one bypasses the other unless it calls super.
     */
    protected void fillData(RecyclerViewHolder holder, int position, M model) {
        fillData(holder.getViewHolderHelper(), position, model);
    }

    public M getItem(int position) {
        return mDatas.get(position);
    }

    public List<M> getDatas() {
        return mDatas;
    }

    /**
     * 设置全新的数据集合，null 表示清空
     */
    public void setDatas(List<M> datas) {
        if (datas != null) {
            // The list is kept, not copied. Later edits by the caller change the shown data, and
            // the add and remove methods here write into that same list.
            mDatas = datas;
        } else {
            mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * 在集合尾部添加更多数据
     */
    public void addMoreDatas(List<M> datas) {
        if (datas != null && !datas.isEmpty()) {
            // start is taken before addAll. For example, with 3 items and 2 added, positions 3 and
            // 4 are reported as inserted.
            int start = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(start, datas.size());
        }
    }

    public void addLastItem(M model) {
        mDatas.add(model);
        // After the add, size - 1 is the new item's index. Appending to 4 items notifies position
        // 4.
        notifyItemInserted(mDatas.size() - 1);
    }

    public void removeItem(int position) {
        // Removes by index, and a position outside the list throws.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(M model) {
        // indexOf compares with equals and finds the first match. A model not in the list is
        // ignored.
        int position = mDatas.indexOf(model);
        if (position >= 0) {
            removeItem(position);
        }
    }

    /**
     * 用新数据替换集合中的旧数据（旧数据不在集合中时不变）
     */
    public void setXItem(M oldModel, M newModel) {
        // Only the first element equal to oldModel is replaced.
        int position = mDatas.indexOf(oldModel);
        if (position >= 0) {
            mDatas.set(position, newModel);
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the item at the data index position; headerSize (the rows a wrapping XRecyclerView
     * shows before the data) turns the index into the row on screen that is redrawn.
     */
    public void setXItem(int position, M model, int headerSize) {
        mDatas.set(position, model);
        // The notification goes through the RecyclerView's current adapter, not this one, so a
        // wrapper receives the shifted row. For example, data index 2 with 1 header redraws row 3.
        // When this adapter is attached directly, headerSize should be 0.
        mRecyclerView.getAdapter().notifyItemChanged(position + headerSize);
    }

    /**
     * Removes model; headerSize as in setXItem.
     */
    public void removeItem(M model, int headerSize) {
        int position = mDatas.indexOf(model);
        if (position >= 0) {
            mDatas.remove(position);
            // Same shift as in setXItem: a model at index 0 with 2 headers removes row 2.
            mRecyclerView.getAdapter().notifyItemRemoved(position + headerSize);
        }
    }

    public void clear() {
        // Empties the list in place, so a list that a caller passed to setDatas is emptied too.
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Existing holders pick this up at their next bind, and new holders at creation.
     */
    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        mOnRVItemClickListener = onRVItemClickListener;
    }

    public void setOnRVItemLongClickListener(OnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener;
    }
}
