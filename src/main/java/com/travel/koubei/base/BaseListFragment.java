/*
 * Base fragment for a paged list in an XRecyclerView that loads its first page lazily: only once
 * the fragment is both initialized and visible, and not again after a first load has succeeded. A
 * LoadingStatus field tells the shared RequestCallBack whether a reply is a first load, refresh or
 * load more. The callback then fills, replaces or appends adapter data and moves the waiting and
 * footer views to match. Subclasses supply the adapter, page requests and item extraction, and may
 * switch load more and refresh on or off after initView.
 */
package com.travel.koubei.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.fragment.OnResultListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<E, T> extends AbstractFragment
        implements XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener, OnResultListener {

    protected RecyclerViewAdapter<T> mAdapter;

    protected WaitingLayout waitingLayout;

    protected XRecyclerView recyclerView;
    protected CommonPreferenceDAO preferenceDAO;
    protected int mCurrentPage = 1;
    protected Context mContext;
    protected RequestCallBack<E> requestCallBack;
    /**
     * When set, the next onResume skips the visibility-driven load; onResume also clears the flag
     * again.
     */
    protected boolean isActivityResult;
    /**
     * Set on a successful first load, even an empty one, and never cleared here, so later
     * visibility changes do not reload.
     */
    protected boolean isFirstLoadSuccess;
    /**
     * Becomes true at the end of initView; showData does nothing before that, because the views
     * and callback are not built yet.
     */
    protected boolean isInit;
    /**
     * Defaults to false, so after each non-empty load the footer shows the no-more state until
     * loadMore(true) is called.
     */
    private boolean canLoadMore;
    /**
     * Null until showData, onRestart, onRefresh, onLoadMore, onResult or setLoadingStatus sets it;
     * the callback switches on it, which throws on null.
     */
    private LoadingStatus loadingStatus;

    public enum LoadingStatus {
        First,
        // 加载
        Refresh,
        // 刷新
        LoadMore
        // 加载更多
    }

    public void setLoadingStatus(LoadingStatus loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        preferenceDAO = new CommonPreferenceDAO(getActivity());
    }

    @Override
    public void onDestroy() {
        requestCallBack.cancelRequest();
        super.onDestroy();
    }

    protected abstract void requestData(int currentPage);

    protected abstract RecyclerViewAdapter<T> getAdapter();

    protected abstract List<T> getDatas(E data);

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_listview, container, false);
    }

    /**
     * Needs initView to have run, since it touches recyclerView; it sets both the listener and the
     * flag the callback reads.
     */
    protected void loadMore(boolean loadMore) {
        canLoadMore = loadMore;
        if (loadMore) {
            recyclerView.setOnLoadMoreListener(this);
        } else {
            recyclerView.setOnLoadMoreListener(null);
        }
    }

    /**
     * The argument is inverted: true removes the refresh listener, and false restores it.
     */
    protected void noRefresh(boolean noRefresh) {
        if (noRefresh) {
            recyclerView.setOnRefreshListener(null);
        } else {
            recyclerView.setOnRefreshListener(this);
        }
    }

    @Override
    public void initView(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
        waitingLayout = (WaitingLayout) rootView.findViewById(R.id.waitingLayout);

        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {

            @Override
            public void onRestart() {
                loadingStatus = LoadingStatus.First;
                mCurrentPage = 1;
                requestData(mCurrentPage);
            }
        });
        // Refresh is on by default; noRefresh(true) turns it off.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = getAdapter();
        recyclerView.setAdapter(mAdapter);

        // The callback is built on each initView call and reused for every page request, reading
        // loadingStatus at each reply.
        requestCallBack = new RequestCallBack<E>() {
            @Override
            public void onStart() {
                switch (loadingStatus) {
                    case First:
                        waitingLayout.startLoading();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(E e) {
                List<T> result = getDatas(e);
                if (result == null) {
                    result = new ArrayList<T>();
                }
                switch (loadingStatus) {
                    case First:
                        // Marked before the size check, so an empty first page also blocks later
                        // lazy reloads.
                        isFirstLoadSuccess = true;
                        if (result.size() == 0) {
                            waitingLayout.showNoData();
                            mAdapter.setDatas(result);
                        } else {
                            waitingLayout.successfulLoading();
                            mAdapter.setDatas(result);
                            if (canLoadMore) {
                                recyclerView.loadMoreComplete();
                            } else {
                                recyclerView.noMoreLoading();
                            }
                        }
                        break;
                    case Refresh:
                        recyclerView.refreshComplete();
                        // A non-empty refresh also calls successfulLoading on the waiting view
                        // before replacing the data.
                        if (result.size() > 0) {
                            waitingLayout.successfulLoading();
                            mAdapter.setDatas(result);
                            if (canLoadMore) {
                                recyclerView.loadMoreComplete();
                            } else {
                                recyclerView.noMoreLoading();
                            }
                        } else {
                            // An empty refresh shows the no-data view and empties the adapter.
                            waitingLayout.showNoData();
                            mAdapter.setDatas(result);
                        }
                        break;
                    case LoadMore:
                        // An empty page ends paging; otherwise the items are appended.
                        if (result.size() == 0) {
                            recyclerView.noMoreLoading();
                        } else {
                            mAdapter.addMoreDatas(result);
                            recyclerView.loadMoreComplete();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onException(Throwable e) {
                switch (loadingStatus) {
                    case First:
                        waitingLayout.showNoWifi();
                        break;
                    case Refresh:
                        recyclerView.refreshError();
                        break;
                    case LoadMore:
                        // Roll back the page step from onLoadMore so a retry asks for the same
                        // page; for example, a failed page 2 returns the counter to 1, and the
                        // next load more asks for 2 again.
                        mCurrentPage--;
                        recyclerView.loadMoreError();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean isMsgToast() {
                return false;
            }
        };
        isInit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after isActivityResult is set skips the lazy load and clears the flag.
        if (isActivityResult) {
            isActivityResult = false;
        } else {
            // Otherwise, a visible fragment without a successful first load asks for page 1.
            if (getUserVisibleHint() && !isFirstLoadSuccess) {
                showData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible before initView triggers no request, because showData checks isInit; a
        // later onResume can start the load.
        if (isVisibleToUser && !isFirstLoadSuccess) {
            showData();
        }
    }

    private void showData() {
        if (isInit) {
            loadingStatus = LoadingStatus.First;
            mCurrentPage = 1;
            requestData(mCurrentPage);
        }
    }

    @Override
    public void onRefresh() {
        loadingStatus = LoadingStatus.Refresh;
        // Refresh makes the callback bypass the cache before page 1 is requested.
        requestCallBack.setCacheTime(RequestCallBack.NO_CACHE);
        mCurrentPage = 1;
        requestData(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        loadingStatus = LoadingStatus.LoadMore;
        mCurrentPage++;
        requestData(mCurrentPage);
    }

    @Override
    public void onResult() {
        loadingStatus = LoadingStatus.Refresh;
        requestCallBack.setCacheTime(RequestCallBack.NO_CACHE);
        mCurrentPage = 1;
        requestData(mCurrentPage);
    }
}
