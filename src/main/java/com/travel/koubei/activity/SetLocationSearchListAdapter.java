/*
 * Feeds a list of AttractionEntity search results to an Android list view, one row per entity,
 * showing its display name and a fixed search icon. The adapter keeps the caller's list by
 * reference, so addNextData and clearAll change that same list object. Rows are inflated once, and
 * their child views are cached in a ViewHolder stored as the row's tag. None of the mutators
 * notify the list view, so callers must trigger a refresh themselves.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.entity.AttractionEntity;

import java.util.ArrayList;

public class SetLocationSearchListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Integer> posArrayList = new ArrayList<Integer>();

    /**
     * Holds the looked-up child views of one row so a recycled row can skip findViewById.
     */
    private class ViewHolder {
        public ImageView dividerImageView;
        public ImageView kindPlaceImageView;
        public ImageView addPlaceImageView;
        public TextView placeNameText;
        public TextView parentTextView;
    }

    /**
     * The list passed in or set by the caller, not a copy; getCount, getItem and getView all read
     * it directly.
     */
    private ArrayList<AttractionEntity> attractionList;

    public SetLocationSearchListAdapter(Context mContext,
                                        ArrayList<AttractionEntity> placeList) {
        this.mContext = mContext;
        this.attractionList = placeList;
    }

    /**
     * Appends in place and returns the same list object, so the caller's reference sees the new
     * items too.
     */
    public ArrayList<AttractionEntity> addNextData(ArrayList<AttractionEntity> nextDataList) {
        this.attractionList.addAll(nextDataList);
        return attractionList;
    }

    /**
     * Empties the shared list in place, so every holder of that list reference sees it empty.
     */
    public void clearAll() {
        if (attractionList.size() > 0) {
            attractionList.clear();
        }
    }

    public ArrayList<AttractionEntity> getDataSource() {
        return attractionList;
    }

    public void setDataSource(ArrayList<AttractionEntity> attractionList) {
        this.attractionList = attractionList;
    }

    public void setCheck(ArrayList<Integer> ids){
        posArrayList = ids;
    }

    @Override
    public int getCount() {
        return attractionList.size();
    }

    @Override
    public Object getItem(int position) {
        return attractionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when items are added or
        // removed.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        // A fresh row gets its views looked up and tagged; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.set_location_search_item_view, null);
            holder.dividerImageView = (ImageView) convertView.findViewById(R.id.dividerImageView);
            holder.kindPlaceImageView = (ImageView) convertView.findViewById(R.id.kindPlaceImageView);
            holder.addPlaceImageView = (ImageView) convertView.findViewById(R.id.addPlaceImageView);
            holder.placeNameText = (TextView) convertView.findViewById(R.id.placeNameText);
            holder.parentTextView = (TextView) convertView.findViewById(R.id.parentTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttractionEntity ent = attractionList.get(position);
        String nameCn = ent.getNameCn();
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the entity's name.
        if (TextUtils.isEmpty(nameCn))
            nameCn = ent.getName();
        ent.getParent();
        // Only the last row hides its divider; with 5 items, position 4 hides it and positions 0
        // to 3 show it. Both branches set visibility because a recycled row may carry the other
        // state.
        if (position == attractionList.size() - 1)
            holder.dividerImageView.setVisibility(View.GONE);
        else
            holder.dividerImageView.setVisibility(View.VISIBLE);
        holder.kindPlaceImageView.setVisibility(View.VISIBLE);

        holder.placeNameText.setText(nameCn);
        holder.kindPlaceImageView.setImageResource(R.drawable.search_view);
        return convertView;

    }

}
