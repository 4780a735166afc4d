/*
 * Lists map type names, one per row, and adds the currentType string to the row of the map in use.
 * That row is index 0 when isGoogleMap is true and index 1 otherwise.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.ArrayList;

public class MapListAdapter extends BaseAdapter {
	
	private ArrayList<String> mapTypeList;
	private Handler handler;
	private Context context;
	private boolean isGoogleMap;
	
	
	public MapListAdapter(Context context,ArrayList<String> mapTypeList,Handler handler, boolean isGoogleMap) {
		
		this.mapTypeList = mapTypeList;
		this.handler = handler;
		this.context	=	context;
		this.isGoogleMap = isGoogleMap;
	}

	@Override
	public int getCount() {
		return mapTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call; when a recycled view is reused, it is replaced by the
		// holder stored in that view's tag.
		ViewHolder viewHolder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.map_list_item, null);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The text view is looked up on every call, so a new row and a recycled row are filled the
		// same way.
		viewHolder.tv_mapName = (TextView) convertView.findViewById(R.id.tv_mapType);

		StringBuilder sb = new StringBuilder();
		sb.append(mapTypeList.get(position));
		// With isGoogleMap true and a list of "A" and "B", row 0 reads "A" plus the currentType
		// string and row 1 reads "B"; with false, the suffix moves to row 1.
		if((position==0&&isGoogleMap)|| (position==1&& !isGoogleMap)){
			sb.append(context.getResources().getString(R.string.currentType));
		}
		viewHolder.tv_mapName.setText(sb.toString());
		return convertView;
	}
	
	private class ViewHolder{
		public TextView tv_mapName;

	}

}
