/*
 * List adapter base that keeps its rows in a mutable List and offers add, remove and replace
 * helpers over it, leaving getView to subclasses. Only setData refreshes the list view, so after
 * the other mutators the caller must call notifyDataSetChanged itself.
 */
package com.travel.koubei.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * base类型的适配器,简单通用的封装的通用的增，删，设置数据
 */

public abstract  class CusAdapter<E> extends BaseAdapter {
    protected List<E> mData;
    protected Context mContext;

    public CusAdapter(Context context, List<E> list){
        mContext = context;
        // A null list becomes an empty ArrayList so the add and remove helpers do not hit null.
        mData = list != null ? list : new ArrayList<E>();
    }

    public void setData(List<E> list){
        // Null clears the current list in place instead of dropping it; a non-null list is adopted
        // by reference, so the caller's later changes to it show up here.
        if(list == null){
            mData.clear();
        }else{
            mData = list;
        }

        notifyDataSetChanged();
    }

    public List<E> getData(){
        return mData;
    }

    public void clear(){
        mData.clear();
    }
    public void addList(List<E> list){
        mData.addAll(list);
    }
    public void addList(int location,List<E> list){
        mData.addAll(location,list);
    }
    public void addItem(E e){
        mData.add(e);
    }
    public void addItem(int location,E e){
        mData.add(location,e);
    }
    /**
     * For CusAdapter<Integer>, removeItem(3) picks this index overload, not removeItem(E).
     */
    public void removeItem(int location){
        mData.remove(location);
    }
    public void removeItem(E e){
        mData.remove(e);
    }
    public void removeList(List<E> list){
        mData.removeAll(list);
    }
    public void removeAll() {
        mData.clear();
    }
    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public E getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id shifts when rows are inserted or removed above
        // it.
        return mData == null ? 0 : position;
    }
}
