/*
 * Screen for choosing a transfer place, either from saved local history or from an online search.
 * The search view is inflated on the first touch of the search hint and runs its queries through
 * SearchPresenter. A place picked from search results is first saved to history through
 * SearchPlacePresenter. The pos extra then decides where the chosen CarPlaceBean goes: with 0 it
 * opens EntranceActivity in "place" mode, and with any other value it goes back to the caller with
 * RESULT_OK and this screen finishes.
 */
package com.travel.koubei.activity.transfer.searchplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.adapter.recycler.SearchAllAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.widget.searchview.SearchView;

import java.io.Serializable;
import java.util.List;

/**
 * 接送机搜索地点
 */
public class SearchCarPlaceActivity extends NewBaseActivity implements ISearchPlaceView {

    private SearchView<SearchedPlaceBean> searchView;
    /**
     * Read from the launching intent with default 0, so a launch without the extra opens
     * EntranceActivity on selection.
     */
    private int pos;
    /**
     * Passed to both presenters, so the history query and the online search use the same place.
     */
    private String placeId;
    private SearchPlacePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--搜索地点";
        setContentView(R.layout.activity_car_place_search);
        // Views are wired before initData starts the history load that later fills recyclerView.
        initView();
        initData();
    }

    private void initData() {
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // presenters.
        placeId = getIntent().getStringExtra("placeId");
        pos = getIntent().getIntExtra("pos", 0);

        presenter = new SearchPlacePresenter(this, placeId);
        presenter.loadData();
    }

    private void initView() {
        findViewById(R.id.title_left_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search view is built lazily on the first touch. The null check matters because a
        // ViewStub can be inflated only once.
        findViewById(R.id.searchHint).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchView == null) {
                    searchView = (SearchView<SearchedPlaceBean>)
                            ((ViewStub) findViewById(R.id.searchView)).inflate();
                    searchView.setVisibility(View.GONE);
                    searchView.bindEditText((EditText) v);
                    searchView.setBlurredView(findViewById(android.R.id.content), null);
                    searchView.setSearchPresenter(new SearchPresenter(searchView,
                            placeId));
                    searchView.setAdapter(new SearchView.OnSetAdapterListener<SearchedPlaceBean>() {
                        @Override
                        public RecyclerViewAdapter<SearchedPlaceBean> onSetAdapter(RecyclerView rv) {
                            return new SearchAllAdapter(rv);
                        }
                    });
                    searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
                    searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<SearchedPlaceBean>() {
                        @Override
                        public void onSingleClick(SearchedPlaceBean item) {
                            CarPlaceBean entity = new CarPlaceBean();
                            entity.setId(item.getRecordId());
                            entity.setPlaceId(Integer.valueOf(item.getCityId()));
                            entity.setName_cn(item.getName_cn());
                            entity.setName(item.getName());
                            entity.setLat(item.getLat());
                            entity.setLng(item.getLng());
                            entity.setCountryId(item.getCountryId());
                            entity.setAddress(item.getAddress());
                            // The picked result is saved to history before navigating; history
                            // taps in showHistoryList are not saved again.
                            presenter.addData(entity);
                            if (pos == 0) {
                                Intent intent = new Intent(mContext, EntranceActivity.class);
                                intent.putExtra("mode", "place");
                                intent.putExtra("entity", entity);
                                startActivity(intent);
                            } else {
                                // The launching intent is reused as the result, so the caller gets
                                // its own extras back plus the chosen entity.
                                Intent intent = getIntent();
                                intent.putExtra("entity", entity);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }
                    });
                    searchView.setClickHide(false);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it as
                // usual.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the search view is visible, back closes it instead of leaving the screen.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showHistoryList(List<CarPlaceBean> list) {
        // A new adapter is built on each call. SearchPlacePresenter calls this only with a
        // non-empty list, so an empty history leaves the list without an adapter.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final SearchHistoryAdapter adapter = new SearchHistoryAdapter(recyclerView);
        adapter.setDatas(list);
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                if (pos == 0) {
                    Intent intent = new Intent(mContext, EntranceActivity.class);
                    intent.putExtra("mode", "place");
                    // The cast selects putExtra's Serializable overload for the item returned by
                    // the adapter.
                    intent.putExtra("entity", (Serializable) adapter.getItem(position));
                    startActivity(intent);
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("entity", (Serializable) adapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }
}
