/*
 * Combines several ComplexRecyclerAdapterElement sections into one RecyclerView list, each section
 * with its own layout. A position's view type is the index in elements of the section whose
 * getParentPosition maps some local index to it. That lookup also stores the local index in a
 * field that onBindViewHolder reads right after, so lookup and bind must stay paired. The item
 * count is the sum of section sizes, so every position from zero to that count minus one must be
 * claimed by some section.
 */
package com.travel.koubei.base.recycleradapter.complex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.travel.koubei.base.recycleradapter.RecyclerViewHolder;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.http.image.SingleImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 复杂适配器
 * 多布局
 */
public class ComplexRecylerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected RecyclerView mRecyclerView;
    protected Context mContext;
    private List<ComplexRecyclerAdapterElement> elements = new ArrayList<>();
    protected SingleImageLoader imageLoader;
    /**
     * Local index found by the latest getItemViewType call; this is shared state between that
     * lookup and binding.
     */
    private int anotherChildPosition;
    /**
     * Local index found by the latest getItem call, read back through getChildPosition.
     */
    private int childPosition;
    public ComplexRecylerViewAdapter(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.mContext = mRecyclerView.getContext();
        this.imageLoader = SingleImageLoader.getInstance();
    }

    /**
     * 不同布局资源ID
     * viewType 为元素在列表中的序号，按该元素的布局创建
     */
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an index into elements, as returned by getItemViewType.
        ComplexRecyclerAdapterElement item = elements.get(viewType);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(mRecyclerView, LayoutInflater.from(mContext).inflate(item.getResId(), parent, false), item.getmOnRVItemClickListener(), item.getmOnRVItemLongClickListener());
        //item中的子view监听
        setItemChildListener(viewHolder.getViewHolderHelper());
        viewHolder.setResId(item.getResId());
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Scans each section and local index in order, so the first section claiming the position
        // wins and one call can cost up to the total item count. With sections of 2 items
        // (positions 0 and 1) and 3 items (positions 2 to 4), position 3 matches the second
        // section at j=1, giving type 1 and anotherChildPosition 1.
        for (int i = 0; i < elements.size(); i++) {
            ComplexRecyclerAdapterElement element = elements.get(i);
            for (int j = 0; j < element.getSize(); j++) {
                if (element.getParentPosition(j) == position) {
                    anotherChildPosition = j;
                    return i;
                }
            }
        }
        // When no section claims the position, the default type 0 is returned and
        // anotherChildPosition keeps its previous value.
        return super.getItemViewType(position);
    }

    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Called here so anotherChildPosition holds this position's local index before binding.
        int viewType = getItemViewType(position);
        ComplexRecyclerAdapterElement item = elements.get(viewType);
        if (-1 != anotherChildPosition) {
            // A row whose section has no item at that index is left unbound.
            if (item.getItem(anotherChildPosition) != null) {
                item.fillData(holder.getViewHolderHelper(), anotherChildPosition, item.getItem(anotherChildPosition));
            }
        }
    }

    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < elements.size(); i++) {
            count += elements.get(i).getSize();
        }
        return count;
    }

    /**
     * 设置Item子View的点击事件
     */
    protected void setItemChildListener(ViewHolderHelper viewHolderHelper) {
        //如果有一些需要不同布局监听实现
    }

    /**
     * 添加模块
     */
    public void addElement(ComplexRecyclerAdapterElement element) {
        // The order in which sections are added sets each one's view type index.
        elements.add(element);
    }

    /**
     * Same scan as getItemViewType; records the local index for getChildPosition and returns null
     * when no section claims the position.
     */
    public Object getItem(int position) {
        for (int i = 0; i < elements.size(); i++) {
            ComplexRecyclerAdapterElement element = elements.get(i);
            for (int j = 0; j < element.getSize(); j++) {
                if (element.getParentPosition(j) == position) {
                    this.childPosition = j;
                    return element.getItem(j);
                }
            }
        }
        return null;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
