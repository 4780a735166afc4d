/*
 * Lists place search results held by the CusAdapter base, one row per ContientEntity. Each row
 * shows the place's name and an icon chosen by its module type. The name comes from
 * StringUtils.getLanguageString, given the Chinese name and the default name, and the last row
 * hides its divider. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class SetLocationSearchAdapter extends CusAdapter<ContientEntity> {

    /**
     * The list goes to the base class, which supplies the getItem, getCount and mContext used in
     * getView.
     */
    public SetLocationSearchAdapter(Context mContext,
                                    List<ContientEntity> placeList) {
        super(mContext, placeList);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row has its views looked up once and stored in the tag; a recycled row takes back
        // that holder.
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.set_location_search_item_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContientEntity entity = getItem(position);
        String name = StringUtils.getLanguageString(entity.getNameCn(), entity.getName());
        // Every row but the last shows a divider; e.g. with 3 results, rows 0 and 1 show it and
        // row 2 hides it. Both branches set the visibility because the row may be recycled.
        if (position == getCount() - 1) {
            holder.dividerImageView.setVisibility(View.GONE);
        } else {
            holder.dividerImageView.setVisibility(View.VISIBLE);
        }
        // The icon is made visible on each bind, whatever its state on a recycled row.
        holder.kindPlaceImageView.setVisibility(View.VISIBLE);
        holder.placeNameText.setText(name);
        // Each listed module type maps to one icon; a type that matches no case keeps whatever
        // icon the row last had.
        switch (entity.getModuleType()) {
            case ContientEntity.MODULE_HOTEL://酒店
                holder.kindPlaceImageView.setImageResource(R.drawable.search_hotel);
                break;
            case ContientEntity.MODULE_RESTAURANT://餐饮
                holder.kindPlaceImageView.setImageResource(R.drawable.search_restaurant);
                break;
            case ContientEntity.MODULE_ATTRACTION://景点
                holder.kindPlaceImageView.setImageResource(R.drawable.search_view);
                break;
            case ContientEntity.MODULE_SHOPPING://购物
                holder.kindPlaceImageView.setImageResource(R.drawable.search_shop);
                break;
            case ContientEntity.MODULE_ACTIVITY://参与  活动
                holder.kindPlaceImageView.setImageResource(R.drawable.search_activity);
                break;
            case ContientEntity.MODULE_RENTAL://用车
                holder.kindPlaceImageView.setImageResource(R.drawable.search_car);
                break;
            case ContientEntity.MODULE_COUNTRY://国家
                holder.kindPlaceImageView.setImageResource(R.drawable.search_country);
                break;
            case ContientEntity.MODULE_CITY://城市
                holder.kindPlaceImageView.setImageResource(R.drawable.search_city);
                break;
            case ContientEntity.MODULE_CURRENT_LOCATION://当前定位
                holder.kindPlaceImageView.setImageResource(R.drawable.place_now_icon);
                break;
            case ContientEntity.MODULE_SET_LOCATION://地图选点
                holder.kindPlaceImageView.setImageResource(R.drawable.location);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's views for set_location_search_item_view, the same layout that
     * SetLocationSearchListAdapter inflates.
     */
    private class ViewHolder {
        public ImageView dividerImageView, kindPlaceImageView, addPlaceImageView;
        public TextView placeNameText, parentTextView;

        ViewHolder(android.view.View convertView) {
            dividerImageView = (ImageView) convertView
                    .findViewById(R.id.dividerImageView);
            kindPlaceImageView = (ImageView) convertView
                    .findViewById(R.id.kindPlaceImageView);
            addPlaceImageView = (ImageView) convertView
                    .findViewById(R.id.addPlaceImageView);
            placeNameText = (TextView) convertView
                    .findViewById(R.id.placeNameText);
            parentTextView = (TextView) convertView
                    .findViewById(R.id.parentTextView);
        }

    }

}
