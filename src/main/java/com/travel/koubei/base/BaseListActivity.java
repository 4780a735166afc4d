/*
 * Base activity for a paged list in an XRecyclerView, loaded through one shared RequestCallBack.
 * The LoadingStatus field records why the current request was made (first load, pull to refresh or
 * load more), and the callback reads it to decide whether to fill, replace or append adapter data
 * and which loading state to show. Subclasses supply intent parsing, the adapter, page requests
 * and the extraction of list items from a response of type E. The activity tracks the page number
 * and rolls it back when a load-more request fails.
 */
package com.travel.koubei.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<E, T> extends BaseActivity implements XRecyclerView.OnLoadMoreListener,
        XRecyclerView.OnRefreshListener, OnRVItemClickListener, OnItemChildClickListener {
    protected Context mContext;
    protected RecyclerViewAdapter<T> mAdapter;
    protected TitleBar titleView;
    protected WaitingLayout waitingLayout;
    protected XRecyclerView recyclerView;
    /**
     * Page numbers start at 1; first load and refresh reset to 1, and each load more adds one.
     */
    protected int mCurrentPage = 1;
    /**
     * Must be set before each requestData call, because every callback method switches on it and a
     * switch on null throws NullPointerException.
     */
    private LoadingStatus loadingStatus;
    private RequestCallBack<E> request = new RequestCallBack<E>() {
        @Override
        public void onStart() {
            // Only the first load shows the full-screen loading view; refresh and load more rely
            // on the list's own indicators.
            switch (loadingStatus) {
                case FIRST:
                    waitingLayout.startLoading();
                    break;
            }
        }

        @Override
        public void onSuccess(E e) {
            List<T> result = getDatas(e);
            // A null list from getDatas is treated as an empty one, so the size checks below never
            // meet null.
            if (result == null) {
                result = new ArrayList<T>();
            }
            switch (loadingStatus) {
                case FIRST:
                    if (result.size() == 0) {
                        waitingLayout.showNoData();
                    } else {
                        waitingLayout.successfulLoading();
                        mAdapter.setDatas(result);
                        // After a non-empty first page, the footer is either reset for further
                        // pages or, when load more is off, switched to the no-more state with its
                        // text cleared.
                        if (canLoadmore()) {
                            recyclerView.loadMoreComplete();
                        } else {
                            recyclerView.noMoreLoading();
                            recyclerView.setFooterText("");
                        }
                    }
                    break;
                case REFRESH:
                    recyclerView.refreshComplete();
                    if (result.size() > 0) {
                        mAdapter.setDatas(result);
                        if (canLoadmore()) {
                            recyclerView.loadMoreComplete();
                        } else {
                            recyclerView.noMoreLoading();
                        }
                    } else {
                        // An empty refresh shows the no-data view but leaves the earlier adapter
                        // data in place.
                        waitingLayout.showNoData();
                    }
                    break;
                case LOADMORE:
                    // An empty page ends paging; otherwise the items are appended to those already
                    // shown.
                    if (result.size() == 0) {
                        recyclerView.noMoreLoading();
                    } else {
                        mAdapter.addMoreDatas(result);
                        recyclerView.loadMoreComplete();
                    }
                    break;
            }
        }

        @Override
        public void onException(Throwable e) {
            switch (loadingStatus) {
                case FIRST:
                    waitingLayout.showNoWifi();
                    break;
                case REFRESH:
                    recyclerView.refreshError();
                    break;
                case LOADMORE:
                    // Undo the increment from onLoadMore so the retry asks for the same page; for
                    // example, a failed page 3 sets the counter back to 2, and the next load more
                    // requests 3 again.
                    mCurrentPage--;
                    recyclerView.loadMoreError();
                    break;
            }
        }

        @Override
        public boolean isMsgToast() {
            return false;
        }
    };

    public enum LoadingStatus {
        FIRST, REFRESH, LOADMORE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_listview);
        // When getIntentData rejects the intent, the activity closes before any view is found or
        // any request is sent.
        if (!getIntentData(getIntent())) {
            finish();
        } else {
            activityName = getActivityNameString();
            mContext = this;
            // Views and the adapter must exist before the first request, since the callback
            // touches them.
            initViews();
            loadingStatus = LoadingStatus.FIRST;
            mCurrentPage = 1;
            requestData(mCurrentPage, request);
        }
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        titleView = (TitleBar) findView(R.id.titleView);
        mAdapter = getAdapter(recyclerView);
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Listeners are attached only when the subclass allows them, so a disallowed gesture never
        // reaches onRefresh or onLoadMore.
        if (canRefresh()) {
            recyclerView.setOnRefreshListener(this);
        }
        if (canLoadmore()) {
            recyclerView.setOnLoadMoreListener(this);
        }
        if (StringUtils.isEmpty(getTitleString())) {
            titleView.setTitle("");
        } else {
            titleView.setTitle(getTitleString());
        }

        // The waiting view's retry action repeats a first load from page 1.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {

            @Override
            public void onRestart() {
                loadingStatus = LoadingStatus.FIRST;
                mCurrentPage = 1;
                requestData(mCurrentPage, request);
            }
        });
    }

    /**
     * 获取页面名称
     *
     * @return 页面名称
     */
    protected abstract String getActivityNameString();

    /**
     * 获取页面title
     *
     * @return 页面title
     */
    protected abstract String getTitleString();

    /**
     * 设置是否可以刷新
     */
    protected abstract boolean canRefresh();

    /**
     * 设置是否可以加载更多数据
     */
    protected abstract boolean canLoadmore();

    @Override
    protected void onDestroy() {
        request.cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadingStatus = LoadingStatus.REFRESH;
        mCurrentPage = 1;
        // Refresh asks the callback to bypass the cache, and the result of setCacheTime is what
        // requestData receives.
        requestData(mCurrentPage, request.setCacheTime(RequestCallBack.NO_CACHE));
    }

    @Override
    public void onLoadMore() {
        loadingStatus = LoadingStatus.LOADMORE;
        mCurrentPage++;
        requestData(mCurrentPage, request);
    }

    /**
     * 从返回的数据中取出列表数据
     */
    protected abstract List<T> getDatas(E e);

    /**
     * 获取传递过来的数据
     *
     * @return 是否继续运行下去
     */
    protected abstract boolean getIntentData(Intent intent);

    @Override
    public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
        // The list position is shifted down by one before use, so position 1 reaches the subclass
        // as index 0 along with adapter item 0.
        onItemClick(view, position - 1, mAdapter.getItem(position - 1));
    }

    protected abstract void onItemClick(View view, int position, T data);

    @Override
    public void onItemChildClick(ViewGroup recyclerView, View view, int position) {
        // Child clicks use the same one-step shift as item clicks.
        onRVItemChildClick(view, position - 1, mAdapter.getItem(position - 1));
    }

    protected abstract void onRVItemChildClick(View view, int position, T data);

    /**
     * 传入RequestCallBack进行数据请求
     */
    protected abstract void requestData(int currentPage, RequestCallBack<E> request);

    /**
     * 返回适配器
     */
    protected abstract RecyclerViewAdapter<T> getAdapter(RecyclerView recyclerView);

    public RecyclerViewAdapter<T> getAdapter() {
        return mAdapter;
    }

}
