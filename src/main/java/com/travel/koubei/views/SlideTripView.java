/*
 * Builds a row with a full-width content area and a fixed-width delete area to its right, and
 * reveals the delete area by scrolling the row left. The row does not take touches itself:
 * ListViewTrip forwards them to onRequireTouchEvent. A move drags the offset within
 * 0..holderWidth, and release settles it fully open or closed through the Scroller that
 * computeScroll steps. Status changes go to one OnSlideListener, and upScrollX lets callers tell a
 * tap from a swipe after release.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.utils.DensityUtil;

/**
 * 可左滑的列表行：内容区（view_content）右侧是删除区（holder），向左滑动露出删除区。
 * 触摸事件由所在的 ListViewTrip 转交（onRequireTouchEvent）。
 */
public class SlideTripView extends LinearLayout {

	public interface OnSlideListener {
		/** 关闭状态 */
		int SLIDE_STATUS_OFF = 0;
		/** 开始滑动 */
		int SLIDE_STATUS_START_SCROLL = 1;
		/** 滑开状态 */
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	/**
	 * Also the largest left scroll the row allows, converted to px with DensityUtil.dip2px.
	 */
	private static final int HOLDER_WIDTH_DP = 80;

	private final LinearLayout viewContent;
	private final Scroller scroller;
	private final int holderWidth;
	private OnSlideListener onSlideListener;
	/**
	 * lastX and lastY hold the previous event's coordinates and are updated after every event, so
	 * MOVE deltas are per event. downX stays at the press point.
	 */
	private int lastX;
	private int lastY;
	private int downX;
	/** 上一次手势抬起时水平移动的距离，用来区分点击和滑动 */
	private int upScrollX;
	/**
	 * Set to the target as soon as a release or close starts, before the animation finishes.
	 */
	private boolean close = true;
	/** false 时这一行不能滑开 */
	protected boolean slidable = true;

	public SlideTripView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
		holderWidth = DensityUtil.dip2px(context, HOLDER_WIDTH_DP);

		viewContent = new LinearLayout(context);
		viewContent.setId(R.id.view_content);
		// The content fills the row's width, which pushes the holder past the right edge where
		// only scrolling reveals it.
		addView(viewContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout holder = new RelativeLayout(context);
		holder.setId(R.id.holder);
		holder.setBackgroundColor(Color.parseColor("#E04B4B"));
		TextView deleteText = new TextView(context);
		deleteText.setText(R.string.slide_delete);
		deleteText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.addView(deleteText, textParams);
		holder.setGravity(Gravity.CENTER);
		addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		viewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	public boolean isClose() {
		return close;
	}

	public int getUpScrollX() {
		return upScrollX;
	}

	/** 立即回到关闭状态（复用行时调用） */
	public void reset() {
		// The animation is aborted first, so computeScroll cannot move the row away from 0
		// afterwards.
		scroller.abortAnimation();
		scrollTo(0, 0);
		close = true;
	}

	/** 平滑关闭 */
	public void close() {
		smoothScrollTo(0);
		close = true;
	}

	/** 另一行滑开时收起这一行 */
	public void shrink() {
		// Rows that are already at 0 send no OFF status.
		if (getScrollX() != 0) {
			close();
			notifySlide(OnSlideListener.SLIDE_STATUS_OFF);
		}
	}

	/** 处理所在列表转来的触摸事件 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			upScrollX = 0;
			// START_SCROLL is sent on every press, even a plain tap, so a listener can shrink
			// other open rows before this one moves.
			notifySlide(OnSlideListener.SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - lastX;
			int deltaY = y - lastY;
			// Moves count only when the horizontal step is at least twice the vertical one: dx 10
			// and dy 4 slide, while dx 10 and dy 6 do not. A leftward step (negative deltaX)
			// raises scrollX, and the result is clamped to 0..holderWidth.
			if (slidable && Math.abs(deltaX) >= Math.abs(deltaY) * 2) {
				int newScrollX = Math.max(0, Math.min(holderWidth, getScrollX() - deltaX));
				scrollTo(newScrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			upScrollX = Math.abs(x - downX);
			// Opens fully when released past half the holder. With holderWidth 160 px, scrollX 90
			// opens and 80 closes. A row that cannot slide always closes.
			int target = slidable && getScrollX() > holderWidth * 0.5 ? holderWidth : 0;
			smoothScrollTo(target);
			close = target == 0;
			notifySlide(close ? OnSlideListener.SLIDE_STATUS_OFF : OnSlideListener.SLIDE_STATUS_ON);
			break;
		}
		lastX = x;
		lastY = y;
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int delta = destX - getScrollX();
		// The duration is three times the distance in ms, so 160 px takes 480 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
