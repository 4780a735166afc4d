/*
 * Shows a recommended route as a day-by-day list beside a map drawn in a web view, and hands every
 * decision to a RouteRecommendPresenter. The intent extras are passed once to the presenter, which
 * calls back through the view methods here (startLoading, loadSuccess, onAdapterListRetrieved,
 * loadAllMap, onDeleteShow, goContentActivity and the rest) to change the screen. Map drawing is
 * done by loading "javascript:" URLs into mWebView, and afterLoad forwards the base activity's
 * load event to the presenter. Back, the title's left button and the delete panel's cancel all go
 * through presenter.exit.
 */
package com.travel.koubei.activity.newtrip.routerecommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.BaseMapActivity;
import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.preference.TravelPreferenceSettingActivity;
import com.travel.koubei.activity.newtrip.routerecommend.presentation.presenter.RouteRecommendPresenter;
import com.travel.koubei.activity.newtrip.routerecommend.presentation.ui.IRouteRecommendView;
import com.travel.koubei.adapter.recycler.RouteRecommendAdapter;
import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.base.recycleradapter.helper.LinearLayoutManagerWithSmoothScroller;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.DayHorizontalScrollView;
import com.travel.koubei.widget.DeletePoiView;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteRecommendActivity extends NewBaseMapActivity implements View.OnClickListener, IRouteRecommendView {

    private RecyclerView listView;
    private RouteRecommendPresenter presenter;
    private WaitingLayout waitingLayout;
    private View save;
    private DayHorizontalScrollView dayScrollView;
    private RouteRecommendAdapter adapter;
    private View fold;
    private DeletePoiView deleteLayout;
    private View topLayout;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private TitleView titleView;
    /**
     * Ends the marker jump that onImageClick starts; it is posted 2000 ms after each jump and
     * removed before the next one, so a quick second tap gets a full 2 seconds instead of being
     * stopped early by the first tap's pending runnable.
     */
    Runnable stopJumpRunnable = new Runnable() {
        @Override
        public void run() {
            mWebView.loadUrl("javascript:stopJump();");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and these two fields are set before super.onCreate runs, and views are looked
        // up only after it.
        setContentView(R.layout.activity_route_recommend_view);
        activityName = "行程规划--线路推荐";
        isTripMap = true;
        super.onCreate(savedInstanceState);
        // Views are found before initData, so the fields that the view callbacks touch
        // (waitingLayout, save) already exist when initNetData starts the first load.
        findViewById();
        initData();
        initView();
        initClick();
    }

    private void initClick() {
        findViewById(R.id.tv_preference).setOnClickListener(this);
        save.setOnClickListener(this);
        fold.setOnClickListener(this);
    }

    private void initView() {
        // The retry action of the waiting layout reloads the same network data as the first load.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.initNetData();
            }
        });
        dayScrollView.setOnDayClickListener(onDayClickListener);
        // This right button unfolds the map again. It is hidden at start and shown only by the
        // map_fold click, which assigns topLayout first, so topLayout is never null here.
        titleView.setTitleRightImageButton(R.drawable.arrow_map_unfold, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().onEvent(RouteRecommendActivity.this, "trip_recommend_map");
                topLayout.setVisibility(View.VISIBLE);
                titleView.hiddenTitleRightButton();
            }
        });
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.exit();
            }
        });
        // The map starts unfolded, so the unfold button is hidden until map_fold folds it.
        titleView.hiddenTitleRightButton();
    }

    private void findViewById() {
        listView = (RecyclerView) findView(R.id.lv_recommend_trip);
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        listView.setLayoutManager(layoutManager);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        dayScrollView = (DayHorizontalScrollView) findView(R.id.dayScrollView);
        save = findViewById(R.id.tv_save);
        fold = findViewById(R.id.map_fold);
        titleView = (TitleView) findView(R.id.titleView);
    }

    /**
     * A "day" of 0 means the whole trip; any other value is the 1-based number of the single day
     * being planned.
     */
    private void initData() {
        Intent intent = getIntent();
        String planList = intent.getStringExtra("planlist");
        String hotels = intent.getStringExtra("hotels");
        String places = intent.getStringExtra("citys");
        int day = intent.getIntExtra("day", 0);
        String cityNames = intent.getStringExtra("cityList");
        String tripId = intent.getStringExtra("tripid");
        String[] preference = intent.getStringArrayExtra("preference");
        presenter = new RouteRecommendPresenter(this,
                planList,
                places,
                hotels,
                day,
                cityNames,
                tripId,
                preference);
        presenter.initNetData();
    }


    @Override
    public void onClick(View v) {
        // This is the screen's own intent, so the preference case sends on every original extra,
        // with the current preferences overwriting "preference".
        Intent intent = getIntent();
        switch (v.getId()) {
            case R.id.tv_save:
                EventManager.getInstance().onEvent(this, "trip_recommend_take");
                // Saving needs the adapter, so a tap before the first list arrives does nothing.
                if (adapter != null) {
                    if (intent.getIntExtra("day", 0) == 0) {
                        EventManager.getInstance().onEvent(this, "trip_recommend_all");
                    } else {
                        EventManager.getInstance().onEvent(this, "trip_recommend_single");
                    }
                    presenter.save(adapter.getPlaces());
                }
                break;
            case R.id.tv_preference:
                EventManager.getInstance().onEvent(this, "trip_recommend_like");
                intent.putExtra("preference", presenter.getPreferences());
                intent.setClass(this, TravelPreferenceSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.map_fold:
                EventManager.getInstance().onEvent(this, "trip_recommend_map");
                // topLayout is looked up on the first fold and reused on later ones.
                if (topLayout == null)
                    topLayout = findViewById(R.id.rl_top);
                topLayout.setVisibility(View.GONE);
                titleView.showTitleRightButton();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.setPreferences(intent.getStringArrayExtra("preference"));
        presenter.initNetData();
    }

    @Override
    protected void afterLoad() {
        presenter.afterLoad();
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
        if (deleteLayout != null)
            deleteLayout.setVisibility(View.GONE);
        save.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadSuccess() {
        waitingLayout.successfulLoading();
        save.setVisibility(View.VISIBLE);
    }

    @Override
    public void listEmpty() {
        waitingLayout.successfulLoading();
        T.showShort(this, R.string.error_get_recommenttrip);
        save.setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    public void noWifi() {
        waitingLayout.showNoWifi();
        save.setVisibility(View.INVISIBLE);
    }

    @Override
    public void singleDay() {
        dayScrollView.setVisibility(View.GONE);
    }

    @Override
    public void daysScroll(int day) {
        dayScrollView.updateDay(day);
        dayScrollView.updateColor(0);
    }

    @Override
    public boolean getMapLoaded() {
        return isMapLoaded;
    }

    @Override
    public void loadAllMap(String allPlaces, String dayPlaces, UserTripContentEntity entity) {
        if (entity != null) {
            currentLat = entity.getLat();
            currentLng = entity.getLng();
        }

        initCenter();

        // Place strings are placed inside single quotes in the JavaScript, so they are escaped for
        // that string.
        mWebView.loadUrl("javascript:initListTripMarks('" + BaseMapActivity.escapeJs(allPlaces) + "',false);");
        if (dayPlaces != null) {
            // 所有
            mWebView.loadUrl("javascript:hideMarker();");
            mWebView.loadUrl("javascript:initDayTripMarks('" + BaseMapActivity.escapeJs(dayPlaces) + "');");
        }
        // 全部数据显示地图缩放
        mWebView.loadUrl("javascript:fitRecBounds();");
    }


    @Override
    public void onAdapterListRetrieved(List<DayBean> days, List<PlaceBean> places) {
        if (adapter == null) {
            adapter = new RouteRecommendAdapter(listView, days, places);
            adapter.setOnViewClickListener(new RouteRecommendAdapter.OnViewClickListener() {
                @Override
                public void onImageClick(int day, int num) {
                    // The marker jumps only when "all" (0) is selected or the tapped place belongs
                    // to the selected day; a tap on another day's place is ignored.
                    if (dayScrollView.getSelectedDay() == 0 || day == dayScrollView.getSelectedDay()) {
                        mHandler.removeCallbacks(stopJumpRunnable);
                        mWebView.loadUrl("javascript:setJumpMarker(" + num + ");");
                        mHandler.postDelayed(stopJumpRunnable, 2000);
                    }
                }

                @Override
                public void onDeleteClick(int day, int num) {
                    adapter.closeOpenedSwipeItemLayoutWithAnim();
                    presenter.delete(day, num);
                }

                @Override
                public void onTextClick(int module, String id) {
                    // The id string is parsed as an int, so a non-numeric id throws
                    // NumberFormatException.
                    clickOpen(module, Integer.parseInt(id));
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(days, places);
        }
    }

    @Override
    public void showDayRoute(String places) {
        mWebView.loadUrl("javascript:initListTripMarks('" + BaseMapActivity.escapeJs(places) + "',false);");
        // 全部数据显示地图缩放
        mWebView.loadUrl("javascript:fitRecBounds();");
    }

    @Override
    public void goContentActivity(List<List<UserTripContentEntity>> placeList, List<UserTripContentEntity> hotelList, String[] preferences) {
        // The older trip screen (activity.UserTripContentActivity, and its preference screen) sends no cityList: it takes
        // the route back on resume, the chosen day (or every day) with its hotel last.
        if (!getIntent().hasExtra("cityList")) {
            int day = getIntent().getIntExtra("day", 0);
            // Example: with day 2 and three days in placeList, only i = 1 is kept, so the result
            // holds one list, that day's places with its hotel appended when the hotel is not
            // null. hotelList must be at least as long as placeList.
            ArrayList<ArrayList<UserTripContentEntity>> days = new ArrayList<>();
            for (int i = 0; i < placeList.size(); i++) {
                if (day != 0 && i != day - 1) continue;
                ArrayList<UserTripContentEntity> d = new ArrayList<>(placeList.get(i));
                if (hotelList.get(i) != null) d.add(hotelList.get(i));
                days.add(d);
            }
            StringUtils.setRecommendList(days);
            new CommonPreferenceDAO(this).setRecommendList(true);
            finish();
            return;
        }
        // The new trip screen instead gets both lists and the preferences in "recommend" mode, and
        // this screen stays open.
        Intent intent = new Intent(RouteRecommendActivity.this, UserTripContentActivity.class);
        intent.putExtra("placeList", (Serializable) placeList);
        intent.putExtra("hotelList", (Serializable) hotelList);
        intent.putExtra("preference", preferences);
        intent.putExtra("mode", "recommend");
        startActivity(intent);
    }

    @Override
    public void onDeleteShow(int day, List<UserTripContentEntity> options, int mode) {
        // The delete panel is inflated from its ViewStub on the first call and reused after that.
        // Cancel exits through the presenter; confirm hides the panel and passes the day, the
        // places to delete and the ones to optimise to compatDay.
        if (deleteLayout == null) {
            deleteLayout = (DeletePoiView) ((ViewStub) findViewById(R.id.delete_view_layout)).inflate();
            deleteLayout.onDeletePoiListener = new DeletePoiView.OnDeletePoiListener() {

                @Override
                public void onCancel() {
                    presenter.exit();
                }

                @Override
                public void onDeleteSure(int day, List<UserTripContentEntity> delete, List<UserTripContentEntity> optimize) {
                    deleteLayout.setVisibility(View.GONE);
                    presenter.compatDay(day, delete, optimize);
                }

                @Override
                public void onAddSure() {

                }
            };
        }
        deleteLayout.setData(mode, day, options);
        deleteLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showIsBest() {
        findViewById(R.id.isBestTip).setVisibility(View.VISIBLE);
        TextView textView = (TextView) findView(R.id.tv_iknow);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save.setVisibility(View.GONE);
        findViewById(R.id.tv_preference).setVisibility(View.GONE);
    }

    /**
     * "All" asks the presenter to show every day. A specific day is sent to the presenter, and the
     * list smoothly scrolls to the adapter position of that day.
     */
    private DayHorizontalScrollView.OnDayClickListener onDayClickListener = new DayHorizontalScrollView.OnDayClickListener() {
        @Override
        public void onAllClick() {
            EventManager.getInstance().onEvent(RouteRecommendActivity.this, "trip_recommend_day");
            presenter.showAll();
        }

        @Override
        public void onSpecificDayClick(int day) {
            EventManager.getInstance().onEvent(RouteRecommendActivity.this, "trip_recommend_day");
            presenter.onDaySelect(day);
            layoutManager.smoothScrollToPosition(adapter.getSelection(day));
        }
    };

    @Override
    public void onBackPressed() {
        presenter.exit();
    }
}
