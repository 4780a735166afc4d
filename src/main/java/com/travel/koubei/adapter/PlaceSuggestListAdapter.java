/*
 * Lists PlaceEntity rows as one line of text each, recycling row views through a UserEntityHolder
 * stored in the view tag. The first row is drawn in #4acca6 only when the adapter was built with
 * isHasDefault true and GpsUtil.CITY_TYPE is 0. Every other row is drawn in #aaaaaa. The list can
 * be appended to, emptied or replaced between redraws.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;

public class PlaceSuggestListAdapter extends BaseAdapter {
	private Context mContext;
	private Typeface texTypefaceNormal;
	private ArrayList<PlaceEntity> placeList;
	private boolean isHasDefault = false;
	private String name;
	/**
	 * Appends to the list the adapter already holds and returns that same list, not a copy.
	 */
	public ArrayList<PlaceEntity> addNextData(ArrayList<PlaceEntity> nextList){
		placeList.addAll(nextList);
		return placeList;
	}
	public void clearAll(){
		// This empties the held list in place. That list is the one passed to the constructor or
		// setDataSource, so the caller's list is emptied too.
		if(placeList.size() > 0){
			placeList.clear();
		}
	}
	public ArrayList<PlaceEntity> getDataSource(){
		return placeList;
	}
	public void setDataSource(ArrayList<PlaceEntity> placeList){
		this.placeList = placeList;
		
	}
	
	public void setFirstName(String name){
		this.name = name;
	}
	
	
	public PlaceSuggestListAdapter(Context mContext,
			ArrayList<PlaceEntity> placeList, boolean isHasDefault) {
		super();
		this.mContext = mContext;
		this.placeList = placeList;
		this.isHasDefault = isHasDefault;
	}
	
	private static class UserEntityHolder{
		TextView name;
	}
	
	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return placeList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		UserEntityHolder holder;
		// A new row inflates the layout and stores its TextView in a holder tag. A recycled row
		// gets its TextView back from that tag without another lookup.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.place_content_item_view, null);
			holder = new UserEntityHolder();
			holder.name = (TextView)convertView.findViewById(R.id.userNameText);
			convertView.setTag(holder);
		}else{
			holder = (UserEntityHolder)convertView.getTag();
		}
		PlaceEntity entity = placeList.get(position);
		String nameCnString = entity.getNameCn();
		// When nameCn is non-empty it is shown in brackets before name: nameCn "A" and name "B"
		// give "(A)B". When nameCn is empty or null, only name is shown.
		if(!TextUtils.isEmpty(nameCnString)){
			holder.name.setText("(" + entity.getNameCn() + ")" + entity.getName()); 
		}else{
			holder.name.setText(entity.getName());
		}
		holder.name.setTypeface(texTypefaceNormal);
		 
		 // Both branches set a colour because a recycled row keeps whatever colour it had. Without
		 // the else, a row reused from position 0 would stay green.
		 if(position == 0 && isHasDefault && GpsUtil.CITY_TYPE == 0){
			 holder.name.setTextColor(getGreenColor());
		 }else{
			 holder.name.setTextColor(getBlaceColor());
		 }
		return convertView;
	}
	private int getGreenColor(){
    	return Color.parseColor("#4acca6");
    }
	private int getBlaceColor(){
    	return Color.parseColor("#aaaaaa");
    }
}
