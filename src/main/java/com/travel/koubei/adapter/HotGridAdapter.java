/*
 * Fills a grid of attraction labels, choosing the cell layout for each entry from its name.
 * getView inflates a new view on every call without reusing convertView, so a cell from one layout
 * is never reused for the other. setDataSource, setDataSourceEn and setCheck each store the given
 * list by reference, and getCount follows attractionList.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.GridViewSyncImageLoader;
import com.travel.koubei.service.entity.AttractionEntity;

import java.util.ArrayList;

public class HotGridAdapter extends BaseAdapter {
	
	private Context context;
	private Handler handler;
	private ArrayList<AttractionEntity> attractionList;
	private ArrayList<String> labelListEn;
	private ArrayList<Integer> checkList;
	private GridViewSyncImageLoader gridViewSyncImageLoader;
	private boolean isShowMore = false;
	private String UNCHECKCOLOR = "#4ACCA6";
	
	public HotGridAdapter(Context context,Handler handler,ArrayList<AttractionEntity> attractionList){
		this.context = context;
		this.handler = handler;
		this.attractionList = attractionList;
		
		labelListEn = new ArrayList<String>();
		
		checkList = new ArrayList<Integer>();
	}
	
	public void setDataSource(ArrayList<AttractionEntity> dataList){
		attractionList = dataList;
	}
	
	public void setDataSourceEn(ArrayList<String> dataListEn){
		labelListEn = dataListEn;
	}
	
	public ArrayList<AttractionEntity> getDataSource(){
		return attractionList;
	}

	@Override
	public int getCount() {
		return attractionList.size();
	}
	
	public void setCheck(ArrayList<Integer> checkList){
		this.checkList = checkList;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the AttractionEntity; the entity is reached
		// through getDataSource().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttractionEntity entity = attractionList.get(position);
		
		String label = entity.getName();
		// Entries named exactly 全部 or 收回 use the filter_label_view_last layout and show the raw
		// name. getName must be non-null here, since equals is called on it.
		if(label.equals("全部") || label.equals("收回")){
			convertView = LayoutInflater.from(context).
            		inflate(R.layout.filter_label_view_last, null);
			
			TextView filterLabTextViewLa = (TextView) convertView.findViewById(R.id.filterLabTextViewLa);
			filterLabTextViewLa.setText(label);
			
		}else{
			
			convertView = LayoutInflater.from(context).
            		inflate(R.layout.hot_item_view, null);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			// The Chinese name is preferred; a null or empty one falls back to getName, so an
			// entry with both empty shows blank text.
			String nameString = entity.getNameCn();
			if(TextUtils.isEmpty(nameString)){
				nameString = entity.getName();
			}
			nameTextView.setText(nameString);
			
		}
	       
		return convertView;
	}
	  
	
	private class ViewHolder{
		public ImageView labelImageView;
		public TextView labelTextView;
		
	}
	
}
