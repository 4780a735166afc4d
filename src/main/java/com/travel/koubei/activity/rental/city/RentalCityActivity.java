/*
 * Displays a country's cities in a three-column pull-to-refresh list and lets the user pick one,
 * which is returned to the caller as the activity result. It implements CityContract.View, so
 * CityPresenter decides the loading, empty, error, refresh and paging states of the WaitingLayout
 * and XRecyclerView. onCreate looks up the views, wires the listeners and adapter, then creates
 * the presenter and starts the first load; the listeners only reach the presenter when they fire
 * later.
 */
package com.travel.koubei.activity.rental.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.recycler.PlaceListAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;

/**
 * 城市列表页
 */
public class RentalCityActivity extends NewBaseActivity implements CityContract.View{

    private XRecyclerView recyclerView;
    private WaitingLayout waitingLayout;
    private TitleBar titleBar;

    private PlaceListAdapter adapter;
    private CityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        activityName = "租车预订--城市列表页";
        findViewById();
        initView();
        initData();
    }

    private void initView() {
        titleBar.setTitle(getIntent().getStringExtra("countryName"));
        titleBar.setRightBtnVisable(false);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // Restart after a failed first load repeats the full first load, including the
                // loading indicator.
                presenter.startLoading();
            }
        });
        recyclerView.setOnRefreshListener(new XRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter = new PlaceListAdapter(recyclerView);
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // List positions are offset by one from adapter indices, so a tap on position 1
                // selects the first city.
                presenter.jump(adapter.getItem(position - 1));
            }
        });
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and position itemCount + 1 lie outside the data and take all 3
                // columns; with 12 cities, positions 1 to 12 form four rows of three and positions
                // 0 and 13 are full width.
                if(position == 0 || position == (adapter.getItemCount()+1))
                    return 3;
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    private void initData() {
        // The country id and the title's country name both come from the launching intent.
        presenter = new CityPresenter(this, getIntent().getStringExtra("countryId"));
        presenter.startLoading();
    }

    private void findViewById() {
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        titleBar = (TitleBar) findView(R.id.titleBar);
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void waitingClosed() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void noWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void refreshFailed() {
        recyclerView.refreshError();
    }

    @Override
    public void loadMoreFailed() {
        recyclerView.loadMoreError();
    }

    @Override
    public void listEmpty() {
        waitingLayout.showNoData();
        // With an empty list, both pull-to-refresh and load-more are turned off, leaving only the
        // no-data view.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void listNoMore() {
        recyclerView.noMoreLoading();
    }

    @Override
    public void listData(List data) {
        adapter.setDatas(data);
        // Resets the load-more footer after a full replacement, so paging can continue from the
        // new first page.
        recyclerView.loadMoreComplete();
    }

    @Override
    public void listMoreData(List data) {
        adapter.addMoreDatas(data);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void stopRefresh() {
        recyclerView.refreshComplete();
    }

    @Override
    public void goMainActivity(PlaceEntity placeEntity) {
        Intent intent = new Intent();
        intent.putExtra("placeEntity", placeEntity);
        // The chosen place is returned under the "placeEntity" extra with result code 666, which
        // the caller has to check.
        setResult(666, intent);
        finish();
    }
}
