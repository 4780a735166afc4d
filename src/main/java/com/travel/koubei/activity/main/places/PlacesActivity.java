/*
 * Shows the places of one country as a three-column grid, with title and id taken from the
 * launching intent. PlacesPresenter drives first load, pull refresh and load more through the
 * IPlacesView callbacks. A HotPlaceSearchView overlay, opened from the title bar's right button,
 * searches the same country. A grid tap and a search pick both end in goMainActivity. That method
 * resets stored location preferences, sends a local "country_finish" broadcast, starts
 * TravelActivity with the place's id and cover, and finishes this screen.
 */
package com.travel.koubei.activity.main.places;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.recycler.PlaceListAdapter;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;

public class PlacesActivity extends NewBaseActivity implements IPlacesView {
    private XRecyclerView recyclerView;
    private PlacesPresenter presenter;
    private WaitingLayout waitingLayout;
    private PlaceListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        activityName="国家城市列表";
        // findViewById must run first, because initView and initData dereference the fields it
        // assigns, and initData starts a load that calls back into those views.
        findViewById();
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                searchView.show();
            }
        });
    }

    private HotPlaceSearchView searchView;
    private TitleBar titleBar;

    private void initView() {
        titleBar.setTitle(getIntent().getStringExtra("countryName"));
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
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
        adapter.setOnRVItemClickListener(new com.travel.koubei.base.recycleradapter.OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // Data items start one row after position 0, so the list position is shifted down
                // by one. Example: tapping position 4 opens adapter item 3.
                goMainActivity(adapter.getItem(position - 1));
            }
        });
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and the position just past the last data item span all three columns,
                // and every data cell takes one. Example: with 5 places, positions 0 and 6 are
                // full width and positions 1 to 5 fill rows of three.
                if (position == 0 || position == adapter.getItemCount() + 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        // A place picked in the search overlay leaves through the same path as a grid tap.
        searchView.setOnJumpListener(new HotPlaceSearchView.OnJumpListener() {
            @Override
            public void onJumpMain(PlaceEntity entity) {
                goMainActivity(entity);
            }
        });
    }

    private void initData() {
        String countryId = getIntent().getStringExtra("countryId");
        // Both presenters are scoped to the same country id, so the search only covers this
        // country.
        presenter = new PlacesPresenter(this, countryId);
        presenter.startLoading();
        searchView.setData(countryId);
    }

    private void findViewById() {
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        searchView = (HotPlaceSearchView) findView(R.id.searchView);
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
        // An empty first page shows the no-data state and turns off both pull refresh and load
        // more, so the list starts no further requests.
        waitingLayout.showNoData();
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void listNoMore() {
        recyclerView.noMoreLoading();
    }

    @Override
    public void listData(List list) {
        // Replaces the whole grid. The presenter uses this for the first page after both the
        // initial load and a refresh.
        adapter.setDatas(list);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void listMoreData(List list) {
        // Appends a further page after the items already shown.
        adapter.addMoreDatas(list);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void stopRefresh() {
        recyclerView.refreshComplete();
    }

    @Override
    public void goMainActivity(PlaceEntity entity) {
        // getResult also clears the stored latitude and longitude and sets both preference flags
        // to false before the next screen starts.
        Intent intent = getResult(entity);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // The local broadcast with action "country_finish" is sent before TravelActivity starts
        // and this activity finishes.
        lbm.sendBroadcast(new Intent("country_finish"));
        intent.setClass(this, TravelActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search overlay, and only leaves the screen when the overlay is
        // not visible.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Builds the launch extras for the chosen place: the place id goes in as "cityId" and the
     * cover as "imageUrl", both converted to strings. Location preferences are reset to empty
     * coordinates as a side effect.
     */
    public Intent getResult(PlaceEntity entity) {
        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(this);
        commonPreferenceDAO.setLatitude("");
        commonPreferenceDAO.setLongitude("");
        commonPreferenceDAO.setIsSupposeLocation(false);
        commonPreferenceDAO.setIsForeign(false);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", String.valueOf(entity.getId()));
        bundle.putString("imageUrl", String.valueOf(entity.getCover()));
        intent.putExtras(bundle);
        return intent;
    }
}
