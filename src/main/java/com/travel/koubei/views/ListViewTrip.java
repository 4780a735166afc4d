/*
 * Records, on each press, the row under the finger and the SlideTripView shown in it. It then
 * hands that row every event of the gesture before normal list handling, so the row can slide
 * while the list still scrolls and clicks.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行程、攻略列表：记住手指按下的行（getPosition），并把触摸事件转给这一行的 SlideTripView，
 * 让它左滑露出删除区
 */
public class ListViewTrip extends ListView {

	private int position = INVALID_POSITION;
	private SlideTripView focusedItemView;

	public ListViewTrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 最近一次按下的行，没有时为负数 */
	public int getPosition() {
		return position;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			position = pointToPosition((int) event.getX(), (int) event.getY());
			focusedItemView = null;
			if (position != INVALID_POSITION) {
				// Subtracting the first visible position turns the adapter position into a child
				// index, because only the visible rows exist as children.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideTripView) {
					focusedItemView = (SlideTripView) child;
				}
			}
		}
		if (focusedItemView != null) {
			focusedItemView.onRequireTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
}
