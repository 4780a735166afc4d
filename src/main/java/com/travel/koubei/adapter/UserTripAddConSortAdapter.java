/*
 * Shows sort options as single-line rows, one per string, and reuses recycled row views.
 * setDataResource only replaces the list reference, so the caller must call notifyDataSetChanged
 * before the new options appear.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 行程添加页的排序方式列表
 */
public class UserTripAddConSortAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<String> list;

	/**
	 * The handler argument is accepted but not stored.
	 */
	public UserTripAddConSortAdapter(Context context, Handler handler, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setDataResource(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			// The cast below relies on simple_list_item_1 having a TextView as its root.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
