/*
 * A ViewGroup that lays its children out side by side, scrolls them sideways as the finger drags,
 * and tilts the drawing as it goes. onInterceptTouchEvent turns each horizontal move into scrollBy
 * plus resetPointAngle, which adds the drag to mCurDis. onMeasure scrolls to the second child's
 * width plus mCurDis, and dispatchDraw derives a rotation angle from mCurDis before drawing the
 * children. onMeasure reads the child at index 1 and dispatchDraw the child at index 0, so at
 * least two children are needed.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DestinationGroup extends ViewGroup {
	/**旋转角度*/
	private float angel = 0.0f;
	
	/**
	 * 记录第一次接触触点的X值和last一次触电的X值。根据这两个值的差值来判定屏幕是否移动。
	 */
	private float firstX = 0.0f;
	private float lastX = 0.0f;
	private float distance = 0.0f;
	/**
	 * 上次移动的差值
	 */
	private int lastDeltX = 0;
	public int mCurScreen = 1;
	private float mLastMotionX;
	private float mLastMotionY;
	
	/**控件当前移动的距离*/
	private float mCurDis = 0.0f;
	
	/**
	 * Display size in pixels, read once in init; windowWidth sets the right-hand drag limit.
	 */
	protected int windowWidth = 0;
	protected int windowHeight = 0;
	
	private int circleWidth;
	private int circleHeight;

	public DestinationGroup(Context context) {
		super(context);
		init(context);
	}

	public DestinationGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public DestinationGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Before layout, getWidth() returns 0, so circleWidth and circleHeight start at 0 until
	 * onMeasure or onLayout refreshes them.
	 */
	private void init(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight = wm.getDefaultDisplay().getHeight();

		circleWidth = this.getWidth();
		circleHeight = this.getWidth();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This is read before the children are measured, so it is the second child's width from
		// the previous layout, and 0 on the first pass.
		final int width = getChildAt(1).getWidth();
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
        	// The child width comes from its layout width (exact, match-parent or wrap-content)
        	// within this group's width spec.
        	int childWidth = getChildMeasureSpec(widthMeasureSpec, 0, getChildAt(i).getLayoutParams().width);
            getChildAt(i).measure(childWidth, heightMeasureSpec);
        }
        
		circleWidth = this.getWidth();
		circleHeight = this.getWidth();
		// Restores the scroll on every measure: with a 300px second child and mCurDis of -50,
		// scrollX becomes 250.
		this.scrollTo((int)(width+this.mCurDis), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;

		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				// The next child starts after this child's measured width.
				childLeft += childWidth;
			}
		}
		circleWidth = this.getWidth();
		circleHeight = this.getWidth();
	}
	
	public void setAngel(float angel) {
		this.angel = angel;
		// The stored angle is replaced in dispatchDraw, which derives it from mCurDis before
		// drawing.
		scrollTo(this.getChildAt(1).getWidth()*2, 0);
		invalidate();
	}
	
	public void resetPointAngle(float disx, float disy, boolean tt) {
		mCurDis += disx;
		// The angle grows by 10 degrees for each first-child width of drag; for example, 30px on a
		// 300px child adds 1 degree.
		float disangel = (10.0f*disx)/(this.getChildAt(0).getWidth());
		angel += disangel;
		invalidate();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Deltas are the previous position minus the current one, so a finger moving left
			// gives a positive deltaX, and scrollBy then shifts the content left.
			final int deltaX = (int) (mLastMotionX - x);
			final int deltaY = (int) (mLastMotionY - y);
			mLastMotionX = x;
			mLastMotionY = y;
			// 正数往右移动，负数往左移动

			distance += deltaX;
			int scrollX = getScrollX();
			
			int childwidth = getChildAt(0).getWidth();
			// The right limit for scrollX is the window width minus one first-child width, less
			// 100 more on an 800px window; for example, 1080 minus 300 gives 780.
			int width = windowWidth - childwidth*1;
			if (windowWidth == 800) {
				width -= 100;
			}
			// A zero delta, or one that goes past either edge, is recorded without scrolling or
			// changing mCurDis.
			if (deltaX == 0 || (deltaX > 0 && scrollX > width) || (deltaX < 0 && scrollX < 0)) {
				this.lastDeltX = deltaX;
				break;// 到达边界就不能再拖动了
			}
			// Scrolling happens here during interception, while the move events still go on to the
			// children.
			this.resetPointAngle(deltaX, deltaY, true);
			this.scrollBy(deltaX, 0);
			this.lastDeltX = deltaX;
			break;
			
		// DOWN only records the starting point and returns false, so the children still receive
		// the gesture.
		case MotionEvent.ACTION_DOWN:
			firstX = x;
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
			lastX = x;
			// A release more than 6px from the DOWN point is claimed by this group, so the child
			// under the finger gets a cancel instead of a tap.
			if (Math.abs(lastX - firstX) > 6) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		}
		// Returns true for every event that reaches the group, which consumes it without any
		// handling.
		return true;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The pivot sits 2.5 first-child widths in, plus half the drag, on the top edge.
		float centerX = 5*(this.getChildAt(0).getWidth())/2 + this.mCurDis/2;
		float centerY = 0* this.getChildAt(0).getHeight();
		
		// For example, an mCurDis of 150 on a 300px child gives asin(0.5 × sin 10°), which is
		// asin(0.0868), about 4.98 degrees.
		this.angel = (float) Math.toDegrees(Math.asin(this.mCurDis/(this.getChildAt(0).getWidth())*Math.sin(Math.toRadians(10))));
		canvas.rotate(-this.angel, centerX, centerY);
		super.dispatchDraw(canvas);
	}

}
