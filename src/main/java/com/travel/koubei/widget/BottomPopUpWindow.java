/*
 * Shows a full-width popup at the bottom of a given Window and dims that window while it shows.
 * show fades the window alpha from 1.0 to 0.4, and dismissing fades it back to 1.0. Each fade is a
 * chain of steps posted on the supplied Handler by an AlphaRunnable that is created once and
 * reused. Dismissal first asks an optional OnBeforeDismissListener, which can veto it; after the
 * fade-back starts, the public OnDismissListener field is notified.
 */
package com.travel.koubei.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.travel.koubei.R;

/**
 * 全屏的底部弹出
 */
public class BottomPopUpWindow {

	private MyPopupWindow popupWindow;
	private Window window;
	private Handler mHandler;
	private AlphaRunnable upRunnable;
	private AlphaRunnable downRunnable;
	public OnDismissListener onDismissListener;

	public BottomPopUpWindow(View view, Window window, int height, Handler mHandler) {
		this.window = window;
		this.mHandler = mHandler;

		// The popup is focusable, so it takes key and touch focus while shown.
		popupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Stops a dimming fade that is still running so it does not fight the fade-back.
				// upRunnable exists only after show has run once, so a dismissal must follow a
				// show.
				upRunnable.setIsStop(true);
				backgroundAlpha(0.4f, 1.0f, 330, false);
				if (onDismissListener != null) {
					onDismissListener.onDismiss();
				}
			}
		});
	}

	public void setOnBeforeDismissListener(
			OnBeforeDismissListener onBeforeDismissListener) {
		popupWindow.onBeforeDismissListener = onBeforeDismissListener;
	}

	/**
	 * Applies the start alpha at once, then animates in steps 10 ms apart. The number of steps is
	 * delay/10, so 330 gives 33 steps of (0.4-1.0)/33, about -0.018 each, or roughly 330 ms in
	 * all.
	 */
	public void backgroundAlpha(float bgAlphaFrom, float bgAlphaTo, int delay, boolean isUp) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// start value
		lp.alpha = bgAlphaFrom;
		window.setAttributes(lp);

		int duration = delay / 10;

		if (isUp) {
			if (upRunnable == null) {
				upRunnable = new AlphaRunnable(bgAlphaFrom, bgAlphaTo, lp, duration, 10);
			} else {
				// reset only clears the step count and the stop flag. The step size and
				// LayoutParams captured when the runnable was first created are kept, so later
				// calls are expected to pass the same alpha range.
				upRunnable.reset();
			}
			upRunnable.start();
		} else {
			if (downRunnable == null) {
				downRunnable = new AlphaRunnable(bgAlphaFrom, bgAlphaTo, lp, duration, 10);
			} else {
				downRunnable.reset();
			}
			downRunnable.start();
		}
	}

	/**
	 * Each run adds one step of alpha to the stored LayoutParams and reapplies them to the window.
	 * It reposts itself every interTime ms until maxTime steps have run or it is stopped.
	 */
	class AlphaRunnable implements Runnable {

		private int alphaTime;
		private int maxTime;
		private int interTime;
		private float interAlpha;
		private boolean isStop;
		private WindowManager.LayoutParams lp;

		public void setIsStop(boolean isStop) {
			this.isStop = isStop;
		}

		public AlphaRunnable(float bgAlphaFrom, float bgAlphaTo, WindowManager.LayoutParams lp, int times, int interTime) {
			this.lp = lp;
			this.maxTime = times;
			this.interTime = interTime;
			float alpha = (bgAlphaTo - bgAlphaFrom);
			interAlpha = alpha / maxTime;
			// Starts in the stopped state; only start clears the flag and posts the first step.
			isStop = true;
		}

		@Override
		public void run() {
			alphaTime++;
			lp.alpha += interAlpha;
			window.setAttributes(lp);
			// An external setIsStop(true) takes effect on the next run, after that run has applied
			// one more step.
			if (alphaTime >= maxTime || isStop) {
				isStop = true;
			} else {
				mHandler.postDelayed(this, interTime);
			}
		}

		public void start() {
			isStop = false;
			mHandler.post(this);
		}

		public void reset() {
			isStop = false;
			alphaTime = 0;
		}
	}

	public void setContentView(View view) {
		popupWindow.setContentView(view);
	}

	public void show() {
		// The dimming fade begins before the popup is placed at the bottom of the window's decor
		// view.
		backgroundAlpha(1.0f, 0.4f, 330, true);
		popupWindow.getContentView().setVisibility(View.VISIBLE);
		popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setHeight(int height) {
		popupWindow.setHeight(height);
	}
	
	/**
	 * True while the fade back to full alpha is still stepping.
	 */
	public boolean isDownAnimationPlaying(){
		return (downRunnable != null && !downRunnable.isStop);
	}

	/**
	 * 在弹窗消失前的监听
	 */
	private class MyPopupWindow extends PopupWindow {

		public OnBeforeDismissListener onBeforeDismissListener;

		/**
		 * @param contentView
		 *            The contentView to display in the popup window.
		 */
		public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
			super(contentView, width, height, focusable);
		}

		@Override
		public void dismiss() {
			// A listener that returns true keeps the popup open. Because the fade-back and
			// OnDismissListener run from the PopupWindow's own dismiss callback, a veto skips
			// both.
			if (onBeforeDismissListener == null
					|| !onBeforeDismissListener.onDismiss()) {
				super.dismiss();
			}
		}
	}

	public interface OnBeforeDismissListener {
		/**
		 * 消失之前的监听
		 * 
		 * @return 如果返回true，不继续dismiss，否则不作处理
		 */
		boolean onDismiss();
	}

	public interface OnDismissListener {
		/**
		 * 消失之后的监听
		 *
		 */
		void onDismiss();
	}

}
