/*
 * Shows a list of day labels as single-line rows, one row per string, and reuses recycled row
 * views. Both setters only replace the list reference and neither calls notifyDataSetChanged, so
 * the caller must call it after a swap before the rows change.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 行程内容页左侧的天数列表（Day1、Day2 …… Day+）
 */
public class TripDateAdapter extends BaseAdapter {

	private Context context;
	private List<String> dayList;

	public TripDateAdapter(Context context, List<String> dayList) {
		this.context = context;
		this.dayList = dayList;
	}

	public void setDataSource(List<String> dayList) {
		this.dayList = dayList;
	}

	/** 拖动调整天的顺序后换上新的天数列表 */
	public void setDataResource(List<String> dayList) {
		this.dayList = dayList;
	}

	@Override
	public int getCount() {
		// dayList must be non-null, since its size is read directly.
		return dayList.size();
	}

	@Override
	public Object getItem(int position) {
		return dayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when none is recycled. The root of the platform's
			// simple_list_item_1 layout is itself a TextView, which is why the whole row is cast
			// to TextView below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(dayList.get(position));
		return convertView;
	}
}
