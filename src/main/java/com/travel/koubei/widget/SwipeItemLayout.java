/*
 * Uses a ViewDragHelper to drag the top child sideways between its closed position, at the left
 * padding, and its open position, one bottom-child width further left. Touches go to the helper
 * only while swiping is allowed. On release, settle picks open or closed and slides there, with
 * computeScroll driving each frame. isOpened changes as soon as a slide starts, but the delegate
 * is told only once the helper goes idle. onLayout re-applies the open offset because a layout
 * pass puts the top child back.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左滑显示操作按钮的条目布局。第一个子控件是底部的操作区（靠右），第二个是上层内容；
 * 内容向左拖过操作区一半宽度后松手即打开，否则关闭。操作区只在内容滑开时显示（内容可以是透明的）。
 */
public class SwipeItemLayout extends FrameLayout {
    public interface OnSwipeItemLayoutDelegate {
        void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

        void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
    }

    private final ViewDragHelper dragHelper;
    private OnSwipeItemLayoutDelegate delegate;
    private boolean swipeAble = true;
    /**
     * The target state: settle sets it when a slide starts, before the slide ends.
     */
    private boolean isOpened;
    /** What the delegate was last told: opened or closed. */
    private boolean toldOpened;
    private View bottomView;
    private View topView;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the top child can be grabbed. The delegate hears of an opening start only
                // when a closed row is grabbed.
                if (swipeAble && child == topView) {
                    if (!isOpened && delegate != null) {
                        delegate.onSwipeItemLayoutStartOpen(SwipeItemLayout.this);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper take horizontal drags that start over clickable
                // content; it is 0 before layout or with no bottom child.
                return getSwipeWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the top child's left edge between the open and closed positions: with
                // padding 0 and a bottom child 150 wide, the allowed range is -150..0.
                return Math.min(getPaddingLeft(), Math.max(getPaddingLeft() - getSwipeWidth(), left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The bottom child is shown only while the top child is left of its closed edge.
                bottomView.setVisibility(left < getPaddingLeft() ? VISIBLE : INVISIBLE);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens the row and a rightward one closes it; with no speed it
                // opens only past half the width, so with width 150 a drag to -80 opens and one to
                // -70 closes.
                boolean open = xvel < 0 || (xvel == 0 && getPaddingLeft() - releasedChild.getLeft() > getSwipeWidth() / 2);
                settle(open);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // the delegate hears of a row opened or closed once its slide has settled
                if (state == ViewDragHelper.STATE_IDLE && toldOpened != isOpened) {
                    toldOpened = isOpened;
                    if (delegate != null) {
                        if (isOpened) {
                            delegate.onSwipeItemLayoutOpened(SwipeItemLayout.this);
                        } else {
                            delegate.onSwipeItemLayoutClosed(SwipeItemLayout.this);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 becomes the bottom view and child 1 the top view, and any further children are
        // not tracked. These are set only for layouts inflated with at least two children;
        // otherwise nothing can be dragged.
        if (getChildCount() >= 2) {
            bottomView = getChildAt(0);
            topView = getChildAt(1);
        }
    }

    private int getSwipeWidth() {
        return bottomView == null ? 0 : bottomView.getWidth();
    }

    public void setDelegate(OnSwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    /**
     * 动画关闭
     */
    public void closeWithAnim() {
        settle(false);
    }

    private void settle(boolean open) {
        if (topView == null) {
            return;
        }
        // The open target is the left padding minus the bottom width; the closed target is the
        // left padding.
        int left = open ? getPaddingLeft() - getSwipeWidth() : getPaddingLeft();
        // set first: a slide with nothing left to move (a finger that dragged it all the way) goes idle at once
        isOpened = open;
        // smoothSlideViewTo returns true while there is still distance to move; the invalidation
        // it posts leads to computeScroll, which keeps the slide going.
        if (dragHelper.smoothSlideViewTo(topView, left, topView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null && topView != null) {
            // The bottom child is pinned to the right inner edge at its measured width, whatever
            // its gravity.
            int width = bottomView.getMeasuredWidth();
            int parentRight = right - left - getPaddingRight();
            bottomView.layout(parentRight - width, bottomView.getTop(), parentRight, bottomView.getBottom());
            if (isOpened) {
                topView.offsetLeftAndRight(-width);
            }
            // During a slide this follows the target state and not the current position.
            bottomView.setVisibility(isOpened ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, touches are never intercepted, so they reach the children.
        return swipeAble && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeAble) {
            return super.onTouchEvent(event);
        }
        // While swiping is allowed every event is consumed, so the helper sees the whole gesture,
        // including moves after an intercepted down.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle one frame; true means it is not done yet, so another frame is
        // requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
