/*
 * Callbacks for a WheelView scroll gesture: its start, its finish, and each step with the motion
 * events and distances.
 */
package com.travel.koubei.views;

import android.view.MotionEvent;

import com.travel.koubei.widget.WheelView;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);

	void onScrolling(WheelView wheel, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
