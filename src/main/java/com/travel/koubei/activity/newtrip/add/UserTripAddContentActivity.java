/*
 * Runs the screen for choosing places to add to a trip: a filterable, paged list of places, a
 * horizontal strip of the places already checked, and a map view reached by a 3D flip. onCreate
 * binds the views, builds the bottom adapter and then the list adapter, creates TripAddPresenter
 * from the "cityMap" extra, and only then starts loading. The presenter drives the screen back
 * through the ITripAddView callbacks: loading states, filter menu items, list pages, map JSON and
 * location dialogs. The list adapter owns the checked places and reports each change to the strip
 * through OnBottomChangeListener. isMapShow is the state shared by the flip, the back key and the
 * map-only loading callbacks.
 */
package com.travel.koubei.activity.newtrip.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.SetSupposeLocationActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.newtrip.add.presetation.presenter.TripAddPresenter;
import com.travel.koubei.activity.newtrip.add.presetation.ui.ITripAddView;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.adapter.TripSelectPoiAdapter;
import com.travel.koubei.adapter.recycler.TripContentSearchAdapter;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.dialog.AddPlacePopWindow;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.Flip3dAnimation;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the map activity, whose fields (mapframlayout, mWebView, mHandler, jsonStringList,
 * currentLat/currentLng, isMapLoaded, commonPreferenceDAO) are read and written here, so this
 * class and its parent share that state.
 */
@SuppressLint({"AddJavascriptInterface", "InflateParams"})
public class UserTripAddContentActivity extends UserTripAddContentMapActivity implements OnClickListener, ITripAddView {

    private TitleView titleView;
    private WaitingLayout waitingLayout;

    private SearchView searchView;

    private XRecyclerView recyclerView;
    private RecyclerView bottomRecyclerView;

    // The four filter tabs plus the search bar; the sort tab shows only in list mode and the
    // distance tab only in map mode, swapped by the switch button and turnBack.
    private View cityRelativeLayout, kindRelativeLayout, sortRelativeLayout, distanceRelativeLayout, desSearchRel;
    private LinearLayoutManager manager;

    // Indexed 0 city, 1 kind, 2 sort, 3 distance in both arrays; changeTopState and the presenter
    // callbacks rely on this order.
    private TextView[] topTextViews;
    private ImageView[] topImageViews;

    // City and kind windows are built in onMenuItemsRetrieved, the sort window in
    // onSortTypeListRetrieved and the distance window on its first click; until a window exists,
    // onClick ignores its tab.
    private AddPlacePopWindow cityPopWindow, kindPopWindow, sortPopWindow, distancePopWindow;

    private TripAddPresenter presenter;
    private LogOutDialog openSupposeDialog, notInCityDialog;
    private NormalDialog normalDialog;

    private TripContentSearchAdapter adapter;
    private TripSelectPoiAdapter bottomAdapter;

    // False while the list is showing; toggled only after applyRotation runs, because
    // applyRotation picks the view to animate from the old value.
    private boolean isMapShow;

    // Request codes that onActivityResult uses to tell apart a return from a detail screen and a
    // return from the suppose-location screen.
    private final int JUMP_REQUEST = 101;
    private final int SET_SUPPOSE_REQUEST = 102;
    private final int SET_SUPPOSE_MAP_REQUEST = 103;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when the parent activity's
        // onCreate runs.
        setContentView(R.layout.user_trip_add_content_view);
        super.onCreate(savedInstanceState);
        activityName = "行程规划--添加目的地";
        // Order matters: views are bound before initView uses them, and initMenuData creates the
        // presenter before initNetData calls it.
        findViewById();
        initView();
        initMenuData();
        initNetData();
        initClick();
    }

    // Passes the checked places, whether the current module is "hotel", and the current place id
    // to the next screen in "add" mode.
    private void gotoContentActivity() {
        Intent intent = new Intent(this, UserTripContentActivity.class);
        intent.putExtra("mode", "add");
        intent.putExtra("isHotel", adapter.getModule().equals("hotel"));
        intent.putExtra("placeList", (Serializable) adapter.getCheckedList());
        intent.putExtra("cityId", adapter.getPlaceId());
        startActivity(intent);
    }

    // Wires the retry, pull-to-refresh and load-more hooks to the presenter, plus the title switch
    // button whose first listener flips to the map and second flips back.
    private void initView() {

        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                initNetData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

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

        titleView.setSwitchButton(R.drawable.button_click_list, new OnClickListener() {

            // At this point isMapShow is still false, so applyRotation animates the list out from
            // 0 to 90 degrees; the drawing and animation caches stay on only while the animation
            // is set up. The map data is requested before the flip.
            @Override
            public void onClick(View v) {
                EventManager.getInstance().onEvent(UserTripAddContentActivity.this, "trip_add_map");
                mapframlayout.setAnimationCacheEnabled(true);
                mapframlayout.setDrawingCacheEnabled(true);
                setMapPlaces();
                applyRotation(0, 90);
                titleView.hiddenTitleLeftButton();
                mapframlayout.setAnimationCacheEnabled(false);
                mapframlayout.setDrawingCacheEnabled(false);
                isMapShow = !isMapShow;
                sortRelativeLayout.setVisibility(View.GONE);
                distanceRelativeLayout.setVisibility(View.VISIBLE);
            }
        }, R.drawable.button_click_map, new OnClickListener() {

            @Override
            public void onClick(View v) {
                turnBack();
            }
        });
    }

    // The locate button goes straight to the presenter; the other views share this activity's
    // onClick.
    private void initClick() {
        cityRelativeLayout.setOnClickListener(this);
        kindRelativeLayout.setOnClickListener(this);
        sortRelativeLayout.setOnClickListener(this);
        distanceRelativeLayout.setOnClickListener(this);
        findViewById(R.id.ll_dingwei).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.setTrueLocation();
            }
        });
        desSearchRel.setOnClickListener(this);
        findViewById(R.id.addTextView).setOnClickListener(this);
        findViewById(R.id.ll_jiashe).setOnClickListener(this);
    }

    // The ids are copied in the same order as the cityMap extra, and initBottom runs before
    // initAdapter because the list adapter's bottom-change callbacks write to bottomAdapter and
    // manager.
    @SuppressWarnings("unchecked")
    private void initMenuData() {
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        List<CitySelectBean> cityMap = (List<CitySelectBean>) getIntent().getSerializableExtra("cityMap");
        String[] cityIds = new String[cityMap.size()];
        for (int i = 0; i < cityMap.size(); i++) {
            cityIds[i] = cityMap.get(i).getId();
        }
        initBottom();
        initAdapter(cityIds);
        presenter = new TripAddPresenter(this, cityMap);
    }

    // Binds the views into the fields and arrays; the search view gets the content root to blur
    // behind it.
    private void findViewById() {
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        cityRelativeLayout = findViewById(R.id.cityRelativeLayout);
        kindRelativeLayout = findViewById(R.id.kindRelativeLayout);
        sortRelativeLayout = findViewById(R.id.sortRelativeLayout);
        distanceRelativeLayout = findViewById(R.id.distanceRelativeLayout);
        topTextViews = new TextView[4];
        topTextViews[0] = (TextView) findView(R.id.cityTextView);
        topTextViews[1] = (TextView) findView(R.id.kindTextView);
        topTextViews[2] = (TextView) findView(R.id.sortTextView);
        topTextViews[3] = (TextView) findView(R.id.distanceTextView);
        topImageViews = new ImageView[4];
        topImageViews[0] = (ImageView) findView(R.id.cityImageView);
        topImageViews[1] = (ImageView) findView(R.id.kindImageView);
        topImageViews[2] = (ImageView) findView(R.id.sortImageView);
        topImageViews[3] = (ImageView) findView(R.id.distanceImageView);
        desSearchRel = findViewById(R.id.desSearchRel);
        searchView = (SearchView) findView(R.id.searchView);
        getWindow().getDecorView();
        View rootView = findViewById(android.R.id.content);
        searchView.setBlurredView(rootView, null);
        titleView = (TitleView) findView(R.id.titleView);
        bottomRecyclerView = (RecyclerView) findView(R.id.placeNameRecyclerView);
    }

    // Sets up the horizontal strip of chosen places. Tapping a child unchecks that place in the
    // list adapter. The handler does not change bottomAdapter itself; the strip changes only
    // through the OnBottomChangeListener.
    private void initBottom() {
        bottomRecyclerView = (RecyclerView) findView(R.id.placeNameRecyclerView);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(manager);
        bottomAdapter = new TripSelectPoiAdapter(recyclerView);
        bottomAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup recyclerView, View view, int position) {
                adapter.selectOut(bottomAdapter.getItem(position), false);
            }
        });
        bottomRecyclerView.setAdapter(bottomAdapter);
    }

    // Also run by the waiting layout's retry, so a failed first load can be restarted.
    private void initNetData() {
        presenter.startLoading();
        presenter.loadMapData();
    }

    // The adapter receives the city ids and the places and hotels already in the trip ("placeList"
    // is one list per entry, "hotelList" a flat list), so it can mark them.
    @SuppressWarnings("unchecked")
    private void initAdapter(String[] cityIds) {
        List<List<UserTripContentEntity>> prePlaces = (List<List<UserTripContentEntity>>) getIntent().getSerializableExtra("placeList");
        List<UserTripContentEntity> preHotels = (List<UserTripContentEntity>) getIntent().getSerializableExtra("hotelList");

        adapter = new TripContentSearchAdapter(recyclerView, cityIds, prePlaces, preHotels, new TripContentSearchAdapter.OnBottomChangeListener() {
            @Override
            public void onSet(List<UserTripContentEntity> list) {
                bottomAdapter.setDatas(list);
            }

            // Rebinds only the first strip item.
            @Override
            public void onRefresh() {
                bottomAdapter.notifyItemChanged(0);
            }

            // Appends and scrolls so the new item sits at the start edge; with 5 items the call
            // targets position 4 at offset 0.
            @Override
            public void onAdd(UserTripContentEntity entity) {
                bottomAdapter.addLastItem(entity);
                manager.scrollToPositionWithOffset(bottomAdapter.getItemCount() - 1, 0);
            }

            @Override
            public void onRemove(int position) {
                bottomAdapter.removeItem(position);
            }
        });
        adapter.setOnJumpDetailListener(new TripContentSearchAdapter.OnJumpDetailListener() {
            @Override
            public void onJumpDetail(int pos, String recordId, boolean isAdd) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAddTrip", true);
                bundle.putInt("position", isAdd ? -1 : pos);
                bundle.putString("recordId", recordId);
                intent.putExtras(bundle);
                Context context = UserTripAddContentActivity.this;
                switch (adapter.getModule()) {
                    case "attraction":
                        intent.setClass(context, AttractionDetailActivity.class);
                        break;
                    case "hotel":
                        intent.setClass(context, HotelDetailActivity.class);
                        break;
                    case "restaurant":
                        intent.setClass(context, RestaurantDetailActivity.class);
                        break;
                    case "activity":
                        intent.setClass(context, ActivityDetailActivity.class);
                        break;
                    case "shopping":
                        intent.setClass(context, ShoppingDetailActivity.class);
                        break;
                }
                startActivityForResult(intent, JUMP_REQUEST);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void postLoading() {
        waitingLayout.postLoading();
    }

    // Disables the city, kind and sort tabs while the presenter is busy; the distance tab stays
    // clickable.
    @Override
    public void lockButton() {
        cityRelativeLayout.setClickable(false);
        kindRelativeLayout.setClickable(false);
        sortRelativeLayout.setClickable(false);
    }

    @Override
    public void releaseButton() {
        cityRelativeLayout.setClickable(true);
        kindRelativeLayout.setClickable(true);
        sortRelativeLayout.setClickable(true);
    }

    // Each filter tab logs a "trip_add_filter" event naming the tab, opens its window and marks
    // the tab selected; the window's onDismissed clears the mark again.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cityRelativeLayout:
                if (cityPopWindow != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("tab", "city");
                    EventManager.getInstance().onEvent(this, "trip_add_filter", map);
                    cityPopWindow.show();
                    changeTopState(0, true);
                }
                break;
            case R.id.kindRelativeLayout:
                if (kindPopWindow != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("tab", "module");
                    EventManager.getInstance().onEvent(this, "trip_add_filter", map);
                    kindPopWindow.show();
                    changeTopState(1, true);
                }
                break;
            case R.id.sortRelativeLayout:
                if (sortPopWindow != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("tab", "sequence");
                    EventManager.getInstance().onEvent(this, "trip_add_filter", map);
                    sortPopWindow.show();
                    changeTopState(2, true);
                }
                break;
            // Opens the suppose-location screen for the current place and module; on return, the
            // location is checked under SET_SUPPOSE_MAP_REQUEST.
            case R.id.ll_jiashe:
                Intent intent = new Intent();
                intent.setClass(this, SetSupposeLocationActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("placeId", adapter.getPlaceId());
                intent.putExtra("module", adapter.getModule());
                startActivityForResult(intent, SET_SUPPOSE_MAP_REQUEST);
                break;
            // With the search view open, the searched place must be chosen and is sent alone in
            // "addSearch" mode. Otherwise at least one checked place is needed. Each break inside
            // the if leaves the whole switch, so nothing is sent.
            case R.id.addTextView:
                EventManager.getInstance().onEvent(this, "trip_add_add");
                if (searchView.getVisibility() == View.VISIBLE) {
                    if (searchView.getSearchedPlaceBean() == null) {
                        T.show(getString(R.string.choose_search_item));
                        break;
                    }
                    Intent intentt = new Intent(this, UserTripContentActivity.class);
                    intentt.putExtra("mode", "addSearch");
                    intentt.putExtra("entity", searchView.getSearchedPlaceBean());
                    startActivity(intentt);
                } else {
                    List<UserTripContentEntity> selectItems = adapter.getCheckedList();
                    if (selectItems == null || selectItems.size() == 0) {
                        T.show(R.string.trip_add_empty_address);
                        break;
                    }
                    gotoContentActivity();
                }
                break;
            case R.id.desSearchRel:
                searchView.show();
                break;
            // Keys are distances as strings and "0" means no limit. Picking "3000" passes 3000
            // with the label "<3Km", while "0" passes 0 with the plain distance title. The window
            // is built once and reused.
            case R.id.distanceRelativeLayout:
                if (distancePopWindow == null) {
                    List<Pair<String, String>> items = new ArrayList<>();
                    items.add(new Pair<>("0", getString(R.string.all)));
                    items.add(new Pair<>("1000", "<1Km"));
                    items.add(new Pair<>("3000", "<3Km"));
                    items.add(new Pair<>("5000", "<5Km"));
                    distancePopWindow = new AddPlacePopWindow(this, getWindow(), distanceRelativeLayout, items) {
                        @Override
                        protected void onItemClicked(String key, String value, int position) {
                            int keyInt = Integer.parseInt(key);
                            String s = keyInt == 0 ? getString(R.string.distance) : value;
                            presenter.chooseDistance(keyInt, s);
                        }

                        @Override
                        protected void onDismissed() {
                            changeTopState(3, false);
                        }
                    };
                }
                distancePopWindow.show();
                changeTopState(3, true);
                break;
            default:
                break;
        }
    }

    // Reverses the flip: isMapShow is still true, so the map frame rotates from 0 to -90, and the
    // sort tab comes back in place of the distance tab.
    private void turnBack() {
        mapframlayout.setAnimationCacheEnabled(true);
        mapframlayout.setDrawingCacheEnabled(true);
        applyRotation(0, -90);
        titleView.showTitleLeftButton();
        mapframlayout.setAnimationCacheEnabled(false);
        mapframlayout.setDrawingCacheEnabled(false);
        isMapShow = !isMapShow;
        sortRelativeLayout.setVisibility(View.VISIBLE);
        distanceRelativeLayout.setVisibility(View.GONE);
    }

    // Pivots on the screen centre, for example (540, 960) on a 1080×1920 screen. fillAfter keeps
    // the end frame, and DisplayNextView receives the direction and both views as the animation
    // listener.
    protected void applyRotation(float start, float end) {
        int windowWidth = ScreenUtils.getScreenWidth(this);
        int windowHeight = ScreenUtils.getScreenHeight(this);

        final float centerX = windowWidth / 2.0f;
        final float centerY = windowHeight / 2.0f;

        final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(400);

        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(!isMapShow, recyclerView, mapframlayout));
        if (!isMapShow)
            recyclerView.startAnimation(rotation);
        else
            mapframlayout.startAnimation(rotation);
    }

    // The text and the icon of a tab share the same selected state, so both show it as open
    // together.
    private void changeTopState(int index, boolean isOpen) {
        topTextViews[index].setSelected(isOpen);
        topImageViews[index].setSelected(isOpen);
    }

    // The adapter is updated before the tab label, so the list uses the new place id from the next
    // load.
    @Override
    public void onCityChanged(String id, String name) {
        adapter.setPlaceId(id);
        topTextViews[0].setText(name);
    }

    @Override
    public void onDistanceChanged(String name) {
        topTextViews[3].setText(name);
    }

    @Override
    public void onModuleChanged(String module, String name) {
        adapter.setModule(module);
        topTextViews[1].setText(name);
    }

    // The distance flag tells the adapter whether rows should show distances for this sort type.
    @Override
    public void onTypeChanged(String type, boolean isDistance) {
        adapter.setIsShowDistance(isDistance);
        topTextViews[2].setText(type);
    }

    // Each call builds new city and kind windows over the given items. A city pick also stores its
    // position in the static TripAddPresenter.lastRecordCityPosition. Both picks pass the current
    // mode to the presenter.
    @Override
    public void onMenuItemsRetrieved(List<Pair<String, String>> cityItems, List<Pair<String, String>> moduleItems) {
        cityPopWindow = new AddPlacePopWindow(this, getWindow(), cityRelativeLayout, cityItems) {
            @Override
            protected void onItemClicked(String key, String value, int position) {
                presenter.selectCity(key, value, isMapShow);
                TripAddPresenter.lastRecordCityPosition = position;
            }

            @Override
            protected void onDismissed() {
                changeTopState(0, false);
            }
        };
        kindPopWindow = new AddPlacePopWindow(this, getWindow(), kindRelativeLayout, moduleItems) {
            @Override
            protected void onItemClicked(String key, String value, int position) {
                presenter.selectModule(key, value, isMapShow);
            }

            @Override
            protected void onDismissed() {
                changeTopState(1, false);
            }
        };
    }

    // The sort window is built once; later calls only swap its items with setList.
    @Override
    public void onSortTypeListRetrieved(List<Pair<String, String>> items) {
        if (sortPopWindow == null) {
            sortPopWindow = new AddPlacePopWindow(this, getWindow(), sortRelativeLayout, items) {
                // The analytics label differs from the key for "review", logged as "hot". Any key
                // not listed, including an empty one, logs "all".
                @Override
                protected void onItemClicked(String key, String value, int position) {
                    presenter.selectType(key, value);
                    Map<String, String> map = new HashMap<String, String>();
                    switch (key) {
                        default:
                            map.put("mode", "all");
                            break;
                        case "price":
                            map.put("mode", "price");
                            break;
                        case "score":
                            map.put("mode", "score");
                            break;
                        case "review":
                            map.put("mode", "hot");
                            break;
                        case "distance":
                            map.put("mode", "distance");
                            break;
                    }
                    EventManager.getInstance().onEvent(UserTripAddContentActivity.this, "trip_add_sequence", map);
                }

                @Override
                protected void onDismissed() {
                    changeTopState(2, false);
                }
            };
        } else {
            sortPopWindow.setList(items);
        }
    }

    // Map loading touches the shared waiting layout only while the map is showing, so a map load
    // in the background leaves the list's loading state alone.
    @Override
    public void mapPostLoading() {
        if (isMapShow) {
            waitingLayout.postLoading();
        }
    }

    @Override
    public void mapLoadingClosed() {
        if (isMapShow) {
            waitingLayout.successfulLoading();
        }
    }

    // Stores the place JSON and the current coordinates in the parent's fields before markTripMap
    // draws them.
    @Override
    public void onJsonListRetrieved(List<String> jsonStringList, String currentLat, String currentLng) {
        this.jsonStringList = jsonStringList;
        this.currentLng = currentLng;
        this.currentLat = currentLat;
        markTripMap();
    }

    @Override
    public void onMapAddPlace(UserTripContentEntity entity) {
        adapter.selectOut(entity, true);
    }

    @Override
    public void showLocatedPosition(String lat, String lng) {
        setTrueCurrentLocation(lat, lng);
    }

    @Override
    public void showSupposePosition(String lat, String lng) {
        setSupposeLocation(lat, lng);
    }

    @Override
    public void clearSupposePosition() {
        // The JavaScript call is skipped until the map page has loaded.
        if (isMapLoaded) mWebView.loadUrl("javascript:clearMyLocation();");
    }

    // Built once, with no cancel button; OK opens the suppose-location screen, and its result is
    // checked under SET_SUPPOSE_REQUEST.
    @Override
    public void openSupposeDialog() {
        if (openSupposeDialog == null) {
            openSupposeDialog = new LogOutDialog(this);
            openSupposeDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UserTripAddContentActivity.this, SetSupposeLocationActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("placeId", adapter.getPlaceId());
                    intent.putExtra("module", adapter.getModule());
                    startActivityForResult(intent, SET_SUPPOSE_REQUEST);
                }
            }).setText(getString(R.string.supposeLocation2)).setOkText(getString(R.string.i_know)).hideCancel();
        }
        openSupposeDialog.show();
    }

    // Built once, but its text is reset on every call so it names the given city.
    @Override
    public void openUnableSuppostDialog(String cityName) {
        if (notInCityDialog == null) {
            notInCityDialog = new LogOutDialog(this);
            notInCityDialog.setOkText(getString(R.string.i_know)).hideCancel();
        }
        notInCityDialog.setText(getString(R.string.choose_suppose_city, cityName));
        notInCityDialog.show();
    }

    // Built once; cancel does nothing, and OK opens the same suppose-location screen as
    // openSupposeDialog.
    @Override
    public void showSetSupposeLocation() {
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    Intent intent = new Intent();
                    intent.setClass(UserTripAddContentActivity.this, SetSupposeLocationActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("placeId", adapter.getPlaceId());
                    intent.putExtra("module", adapter.getModule());
                    startActivityForResult(intent, SET_SUPPOSE_REQUEST);
                }

                @Override
                public void onCancelClicked() {

                }
            });
            normalDialog.setText(getString(R.string.supposeLocation));
            normalDialog.setOkText(getString(R.string.set_location));
        }
        normalDialog.show();
    }

    // Fits the map bounds, then asks the presenter for fresh map data.
    private void setMapPlaces() {
        fitMapBounds();
        presenter.loadMapData();
    }

    // Only RESULT_OK is handled. A detail result needs data, and its "position" extra, which
    // defaults to 0, goes to addOutSide. A suppose-location result re-reads the coordinates from
    // CommonPreferenceDAO instead of the intent and lets the presenter judge them.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == JUMP_REQUEST) {
                int pos = data.getIntExtra("position", 0);
                adapter.addOutSide(pos);
            } else if (requestCode == SET_SUPPOSE_REQUEST || requestCode == SET_SUPPOSE_MAP_REQUEST) {
                String lat = commonPreferenceDAO.getLatitude();
                String lng = commonPreferenceDAO.getLongitude();
                presenter.judgeSupposeLocation(lat, lng);
            }
        }
    }

    // Called from the WebView's JavaScript bridge on a non-UI thread, so the work is posted to
    // mHandler. The presenter and adapter are then not touched from the bridge thread. A
    // non-numeric num makes parseInt throw inside the posted runnable.
    @JavascriptInterface
    public void addMapTrip(final String num) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.addMapPlace(Integer.parseInt(num), adapter.getCheckedList());
            }
        });
    }

    // Back closes the search view first, then flips from the map to the list, and only then leaves
    // the screen.
    @Override
    public void onBackPressed() {
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else if (isMapShow) {
            turnBack();
        } else {
            super.onBackPressed();
        }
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

    // Also empties the adapter, so rows from an earlier filter do not stay under the no-data view.
    @Override
    public void listEmpty() {
        waitingLayout.showNoData();
        adapter.setDatas(new ArrayList<UserTripContentEntity>());
    }

    @Override
    public void listNoMore() {
        recyclerView.noMoreLoading();
    }

    // The first page replaces the list and ends any pending load-more state; listMoreData appends
    // instead.
    @SuppressWarnings("unchecked")
    @Override
    public void listData(List list) {
        adapter.setDatas(list);
        recyclerView.loadMoreComplete();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void listMoreData(List list) {
        adapter.addMoreDatas(list);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void stopRefresh() {
        recyclerView.refreshComplete();
    }
}
