/*
 * One section of a multi-layout RecyclerView: it holds its own data list, a row layout resource
 * and optional item click listeners. Its subclass maps each local index to a position in the
 * combined list and binds one row's views. ComplexRecylerViewAdapter scans these mappings to find
 * which section owns a given position.
 */
package com.travel.koubei.base.recycleradapter.complex;

import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemLongClickListener;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;

import java.util.List;

/**
 * Recycler 复杂适配器的元素
 * 对应某一类的列表
 */

public abstract class ComplexRecyclerAdapterElement<T> {

    private List<T> mDatas;
    private int resId;

    protected OnRVItemClickListener mOnRVItemClickListener;
    protected OnRVItemLongClickListener mOnRVItemLongClickListener;

    public ComplexRecyclerAdapterElement(int resId) {
        this.resId = resId;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Returns this so the call can chain after construction; null is allowed and counts as zero
     * items.
     */
    public ComplexRecyclerAdapterElement setDatas(List<T> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    public int getSize() {
        return null == mDatas ? 0 : mDatas.size();
    }

    public OnRVItemClickListener getmOnRVItemClickListener() {
        return mOnRVItemClickListener;
    }

    public void setmOnRVItemClickListener(OnRVItemClickListener mOnRVItemClickListener) {
        this.mOnRVItemClickListener = mOnRVItemClickListener;
    }

    public OnRVItemLongClickListener getmOnRVItemLongClickListener() {
        return mOnRVItemLongClickListener;
    }

    public void setmOnRVItemLongClickListener(OnRVItemLongClickListener mOnRVItemLongClickListener) {
        this.mOnRVItemLongClickListener = mOnRVItemLongClickListener;
    }

    /**
     * 获取Item布局
     * 典型的每个元素可能有多种布局，比如图文，商品，轮播图等
     * 每种类型的元素因为有不同的布局，使用后期布局资源填充
     */
    public int getResId() {
        return resId;
    }

    /**
     * 根据在单一列表中的位置获取数据，越界时返回null
     */
    public T getItem(int position) {
        // Any failure, such as a null list or an index past the end, is printed and yields null;
        // with 3 items, getItem(5) returns null.
        T t = null;
        try {
            t = mDatas.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 根据单一列表中的位置返回在整个列表中的位置
     */
    protected abstract int getParentPosition(int childPosition);

    /**
     * 填充view
     */
    protected abstract void fillData(ViewHolderHelper viewHolderHelper, int anotherChildPosition, T model);
}
