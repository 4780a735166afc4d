/*
 * Shows a list of BaseMapEntity items as one-line text rows. The adapter keeps the caller's list
 * by reference: addNextData appends to it, clearAll empties it, and setDataSource replaces it.
 * getCount, getItem and getView all read whichever list is current. None of these methods calls
 * notifyDataSetChanged, so the list view only redraws when the caller triggers it.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.entity.BaseMapEntity;

import java.util.ArrayList;

public class HotelSuggestListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's list, not a copy, so changes made here or by the caller are seen on
     * both sides.
     */
    private ArrayList<BaseMapEntity> hotelList;
    @SuppressWarnings("unused")
    private Typeface texTypefaceNormal ;

    /**
     * Appends into the held list in place and returns that same list object, not a new one.
     */
    public ArrayList<BaseMapEntity> addNextData(ArrayList<BaseMapEntity> list) {
        hotelList.addAll(list);
        return hotelList;
    }

    /**
     * Empties the held list in place; the size check only skips clearing a list that is already
     * empty.
     */
    public void clearAll() {
        if (hotelList.size() > 0) {
            hotelList.clear();
        }
    }

    public ArrayList<BaseMapEntity> getDataSource() {
        return hotelList;
    }

    /**
     * Swaps the reference that every later call reads; a null list would make the next getCount
     * throw.
     */
    public void setDataSource(ArrayList<BaseMapEntity> hotelList) {
        this.hotelList = hotelList;
    }

    public HotelSuggestListAdapter(Context mContext, ArrayList<BaseMapEntity> hotelList) {
        super();
        this.mContext = mContext;
        this.hotelList = hotelList;
    }

    @Override
    public int getCount() {
        return hotelList.size();
    }

    @Override
    public Object getItem(int position) {
        return hotelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserEntityHolder holder = null;
        // A row is inflated and given a holder only when no recycled view is offered; a recycled
        // row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.place_content_item_view, null);
            holder = new UserEntityHolder();
            holder.name = (TextView) convertView.findViewById(R.id.userNameText);
            convertView.setTag(holder);
        } else {
            holder = (UserEntityHolder) convertView.getTag();
        }

        BaseMapEntity entity = hotelList.get(position);
        // When a Chinese name is present it goes in brackets before the plain name, so nameCn "X"
        // and name "Y" show as "(X)Y"; an empty or null nameCn shows only "Y".
        if(!TextUtils.isEmpty(entity.getNameCn())){
        	holder.name.setText("("+entity.getNameCn() + ")" +entity.getName());
        }else{
        	holder.name.setText(entity.getName());
        }
        holder.name.setTypeface(texTypefaceNormal);
        return convertView;
    }

    private static class UserEntityHolder {
        TextView name;
    }

}
