/*
 * Turns a list of site name strings into rows of site_name_view_item, each setting one TextView to
 * the string at that position.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.ArrayList;

// 自定义适配器类
public class ReviewFilterAdapter extends BaseAdapter {

	// 内容数据封装对象
	private ArrayList<String> sitenameList;

	// 上下文对象
	private Context context;

	/**
	 * A field overwritten on each getView call, so it only ever refers to the holder of the row
	 * being bound.
	 */
	private ViewHolder holder;

	private Handler mHandler;

	// 字体
	private Typeface texTypefaceXiBlack;

	public ReviewFilterAdapter(Context context, Handler mHandler,
			ArrayList<String> sitenameList) {

		this.context = context;

		this.mHandler = mHandler;

		this.sitenameList = sitenameList;

	}

	private class ViewHolder {
		// 标题TextView
		public TextView siteNameTextView;
	}

	@Override
	public int getCount() {

		return sitenameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the site name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The new holder is stored in the tag only for a freshly inflated view; a reused view
		// supplies its earlier holder, and the TextView is looked up again either way.
		holder = new ViewHolder();

		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(context);

			convertView = inflater.inflate(R.layout.site_name_view_item, null);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}


		
		holder.siteNameTextView = (TextView)convertView.findViewById(R.id.siteNameTextView);

		holder.siteNameTextView.setTypeface(texTypefaceXiBlack);
		
		// Throws IndexOutOfBoundsException if the list has shrunk without notifyDataSetChanged
		// being called.
		String siteNameString = sitenameList.get(position);
		
		holder.siteNameTextView.setText(siteNameString);
		
		
		return convertView;
	}

}
