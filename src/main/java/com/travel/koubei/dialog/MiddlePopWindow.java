/*
 * Shows a full-screen, focusable popup centred on a window's decor view, fading that window's
 * alpha down while it opens and back up when it closes. backgroundAlpha sets the starting alpha
 * and hands the fade to an AlphaRunnable, which the shared Handler reruns every 10 ms. show fades
 * from 1 to 0.4; the dismiss listener stops that fade and starts one from 0.4 back to 1 over 330
 * ms. Every dismissal passes through MyPopupWindow, where an optional before-dismiss listener can
 * veto it.
 */
package com.travel.koubei.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.travel.koubei.widget.BottomPopUpWindow;

public class MiddlePopWindow {
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Each run adds interAlpha to lp.alpha, applies it to the window and reposts itself until
     * maxTime steps are done or isStop is set. The constructor sets isStop true, so nothing runs
     * until start.
     */
    class AlphaRunnable implements Runnable {
        private WindowManager.LayoutParams lp;
        private int alphaTime;
        private int maxTime;
        private int interTime;
        private float interAlpha;
        private boolean isStop;

        public void setIsStop(boolean isStop) {
            this.isStop = isStop;
        }

        public AlphaRunnable(float startAlpha, float endAlpha, WindowManager.LayoutParams lp, int maxTime, int interTime) {
            this.lp = lp;
            this.maxTime = maxTime;
            this.interTime = interTime;
            // Per-step change: for 1 to 0.4 over 33 steps it is about -0.018, so the 33rd step
            // reaches 0.4 up to float rounding.
            interAlpha = (endAlpha - startAlpha) / maxTime;
            isStop = true;
        }

        @Override
        public void run() {
            alphaTime++;
            lp.alpha += interAlpha;
            window.setAttributes(lp);
            // A stop request still lets the current step apply; the chain ends after it.
            if (alphaTime < maxTime && !isStop)
                mHandler.postDelayed(this, interTime);                    //继续执行本Runnable
            else
                isStop = true;
        }

        public void start() {
            isStop = false;
            mHandler.post(this);               //启动run()方法
        }

        /**
         * Only the step count and flag are cleared; interAlpha and lp stay as constructed, so a
         * reused runnable repeats its first fade.
         */
        public void reset() {
            isStop = false;
            alphaTime = 0;
        }
    }

    private class MyPopupWindow extends PopupWindow {
        public BottomPopUpWindow.OnBeforeDismissListener onBeforeDismissListener;

        public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            if (onBeforeDismissListener != null) {
                // A true return vetoes the dismissal and the popup stays open; false, or no
                // listener, closes it.
                if (!onBeforeDismissListener.onDismiss())
                    super.dismiss();
            } else
                super.dismiss();
        }
    }

    public interface OnBeforeDismissListener {
        boolean onDismiss();
    }

    private MyPopupWindow popupWindow;
    private Window window;
    private Handler mHandler;
    private AlphaRunnable upRunnable, downRunnable;
    public BottomPopUpWindow.OnDismissListener onDismissListener;

    public MiddlePopWindow(View view, Window window, Handler handler) {
        this.window = window;
        mHandler = handler;
        popupWindow = new MyPopupWindow(view, -1, -1,
                true);
        //触摸外界不消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 解决EditText被遮盖
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(() -> {
            // show creates upRunnable before the popup appears, so it is set by the time this
            // runs. Stopping it keeps the fade-in from fighting the fade-out started next.
            upRunnable.setIsStop(true);
            backgroundAlpha(0.4f, 1f, 330, false);
            if (onDismissListener != null)
                onDismissListener.onDismiss();
        });
    }

    public void setOnBeforeDismissListener(BottomPopUpWindow.OnBeforeDismissListener onBeforeDismissListener) {
        popupWindow.onBeforeDismissListener = onBeforeDismissListener;
    }


    public void backgroundAlpha(float openAlpha, float closeAlpha, int time, boolean isOpen) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = openAlpha;
        window.setAttributes(lp);
        // Each step lasts 10 ms, so a time of 330 gives 33 steps.
        int alphaTime = time / 10;
        if (isOpen) {
            if (upRunnable == null)
                upRunnable = new AlphaRunnable(openAlpha, closeAlpha, lp, alphaTime, 10);
            else
                upRunnable.reset();
            upRunnable.start();
        } else {
            if (downRunnable == null)
                downRunnable = new AlphaRunnable(openAlpha, closeAlpha, lp, alphaTime, 10);
            else
                downRunnable.reset();
            downRunnable.start();
        }
    }


    public void setContentView(View view) {
        popupWindow.setContentView(view);
    }

    public void show() {
        backgroundAlpha(1f, 0.4f, 330, true);
        popupWindow.getContentView().setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(window.getDecorView(), Gravity.CENTER, 0, 0);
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

    public boolean isDownAnimationPlaying() {
        // True from the start of the fade-out until its last step sets isStop.
        return downRunnable != null && !downRunnable.isStop;
    }
}
