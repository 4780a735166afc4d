/*
 * Wraps the caller's adapter in WrapAdapter, which lists the refresh header, the extra header
 * views, the items, the extra footer views and the loading footer. Any change in the caller's
 * adapter becomes a full refresh of the wrapper. onTouchEvent moves the ArrowRefreshHeader while
 * the list is at its top and calls the refresh listener when releaseAction reports it.
 * onScrollStateChanged starts a load more when scrolling stops at the last row. isLoadingData and
 * isNoMore gate loading; callers end each load with loadMoreComplete, loadMoreError or
 * noMoreLoading.
 */
package com.travel.koubei.widget.xRecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull to refresh and load more. The adapter given to setAdapter is wrapped:
 * position 0 is the refresh header, then the views of addHeaderView, the items, the views of
 * addFootView and last the loading footer. Positions reported by the items' click listeners are
 * positions in the wrapped adapter, so getHeaderSize() is subtracted to reach the data.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Special view types are negative and far apart: header view i gets TYPE_HEADER_BASE - i and
     * footer view i gets TYPE_FOOTER_BASE - i, so the second header view is -2001.
     */
    private static final int TYPE_REFRESH_HEADER = -1000;
    private static final int TYPE_LOADING_FOOTER = -1001;
    private static final int TYPE_HEADER_BASE = -2000;
    private static final int TYPE_FOOTER_BASE = -3000;
    /**
     * The header grows by a third of the finger's movement.
     */
    private static final float DRAG_RATE = 3;

    private final ArrowRefreshHeader mRefreshHeader;
    private final LoadingMoreFooter mLoadingFooter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private View mNoDataView;
    private WrapAdapter mWrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the start of a load until loadMoreComplete, noMoreLoading or loadMoreError; while
     * it is set, no further load starts.
     */
    private boolean isLoadingData;
    /**
     * Set when there is no more data; a pull or refresh, reset or setNoMore(false) clears it.
     */
    private boolean isNoMore;
    /**
     * -1 means no gesture is under way, so the next event starts from its own position.
     */
    private float mLastY = -1;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Every change of the wrapped adapter redraws the whole wrapper, so positions reported by the
     * wrapped adapter never need shifting by the header rows.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mLoadingFooter = new LoadingMoreFooter(context);
        // The footer starts idle rather than loading.
        mLoadingFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyWrapper();
    }

    public void addFootView(View view) {
        mFootViews.add(view);
        notifyWrapper();
    }

    /**
     * Rows before the first data item: the refresh header and the added header views.
     */
    public int getHeaderSize() {
        // For example, two added header views give 3, so data item 0 sits at wrapper position 3.
        return 1 + mHeaderViews.size();
    }

    private void notifyWrapper() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // Stop listening to the previous adapter, otherwise its changes would still refresh
            // the new wrapper.
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Registered after the wrapper exists, so the observer always finds mWrapAdapter set.
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // The footer is left idle and is hidden the next time it is bound.
            mLoadingFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * The listener is also called when the footer is tapped after a load-more error.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadingFooter.setOnFooterClickLinstener(listener);
    }

    private boolean isRefreshing() {
        return mRefreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING;
    }

    /**
     * Starts a refresh from code, as a pull would: the header shows the refreshing state and the
     * refresh listener is called. A list without a refresh listener (story replies) loads through
     * its load-more listener instead, the footer showing the loading state. false only stops a
     * running refresh.
     */
    public void setLoading(boolean loading) {
        if (!loading) {
            refreshComplete();
            return;
        }
        if (mRefreshListener == null) {
            // Nothing starts while a load is already running.
            if (mLoadMoreListener != null && !isLoadingData) {
                isNoMore = false;
                isLoadingData = true;
                mLoadingFooter.setState(LoadingMoreFooter.STATE_LOADING);
                mLoadMoreListener.onLoadMore();
            }
            return;
        }
        if (isRefreshing()) {
            return;
        }
        mRefreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
        // Opens the header to its full measured height, as if it had been pulled.
        mRefreshHeader.setVisibleHeight(mRefreshHeader.mMeasuredHeight);
        // A refresh lets load more run again.
        isNoMore = false;
        mRefreshListener.onRefresh();
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    public void refreshError() {
        mRefreshHeader.refreshError();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mLoadingFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * 没有更多数据：不再触发加载更多，底部显示“没有更多了”
     */
    public void noMoreLoading() {
        isLoadingData = false;
        // onScrollStateChanged starts no load while this is set.
        isNoMore = true;
        mLoadingFooter.setState(LoadingMoreFooter.STATE_NOMORE);
    }

    public void setNoMore(boolean noMore) {
        if (noMore) {
            noMoreLoading();
        } else {
            isNoMore = false;
            // The footer goes back to idle, so load more can start again.
            mLoadingFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /**
     * 加载更多失败：底部显示错误，点击重试
     */
    public void loadMoreError() {
        isLoadingData = false;
        // isLoadingData is cleared, so a tap on the footer or the next scroll to the end can start
        // a new load.
        mLoadingFooter.setState(LoadingMoreFooter.STATE_ERROR);
    }

    /**
     * A new first page was shown: loading more is possible again.
     */
    public void reset() {
        isLoadingData = false;
        isNoMore = false;
        mLoadingFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * The footer shows the text and no more loading is done.
     */
    public void setFooterText(String text) {
        noMoreLoading();
        mLoadingFooter.setText(text);
    }

    /**
     * The view shown by showNoData, kept by the caller in a header row.
     */
    public void setNoDataView(View view) {
        mNoDataView = view;
    }

    public void showNoData() {
        if (mNoDataView != null) {
            // The view must already be in a layout, so that it has layout params.
            ViewGroup.LayoutParams lp = mNoDataView.getLayoutParams();
            // Before the first layout getHeight() is 0, so MATCH_PARENT is used instead of a zero
            // height.
            lp.height = getHeight() > 0 ? getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
            mNoDataView.setLayoutParams(lp);
            mNoDataView.setVisibility(VISIBLE);
            // Load more is blocked while the empty view shows; hasData or reset clears the flag.
            isNoMore = true;
            mLoadingFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
        } else {
            // Without an empty view the message goes in the footer and load more stops.
            setFooterText(getContext().getString(R.string.no_data));
        }
    }

    /**
     * Hides the view of setNoDataView again.
     */
    public void hideTop() {
        if (mNoDataView != null) {
            ViewGroup.LayoutParams lp = mNoDataView.getLayoutParams();
            // Height 0 hides the view but keeps it in its row; showNoData gives it a height again.
            lp.height = 0;
            mNoDataView.setLayoutParams(lp);
        }
    }

    /**
     * The list has items again: undoes showNoData.
     */
    public void hasData() {
        hideTop();
        reset();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load more is checked only when scrolling stops, and never during a load or refresh or
        // after no more data.
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !loadingMoreEnabled
                || isLoadingData || isNoMore || isRefreshing()) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Each staggered span reports its own last visible position, and the greatest one
            // counts.
            lastVisible = positions[0];
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            // Other layout managers never load more.
            return;
        }
        // Only a list longer than the screen loads more, when its last row has come into view.
        if (lastVisible >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            mLoadingFooter.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose DOWN was not seen here starts from the first event that arrives.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger movement since the last event, positive when moving down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop()) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is open but not yet refreshing, the event is not passed on,
                    // so the list itself does not scroll.
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                mLastY = -1;
                if (pullRefreshEnabled && isOnTop() && mRefreshHeader.releaseAction()) {
                    // A refresh from a pull clears isNoMore even when no refresh listener is set.
                    isNoMore = false;
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Header and footer rows take a whole row of a grid.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layout;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Looked up at layout time, so it also works when setAdapter is called after
                    // this; data items always take one span.
                    return mWrapAdapter != null && mWrapAdapter.isFixedRow(mWrapAdapter.getItemViewType(position))
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean isOnTop() {
        // The refresh header has a parent only while position 0 is laid out, so this means the
        // list is showing its first row.
        return mRefreshHeader.getParent() != null;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int footStart() {
            // The first position after the data items, which holds the first extra footer view or
            // the loading footer.
            return getHeaderSize() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Plus 1 for the loading footer, which is always present; for example, 1 extra header,
            // 10 items and no footer views give 2 + 10 + 0 + 1 = 13.
            return footStart() + mFootViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeaderSize()) {
                // Header view i, at position i + 1, maps to TYPE_HEADER_BASE - i, which
                // onCreateViewHolder decodes back into an index.
                return TYPE_HEADER_BASE - (position - 1);
            }
            if (position < footStart()) {
                // Data rows keep the wrapped adapter's own view types.
                return adapter.getItemViewType(position - getHeaderSize());
            }
            if (position < footStart() + mFootViews.size()) {
                return TYPE_FOOTER_BASE - (position - footStart());
            }
            return TYPE_LOADING_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - getHeaderSize();
            if (inner >= 0 && inner < adapter.getItemCount()) {
                return adapter.getItemId(inner);
            }
            // Header and footer rows get NO_ID.
            return NO_ID;
        }

        private boolean isFixedRow(int viewType) {
            return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_LOADING_FOOTER
                    || (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - mHeaderViews.size())
                    || (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - mFootViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = mRefreshHeader;
            } else if (viewType == TYPE_LOADING_FOOTER) {
                view = mLoadingFooter;
            } else if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - mHeaderViews.size()) {
                view = mHeaderViews.get(TYPE_HEADER_BASE - viewType);
            } else if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - mFootViews.size()) {
                view = mFootViews.get(TYPE_FOOTER_BASE - viewType);
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // A view can have only one parent, so a header or footer view still held by another
            // parent is detached first.
            if (view.getParent() instanceof ViewGroup && view.getParent() != XRecyclerView.this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            // Each of these rows has a single view, which must not go to the shared pool.
            holder.setIsRecyclable(false);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - getHeaderSize();
            // Only data rows are bound by the wrapped adapter, with their position minus the
            // header rows; header and footer views keep their own content.
            if (inner >= 0 && inner < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, inner);
            } else if (holder.itemView == mLoadingFooter && !loadingMoreEnabled) {
                // The loading footer is hidden when load more is disabled.
                mLoadingFooter.setVisibility(GONE);
            }
        }

    }
}
