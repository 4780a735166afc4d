package com.travel.koubei.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;

/**
 * Base list screen with paging and pull-to-refresh; subclasses supply the adapter, the request for
 * a page and the parsing of a response into items.
 */
public abstract class BottomListActivity<T> extends BaseActivity implements
        XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {
    /**
     * Records which kind of request is in flight so the shared callbacks know which widget to
     * update.
     */
    public enum LoadingStatus {
        First, Refresh, Loading
    }

    private List<T> items;

    protected ContactDao dao;
    protected XRecyclerView recyclerView;
    protected Context context;
    private WaitingLayout waitingLayout;
    protected RecyclerViewAdapter<T> adapter;
    protected TitleBar titleBar;
    protected TextView bottomText;

    private boolean loadMoreEnabled;
    protected int page = 1;
    protected HttpAsync request;
    private LoadingStatus loadingStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_with_bottom);
        context = this;
        bindViews();
        // Created before setupListeners, which attaches the adapter to the recycler view.
        adapter = createAdapter();
        dao = new ContactDao(this);
        setupListeners();

        loadingStatus = LoadingStatus.First;
        page = 1;
        requestPage(page);
    }

    private void bindViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        titleBar = (TitleBar) findView(R.id.titleView);
        bottomText = (TextView) findView(R.id.bottom_text);
    }

    protected void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        // Only ever adds the listener; passing false later leaves an existing listener attached.
        if (loadMoreEnabled) recyclerView.setOnLoadMoreListener(this);
    }

    private void setupListeners() {
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {

            @Override
            public void onRestart() {
                loadingStatus = LoadingStatus.First;
                page = 1;
                requestPage(page);
            }

        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setOnRefreshListener(this);

        request = new HttpAsync() {

            @Override
            public void httpStart() {
                // Only the first load shows the full-screen spinner; refresh and load-more use the
                // list's own indicators.
                switch (loadingStatus) {
                    case First:
                        waitingLayout.startLoading();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void loadSuccess(BaseEntity entity) {
                List<T> datas = parseEntity(entity);

                switch (loadingStatus) {
                    case First:
                        // An empty first page shows no-data and skips the adapter and footer
                        // updates.
                        if (datas.size() == 0) {
                            waitingLayout.showNoData();
                            return;
                        }
                        waitingLayout.successfulLoading();
                        adapter.setDatas(datas);
                        if (loadMoreEnabled) {
                            recyclerView.loadMoreComplete();
                        } else {
                            recyclerView.noMoreLoading();
                        }
                        break;
                    case Refresh:
                        recyclerView.refreshComplete();
                        // An empty refresh result keeps the rows already shown.
                        if (datas.size() > 0) {
                            adapter.setDatas(datas);
                            if (loadMoreEnabled) {
                                recyclerView.loadMoreComplete();
                            } else {
                                recyclerView.noMoreLoading();
                            }
                        }
                        break;
                    case Loading:
                        // An empty page means the end of the list, so the footer switches to
                        // no-more instead of appending.
                        if (datas.size() == 0) {
                            recyclerView.noMoreLoading();
                        } else {
                            adapter.addMoreDatas(datas);
                            recyclerView.loadMoreComplete();
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void exception() {
                switch (loadingStatus) {
                    case First:
                        waitingLayout.showNoWifi();
                        break;
                    case Refresh:
                        recyclerView.refreshError();
                        break;
                    case Loading:
                        // Steps back the page that onLoadMore advanced, so a retry asks for the
                        // same page again.
                        page--;
                        recyclerView.loadMoreError();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void handleMessage(String msg) {
                // Server-side error messages are treated like network failures.
                exception();
            }
        };

    }

    @Override
    protected void onDestroy() {
        request.cancel();
        super.onDestroy();
    }

    protected void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void onRefresh() {
        loadingStatus = LoadingStatus.Refresh;
        // A refresh turns the cache off so the reload comes fresh, while load-more turns it back
        // on.
        request.setIsCache(false);
        page = 1;
        requestPage(page);
    }

    @Override
    public void onLoadMore() {
        loadingStatus = LoadingStatus.Loading;
        request.setIsCache(true);
        // Advanced before the request; exception() decrements it if the request fails.
        page++;
        requestPage(page);

    }

    protected abstract List<T> parseEntity(BaseEntity entity);

    protected abstract void requestPage(int page);

    protected abstract RecyclerViewAdapter<T> createAdapter();

}
