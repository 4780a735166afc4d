/*
 * Shows one saved trip as a scrolling list of days, places and hotels, lets the user edit it, and
 * switches to a WebView map that draws markers and routes for the trip. The Activity acts as the
 * view for UserTripContentPresenter, which holds the trip data and calls back into methods such as
 * initAdapter, refreshAdapter and mapDayJsonString. The map page is driven by loading
 * "javascript:" URLs, and it reports back through the @JavascriptInterface methods, which post
 * their work to mHandler. Startup runs in this order: initView, then initData, then the
 * presenter's first initAdapter call, which creates the adapter and wires all list gestures in
 * initSwipe. Screens opened from here return their results through onNewIntent, chosen by the
 * "mode" extra, and the flags isMapShow and isRouteShow decide what the back actions close.
 */
package com.travel.koubei.activity.newtrip.content;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.BaseMapActivity;
import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;
import com.travel.koubei.activity.newtrip.add.UserTripAddContentActivity;
import com.travel.koubei.activity.newtrip.content.presentation.presenter.UserTripContentPresenter;
import com.travel.koubei.activity.newtrip.content.presentation.ui.IUserTripContentView;
import com.travel.koubei.activity.newtrip.edit.UserTripEditCompleteActivity;
import com.travel.koubei.activity.newtrip.optimze.OptimizeActivity;
import com.travel.koubei.activity.newtrip.preference.TravelPreferenceSettingActivity;
import com.travel.koubei.activity.newtrip.routerecommend.RouteRecommendActivity;
import com.travel.koubei.adapter.recycler.TripContentAdapter;
import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.IGestureOpreation;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.base.recycleradapter.helper.ItemTouchHelper;
import com.travel.koubei.base.recycleradapter.helper.SimpleItemTouchHelperCallback;
import com.travel.koubei.bean.AddableDayBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.dialog.AddDayHotelDialog;
import com.travel.koubei.dialog.AddDayPlaceDialog;
import com.travel.koubei.dialog.RecommendDayDialog;
import com.travel.koubei.dialog.TripContainPlaceWarnDialog;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.Flip3dAnimation;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.DayHorizontalScrollView;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTripContentActivity extends NewBaseMapActivity implements IUserTripContentView {

    /**
     * Created in initData and never replaced. Every listener and callback in this class forwards
     * user actions to it.
     */
    private UserTripContentPresenter presenter;

    /**
     * Stays null until the presenter first calls initAdapter. swapPaused, closeOpenedItem, delete,
     * jumpDay and the onNewIntent change modes use it without a null check, so they may only run
     * after that first call.
     */
    private TripContentAdapter adapter;
    private RecyclerView rightListView;
    private LinearLayoutManager layoutManager;
    private View topLayout, mapTripImageView;
    private View carImage;
    private View busImage;
    private View footImage;
    private View slideContainer;
    private View setting;
    private View back;
    private View navigationLayout;
    private TextView navigationInfoTextView;
    private TitleView tripContentMapTop;
    private DayHorizontalScrollView dayHorizontalScrollView;
    /**
     * True while the map frame replaces the list after showMapWithCallBack. turnBack clears it.
     * The back button and the title's left button check isRouteShow before this flag.
     */
    private boolean isMapShow;
    /**
     * Set on the first map-button press, so the delayed fitBounds call is scheduled only once for
     * the Activity's lifetime.
     */
    private boolean isFirstMapShow;
    /**
     * These are mutated copies of four backgrounds. As the list scrolls, topDrawable fades in from
     * 0 to 255 while the other three fade out from 180 to 0.
     */
    private Drawable topDrawable, drawable1, drawable2, drawable3;
    /**
     * The scroll distance, in pixels, over which the header fades; it is 190dp. It is boxed and
     * stays null until initSwipe sets it.
     */
    private Integer height;
    /**
     * The title bar height, 48dp in pixels. The header switches to its selected state once the
     * scroll leaves less than this much of the fade range.
     */
    private Integer titleBarHeight;
    private View navigationBtn;
    private boolean isRouteShow;
    private WaitingLayout waitingLayout;
    /**
     * The index of the route segment that the map page last reported in clickTripNavigation. It is
     * reset to 0 when a route is opened from the list and is passed to tripNavigationCar.
     */
    private int lastNavigateIndex;
    /**
     * Inflated from its ViewStub on the first addChooseDialog call. A ViewStub can be inflated
     * only once, so later calls just make it visible again.
     */
    View bottomLayout;
    /**
     * This is false when the screen is opened with the "isHot" extra. In that case rows cannot be
     * dragged or swiped, the settings and bottom bar are hidden, and onStop does not save.
     * listActivity and finishActivity also clear it so that finishing does not trigger a second
     * save.
     */
    private boolean isNormal = true;
    /**
     * Its height is set from the adapter's onScreenHeightChange callback.
     */
    private View hideLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isTripMap and activityName are inherited, and the layout is set here too. All three are
        // assigned before super.onCreate, so they already hold these values while the base class's
        // onCreate runs.
        isTripMap=true;
        setContentView(R.layout.activity_new_user_trip_content);
        activityName = "行程规划--行程单页";
        super.onCreate(savedInstanceState);
        // initView must come first, because the presenter created in initData starts loading right
        // away and its callbacks use rightListView and waitingLayout.
        initView();
        initData();
    }

    private void initData() {
        boolean isModified = getIntent().getBooleanExtra("modified", false);
        String tripId = getIntent().getStringExtra("tripId");
        // The "modified" flag and trip id from the opening intent go to the presenter. Sharing
        // mHandler lets the presenter post work to the main thread. initNetData starts the load
        // that later calls setTitle and initAdapter.
        presenter = new UserTripContentPresenter(this, isModified, tripId);
        presenter.setHandler(mHandler);
        presenter.initNetData();

    }

    @Override
    public void setTitle(final String name) {
        tripContentMapTop.setTitleName(name);
    }

    @Override
    public void refreshAdapter(final List<DayBean> days, final List<PlaceBean> places, final List<HotelBean> hotels) {
        // Calls that arrive before the first initAdapter are dropped, because there is no adapter
        // yet to refresh.
        if (adapter != null) {
            adapter.refresh(days, places, hotels);
        }
    }

    @Override
    public void initAdapter(List<DayBean> days, List<PlaceBean> places, List<HotelBean> hotels, final String name, final String citys, String cover) {
        // The first call creates and attaches the adapter and wires the gestures. Later calls only
        // refresh its data, title, cities and cover, so the listeners are never registered twice.
        if (adapter == null) {
            adapter = new TripContentAdapter(rightListView, days, places, hotels, name, citys, cover);
            adapter.isSwipe = isNormal;
            rightListView.setAdapter(adapter);
            findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.text_green_color));
            // initSwipe registers listeners on the adapter, so it has to follow the adapter's
            // creation.
            initSwipe();
        } else {
            adapter.refresh(days, places, hotels, name, citys, cover);
        }
    }


    @Override
    public void swapPaused(List<DayBean> days, List<PlaceBean> places, List<HotelBean> hotels, final int from, final int to) {
        // Rebinds only the rows between from and to, rather than the whole list, while a drag is
        // moving items.
        adapter.refreshPart(days, places, hotels, from, to);
    }

    @Override
    public void onPlaceDuplicate() {
        T.show(this, R.string.service_no_repead);
    }

    @Override
    public void showDeleteDayDialog(final int day) {
        // The day is deleted only if the user confirms in the warning dialog.
        new TripContainPlaceWarnDialog(this, new TripContainPlaceWarnDialog.OnDayDeleteListener() {
            @Override
            public void onDayDelete() {
                presenter.deleteDay(day);
            }
        }).show();
    }

    @Override
    public void closeOpenedItem() {
        adapter.closeOpenedSwipeItemLayoutWithAnim();
    }

    /**
     * Wires the header fade on scroll and drag-to-reorder through ItemTouchHelper. It also
     * connects every adapter callback (swipe actions, day headers, traffic rows, detail jumps) and
     * the map's day strip to the presenter.
     */
    private void initSwipe() {
        height = DensityUtil.dip2px(mContext, 190);
        titleBarHeight = DensityUtil.dip2px(mContext, 48);
        rightListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View topView = layoutManager.findViewByPosition(0);
                //获取与该view的顶部的偏移量
                if (topView != null) {
                    // The first row's negative top is the scroll distance. When row 0 is no longer
                    // laid out, topView is null and the alphas keep their last values.
                    int scrollY = -topView.getTop();
                    super.onScrolled(recyclerView, dx, dy);
                    // Any scroll closes a row that has been swiped open.
                    adapter.closeOpenedSwipeItemLayoutWithAnim();
                    if (scrollY <= height && scrollY >= 0) {
                        // For example, on a 2x screen height is 380px and titleBarHeight is 96px.
                        // At scrollY 190 the factor is 0.5, so the title alpha is floor(127.5) =
                        // 127 and the button alpha is floor(90) = 90. The header becomes selected
                        // once scrollY passes 284.
                        float factor = (float) scrollY / height;
                        double y1 = Math.floor(255 * factor);
                        double y2 = Math.floor(180 * (1 - factor));
                        topDrawable.setAlpha((int) y1);
                        drawable1.setAlpha((int) y2);
                        drawable2.setAlpha((int) y2);
                        drawable3.setAlpha((int) y2);
                        if (scrollY <= (height - titleBarHeight)) {
                            if (topLayout.isSelected()) {
                                topLayout.setSelected(false);
                            }
                        } else {
                            if (!topLayout.isSelected()) {
                                topLayout.setSelected(true);
                            }
                        }
                    } else if (scrollY > height) {
                        // Past the fade range the values are clamped. The title is fully opaque,
                        // the buttons are fully transparent, and the header stays selected.
                        if (!topLayout.isSelected()) {
                            topLayout.setSelected(true);

                        }
                        topDrawable.setAlpha(255);
                        drawable1.setAlpha(0);
                        drawable2.setAlpha(0);
                        drawable3.setAlpha(0);


                    }
                }
            }
        });
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // This is a static field, so the swipe layout id is set for every ItemTouchHelper, not
        // only this one.
        ItemTouchHelper.longTouchId = R.id.swipe_layout;
        itemTouchHelper.attachToRecyclerView(rightListView);
        callback.setOnJudgeDisallowDragListener(new SimpleItemTouchHelperCallback.OnJudgeDisallowDragListener() {
            @Override
            public boolean onDisallowDrag(int position) {
                // A drag is refused in non-normal mode, on a row that is swiped open, or on an
                // item that reports itself as not draggable. Every adapter item is cast to
                // IGestureOpreation.
                return !isNormal || adapter.isItemOpened(position) || !((IGestureOpreation) adapter.getItem(position)).isDraggable();
            }
        });

        callback.setOnSwapDisallowListener(new SimpleItemTouchHelperCallback.OnSwapDisallowListener() {

            @Override
            public boolean onDisallowSwap(int position) {
                IGestureOpreation opreation = (IGestureOpreation) adapter.getItem(position);
                // A position with no item counts as not swappable.
                return opreation == null || !opreation.isSwapable();
            }
        });

        itemTouchHelper.setOnDragItemListener(new ItemTouchHelper.OnDragItemListener() {
            @Override
            public void onStartDrag(int pos) {
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_drag");
                adapter.setHideTraffic(true);
                // The loop indexes run over the RecyclerView's currently attached children, not
                // adapter positions. Only visible rows hide their traffic here; setHideTraffic
                // covers rows bound later.
                for (int i = 0; i < rightListView.getChildCount(); i++) {
                    adapter.hideItemTraffic(i);
                }

                PlaceBean placeBean = (PlaceBean) adapter.getItem(pos);
                int day = placeBean.getDay();
                // The dragged item is cast to PlaceBean. Its day's hotel is made swappable for the
                // drag, and onChange sets it back to false for the day the place moves into.
                presenter.changeHotelSwapable(day, true);
                adapter.closeOpenedSwipeItemLayoutWithAnim();

            }

            @Override
            public void onStopDrag(int position) {
                adapter.setHideTraffic(false);
                // The full rebind brings back the traffic rows hidden at drag start. The item now
                // at the drop position is then passed to swapFinish.
                adapter.notifyDataSetChanged();
                Object toObject = adapter.getItem(position);
                presenter.swapFinish(toObject);
            }
        });

        adapter.setOnChangeListener(new TripContentAdapter.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                // The returned item is ignored. The call is made so that getChildPosition, read
                // next, gives the child position for from; the same getItem then getChildPosition
                // pairing is repeated for to.
                adapter.getItem(from);
                int fromPositionInChild = adapter.getChildPosition();
                Object toObject = adapter.getItem(to);
                int toPositionInChild = adapter.getChildPosition();
                // The target's class lets the presenter tell what kind of row the place was
                // dropped onto.
                presenter.swapPlace(from, to, fromPositionInChild, toPositionInChild, toObject.getClass());
                if (to != -1) {
                    PlaceBean placeBean = (PlaceBean) adapter.getItem(to);
                    presenter.changeHotelSwapable(placeBean.getDay(), false);
                }
            }

            @Override
            public void onChangeConfig(int to) {

            }
        });
        adapter.setOnPlaceListener(new TripContentAdapter.OnPlaceListener() {
            @Override
            public void onDelete(int position, int parent) {
                Map<String, String> ext = new HashMap<>();
                ext.put("type", "delete");
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_left_slide_item", ext);
                adapter.closeOpenedSwipeItemLayoutWithAnim();
                // The swipe row is closed before the presenter deletes, so an open layout is not
                // left behind on a recycled row.
                presenter.deletePlace(position, parent);
            }

            @Override
            public void onChange(int position) {
                Map<String, String> ext = new HashMap<>();
                ext.put("type", "change");
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_left_slide_item", ext);
                adapter.closeOpenedSwipeItemLayoutWithAnim();
                presenter.changePlace(position);
            }
        });
        adapter.setOnDayClickListener(new TripContentAdapter.OnDayClickListener() {

            @Override
            public void onShrink(int day, boolean isShrink) {
                presenter.shrinkDay(day, isShrink);
            }

            @Override
            public void onDelete(int day) {
                presenter.deleteDayJudge(day);
            }
        });
        adapter.setOnHotelListener(new TripContentAdapter.OnHotelListener() {
            @Override
            public void onDelete(int index, int parent) {
                Map<String, String> ext = new HashMap<>();
                ext.put("type", "delete");
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_left_slide_item", ext);

                presenter.deleteHotel(index, parent);
            }

            @Override
            public void onChange(int index) {
                Map<String, String> ext = new HashMap<>();
                ext.put("type", "change");
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_left_slide_item", ext);
                adapter.closeOpenedSwipeItemLayoutWithAnim();
                presenter.changeHotel(index);
            }
        });
        adapter.setOnJumpDetailListener(new TripContentAdapter.OnJumpDetailListener() {
            @Override
            public void onJumpDetail(String recordId, int module) {
                // recordId must be a decimal integer string; it is parsed and passed to the
                // inherited clickOpen with the module.
                clickOpen(module, Integer.parseInt(recordId));
            }
        });


        adapter.setOnDisallowClickListener(new TripContentAdapter.OnDisallowClickListener() {
            @Override
            public boolean onDisallowClick() {
                // Returning false means a click is never blocked.
                return false;
            }
        });
        adapter.setOnShowTrafficListener(new TripContentAdapter.OnShowTrafficListener() {
            @Override
            public void onShowTraffic(int day, int item, final String mode) {
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_traffic");
                // This switches to the route view first. After the presenter has drawn the route,
                // the callback resets the segment index to 0 and selects the row's traffic mode,
                // so the first segment is shown in that mode.
                showRouteWithCallBack(day, item, new AfterShowMapCallBack() {
                    @Override
                    public void aftershowMap() {
                        lastNavigateIndex = 0;
                        clickIconNavigate(mode);
                    }
                });
            }
        });

        adapter.setOnSwitchChangeListener(new TripContentAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChange(boolean isShrink) {
                presenter.shrinkAll(isShrink);
            }
        });

        adapter.setOnScreenHeightChangeListener(new TripContentAdapter.OnScreenHeightChangeListener() {
            @Override
            public void onScreenHeightChange(int height) {
                // hideLine's height follows whatever height the adapter reports.
                RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)hideLine.getLayoutParams();
                lp.height=height;
                hideLine.setLayoutParams(lp);
            }
        });
        dayHorizontalScrollView.setOnDayClickListener(new DayHorizontalScrollView.OnDayClickListener() {
            @Override
            public void onAllClick() {
                // The navigation panel exists only after onMessageShow has inflated it. It is
                // hidden whenever the map switches to another day.
                if (navigationLayout != null) {
                    navigationLayout.setVisibility(View.GONE);
                }
                // The "all" button passes 0 to presenter.getRoute; a specific day passes its own
                // number.
                showMapInDay(0, null);
            }

            @Override
            public void onSpecificDayClick(int day) {
                if (navigationLayout != null) {
                    navigationLayout.setVisibility(View.GONE);
                }
                showMapInDay(day, null);
            }
        });
    }

    @Override
    public void changePlaceActivity(String placeString, String hotelString, int day, String citys, String cityList, String module, String recordId) {
        // Opens the preference screen with the trip's serialized places, hotels and cities, plus
        // the day, module and record to be replaced.
        Intent intent = new Intent();
        intent.setClass(this, TravelPreferenceSettingActivity.class);
        intent.putExtra("mode", module);
        intent.putExtra("day", day);
        intent.putExtra("planlist", placeString);
        intent.putExtra("citys", citys);
        intent.putExtra("cityList", cityList);
        intent.putExtra("hotels", hotelString);
        intent.putExtra("recordId", recordId);
        startActivity(intent);
    }

    @Override
    public void showTrafficDay(final String json) {
        // Posted to the main thread because WebView calls must run there. The string is loaded as
        // a URL, so it must already be a complete "javascript:" call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(json);
            }
        });
    }

    @JavascriptInterface
    public void dayTrafficFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.dayTrafficFinish();
            }
        });
    }


    @Override
    public void refreshTrafficText(int day, int num) {
        // Updates the traffic text for place num of the given day, then logs it.
        adapter.refreshPlacePos(day, num);
        L.w("第" + day + "天景点" + num + "刷新");

    }

    @JavascriptInterface
    public void setTripRange(final String num, final String distance, final String time, final String mode, final String pointA, final String pointB, final String pointAId, final String pointBid, final String day) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.showTrafficText(num, distance, time, mode, pointA, pointB, pointAId, pointBid, day);

            }
        });
    }

    @Override
    public void optimizeActivity(List<List<UserTripContentEntity>> placeList, List<UserTripContentEntity> hotelList, String tripId, String citys, String cityList, int compat) {
        Intent intent = new Intent(this, OptimizeActivity.class);
        intent.putExtra("placeList", (Serializable) placeList);
        intent.putExtra("hotelList", (Serializable) hotelList);
        intent.putExtra("type", 0);
        intent.putExtra("citys", citys);
        intent.putExtra("tripid", tripId);
        intent.putExtra("cityList", cityList);
        intent.putExtra("compat", compat);
        startActivity(intent);
    }

    @Override
    public void recommendActivity(boolean isShowChoose, final String placeString, final String hotelString, final String tripId, final String citys, final String cityList, int totalDay, final boolean isGotoPreference, final String[] preferences) {
        if (isShowChoose) {
            new RecommendDayDialog(UserTripContentActivity.this, getWindow(), new Handler(), new RecommendDayDialog.OnDaySelectedListener() {
                @Override
                public void onDaySelected(int day) {
                    Intent intent = new Intent();
                    intent.putExtra("day", day);
                    intent.putExtra("citys", citys);
                    intent.putExtra("planlist", placeString);
                    intent.putExtra("hotels", hotelString);
                    intent.putExtra("cityList", cityList);
                    intent.putExtra("tripid", tripId);
                    intent.putExtra("preference", preferences);
                    if (isGotoPreference) {
                        intent.setClass(UserTripContentActivity.this, TravelPreferenceSettingActivity.class);
                    } else {
                        intent.setClass(UserTripContentActivity.this, RouteRecommendActivity.class);
                    }
                    startActivity(intent);
                }
            }).setDay(totalDay).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("day", 0);
            intent.putExtra("citys", citys);
            intent.putExtra("planlist", placeString);
            intent.putExtra("hotels", hotelString);
            intent.putExtra("cityList", cityList);
            intent.putExtra("tripid", tripId);
            intent.putExtra("preference", preferences);
            if (isGotoPreference) {
                intent.setClass(UserTripContentActivity.this, TravelPreferenceSettingActivity.class);
            } else {
                intent.setClass(UserTripContentActivity.this, RouteRecommendActivity.class);
            }
            startActivity(intent);
        }
    }
    private void initView() {
        hideLine=findViewById(R.id.hideLine);
        rightListView = (RecyclerView) findView(R.id.listViewRight);
        // The layout manager is kept because the scroll listener and jumpDay both need it.
        rightListView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        mapTripImageView = findViewById(R.id.mapTripImageView);
        slideContainer = findViewById(R.id.slideContainer);
        dayHorizontalScrollView = (DayHorizontalScrollView) findView(R.id.dayScrollView);
        topLayout = findViewById(R.id.topLayout);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        setting = findViewById(R.id.setting_day);
        back = findViewById(R.id.tripContentBackImageView);
        tripContentMapTop = (TitleView) findView(R.id.tripContentMapTop);
        enableTrasparentStatusBar();
        ScreenUtils.moveStatus(topLayout);
        ScreenUtils.moveStatus(tripContentMapTop);

        //背景透明度
        drawable1 = back.getBackground().mutate();
        drawable2 = mapTripImageView.getBackground().mutate();
        drawable3 = setting.getBackground().mutate();
        topDrawable = topLayout.getBackground().mutate();
        // mutate gives each view its own drawable state, so changing the alpha here does not
        // change other views that share the same background resource. The starting values match a
        // list scrolled to the top.
        topDrawable.setAlpha(0);
        drawable1.setAlpha(180);
        drawable2.setAlpha(180);
        drawable3.setAlpha(180);

        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // The retry button on the waiting layout repeats the whole initial load.
                presenter.initNetData();
            }
        });

        // Hot trips are read-only here. The settings button is hidden but keeps its space, while
        // the bottom bar and its divider are removed.
        isNormal = !getIntent().getBooleanExtra("isHot", false);
        if (!isNormal) {
            setting.setVisibility(View.INVISIBLE);
            findViewById(R.id.bottomLayout).setVisibility(View.GONE);
            findViewById(R.id.bottomLine).setVisibility(View.GONE);

        }

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_self");
                presenter.addPlace();
            }
        });

        findViewById(R.id.optimize_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_optimization");
                presenter.optimize();
            }
        });

        findViewById(R.id.recommend_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_recommend");
                presenter.recommend(true);
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setting();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves with true, and so does onBackPressed when no map is open. onStop saves
                // with false.
                presenter.saveData(true);
            }
        });
        tripContentMapTop.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route view is closed before the map view, matching onBackPressed.
                if (isRouteShow) {
                    routeTurnBack();
                } else if (isMapShow) {
                    turnBack();
                }
            }
        });

        // Passes 0 as the image resource; the button always returns to the list.
        tripContentMapTop.setTitleRightImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnBack();
            }
        });
    }

    @Override
    public void addPlaceActivity(List<CitySelectBean> cityList, List<List<UserTripContentEntity>> placeList, List<UserTripContentEntity> hotelList) {
        Intent intent = new Intent(this, UserTripAddContentActivity.class);
        intent.putExtra("cityMap", (Serializable) cityList);
        intent.putExtra("placeList", (Serializable) placeList);
        intent.putExtra("hotelList", (Serializable) hotelList);
        startActivity(intent);
    }

    @Override
    public void settingActivity(UserTripEntity entity, List<List<UserTripContentEntity>> placeList) {
        Intent intent = new Intent(this, UserTripEditCompleteActivity.class);
        intent.putExtra("entity", (Parcelable) entity);
        intent.putExtra("planList", (ArrayList) placeList);
        intent.putExtra("isFromList", getIntent().getBooleanExtra("isFromList", false));
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent reads, such as "isFromList" in settingActivity, see the
        // newest extras. Callers must always set "mode", because a switch on a null String throws;
        // a mode not listed here is ignored.
        setIntent(intent);
        String mode = intent.getStringExtra("mode");
        switch (mode) {
            case "add":
                String cityId = intent.getStringExtra("cityId");
                boolean isHotel = intent.getBooleanExtra("isHotel", false);
                List<UserTripContentEntity> placeList = (List<UserTripContentEntity>) intent.getSerializableExtra("placeList");
                presenter.showAddableDialog(cityId, isHotel, placeList);
                break;
            case "optimize":
                presenter.optimizeResult((List<List<UserTripContentEntity>>) intent.getSerializableExtra("placeList"), (List<UserTripContentEntity>) intent.getSerializableExtra("hotelList"));
                break;
            case "recommend":
                // The preference is stored first, and then the recommended lists are applied the
                // same way as an optimize result.
                presenter.setPreference(intent.getStringArrayExtra("preference"));
                presenter.optimizeResult((List<List<UserTripContentEntity>>) intent.getSerializableExtra("placeList"), (List<UserTripContentEntity>) intent.getSerializableExtra("hotelList"));
                break;
            case "edit":
                presenter.settingResult();
                break;
            case "addSearch":
                presenter.addSearchResult((SearchedPlaceBean) intent.getSerializableExtra("entity"));
                break;
            case "changePlace":
                // Any swiped-open row is closed before the replacement entity is applied.
                adapter.closeOpenedSwipeItemLayoutWithAnim();
                presenter.changePlaceResult((UserTripContentEntity) intent.getParcelableExtra("entity"));
                break;

            case "changeHotel":
                adapter.closeOpenedSwipeItemLayoutWithAnim();
                presenter.changeHotelResult((UserTripContentEntity) intent.getParcelableExtra("entity"));
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen saves the trip only in normal mode. Hot trips, and screens already
        // finished through listActivity or finishActivity, skip the save.
        if (isNormal) {
            presenter.saveData(false);
        }
    }

    @Override
    public void showAddableDialog(final List<AddableDayBean> list) {
        // Once the user picks a day, the pending addable item is added to that day through
        // presenter.addPlace(day).
        new AddDayPlaceDialog(UserTripContentActivity.this, getWindow(), mHandler, list, new AddDayPlaceDialog.OnDayClickListener() {
            @Override
            public void onDayClick(int day) {
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_add_place");
                presenter.addPlace(day);
            }
        }).show();
    }

    @Override
    public void showHotelDialog(final List<AddableDayBean> list, int startDay) {
        // The dialog starts at startDay and returns both the chosen day and the number of nights.
        // Both go to presenter.addHotel.
        new AddDayHotelDialog(UserTripContentActivity.this, getWindow(), mHandler, list, startDay, new AddDayHotelDialog.OnDaySelectListener() {
            @Override
            public void onDaySelect(int day, int durationChoosen) {
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_add_hotel");
                presenter.addHotel(day, durationChoosen);
            }
        }).show();
    }

    @Override
    public void addChooseDialog() {
        // Only normal trips get the choose panel. Each call sets new click listeners, which
        // replace the previous ones, and every choice hides the panel again.
        if (isNormal) {
            if (bottomLayout == null) {
                bottomLayout = ((ViewStub) findViewById(R.id.bottom_layout)).inflate();
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            bottomLayout.findViewById(R.id.recommend_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_recommend_first");
                    presenter.recommend(false);
                    bottomLayout.setVisibility(View.GONE);
                }
            });
            bottomLayout.findViewById(R.id.self_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_add_first");
                    presenter.addPlace();
                    bottomLayout.setVisibility(View.GONE);
                }
            });
            bottomLayout.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void jumpDay(int day) {
        // An offset of 0 puts the day's header row at the top of the list.
        layoutManager.scrollToPositionWithOffset(adapter.getDayPosition(day), 0);
    }


    public void onNaviBtnClick(View v) {
        switch (v.getId()) {
            case R.id.mapTripImageView:
                EventManager.getInstance().onEvent(UserTripContentActivity.this, "trip_detail_map");
                if (!isMapShow) {
                    AfterShowMapCallBack callBack = null;
                    // The first time the map is opened, fitBounds runs 5000ms after the callback,
                    // giving the page time to place its markers.
                    if (!isFirstMapShow) {
                        isFirstMapShow = true;
                        callBack = new AfterShowMapCallBack() {
                            @Override
                            public void aftershowMap() {
                                mWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fitBounds();

                                    }
                                }, 5000);

                            }
                        };

                    }
                    // -1 is passed as the day, unlike the strip's 0 and day numbers; the
                    // presenter's getRoute decides what each value draws.
                    showMapWithCallBack(-1, callBack);

                } else {
                    turnBack();
                }
                break;
        }

    }

    /**
     * Restores the list and header. It does not touch isRouteShow.
     */
    private void turnBack() {
        mapframlayout.setVisibility(View.GONE);
        slideContainer.setVisibility(View.VISIBLE);
        isMapShow = false;
        topLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The presenter is asked for the day's route before the flag and header change. The day strip
     * is shown and brought up to date through presenter.updateScroll.
     */
    private void showMapWithCallBack(final int day, AfterShowMapCallBack callBack) {
        mapframlayout.setVisibility(View.VISIBLE);
        slideContainer.setVisibility(View.GONE);
        showMapInDay(day, callBack);
        if (navigationLayout != null) {
            navigationLayout.setVisibility(View.GONE);
        }
        dayHorizontalScrollView.setVisibility(View.VISIBLE);
        presenter.updateScroll();
        isMapShow = true;
        topLayout.setVisibility(View.INVISIBLE);
    }


    private void showRouteWithCallBack(final int day, int item, AfterShowMapCallBack callBack) {
        // The presenter fetches the two-point route for the given item of the day. The day strip
        // is hidden because a route covers only a single segment.
        presenter.getTwoPointsRoute(day, item, callBack);
        dayHorizontalScrollView.setVisibility(View.GONE);
        mapframlayout.setVisibility(View.VISIBLE);
        slideContainer.setVisibility(View.GONE);
        if (navigationLayout != null) {
            navigationLayout.setVisibility(View.GONE);
        }
        isRouteShow = true;
        topLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void refreshScroll(int total, int select) {
        // total sets how many day buttons the strip has, and select marks which one is
        // highlighted.
        dayHorizontalScrollView.updateDay(total);
        dayHorizontalScrollView.updateColor(select);
    }

    @Override
    public void mapDayJsonString(final String jsonString, final AfterShowMapCallBack callBack, boolean isShowNaviButton) {
        // The JSON is wrapped in single quotes inside a JavaScript call, so it is escaped for that
        // string. The two loadUrl calls are queued in order: markers first, then the bounds fit.
        mWebView.loadUrl("javascript:initListTripMarks('" + BaseMapActivity.escapeJs(jsonString) + "'," + isShowNaviButton + ");");
        mWebView.loadUrl("javascript:fitRecBounds();");
        // The callback runs as soon as the scripts are queued, not when the page has finished
        // drawing.
        if (callBack != null) {
            callBack.aftershowMap();
        }
    }

    @Override
    public void mapAllDayJsonString(String jsonString, String dayString, AfterShowMapCallBack callBack) {
        // Draws every day's marks and fits the view. When dayString is given, those marks are
        // hidden and only the given day's marks are drawn over them.
        mWebView.loadUrl("javascript:initListTripMark('" + BaseMapActivity.escapeJs(jsonString) + "');");
        mWebView.loadUrl("javascript:fitRecBounds();");
        if (dayString != null) {
            mWebView.loadUrl("javascript:hideMarker();");
            mWebView.loadUrl("javascript:initDayTripMarks('" + BaseMapActivity.escapeJs(dayString) + "');");
        }
        if (callBack != null) {
            callBack.aftershowMap();

        }
    }

    private void showMapInDay(final int day, AfterShowMapCallBack callBack) {
        // The presenter builds the marks and replies through mapDayJsonString or
        // mapAllDayJsonString, passing the callback along.
        presenter.getRoute(day, callBack);

    }

    @Override
    protected void afterLoad() {
        super.afterLoad();
        // Once the base map page has loaded, the presenter draws the traffic for all days.
        presenter.showAllTraffic();
    }

    public void clickIconNavigate(String mode) {
        // Sets the traffic mode first, so tripNavigationCar draws segment lastNavigateIndex in
        // that mode.
        mWebView.loadUrl("javascript:setTrafficMode('" + BaseMapActivity.escapeJs(mode) + "');");
        mWebView.loadUrl("javascript:tripNavigationCar(" + lastNavigateIndex + ");");
    }

    @JavascriptInterface
    public void clickTripNavigation(String index, String mode, String distance, String time, String lat, String lng, String lat2, String lng2) {
        // The index is parsed on the WebView thread before posting; a non-numeric value throws
        // there. The tags set below are later read by the navigation button's click handler.
        lastNavigateIndex = Integer.parseInt(index);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.showNavigation(mode, distance, time);
                navigationBtn.setTag(R.id.tag_value, lat);
                navigationBtn.setTag(R.id.tag_value_2, lng);
                navigationBtn.setTag(R.id.tag_1, lat2 + "," + lng2);
                navigationBtn.setTag(R.id.tag_2, mode.toLowerCase());
            }
        });
    }

    protected void applyRotation(float start, float end) {
        // Find the center of the screen
        final int width = ScreenUtils.getScreenWidth(this);
        final int height = ScreenUtils.getScreenHeight(this);
        final float centerX = width / 2.0f;
        final float centerY = height / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(400);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        DisplayNextView nextView = new DisplayNextView(!isMapShow, slideContainer, mapframlayout);
        rotation.setAnimationListener(nextView);
        if (!isMapShow) {
            slideContainer.startAnimation(rotation);
        } else {
            mapframlayout.startAnimation(rotation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the route view first, then the map. Only from the list does it save, with
        // true, leaving the save to the presenter.
        if (isRouteShow) {
            routeTurnBack();
        } else if (isMapShow) {
            turnBack();
        } else {
            presenter.saveData(true);
        }
    }

    private void routeTurnBack() {
        isRouteShow = false;
        topLayout.setVisibility(View.VISIBLE);
        mapframlayout.setVisibility(View.GONE);
        slideContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void listActivity(UserTripEntity entity) {
        // isNormal is cleared so that onStop does not save again. The entity is broadcast as
        // "REFRESH_TRIP" and also returned with result code 777 before finishing.
        isNormal = false;
        Intent intent = new Intent("REFRESH_TRIP");
        intent.putExtra("entity", (Parcelable) entity);
        sendBroadcast(intent);
        setResult(777, intent);
        finish();
    }

    @Override
    public void finishActivity() {
        isNormal = false;
        finish();
    }

    @Override
    public void onDrivingSelected() {
        carImage.setSelected(true);
        footImage.setSelected(false);
        busImage.setSelected(false);
    }

    @Override
    public void onBusSelected() {
        carImage.setSelected(false);
        footImage.setSelected(false);
        busImage.setSelected(true);

    }

    @Override
    public void onWalkSelected() {
        carImage.setSelected(false);
        footImage.setSelected(true);
        busImage.setSelected(false);
    }

    @Override
    public void onMessageShow(String message) {
        // The navigation panel is inflated on first use. If it is hidden, it slides down from
        // above its own height to 0 over 500ms. The text is updated whether or not the panel was
        // already showing.
        if (navigationLayout == null) {
            initNavigationLayout();
        }
        if (navigationLayout.getVisibility() != View.VISIBLE) {
            navigationLayout.setVisibility(View.VISIBLE);
            ValueAnimator va = ValueAnimator.ofFloat(-navigationLayout.getHeight(), 0);
            va.setTarget(navigationLayout);
            va.setDuration(500).start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (float) animation.getAnimatedValue();
                    navigationLayout.setTranslationY(cVal);

                }
            });
        }
        navigationInfoTextView.setText(message);

    }

    private void initNavigationLayout() {
        // The panel starts hidden, so onMessageShow's visibility check sees it as not visible and
        // plays the slide-in animation.
        if (navigationLayout == null) {
            navigationLayout = ((ViewStub) findViewById(R.id.ll_map_navigation)).inflate();
        } else {
            navigationLayout.setVisibility(View.VISIBLE);
        }
        navigationLayout.setVisibility(View.GONE);
        navigationBtn = navigationLayout.findViewById(R.id.btn_begin_navigation);
        footImage = navigationLayout.findViewById(R.id.iv_feet);
        busImage = navigationLayout.findViewById(R.id.iv_bus);
        carImage = navigationLayout.findViewById(R.id.iv_car);
        navigationInfoTextView = (TextView) navigationLayout.findViewById(R.id.tv_navigation_des);
        footImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon redraws the current segment with its own mode; the mode names are
                // passed to setTrafficMode in the page.
                clickIconNavigate("WALKING");
            }
        });
        busImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickIconNavigate("TRANSIT");
            }
        });
        carImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickIconNavigate("DRIVING");
            }
        });

        navigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These coordinates come from the tags set in clickTripNavigation. If the start
                // latitude or longitude is missing, the tap does nothing.
                String lat = (String) v.getTag(R.id.tag_value);
                String lng = (String) v.getTag(R.id.tag_value_2);
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    try {
                        // This first tries the maps app's own Activity, with the start point,
                        // destination and lower-cased travel mode. If starting it throws, a
                        // generic "geo:" view of the start point is tried. If that also throws, a
                        // toast is shown.
                        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + lat + "," + lng + "&daddr=" + v.getTag(R.id.tag_1) + "&directionsmode=" + v.getTag(R.id.tag_2));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(0);
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Uri uri = Uri.parse("geo:" + lat + "," + lng);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception ex) {
                            T.showLong(UserTripContentActivity.this, R.string.no_map_software);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void delete(List<DayBean> days, List<PlaceBean> places, List<HotelBean> hotels, int pos) {
        adapter.delete(days, places, hotels, pos);
    }

    @Override
    public void onAddedCityDuplicate() {
        T.show(getString(R.string.city_has_added));
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void successfullLoading() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void dayClickChanged(int day, List<DayBean> days, List<PlaceBean> places, List<HotelBean> hotels) {
        adapter.shrinkDay(day, days, places, hotels);
    }

    @Override
    public void showCannotOptimize() {
        T.show("行程为空时不能优化");
    }


    /**
     * Run by mapDayJsonString or mapAllDayJsonString after the map scripts are queued. The
     * presenter carries it from getRoute or getTwoPointsRoute to those methods.
     */
    public interface AfterShowMapCallBack {
        void aftershowMap();
    }
}
