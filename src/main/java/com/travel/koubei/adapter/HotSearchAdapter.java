/*
 * Binds each SearchedPlaceBean to one inflated row whose root view is itself the TextView, reusing
 * convertView when the list supplies one.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * 推荐目的地adapter
 */
public class HotSearchAdapter extends CusAdapter<SearchedPlaceBean> {

	public HotSearchAdapter(Context context, List<SearchedPlaceBean> recommendEntityList) {
		super(context, recommendEntityList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.place_detail_content_item_view, parent, false);
		}
		SearchedPlaceBean entity = getItem(position);
		// Both name fields go to StringUtils.getLanguageString, which picks the text shown; the
		// row view is cast straight to TextView, so the layout's root must be one.
		String city_name = StringUtils.getLanguageString(entity.getName_cn(),entity.getName());
		((TextView)convertView).setText(city_name);
		return convertView;
	}
}
