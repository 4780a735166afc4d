/*
 * Builds six fixed navigation rows, each with a label and icon picked by position. The row whose
 * position equals index gets its highlighted icon from idList and a green text color; the other
 * rows are white. getView inflates a new row on every call and ignores convertView, so no state
 * carries over from a recycled row.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.ArrayList;

public class NavagitionAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Row 3 is highlighted until setSelectedIndex is called.
	 */
	private int index = 3;
	/**
	 * Highlighted icons in row order; getView indexes this by position, so the order must match
	 * the switch cases.
	 */
	private ArrayList<Integer> idList;

	@SuppressWarnings("unused")
	private NavagitionAdapter() {

	}

	public NavagitionAdapter(Activity activity) {
		this.activity = activity;

		idList = new ArrayList<Integer>();
		idList.add(R.drawable.home_pressed);
		idList.add(R.drawable.destination_pressed);
		idList.add(R.drawable.city_press);
		idList.add(R.drawable.left_icon_travel_press);
		idList.add(R.drawable.left_icon_tool_press);
		idList.add(R.drawable.setting_main);

	}

	/**
	 * No bounds check is made: a value outside 0 to 5 leaves every row unhighlighted. Nothing is
	 * redrawn until the list view refreshes.
	 */
	public void setSelectedIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		// The count is fixed at six, matching the switch cases and the size of idList.
		return 6;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = LayoutInflater.from(activity).inflate(
				R.layout.navigation_list_item, null);
		TextView navagitionListItemTextView = (TextView) convertView
				.findViewById(R.id.navagitionListItemTextView);
		ImageView navagitionListItemImageView = (ImageView) convertView
				.findViewById(R.id.navagitionListItemImageView);

		String name = null;
		int imgId = 0;
		// There is no default case, so a position outside 0 to 5 would leave the name null and the
		// icon id 0.
		switch (position) {
		case 0:
			name = "首页";
			imgId = R.drawable.home;
			break;
		case 1:
			name = "世界探索";
			imgId = R.drawable.destination;
			break;
		case 2:
			name = "主题城市";
			imgId = R.drawable.city;
			break;
		case 3:
			name = "行程规划";
			imgId = R.drawable.left_icon_travel;
			break;
		case 4:
			name = "工具箱";
			imgId = R.drawable.left_icon_tool;
			break;
		case 5:
			name = "设置";
			// Row 5 uses setting_main in both states, so highlighting it changes only the text
			// color.
			imgId = R.drawable.setting_main;
			break;
		}
		navagitionListItemTextView.setText(name);
		int color = Color.parseColor("#FFFFFF");
		navagitionListItemTextView.setTextColor(color);

		navagitionListItemImageView.setImageResource(imgId);

		// With the default index of 3, row 3 shows left_icon_travel_press and #4ACCA6 text, and
		// every other row keeps its normal icon in white.
		if (position == this.index) {

			int imgid = idList.get(position);
			int colorselect = Color.parseColor("#4ACCA6");
			navagitionListItemTextView.setTextColor(colorselect);
			navagitionListItemImageView.setImageResource(imgid);

		}

		return convertView;
	}

}
