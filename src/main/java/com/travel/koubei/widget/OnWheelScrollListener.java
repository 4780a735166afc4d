package com.travel.koubei.widget;

import android.view.MotionEvent;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() methods are called
 * when wheel is scrolled from current position to the next and from
 * it to current position accordingly.
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);

	/**
	 * Callback method to be invoked while the wheel is being scrolled
	 */
	void onScrolling(WheelView wv, MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY);

}
