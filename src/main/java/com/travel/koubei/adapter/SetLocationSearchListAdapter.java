/*
 * Lists search results of type SearchBean.SearchEntity in the location search row layout, with the
 * name and the same attraction icon on every row. The backing ArrayList is shared by reference.
 * addNextData appends a further page to it, clearAll empties it, and setDataSource swaps in
 * another list. None of these redraws the list on its own.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;

public class SetLocationSearchListAdapter extends BaseAdapter {

    private ArrayList<SearchBean.SearchEntity> attractionList;// 搜索列表数据
    private Context mContext;

    /**
     * Appends in place and returns the same list object; the view updates only after the caller
     * notifies the adapter.
     */
    public ArrayList<SearchBean.SearchEntity> addNextData(ArrayList<SearchBean.SearchEntity> data) {
        attractionList.addAll(data);
        return attractionList;
    }

    public void clearAll() {
        // Clearing an already empty list is skipped; either way the list object stays the same.
        if (attractionList.size() > 0) {
            attractionList.clear();
        }
    }

    public ArrayList<SearchBean.SearchEntity> getDataSource() {
        return attractionList;
    }

    /**
     * Replaces the reference, so later changes to the passed list show up in the adapter.
     */
    public void setDataSource(ArrayList<SearchBean.SearchEntity> dataSource) {
        this.attractionList = dataSource;
    }

    public SetLocationSearchListAdapter(Context mContext,
                                        ArrayList<SearchBean.SearchEntity> placeList) {
        this.mContext = mContext;
        this.attractionList = placeList;
    }

    @Override
    public int getCount() {
        return attractionList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return attractionList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Item ids are simply the row positions.
        return arg0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call but is kept only for new rows; a recycled row swaps
        // it for the one in its tag.
        ViewHolder holder = new ViewHolder();
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.set_location_search_item_view, null);
            holder.dividerImageView = (ImageView) convertView
                    .findViewById(R.id.dividerImageView);
            holder.kindPlaceImageView = (ImageView) convertView
                    .findViewById(R.id.kindPlaceImageView);
            holder.addPlaceImageView = (ImageView) convertView
                    .findViewById(R.id.addPlaceImageView);
            holder.placeNameText = (TextView) convertView
                    .findViewById(R.id.placeNameText);
            holder.parentTextView = (TextView) convertView
                    .findViewById(R.id.parentTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchBean.SearchEntity entity = attractionList.get(position);
        String name = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
        // The last row hides its divider; e.g. with 3 results, only row 2 does.
        if (position == attractionList.size() - 1) {
            holder.dividerImageView.setVisibility(View.GONE);
        } else {
            holder.dividerImageView.setVisibility(View.VISIBLE);
        }
        holder.kindPlaceImageView.setVisibility(View.VISIBLE);
        holder.placeNameText.setText(name);
        // Every result gets this same icon, whatever its kind.
        holder.kindPlaceImageView.setImageResource(R.drawable.search_view);
        return convertView;
    }

    /**
     * The fields are filled in getView, not in a constructor.
     */
    private class ViewHolder {
        public ImageView dividerImageView, kindPlaceImageView, addPlaceImageView;
        public TextView placeNameText, parentTextView;

    }

}
