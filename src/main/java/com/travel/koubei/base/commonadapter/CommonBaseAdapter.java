/*
 * Template-driven list adapter: a subclass names one row layout and the child view ids inside it,
 * and writes drawView to fill a row. getView inflates the layout, looks up each listed id once
 * into a ViewHolder stored as the row's tag, and wraps that holder in a ViewSetter handed to
 * drawView, so recycled rows skip the lookups. updateView reuses the same path to redraw a single
 * row.
 */
package com.travel.koubei.base.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected List<T> list;
    private LayoutInflater inflater;
    protected Context mContext;
    private int parentLayoutId;
    private List<Integer> templateViewIds;
    protected boolean isDisallowCache;

    public CommonBaseAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
        // These abstract getters run from the constructor, before subclass fields are initialised,
        // so they should return constants.
        this.parentLayoutId = getParentLayoutId();
        this.templateViewIds = getTemplateViewIds();
    }

    /**
     * 提供一个模板该如何绘制
     */
    protected abstract void drawView(int position, ViewSetter itemViewSetter, T item);

    /**
     * 设置父元素的id
     */
    protected abstract int getParentLayoutId();

    /**
     * 设置该模板中还有那那些元素
     */
    protected abstract List<Integer> getTemplateViewIds();

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Unlike getItem there is no null check here, so list must be set before the adapter is
     * attached.
     */
    public int getCount() {
        return list.size();
    }

    public T getItem(int position) {
        if (list != null && position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // Uses the item's hashCode, so every in-range item must be non-null.
        return getItem(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // isDisallowCache forces a fresh inflate and id lookup on every call, ignoring the
        // recycled row.
        if (convertView == null || isDisallowCache) {
            convertView = inflater.inflate(parentLayoutId, parent, false);
            holder = new ViewHolder();
            if (templateViewIds != null) {
                for (int id : templateViewIds) {
                    holder.addView(id, findViewById(convertView, id));
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewSetter viewSetter = new ViewSetter(holder);
        viewSetter.setConvertView(convertView);
        drawView(position, viewSetter, getItem(position));
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private <M extends View> M findViewById(View userConvertView, int id) {
        return (M) userConvertView.findViewById(id);
    }


    /**
     * listview 单项刷新
     * itemposition:需要单独刷新的元素索引
     */
    public void updateView(int itemPosition, ListView listView) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Converts the adapter position to a child index among on-screen rows; first visible 5 and
        // itemPosition 7 give child 2. Only a row currently shown is redrawn in place.
        View view = listView.getChildAt(itemPosition - firstVisiblePosition);
        getView(itemPosition, view, listView);
    }

    public void setIsDisallowCache(boolean isDisallowCache) {
        this.isDisallowCache = isDisallowCache;
    }
}
