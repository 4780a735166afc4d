/*
 * Lets the user pick a city from lists passed in by the caller, and returns the choice as the
 * Activity result. The presenter receives the all-cities and hot lists from the Intent and calls
 * back into showList, showHotList, showHistoryList, showSideBar or showNoData. The history and hot
 * grids live in a header view added to the XRecyclerView. A pick from the letter list, the search
 * overlay or either grid puts a CarCityBean under the entity extra, sets RESULT_OK and finishes.
 * The search overlay is inflated from a ViewStub on the first touch of the search hint.
 */
package com.travel.koubei.activity.transfer.nearcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.transfer.city.CarCitySearchAdapter;
import com.travel.koubei.adapter.AlphabetAdapter;
import com.travel.koubei.adapter.SearchHotAdapter;
import com.travel.koubei.adapter.recycler.CarCityAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.widget.SideBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearCityActivity extends NewBaseActivity implements INearCityView {

    private XRecyclerView recyclerView;

    private CarCityAdapter adapter;

    private SearchView<CarCityBean> searchView;

    private View topView;

    private WaitingLayout waitingLayout;

    private SideBar sideBar;

    private NearCityPresenter presenter;

    /**
     * Height of the history tip plus the history grid, set in showHistoryList. The side bar uses
     * it to scroll past history to the hot section; it stays 0 when no history is shown.
     */
    private int hotTopMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--附近城市";

        setContentView(R.layout.activity_car_city);

        findViewById();

        initView();

        initData();
    }

    private void findViewById() {
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);

        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);

        sideBar = (SideBar) findView(R.id.sideBar);
    }

    private void initView() {
        // The activity_car_city layout is used here with the city tip hidden; the header's locate
        // rows are hidden further down.
        findViewById(R.id.cityTip).setVisibility(View.GONE);

        // 列表
        adapter = new CarCityAdapter(recyclerView);
        adapter.setOnTextClickListener(new AlphabetAdapter.OnTextClickListener<CarCityBean>() {
            @Override
            public void onTextClick(CarCityBean carCityBean) {
                // 保存最后选择的城市到本地
                presenter.saveCityToLocal(carCityBean);

                // The caller reads the chosen city from the entity extra in its onActivityResult;
                // the bean is cast to Serializable so putExtra accepts it.
                Intent intent = new Intent();
                intent.putExtra("entity", (Serializable) carCityBean);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // head
        topView = LayoutInflater.from(this).inflate(R.layout.head_car_city, null);
        // The header is inflated without a parent, so it gets explicit RecyclerView layout params:
        // full width and natural height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(layoutParams);
        recyclerView.addHeaderView(topView);
        topView.findViewById(R.id.locateLayout).setVisibility(View.GONE);
        topView.findViewById(R.id.locateText).setVisibility(View.GONE);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String word) {
                // Each side bar entry is checked against the history and hot labels first; any
                // other entry is handled as a letter.
                String history = getString(R.string.history);
                String hot = getString(R.string.hot);
                if (word.equals(history)) {
                    // The code treats position 1 as the header holding the history and hot grids,
                    // so the history entry scrolls that header to the top.
                    linearLayoutManager.scrollToPositionWithOffset(1, 0);
                } else if (word.equals(hot)) {
                    // A negative offset of hotTopMargin pulls the header up by the history
                    // section's height, so the hot section lands at the top. For example, a 40 px
                    // tip and a 200 px grid place the header at -240.
                    linearLayoutManager.scrollToPositionWithOffset(1, -hotTopMargin);
                } else {
                    // Letter positions index the adapter's own data, so 2 is added to step past
                    // the two list positions the code treats as coming before the city rows, the
                    // header at 1 among them.
                    linearLayoutManager.scrollToPositionWithOffset(adapter.getCharPosition(word) + 2, 0);
                }
            }
        });

        findView(R.id.searchHint).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The search overlay is built only on the first touch; later touches skip this
                // block.
                if (searchView == null) {
                    searchView = (SearchView<CarCityBean>) ((ViewStub) findViewById(R.id.searchView)).inflate();
                    searchView.setVisibility(View.GONE);
                    searchView.bindEditText((EditText) v);
                    searchView.setBlurredView(findViewById(android.R.id.content), null);
                    // Searching runs over the same allList extra that the presenter receives.
                    SearchPresenter searchPresenter = new SearchPresenter(searchView,
                            (ArrayList) getIntent().getParcelableArrayListExtra("allList"));
                    searchView.setSearchPresenter(searchPresenter);
                    searchView.setAdapter(new SearchView.OnSetAdapterListener<CarCityBean>() {

                        @Override
                        public RecyclerViewAdapter<CarCityBean> onSetAdapter(RecyclerView recyclerView) {
                            return new CarCitySearchAdapter(recyclerView);
                        }
                    });
                    searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
                    searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<CarCityBean>() {

                        // Follows the same result path as a pick from the letter list: save the
                        // city to history, return it, and finish.
                        @Override
                        public void onSingleClick(CarCityBean bean) {
                            // 保存最后选择的城市到本地
                            presenter.saveCityToLocal(bean);

                            Intent intent = new Intent();
                            intent.putExtra("entity", (Serializable) bean);
                            setResult(Activity.RESULT_OK, intent);

                            finish();
                        }

                    });
                    searchView.setClickHide(false);
                }
                // Returning false leaves the touch unconsumed, so the hint view still gets its
                // normal touch handling.
                return false;
            }
        });

        findViewById(R.id.title_left_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search overlay, and leaves the screen only when no overlay is
        // showing.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        Intent intent = getIntent();

        // Both lists come from Parcelable array-list extras; either may be null, and the presenter
        // checks for that.
        presenter = new NearCityPresenter(this,
                (ArrayList) intent.getParcelableArrayListExtra("allList"),
                (ArrayList) intent.getParcelableArrayListExtra("hotList"));
        presenter.loadData();
    }

    @Override
    public void showList(List<CarCityBean> allData) {
        adapter.setData(allData);
    }

    @Override
    public void showNoData() {
        waitingLayout.showNoData();
    }

    @Override
    public void showHistoryList(final List<HotSearchBean.PlacesBean> list) {
        // Called only when the presenter found saved history cities, so the history section stays
        // hidden otherwise.
        View tip = topView.findViewById(R.id.historyTip);
        tip.setVisibility(View.VISIBLE);

        GridView gridView = (GridView) topView.findViewById(R.id.historyGrid);
        gridView.setVisibility(View.VISIBLE);
        SearchHotAdapter adapter = new SearchHotAdapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid pick becomes a CarCityBean carrying only id, name_cn and name. Unlike
                // list and search picks, it is not passed to saveCityToLocal.
                Intent intent = new Intent();
                HotSearchBean.PlacesBean placesBean = list.get(position);
                CarCityBean carCityBean = new CarCityBean();
                carCityBean.setId(placesBean.getId());
                carCityBean.setName_cn(placesBean.getName_cn());
                carCityBean.setName(placesBean.getName());
                intent.putExtra("entity", (Serializable) carCityBean);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });

        // 历史区域的高度，用于侧边栏跳转到热门
        tip.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so both views report their natural height even
        // before layout; the sum is the scroll offset used for the hot entry.
        gridView.measure(0, 0);
        hotTopMargin = tip.getMeasuredHeight() + gridView.getMeasuredHeight();
    }

    @Override
    public void showHotList(final List<HotSearchBean.PlacesBean> list) {
        // Same layout steps as the history grid. An empty but non-null list still makes the tip
        // and the grid visible.
        View tip = topView.findViewById(R.id.hotTip);
        tip.setVisibility(View.VISIBLE);

        GridView gridView = (GridView) topView.findViewById(R.id.hotGrid);
        gridView.setVisibility(View.VISIBLE);
        SearchHotAdapter adapter = new SearchHotAdapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks here are converted and returned the same way as in the history grid.
                Intent intent = new Intent();
                HotSearchBean.PlacesBean placesBean = list.get(position);
                CarCityBean carCityBean = new CarCityBean();
                carCityBean.setId(placesBean.getId());
                carCityBean.setName_cn(placesBean.getName_cn());
                carCityBean.setName(placesBean.getName());
                intent.putExtra("entity", (Serializable) carCityBean);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });
    }

    @Override
    public void showSideBar(String[] strings) {
        // These strings become the side bar entries that onTouchingLetterChanged later receives.
        sideBar.setStrings(strings);
    }
}
