/*
 * Lists rental cities for the country whose id and name the launching intent carries. They appear
 * in a three-column grid with pull-to-refresh and paging driven by RentalCityPresenter. onCreate
 * finds the views, wires the title, retry, refresh, load-more and click listeners, then creates
 * the presenter and starts the first load. The presenter reports back through the
 * RentalCityCallback methods. A tapped city is passed to the presenter, while onPlaceSelected
 * returns a place to the caller with result code 666 and closes the screen.
 */
package com.travel.koubei.activity.main.rental.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.recycler.PlaceListAdapter;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;

public class RentalCityActivity extends NewBaseActivity implements RentalCityView.RentalCityCallback {

    private TitleBar titleBar;
    private XRecyclerView recyclerView;

    private PlaceListAdapter adapter;

    private WaitingLayout waitingLayout;

    private RentalCityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        pageName = "租车--城市列表页";

        // The order matters: setupListeners uses the views that initViews looks up, and loadCity
        // creates the presenter last. The listeners read the presenter field only when they fire,
        // so they can be registered before it exists.
        initViews();
        setupListeners();
        loadCity();
    }

    private void setupListeners() {
        titleBar.setTitle(getIntent().getStringExtra("countryName"));
        titleBar.setRightBtnVisable(false);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.loadData();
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
        adapter.setOnRVItemClickListener(new OnItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                // Position 0 is the header row, so click position p maps to adapter item p - 1.
                // The choice goes through presenter.selectPlace rather than straight to
                // onPlaceSelected.
                PlaceEntity entity = adapter.getItem(position - 1);
                presenter.selectPlace(entity);
            }
        });
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // With n cities the grid holds positions 0 to n + 1. For n = 4, header 0 and footer 5 fill
        // all 3 columns, and cities 1 to 4 take one column each.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer take the full row
                if (position == 0 || position == adapter.getItemCount() + 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    private void loadCity() {
        String countryId = getIntent().getStringExtra("countryId");
        // countryId is read from the same launching intent as the title's countryName and handed
        // to the presenter before the first load.
        presenter = new RentalCityPresenter(this, countryId);
        presenter.loadData();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        titleBar = (TitleBar) findView(R.id.titleBar);
    }

    @Override
    public void showLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void showContent() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void showRefreshError() {
        recyclerView.refreshError();
    }

    @Override
    public void showLoadMoreError() {
        recyclerView.loadMoreError();
    }

    @Override
    public void showEmpty() {
        // An empty result hides the list behind the no-data view and turns off both
        // pull-to-refresh and load-more; nothing in this class turns them back on.
        waitingLayout.showNoData();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void showNoMore() {
        recyclerView.noMoreLoading();
    }

    @Override
    public void showData(List dataList) {
        // A fresh list and an appended page both end the load-more round with loadMoreComplete.
        // The refresh indicator is ended separately, by finishRefresh.
        adapter.setDatas(dataList);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void appendData(List moreData) {
        adapter.addMoreDatas(moreData);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void finishRefresh() {
        recyclerView.refreshComplete();
    }

    @Override
    public void onPlaceSelected(PlaceEntity placeEntity) {
        Intent intent = new Intent();
        // The entity travels as an extra, so PlaceEntity has to be Parcelable or Serializable for
        // putExtra to accept it. setResult then hands the intent to the activity that started this
        // one for a result, and finish closes this screen.
        intent.putExtra("placeEntity", placeEntity);
        intent.setClass(this, TravelActivity.class);
        setResult(666, intent);
        finish();
    }
}
