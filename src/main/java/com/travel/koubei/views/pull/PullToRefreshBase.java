/*
 * Wraps an AbsListView made by the subclass and watches it in two ways. Touches detect a downward
 * pull that starts while the list is at its top. Scroll callbacks detect reaching the last item.
 * Intercept and touch handling share downY, and refreshing stays set after onRefresh until
 * onRefreshComplete is called.
 */
package com.travel.koubei.views.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：包着一个列表（getRefreshableView），列表在顶部时下拉超过阈值松手通知 onRefresh，
 * 滚到最后一项时通知 onLastItemVisible。
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Converted with the display density on release: on a density-2 screen the pull must exceed
     * 120 px.
     */
    private static final int PULL_DP = 60;

    private final T refreshableView;
    private OnRefreshListener onRefreshListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private boolean refreshing;
    /** item count when the last item was last reported, so each count is reported once */
    private int lastVisibleCount = -1;
    /**
     * -1 means the press did not start at the top, which disables pulling for that gesture.
     */
    private float downY = -1;
    private final int touchSlop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // The container registers itself as the list's scroll listener. A later
        // setOnScrollListener on the list replaces it, which ends the last-item callbacks.
        refreshableView.setOnScrollListener(this);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /** 刷新结束后调用，之后才能再次下拉刷新 */
    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean isAtTop() {
        // The list counts as at its top when it is empty, or when position 0 is first and its top
        // edge has not scrolled above the list.
        return refreshableView.getCount() == 0 || (refreshableView.getFirstVisiblePosition() == 0
                && (refreshableView.getChildCount() == 0 || refreshableView.getChildAt(0).getTop() >= 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture once the finger has moved down more than the touch slop from a
                // press at the top. Upward moves stay with the list.
                return downY >= 0 && ev.getY() - downY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Only up and cancel matter; moves are consumed with no visual feedback. The pull is
            // measured from the press point to the release point.
            float pull = downY < 0 ? 0 : event.getY() - downY;
            downY = -1;
            if (!refreshing && pull > PULL_DP * getResources().getDisplayMetrics().density
                    && onRefreshListener != null) {
                refreshing = true;
                onRefreshListener.onRefresh();
            }
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once for each item count. Reaching the bottom again with the same count is
        // ignored, but after new items arrive the count differs and the next arrival triggers
        // again.
        if (onLastItemVisibleListener != null && totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != lastVisibleCount) {
            lastVisibleCount = totalItemCount;
            onLastItemVisibleListener.onLastItemVisible();
        }
    }
}
