/*
 * A horizontal LinearLayout that keeps the trip list and the day list passed to its setters. It
 * lays out only its own children, in a row.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 行程内容页的天数菜单：左边是天数列表（TripDayListView），右边是行程列表（ListViewCompat），
 * 两者绑定在这里
 */
public class SlidingMenu extends LinearLayout {

	private ListViewCompat bindListView;
	private TripDayListView bindTripDayListView;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setBindListView(ListViewCompat listView) {
		bindListView = listView;
	}

	public void setBindTripDayListView(TripDayListView tripDayListView) {
		bindTripDayListView = tripDayListView;
	}
}
