/*
 * Shows each searched place as a cell of item_search_hot, labelled with the name that
 * StringUtils.getLanguageString picks from the Chinese and the other name. setData swaps the list
 * and redraws at once. getCount treats null as empty, which is how setData(null) clears the grid
 * without getView being called.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * Grid of the places searched before, in the cell of the hot-city grid; setData(null) empties it.
 */
public class SearchHisToryAdapter extends BaseAdapter {
    private final Context context;
    private List<SearchedPlaceBean> list;

    public SearchHisToryAdapter(Context context, List<SearchedPlaceBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<SearchedPlaceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The list must be non-null and the position below getCount; otherwise this call throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hot, parent, false);
        }
        SearchedPlaceBean place = list.get(position);
        ((TextView) convertView.findViewById(R.id.hot_name)).setText(
                StringUtils.getLanguageString(place.getName_cn(), place.getName()));
        return convertView;
    }
}
