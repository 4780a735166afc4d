/*
 * Lays its children side by side, one screen-width each, and pages between them by scrolling its
 * own content. Touches are intercepted once they move sideways past the touch slop. onTouchEvent
 * drags the content and, on release, picks a target screen from fling speed or the nearest page.
 * snapToScreen animates through the Scroller, which computeScroll steps each frame, and tells the
 * three kinds of listeners about the new index. currentScreen is the shared state: measure,
 * release and snapping all read it.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动分屏的容器：每个子 view 占满一屏，滑动或快速划动后停在最近的一屏。
 */
public class ScrollLayout extends ViewGroup {

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    /**
     * A single-slot companion of OnScreenChangeListener; snapToScreen calls it after all the
     * listeners in the list, with the same index.
     */
    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }

    /**
     * Called only when a snap lands on a different screen that is the last child.
     */
    public interface OnLastScreenChangeListener {
        void onLastScreenChange(int currentIndex);
    }

    /**
     * In pixels per second, because velocity is computed over 1000 ms. A fling faster than this
     * moves one screen however little the content was dragged.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private boolean dragging;
    /**
     * Index of the screen last snapped to; onMeasure uses it to restore the scroll offset after a
     * size change.
     */
    private int currentScreen;
    private final List<OnScreenChangeListener> screenChangeListeners = new ArrayList<OnScreenChangeListener>();
    private OnScreenChangeListenerDataLoad dataLoadListener;
    private OnLastScreenChangeListener lastScreenListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnScreenChangeListener(OnScreenChangeListener listener) {
        screenChangeListeners.add(listener);
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
        dataLoadListener = listener;
    }

    public void setOnLastScreenChangeListener(OnLastScreenChangeListener listener) {
        lastScreenListener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-applies the offset of the current screen, so the same page stays in view after a
        // width change. For example, screen 2 at width 480 gives scrollX 960.
        scrollTo(currentScreen * getMeasuredWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from x=0 at their measured sizes. A GONE child takes
        // no space, so the next child moves into its slot.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    /** 滑到第 whichScreen 屏 */
    public void snapToScreen(int whichScreen) {
        // Clamps the target to 0..childCount-1. With 3 children, 5 becomes 2. With no children,
        // min gives -1 and max then gives 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration is twice the distance in ms, so a 300 px move takes 600 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // Listeners fire only when the index changes, and they fire before the animation runs, so
        // they see the new index while the content is still moving.
        if (whichScreen != currentScreen) {
            currentScreen = whichScreen;
            for (OnScreenChangeListener listener : screenChangeListeners) {
                listener.onScreenChange(currentScreen);
            }
            if (dataLoadListener != null) {
                dataLoadListener.onScreenChange(currentScreen);
            }
            if (lastScreenListener != null && currentScreen == getChildCount() - 1) {
                lastScreenListener.onLastScreenChange(currentScreen);
            }
        }
        // The redraw calls computeScroll, which starts stepping the Scroller.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current point and posts another redraw, until
        // computeScrollOffset reports that the animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A press during a running snap is intercepted at once, so the user catches the
                // moving page instead of tapping a child.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so vertical moves stay with the children.
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                // Up or cancel ends interception for the next gesture.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on the first event that reaches this view and released on up or
        // cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastMotionX still holds the press point when the gesture is taken over mid-move,
                // so the first delta includes the slop already travelled. A rightward finger gives
                // a negative delta, which scrolls toward the previous screen. The drag is not
                // clamped, so the content can be pulled past either end until release.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // Positive velocity is a rightward fling and goes back one screen. The bounds
                // checks send a fling at either end to the nearest-page snap below.
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    // Rounds scrollX/width to the nearest page: width 480 and scrollX 700 give
                    // (700+240)/480 = 1. max(1, …) avoids dividing by zero before layout.
                    int width = Math.max(1, getWidth());
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here even over
        // empty space.
        return true;
    }
}
