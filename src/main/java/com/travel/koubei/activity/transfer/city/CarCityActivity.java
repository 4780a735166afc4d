/*
 * Lets the user pick a city for airport pickup or drop-off and hands it back to the caller as the
 * "entity" extra with RESULT_OK. onCreate binds the views, then initView wires the list, the
 * domestic/foreign tabs, the side bar and a search overlay that is built on first touch, and only
 * then initData creates CarCityPresenter, so the listeners use the presenter only when they fire
 * later. The presenter calls back through the ICarCityView methods to drive the waiting layout,
 * list data, side-bar letters, history grid and located city. Every selection path ends by setting
 * the result and finishing.
 */
package com.travel.koubei.activity.transfer.city;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.AlphabetAdapter;
import com.travel.koubei.adapter.SearchHotAdapter;
import com.travel.koubei.adapter.recycler.CarCityAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.SideBar;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.List;

/**
 * 接送机-选择城市
 */
public class CarCityActivity extends NewBaseActivity implements ICarCityView {

    private WaitingLayout waitingLayout;
    private XRecyclerView recyclerView;
    private CarCityAdapter adapter;
    private SideBar sideBar;
    private CarCityPresenter presenter;
    private View topView;
    private TextView locateText;
    private AnimationDrawable loadingAnimation;
    private ImageView locateLoading;
    /**
     * Height of the list header, measured once in initView before showHistoryList can reveal the
     * history grid; the side bar uses it as an upward offset to jump past the locate row.
     */
    private int historyTopMargin;
    /**
     * Stays null until the search hint is first touched, so onBackPressed and the touch handler
     * both check for null.
     */
    private SearchView<CarCityBean> searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--选择城市";
        setContentView(R.layout.activity_car_city);
        // Must run before initView, which reads recyclerView, waitingLayout and sideBar straight
        // away.
        findViewById();
        initView();
        initData();
    }

    private void initView() {
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.loadData();
            }
        });
        adapter = new CarCityAdapter(recyclerView);
        adapter.setOnTextClickListener(new AlphabetAdapter.OnTextClickListener<CarCityBean>() {
            @Override
            public void onTextClick(CarCityBean carCityBean) {
                // The city is saved through the presenter before the result is returned; the
                // history and locate paths below skip this save.
                presenter.saveCityToLocal(carCityBean);
                Intent intent = new Intent();
                intent.putExtra("entity", carCityBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        // A final local copy that shadows the field, so it can be used in the code below.
        final XRecyclerView recyclerView = this.recyclerView;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        //国内/国外切换的下划线
        View bottomLine = findViewById(R.id.bottomLine);
        // The tab underline spans half the screen and moves by toggling leftMargin between 0 and
        // halfWidth; on a 1080px screen that is 540px.
        final int halfWidth = ScreenUtils.getScreenWidth(this) / 2;
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
        lp.width = halfWidth;
        final TextView domestic = (TextView) findView(R.id.domestic);
        final TextView foreign = (TextView) findView(R.id.foreign);
        final int green = getResources().getColor(R.color.text_green_color);
        final int blank = getResources().getColor(R.color.c33);

        domestic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                domestic.setTextColor(green);
                foreign.setTextColor(blank);
                lp.leftMargin = 0;
                // false means domestic; the presenter swaps the list contents.
                presenter.switchCities(false);
            }
        });
        foreign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                domestic.setTextColor(blank);
                foreign.setTextColor(green);
                lp.leftMargin = halfWidth;
                presenter.switchCities(true);
            }
        });

        // Only the tab colours and underline are set here; the presenter learns the same flag
        // separately through setForeignSelected in initData.
        boolean isForeignSelected = getIntent().getBooleanExtra("isForeignSelected", false);
        if (isForeignSelected) {
            domestic.setTextColor(blank);
            foreign.setTextColor(green);
            lp.leftMargin = halfWidth;
        }

        //列表头部：定位城市和历史城市
        topView = LayoutInflater.from(this).inflate(R.layout.head_car_city, null);
        RecyclerView.LayoutParams lp2 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(lp2);
        recyclerView.addHeaderView(topView);

        //根据手机宽度长度设置定位item的宽
        topView.findViewById(R.id.locateLayout).getLayoutParams().width = (int) ((ScreenUtils.getScreenWidth(this) - 58 * ScreenUtils.getScreenDensity(this)) / 3);

        //定位状态的图片动画控制
        locateLoading = (ImageView) topView.findViewById(R.id.load_image);
        loadingAnimation = (AnimationDrawable) locateLoading.getBackground();
        loadingAnimation.start();
        locateText = (TextView) topView.findViewById(R.id.locate_city_name);

        locateText.setText(R.string.is_locating);
        // Passing 0 for both specs asks for UNSPECIFIED size, so the measured height is the
        // header's natural height before it is attached.
        topView.measure(0, 0);
        historyTopMargin = topView.getMeasuredHeight();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                String locate = getString(R.string.locate);
                String history = getString(R.string.history);
                // The header sits at position 1, so locate scrolls to its top and history scrolls
                // to the same item shifted up by historyTopMargin. A letter maps to its adapter
                // index plus 2 to skip the items in front of the city rows, so a letter at index 0
                // lands on position 2.
                if (s.equals(locate)) {
                    linearLayoutManager.scrollToPositionWithOffset(1, 0);
                } else if (s.equals(history)) {
                    linearLayoutManager.scrollToPositionWithOffset(1, -historyTopMargin);
                } else {
                    linearLayoutManager.scrollToPositionWithOffset(adapter.getCharPosition(s) + 2, 0);
                }
            }
        });

        // Returning false lets the touch carry on to the EditText. The overlay is inflated from
        // the ViewStub on the first touch only, then kept hidden until the search view shows it
        // itself.
        findView(R.id.searchHint).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (searchView == null) {
                    searchView = (SearchView) ((ViewStub) findViewById(R.id.searchView)).inflate();
                    searchView.setVisibility(View.GONE);
                    searchView.bindEditText((EditText) v);
                    searchView.setBlurredView(findViewById(android.R.id.content), null);
                    SearchPresenter searchPresenter = new SearchPresenter(searchView);
                    // Search follows the same foreign-only extra as the main list, but it is read
                    // from the intent here because the presenter instance is different.
                    searchPresenter.setForeignOnly(getIntent().getBooleanExtra("isForeignOnly", false));
                    searchView.setSearchPresenter(searchPresenter);
                            searchView.setAdapter(new SearchView.OnSetAdapterListener<CarCityBean>() {
                                @Override
                                public RecyclerViewAdapter<CarCityBean> onSetAdapter(RecyclerView recyclerView) {
                                    return new CarCitySearchAdapter(recyclerView);
                                }
                        }
                    );
                    searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
                    searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<CarCityBean>() {
                        @Override
                        public void onSingleClick(CarCityBean carCityBean) {
                            presenter.saveCityToLocal(carCityBean);
                            Intent intent = new Intent();
                            intent.putExtra("entity", carCityBean);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    // With this set to false, clicks do not close the overlay; it is hidden from
                    // onBackPressed instead.
                    searchView.setClickHide(false);
                }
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
        // A visible search overlay takes the back press first, and only a second back leaves the
        // screen.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        boolean isForeignOnly = getIntent().getBooleanExtra("isForeignOnly", false);
        // The presenter is created here, after every listener has been attached, and loadData
        // starts the first request.
        presenter = new CarCityPresenter(this, isForeignOnly);
        presenter.setForeignSelected(getIntent().getBooleanExtra("isForeignSelected", false));
        presenter.loadData();
    }

    private void findViewById() {
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        sideBar = (SideBar) findView(R.id.sideBar);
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
    public void showNoData() {
        waitingLayout.showNoData();
    }

    @Override
    public void showList(List<CarCityBean> list) {
        // The list itself is filled here; the header above it is not touched.
        adapter.setData(list);
    }

    @Override
    public void showHistoryList(final List<HotSearchBean.PlacesBean> list) {
        // Each call creates a new adapter and click listener for the grid, so calling it again
        // replaces the earlier history.
        topView.findViewById(R.id.historyTip).setVisibility(View.VISIBLE);
        GridView gridView = (GridView) topView.findViewById(R.id.historyGrid);
        gridView.setVisibility(View.VISIBLE);
        SearchHotAdapter adapter = new SearchHotAdapter(CarCityActivity.this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                HotSearchBean.PlacesBean placesBean = list.get(position);
                // A history entry is turned into a CarCityBean by copying only the id and both
                // names; every other field keeps its default.
                final CarCityBean carCityBean = new CarCityBean();
                carCityBean.setId(placesBean.getId());
                carCityBean.setName_cn(placesBean.getName_cn());
                carCityBean.setName(placesBean.getName());
                intent.putExtra("entity", carCityBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void locateSuccess(final CarCityBean carCityBean, boolean isEnableButton) {
        // The loading animation is stopped and hidden, and the name is shown through
        // StringUtils.getLanguageString with the Chinese and default names.
        loadingAnimation.stop();
        locateLoading.setVisibility(View.GONE);
        locateText.setText(StringUtils.getLanguageString(carCityBean.getName_cn(), carCityBean.getName()));
        View locateLayout = topView.findViewById(R.id.locateLayout);
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("entity", carCityBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // isEnableButton decides whether tapping the located city returns it; the click listener
        // is attached either way.
        locateLayout.setEnabled(isEnableButton);
    }

    @Override
    public void locateFailed() {
        // On failure no click listener is added to locateLayout, so tapping it does nothing and
        // the failure text stays shown.
        loadingAnimation.stop();
        locateLoading.setVisibility(View.GONE);
        locateText.setText(R.string.locate_failed);
    }

    @Override
    public void sideBarChanged(String[] s) {
        // The presenter supplies the index letters, which can include the locate and history
        // labels that the touch handler above matches.
        sideBar.setStrings(s);
    }

    @Override
    public void hideTop() {
        // Hides the cityTip view, which sits outside the list header.
        findViewById(R.id.cityTip).setVisibility(View.GONE);
    }
}
