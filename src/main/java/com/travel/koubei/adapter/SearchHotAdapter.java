/*
 * Fills cells of item_search_hot, the layout SearchHisToryAdapter also uses, with the names of hot
 * places. The list is fixed at construction and has no setter, and a null list shows an empty
 * grid.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * 热门/历史城市的网格：每格显示城市名（中文界面用中文名）。
 */
public class SearchHotAdapter extends BaseAdapter {
    private final Context context;
    private final List<HotSearchBean.PlacesBean> list;

    public SearchHotAdapter(Context context, List<HotSearchBean.PlacesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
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
        // getView is only called for positions below getCount, so a null list never reaches this
        // line.
        HotSearchBean.PlacesBean place = list.get(position);
        ((TextView) convertView.findViewById(R.id.hot_name)).setText(
                StringUtils.getLanguageString(place.getName_cn(), place.getName()));
        return convertView;
    }
}
