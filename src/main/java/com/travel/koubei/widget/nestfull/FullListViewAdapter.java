/*
 * Holds only the row layout id and the data list. Subclasses supply onBind, which gets each row's
 * position, entry and holder to fill.
 */
package com.travel.koubei.widget.nestfull;

import java.util.List;

/**
 * Adapter of a list that shows all its rows at full height inside another scrolling view: one row
 * of layoutId per entry of datas, filled by onBind.
 */
public abstract class FullListViewAdapter<T> {

    protected int layoutId;
    protected List<T> datas;

    public FullListViewAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        this.datas = datas;
    }

    protected abstract void onBind(int pos, T t, NestFullViewHolder holder);
}
