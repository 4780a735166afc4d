/*
 * Adds two things to the trip day list: positions that may never be dragged, and a hook that stops
 * the day menu from taking the touch once a drag is allowed. The screen sets the fixed positions,
 * the plans and the menu through setters before the user drags. Dragging and moving rows happen in
 * TripDayListView, which asks canDrag here before a row may move.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程内容列表：行可以左滑删除（ListViewTrip），地点行可以长按拖到别的位置或别的一天
 * （TripDayListView 的拖动）；酒店行和天标题（setItems 给出的位置）不能拖动。
 */
public class ListViewCompat extends TripDayListView {

	public interface OnChanageListener extends OnTripDayChanageListener {
	}

	public interface IXListViewListener {
		void onRefresh(ListViewCompat lv);

		void onLoadMore(ListViewCompat lv);
	}

	/**
	 * Starts empty, so until setItems is called every row the parent allows can be dragged;
	 * setItems must not be given null, because canDrag reads the list.
	 */
	private List<Integer> items = new ArrayList<Integer>();
	private ArrayList<ArrayList<UserTripContentEntity>> planLists;
	private SlidingMenu slidingMenu;
	private IXListViewListener listViewListener;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the narrower listener type, so callers that hold an OnChanageListener can pass it
	 * directly.
	 */
	public void setOnChangeListener(OnChanageListener listener) {
		super.setOnChangeListener(listener);
	}

	/** 不能拖动的行（酒店行和天标题） */
	public void setItems(List<Integer> items) {
		this.items = items;
	}

	/** 各天的行程，行是按它排出来的 */
	public void setBindPlanList(ArrayList<ArrayList<UserTripContentEntity>> planLists) {
		this.planLists = planLists;
	}

	/** 天数菜单：拖动时不让它拦截触摸事件 */
	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	/** 这个列表没有下拉刷新头，刷新结束时没有要收起的 */
	public void stopRefresh() {
	}

	@Override
	protected boolean canDrag(int position) {
		// Both the parent and the fixed list must allow the row. Example: with items [0, 3], rows
		// 0 and 3 can never be dragged and row 2 can if the parent agrees.
		boolean can = super.canDrag(position) && !items.contains(position);
		if (can && slidingMenu != null) {
			// Only an allowed drag stops the menu from intercepting, so a refused long press
			// leaves menu swipes working.
			slidingMenu.requestDisallowInterceptTouchEvent(true);
		}
		return can;
	}
}
