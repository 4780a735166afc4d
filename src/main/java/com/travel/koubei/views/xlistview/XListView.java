/*
 * Adds a header and a footer around a ListView and runs both gestures through one listener.
 * onTouchEvent grows the header while the list shows position 0, and releasing past the threshold
 * starts a refresh that lasts until stopRefresh. The footer triggers startLoadMore on a click or
 * when scrolling stops at the bottom. footerState and isLoadMore together decide whether a load
 * may start. The list stays its own scroll listener and forwards events to any listener that
 * callers set.
 */
package com.travel.koubei.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 下拉刷新、上拉加载更多的列表：位置 0 是刷新头，最后一行是加载更多的页脚。
 * 页脚状态：0 查看更多，2 加载中，3 没有更多了，4 隐藏，5 暂无数据。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh(XListView listView);

        void onLoadMore(XListView listView);
    }

    public static final int FOOTER_NORMAL = 0;
    public static final int FOOTER_LOADING = 2;
    public static final int FOOTER_NO_MORE = 3;
    /**
     * The only state that hides the footer; every other state shows text.
     */
    public static final int FOOTER_HIDDEN = 4;
    public static final int FOOTER_NO_DATA = 5;

    /** 下拉超过这个高度（dp）松手即刷新 */
    private static final int PULL_REFRESH_DP = 60;

    private IXListViewListener listener;
    /**
     * The caller's listener. The list stays registered with the framework and forwards events to
     * this one.
     */
    private OnScrollListener userScrollListener;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * While false, startLoadMore does nothing, whatever the footer shows.
     */
    private boolean isLoadMore = true;
    private boolean refreshing;
    private int footerState = FOOTER_NORMAL;
    /**
     * -1 means no press is being tracked.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(R.string.xlistview_header_hint_normal);
        // The header starts at 1 px, the least setHeaderHeight allows, and pulling grows it.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // The header takes position 0 and the footer takes the last position, so getCount includes
        // both.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        setFooterState(FOOTER_NORMAL);
        // super is required, because this class's override only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** false：已到最后一页，不再加载更多 */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        // Setting true returns the footer to normal unless a load is running. Setting false leaves
        // the footer text as it is and only blocks loading.
        if (isLoadMore && footerState != FOOTER_LOADING) {
            setFooterState(FOOTER_NORMAL);
        }
    }

    public void setFooterState(int state) {
        footerState = state;
        footerView.setVisibility(state == FOOTER_HIDDEN ? View.GONE : View.VISIBLE);
        switch (state) {
            case FOOTER_LOADING:
                footerView.setText(R.string.tips_loading);
                break;
            case FOOTER_NO_MORE:
                footerView.setText(R.string.no_more_data);
                break;
            case FOOTER_NO_DATA:
                footerView.setText(R.string.no_data);
                break;
            default:
                footerView.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    public int getFooterState() {
        return footerState;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(1);
        headerView.setText(R.string.xlistview_header_hint_normal);
    }

    public void stopLoadMore() {
        // Leaves only the loading state. NO_MORE, NO_DATA and HIDDEN stay as set.
        if (footerState == FOOTER_LOADING) {
            setFooterState(FOOTER_NORMAL);
        }
    }

    /** 页脚被点击或列表滚到底部时：可以加载且没有正在加载时通知监听者 */
    public void startLoadMore() {
        // The footer switches to LOADING before the listener is called, so a click or scroll
        // during the load cannot start a second one.
        if (isLoadMore && listener != null && footerState != FOOTER_LOADING
                && footerState != FOOTER_NO_MORE && footerState != FOOTER_NO_DATA) {
            setFooterState(FOOTER_LOADING);
            listener.onLoadMore(this);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this tests whether the footer is on screen.
        // With 20 data rows the count is 22, and the last position must reach 21.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header grows only while position 0 is the first visible row and no refresh
                // is running.
                if (lastY >= 0 && getFirstVisiblePosition() == 0 && !refreshing) {
                    // The header grows by half the finger's travel from the press point. A 240 px
                    // pull gives a 120 px header, which meets the threshold at density 2.
                    int pull = (int) ((ev.getRawY() - lastY) / 2);
                    if (pull > 0) {
                        setHeaderHeight(pull);
                        headerView.setText(pull >= pullRefreshHeight()
                                ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, decides the outcome. A header at or
                // above the threshold starts a refresh and stays open until stopRefresh; otherwise
                // it collapses.
                if (!refreshing && headerView.getLayoutParams().height >= pullRefreshHeight()
                        && listener != null) {
                    refreshing = true;
                    headerView.setText(R.string.tips_loading);
                    listener.onRefresh(this);
                } else if (!refreshing) {
                    setHeaderHeight(1);
                }
                lastY = -1;
                break;
        }
        // Every event still reaches ListView, so the list also scrolls during a pull.
        return super.onTouchEvent(ev);
    }

    private int pullRefreshHeight() {
        return (int) (PULL_REFRESH_DP * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = Math.max(1, height);
        headerView.setLayoutParams(lp);
    }
}
