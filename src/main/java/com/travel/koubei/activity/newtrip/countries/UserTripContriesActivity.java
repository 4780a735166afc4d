/*
 * Lets the user choose the countries of a new trip: a continent list filters a country grid, a
 * horizontal strip at the bottom shows the countries picked so far, and a search overlay adds
 * countries by record id. TripCountriesPresenter holds the selection; this activity forwards taps
 * to it, and the presenter answers through the ITripCountriesView methods to show loading states,
 * lists and strip changes. The next button passes the presenter's country list on to
 * UserTripCitiesActivity using the intent this screen was started with.
 */
package com.travel.koubei.activity.newtrip.countries;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.newtrip.cities.UserTripCitiesActivity;
import com.travel.koubei.activity.newtrip.countries.continentsearch.prensentation.presenter.SearchPresenter;
import com.travel.koubei.activity.newtrip.countries.presentation.presenter.TripCountriesPresenter;
import com.travel.koubei.activity.newtrip.countries.presentation.ui.ITripCountriesView;
import com.travel.koubei.adapter.ContinentAdapter;
import com.travel.koubei.adapter.CountryAdapter;
import com.travel.koubei.adapter.recycler.CitySearchAdapter;
import com.travel.koubei.adapter.recycler.TripSelectCountryAdapter;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTripContriesActivity extends NewBaseActivity
        implements ITripCountriesView {

    private WaitingLayout waitingLayout;
    /**
     * Null until the search button is first tapped, since the overlay is inflated from a ViewStub
     * on demand.
     */
    private SearchView<SearchedPlaceBean> searchView;
    private TripCountriesPresenter presenter;
    private GridView countryGridView;
    /**
     * Created by the first showCountryList call and reused afterwards; showCheckedCountries relies
     * on it already existing.
     */
    private CountryAdapter gridAdapter;
    private TripSelectCountryAdapter bottomAdapter;
    /**
     * Kept so addEntity can scroll the bottom strip to its newest item.
     */
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_trip_add_view);
        enableTrasparentStatusBar();
        activityName = "行程规划--选择国家";
        // The private no-argument findViewById overload must run before initClick, which sets
        // listeners on the views it stores.
        findViewById();
        initData();
        initClick();
        initBottom();
    }

    private void initBottom() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.placeNameRecyclerView);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        bottomAdapter = new TripSelectCountryAdapter(recyclerView);
        bottomAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View view, int position) {
                // The item is removed from the adapter and from the presenter at the same
                // position, so both lists must keep the same order.
                bottomAdapter.removeItem(position);
                presenter.removeBottomItem(position);
            }
        });
        recyclerView.setAdapter(bottomAdapter);
    }

    private void initSearchView() {
        // A ViewStub can be inflated only once, which is why this runs only while searchView is
        // still null.
        searchView = (SearchView<SearchedPlaceBean>) ((ViewStub) findViewById(R.id.searchView)).inflate();
        ScreenUtils.moveStatusMargin(searchView);
        searchView.setHint(getString(R.string.input_country));
        View rootView = findViewById(android.R.id.content);
        searchView.setBlurredView(rootView, null);
        SearchPresenter searchPresenter = new SearchPresenter(searchView);
        searchView.setSearchPresenter(searchPresenter);
        searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
        searchView.setAdapter(new SearchView.OnSetAdapterListener<SearchedPlaceBean>() {
            @Override
            public RecyclerViewAdapter<SearchedPlaceBean> onSetAdapter(RecyclerView recyclerView) {
                return new CitySearchAdapter(recyclerView);
            }
        });
        searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<SearchedPlaceBean>() {
            @Override
            public void onSingleClick(SearchedPlaceBean entity) {
                // Picking a result hands its record id to the presenter and closes the overlay;
                // the bottom strip changes only if the presenter then calls addEntity.
                presenter.addSearchedResults(entity.getRecordId());
                searchView.hide();
            }
        });
    }

    private void initClick() {
        findViewById(R.id.search_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the overlay on the first tap only; later taps show the existing one.
                if (searchView == null) {
                    initSearchView();
                }
                EventManager.getInstance().onEvent(UserTripContriesActivity.this, "new_trip_country_search");
                searchView.show();
            }
        });

        countryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.check(gridAdapter.getItem(position));
            }
        });
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // The waiting layout's retry reloads the countries from the network, passing
                // false.
                presenter.getCountriesFromNet(false);
            }
        });
        findViewById(R.id.nextTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> countryList = presenter.getCountryMap();
                // A null list from the presenter means no country is chosen yet, so a warning is
                // shown and the screen stays.
                if (countryList == null) {
                    T.show(getString(R.string.no_country_warn));
                } else {
                    // Reusing the incoming intent carries this screen's own extras on to the
                    // cities screen along with the country list and an activityCount of 2; the
                    // cast needs the presenter's list to be Serializable at runtime.
                    Intent intent = getIntent();
                    intent.putExtra("countryName", (Serializable) countryList);
                    intent.putExtra("activityCount", 2);
                    intent.setClass(UserTripContriesActivity.this, UserTripCitiesActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void findViewById() {
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        countryGridView = (GridView) findView(R.id.countryGridView);
        ScreenUtils.moveStatusMargin(findViewById(R.id.title_view));
    }

    private void initData() {
        presenter = new TripCountriesPresenter(this);
        presenter.query();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search overlay first and leaves the screen only when no overlay is
        // showing.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void successfulLoading() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void showDeltaList(final List<ContinentEntity> list) {
        ListView deltaListView = (ListView) findView(R.id.deltaListView);
        // Each call builds a fresh continent adapter; a tap marks that row checked, logs the
        // continent name and asks the presenter for that continent's countries by row position.
        final ContinentAdapter adapter = new ContinentAdapter(UserTripContriesActivity.this, list);
        deltaListView.setAdapter(adapter);
        deltaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheck(position);
                Map<String, String> map = new HashMap<>();
                map.put("continent", list.get(position).getName());
                EventManager.getInstance().onEvent(UserTripContriesActivity.this, "new_trip_country_continent", map);
                presenter.getCountriesByPosition(position);
            }
        });
    }

    @Override
    public void showCountryList(List<CountryEntity> list) {
        // The grid adapter starts empty with checking enabled, and each later call only swaps in
        // the new data.
        if (gridAdapter == null) {
            gridAdapter = new CountryAdapter(UserTripContriesActivity.this, new ArrayList<CountryEntity>());
            gridAdapter.setEnableChecked(true);
            countryGridView.setAdapter(gridAdapter);
        }
        gridAdapter.setData(list);
    }

    @Override
    public void showCheckedCountries(List<CountryEntity> checkedPosList) {
        gridAdapter.setCheckedPosList(checkedPosList);
    }

    @Override
    public void addEntity(CountryEntity entity) {
        bottomAdapter.addLastItem(entity);
        // Scrolls so the appended item sits at the leading edge; with three items that is position
        // 2 at offset 0.
        manager.scrollToPositionWithOffset(bottomAdapter.getItemCount() - 1, 0);
    }

    @Override
    public void removeEntity(int index) {
        bottomAdapter.removeItem(index);
    }
}
