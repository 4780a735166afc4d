/*
 * Lists country names, each followed by its count in brackets when the count is not zero. The two
 * lists are parallel and read by the same index, so countryCountList must have at least as many
 * entries as countryList.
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

public class MineCountryCollectAdapter extends BaseAdapter {
	private ArrayList<String> countryList;
	private ArrayList<Integer> countryCountList;
	private Context context;
	private Handler handler;
	private int checkId = 0;
	private int page = 0;

	public MineCountryCollectAdapter(Context context, Handler handler,
			ArrayList<String> countryList, ArrayList<Integer> countryCountList) {
		this.countryList = countryList;
		this.countryCountList = countryCountList;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Only stores the id; getView does not read it.
	 */
	public void setCheckItem(int checkId) {
		this.checkId = checkId;
	}

	@Override
	public int getCount() {
		return countryList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the country name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String countryZhString = countryList.get(position);
		// Auto-unboxing turns a null count into a NullPointerException, and a shorter count list
		// throws an IndexOutOfBoundsException.
		int count = countryCountList.get(position);

		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.older_mine_detail_country_collect_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The text view is looked up on every call, so new and recycled rows are filled the same
		// way.
		viewHolder.countryTextView = (TextView) convertView
				.findViewById(R.id.countryTextView);

		// "A" with count 4 shows as "A(4)"; with count 0 it shows as just "A".
		if (count == 0) {
			viewHolder.countryTextView.setText(countryZhString);
		} else {
			viewHolder.countryTextView.setText(new StringBuilder()
					.append(countryZhString).append("(").append(count)
					.append(")").toString());
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView countryTextView;
	}
}
