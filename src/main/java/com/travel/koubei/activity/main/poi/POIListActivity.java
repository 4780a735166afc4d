/*
 * Shows a paged list of places for one module (attraction, restaurant, hotel, shopping or
 * activity), with an optional WebView map whose card list mirrors the same results.
 * POIListPresenter loads pages and reports back through the View callbacks. Those callbacks fill
 * either the list adapter or the map adapter, depending on which one is visible. The origin
 * coordinates and label come from initLocation and are shared by the presenter and both adapters;
 * the filter, sort and order popups edit the presenter's FilterBean, clear both lists and restart
 * loading. The map is inflated lazily from a ViewStub. Marker calls made before the page reports
 * LoadFinish are deferred through mapNotLoad and replayed in afterLoad.
 */
package com.travel.koubei.activity.main.poi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.GuessFirstSetActivity;
import com.travel.koubei.activity.main.SetSupposeLocationActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.main.guess.NewGuessActivity;
import com.travel.koubei.activity.main.poi.filter.FilterBean;
import com.travel.koubei.activity.main.poi.filter.FilterPopup;
import com.travel.koubei.activity.main.poi.filter.OrderPopup;
import com.travel.koubei.activity.main.poi.filter.SortPopup;
import com.travel.koubei.activity.main.poi.tags.TagsPOIActivity;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceTagBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.dialog.CityChoosePopup;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.dialog.ServiceTypePopup;
import com.travel.koubei.dialog.WaitingDialog;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.http.WebViewC;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ExchangeDAO;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts as the presenter's view and as the click, refresh and load-more listener; the main list and
 * the map card list both send load-more here, so onLoadMore cannot tell which one asked.
 */
public class POIListActivity extends BaseActivity implements POIListContract.View, View.OnClickListener, XRecyclerView.OnRefreshListener, XRecyclerView.OnLoadMoreListener {

    private LinearLayoutManager layoutManager;
    private PoiListAdapter poiListAdapter;
    private WaitingLayout waitingLayout;
    private XRecyclerView recyclerView;
    /**
     * Request code passed by startSetSupposeActivity and matched in onActivityResult to reload
     * with a new supposed location.
     */
    public static final int REQUEST_SUPPOSE = 100;
    /**
     * Origin used for distances, map centering and presenter queries; 0,0 is the "no location"
     * value that initLocation and clearSuppose assign and setPoiLocation skips.
     */
    private double currentLat;
    private double currentLng;
    private POIListPresenter poiListPresenter;
    /**
     * True when the list is built around a supposed location passed in the intent; clearSuppose
     * turns it off and only while it is true does tapping a distance open the clear-suppose
     * dialog.
     */
    private boolean isLocation;
    /**
     * Set from the "nearby" extra; when true, initLocation takes the coordinates from the intent
     * before any other source.
     */
    private boolean isNearby;
    /**
     * Label the adapters show next to distances; it is the "you" string for a real fix, a
     * supposed-location name, or empty.
     */
    private String currentLocationName;
    private View doYoulike;
    /**
     * Last title passed to setTitle, kept so clearSuppose can rebuild the header after placeName
     * changes.
     */
    private String typeString;
    /**
     * Five module titles in the fixed order attraction, restaurant, hotel, shopping, activity;
     * initType and showModulePopup index into this order.
     */
    private String[] titleStrs;
    private TextView commontopTextView;
    private ServiceTypePopup topPopWindow;
    private LinearLayout topTitle;
    private SearchView searchView;
    private LinearLayout topLayout;
    private ImageView mapImage;
    /**
     * Null until initMap inflates the map stub; every map-related branch tests it first, because a
     * ViewStub can only be inflated once.
     */
    private LinearLayout mapLayout;
    /**
     * Card list under the map, fed by poiMapAdapter; it has a load-more listener but no refresh
     * listener.
     */
    private XRecyclerView mapRecycler;

    private WebView mWebView;

    private POIMapAdapter poiMapAdapter;

    private LinearLayoutManager mapManager;
    private LinearLayout filterLinearLayout;
    private LinearLayout sortLinearLayout;
    private LinearLayout orderLinearLayout;

    private FilterPopup filterPopup;
    private SortPopup sortPopup;
    private OrderPopup orderPopup;

    /**
     * Current place id; it can come from the intent, from saved preferences or from the city
     * popup, and it is passed to search, filter and supposed-location screens.
     */
    private String placeId;
    private String placeName;

    private WaitingDialog waitingDialog;
    /**
     * 是否从商城进入
     */
    private boolean isFromMall = false;
    /**
     * City tree for the mall city picker; it is filled from SerializableUtils or from the city
     * request, and stays null while neither has data.
     */
    PlaceCitysBean placeCitysBean;

    /**
     * 当前城市的国家ID
     */
    private String countryId;
    private CityChoosePopup cityChoosePopup;
    /**
     * Place name from the intent for location or nearby mode; it is used as a title prefix and
     * becomes placeName when the supposed location is cleared.
     */
    private String locationPlaceName;
    /**
     * Built once on first use; only its message text is refreshed on later shows.
     */
    private NormalDialog clearSupposeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes to poiListAdapter and may
        // call initMap, which needs recyclerView, mapImage and doYoulike.
        setContentView(R.layout.activity_poi_list);
        super.onCreate(savedInstanceState);

        initViews();
        initData();

    }

    /**
     * Inflates and shows the map on first use, copying module, location and current results from
     * the list; callers only invoke it while mapLayout is null.
     */
    private void initMap() {
        ViewStub map_view_stub = (ViewStub) findViewById(R.id.map_view_stub);
        mapLayout = (LinearLayout) map_view_stub.inflate();
        this.findViewById(R.id.map_tips_text).setOnClickListener(this);
        mapRecycler = (XRecyclerView) mapLayout.findViewById(R.id.map_recycler);
        mapRecycler.setOnLoadMoreListener(this);
        mapManager = new LinearLayoutManager(this);
        mapRecycler.setLayoutManager(mapManager);

        poiMapAdapter = new POIMapAdapter(mapRecycler);
        mapRecycler.setAdapter(poiMapAdapter);

        // The showAllMap extra opens with the card list collapsed, the same state the
        // map_tips_text toggle produces.
        if (getIntent().getBooleanExtra("showAllMap", false)) {
            mapRecycler.setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.map_tips_text)).setText("展开");
        }
        poiMapAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
                // The adapter position is one ahead of the data index here, so tapping position 1
                // opens item 0.
                gotoDetail(poiMapAdapter.getItem(position - 1));
            }
        });

        mWebView = (WebView) mapLayout.findViewById(R.id.webview);
        // resumeTimers acts on every WebView in the process; it is called here and in onResume so
        // the map page's scripts keep running.
        mWebView.resumeTimers();

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        WebViewC cc = new WebViewC(this);
        WebViewInstrumentation.setWebViewClient(mWebView, cc);

        // Exposes this activity to the page script as "android"; only the @JavascriptInterface
        // methods clickTrack, clickOpen and LoadFinish can be called from it.
        mWebView.addJavascriptInterface(this, "android");
        // isMapLoaded stays false until the page calls LoadFinish through the bridge.
        mWebView.loadUrl(GpsUtil.MTA_GOOGLE);

        recyclerView.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        mapImage.setImageResource(R.drawable.list_press);
        doYoulike.setVisibility(View.GONE);
        // On a first inflate the page has not loaded yet, so clearMapMarkers does nothing and
        // addPoiListMarkers only sets mapNotLoad; afterLoad later draws the markers from
        // poiMapAdapter, which the next steps fill.
        clearMapMarkers();
        addPoiListMarkers(poiListAdapter.getDatas(), true);
        poiMapAdapter.setModule(poiListPresenter.getModule());
        poiMapAdapter.setLocal(currentLat, currentLng, currentLocationName);
        poiMapAdapter.setDatas(poiListAdapter.getDatas());
    }

    private void initViews() {
        topTitle = (LinearLayout) findView(R.id.titleLayout);
        doYoulike = findView(R.id.guess_like);
        commontopTextView = (TextView) findView(R.id.commontopTextView);
        mapImage = (ImageView) findView(R.id.mapImageButton);
        mapImage.setOnClickListener(this);

        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        poiListAdapter = new PoiListAdapter(recyclerView);
        recyclerView.setAdapter(poiListAdapter);

        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);


        // A zero-height white header row; because of it, child-click positions are shifted by
        // getHeaderSize before indexing the adapter.
        View headBlankView = new View(this);
        headBlankView.setBackgroundColor(Color.WHITE);
        headBlankView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        recyclerView.addHeaderView(headBlankView);

        doYoulike.setOnClickListener(this);
        findViewById(R.id.hotelstopImageView).setOnClickListener(this);
        topTitle.setOnClickListener(this);
        findViewById(R.id.searchRelativeLayout).setOnClickListener(this);
        poiListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View view, int position) {
                switch (view.getId()) {
                    case R.id.root_view:
                        //recyclerview有顶部白色view
                        gotoDetail(poiListAdapter.getItem(position - recyclerView.getHeaderSize()));
                        break;
                    case R.id.distanceTextView:
                        //清除假设定位
                        showClearSupposeDialog();
                        break;
                }
            }
        });

        // The tapped tag view carries a PlaceTagBean.TagsBean as its view tag; the tag screen gets
        // that tag together with the current place, module, city name and origin.
        poiListAdapter.setOnTagsItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(POIListActivity.this, TagsPOIActivity.class);
                intent.putExtra("placeId", poiListPresenter.getPlaceId());
                intent.putExtra("module", poiListPresenter.getModule());
                intent.putExtra("tag", (PlaceTagBean.TagsBean) v.getTag());
                intent.putExtra("cityName", placeName);
                intent.putExtra("lat", currentLat);
                intent.putExtra("lng", currentLng);
                startActivity(intent);
            }
        });

        // Retry after an error: the list's paging state is reset before the presenter reloads from
        // the first page.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                recyclerView.reset();
                poiListPresenter.start();
            }
        });
    }

    /**
     * Routes by the presenter's current module, not the entity's; an unknown module returns early,
     * so nothing is opened and no analytics event is logged.
     */
    private void gotoDetail(SearchBean.SearchEntity mSearchEntity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", mSearchEntity);
        intent.putExtras(bundle);

        switch (poiListPresenter.getModule()) {
            case "attraction":
                intent.setClass(POIListActivity.this, AttractionDetailActivity.class);
                break;

            case "restaurant":
                intent.setClass(POIListActivity.this, RestaurantDetailActivity.class);
                break;

            case "hotel":
                intent.setClass(POIListActivity.this, HotelDetailActivity.class);
                break;

            case "shopping":
                intent.setClass(POIListActivity.this, ShoppingDetailActivity.class);
                break;
            case "activity":
                intent.setClass(POIListActivity.this, ActivityDetailActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("module", poiListPresenter.getModule());
        EventManager.getInstance().onEvent(POIListActivity.this, "service_list_detail", map);
    }

    /**
     * Order matters: the intent extras must be read before initLocation uses them, the presenter
     * must be built after the coordinates exist, and initMap needs the presenter, so start() comes
     * last and the first results reach the map when showMap is set.
     */
    private void initData() {
        titleStrs = new String[]{getString(R.string.tips_attraction), getString(R.string.tips_restaurant),
                getString(R.string.tips_hotel), getString(R.string.tips_shopping), getString(R.string.tips_activity)};

        initRateExchangeData();
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());

        isLocation = getIntent().getBooleanExtra("location", false);
        isNearby = getIntent().getBooleanExtra("nearby", false);
        placeId = getIntent().getStringExtra("placeId");
        isFromMall = getIntent().getBooleanExtra("isFromMall", false);
        placeName = getIntent().getStringExtra("placeName");

        locationPlaceName = getIntent().getStringExtra("locationPlaceName");
        countryId = commonPreferenceDAO.getCountryId();
        // Without an explicit place and outside location mode, the saved supposed place id and the
        // saved place name are used instead.
        if (TextUtils.isEmpty(placeId) && !isLocation) {
            placeId = commonPreferenceDAO.getSupposePlaceId();
            placeName = commonPreferenceDAO.getPlaceName();
        }

        initLocation();
        String module = getIntent().getStringExtra("module");
        poiListPresenter = new POIListPresenter(this, module, placeId, countryId, currentLat, currentLng);
        // The hotelReservable extra both flags the presenter here and relabels the order tab in
        // showNormalBottom.
        if (getIntent().getBooleanExtra("hotelReservable", false)) {
            poiListPresenter.setHotelReservable();
        }

        initType(module, false);

        showNormalBottom();

        poiListAdapter.setLocal(currentLat, currentLng, currentLocationName);
        poiListAdapter.setModule(module);

        if (getIntent().getBooleanExtra("showMap", false)) {
            initMap();
        }
        poiListPresenter.start();

        // Mall entry starts fetching the city tree early; its result arrives in
        // onCityRequestSucccess.
        if (isFromMall) {
            poiListPresenter.getCitys();
        }
    }

    /**
     * 初始化Type，刷新页面。
     * @param module attraction restaurant hotel shopping activity 5种类型
     * @param isAddPage true:需要调用事件打点  false:不需要调用事件打点
     */
    private void initType(String module, boolean isAddPage) {
        // Ending the analytics page first, then updating activityName, then beginning a new page
        // makes the module switch count as a separate page.
        if (isAddPage) {
            EventManager.getInstance().onEndPage(this);
        }

        // An unrecognised module keeps index 0; for example "shopping" gives index 3 and hides the
        // guess-like entry, as "activity" also does.
        int titleIndex = 0;
        switch (module) {
            case "attraction":
                titleIndex = 0;
                doYoulike.setVisibility(View.VISIBLE);
                break;

            case "restaurant":
                titleIndex = 1;
                doYoulike.setVisibility(View.VISIBLE);
                break;

            case "hotel":
                titleIndex = 2;
                doYoulike.setVisibility(View.VISIBLE);
                break;

            case "shopping":
                titleIndex = 3;
                doYoulike.setVisibility(View.GONE);
                break;
            case "activity":
                titleIndex = 4;
                doYoulike.setVisibility(View.GONE);
                break;
        }

        setTitle(titleStrs[titleIndex]);
        activityName = "服务列表--" + titleStrs[titleIndex];
        if (isAddPage) {
            EventManager.getInstance().onBeginPage(this);
        }
    }

    /**
     * The search stub is inflated on the first call only; later calls just set the start page from
     * the current module and show it again.
     */
    private void showSearchView() {
        if (searchView == null) {
            ViewStub vs = (ViewStub) findView(R.id.searchView);
            searchView = (SearchView) vs.inflate();
            searchView.setPlaceId(placeId);
            // Mall entry fixes the search module to hotel.
            if (isFromMall) {
                searchView.setModule("hotel");
            }

            View decorView = getWindow().getDecorView();
            View rootView = decorView.findViewById(android.R.id.content);
            Drawable windowBackground = decorView.getBackground();
            // The search overlay blurs the content root, using the window background as the base.
            searchView.setBlurredView(rootView, windowBackground);

            searchView.setOnJumpListener(new SearchView.OnJumpListener() {
                @Override
                public void onJump(SearchBean.SearchEntity entity) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    // Here the detail screen is chosen by the entity's own module, because search
                    // results can come from any module; an unknown module starts an intent with no
                    // class set.
                    switch (entity.getModule()) {
                        case "hotel":
                            intent.setClass(POIListActivity.this, HotelDetailActivity.class);
                            break;
                        case "restaurant":
                            intent.setClass(POIListActivity.this, RestaurantDetailActivity.class);
                            break;
                        case "attraction":
                            intent.setClass(POIListActivity.this, AttractionDetailActivity.class);
                            break;
                        case "shopping":
                            intent.setClass(POIListActivity.this, ShoppingDetailActivity.class);
                            break;
                        case "activity":
                            intent.setClass(POIListActivity.this, ActivityDetailActivity.class);
                            break;
                    }
                    startActivity(intent);
                }
            });
        }
        searchView.setStartPage(poiListPresenter.getModule());
        searchView.show();
    }

    /**
     * Binds the filter, sort and order tabs in top_layout to this click listener.
     */
    private void showNormalBottom() {
        topLayout = (LinearLayout) findView(R.id.top_layout);

        filterLinearLayout = (LinearLayout) topLayout.findViewById(R.id.filterLinearLayout);
        filterLinearLayout.setOnClickListener(this);

        sortLinearLayout = (LinearLayout) topLayout.findViewById(R.id.sortLinearLayout);
        sortLinearLayout.setOnClickListener(this);

        orderLinearLayout = (LinearLayout) topLayout.findViewById(R.id.orderLinearLayout);
        orderLinearLayout.setOnClickListener(this);

        if (getIntent().getBooleanExtra("hotelReservable", false)) {
            ((TextView) topLayout.findViewById(R.id.orderText)).setText(R.string.hotel_filter_koubei_order);
        }
    }

    /**
     * Header precedence: a non-empty placeName always wins; otherwise location or nearby mode
     * prefixes locationPlaceName when present. For example, with no placeName, nearby on and
     * locationPlaceName "X", the header reads "X" followed by the title.
     */
    private void setTitle(String s) {
        typeString = s;
        if (!TextUtils.isEmpty(placeName)) {
            commontopTextView.setText(placeName + " " + s);
        } else if (isLocation | isNearby) {
            if (TextUtils.isEmpty(locationPlaceName)) {
                commontopTextView.setText(s);
            } else {
                commontopTextView.setText(locationPlaceName + " " + s);
            }
        } else {
            commontopTextView.setText(s);
        }
    }

    /**
     * Origin precedence: nearby extras, then the app's real location fix, then location-mode
     * extras, else 0,0 with an empty label; when both a real fix and location mode apply, the
     * device coordinates and the "you" label win.
     */
    private void initLocation() {
        if (isNearby) {
            currentLat = getIntent().getDoubleExtra("lat", 0);
            currentLng = getIntent().getDoubleExtra("lng", 0);
            currentLocationName = locationPlaceName;
        } else if (MtaTravelApplication.trueLocation) {
            currentLat = MtaTravelApplication.lat;
            currentLng = MtaTravelApplication.lng;
            currentLocationName = getString(R.string.you);
        } else if (isLocation) {
            currentLat = getIntent().getDoubleExtra("lat", 0);
            currentLng = getIntent().getDoubleExtra("lng", 0);
            // The saved supposed name is compared with placeName, or with locationPlaceName when
            // placeName is empty; on a match the generic supposed-location string is shown,
            // otherwise the saved name itself.
            String cuPlaceName = TextUtils.isEmpty(placeName) ? locationPlaceName : placeName;
            if (commonPreferenceDAO.getSupposePlaceName().equals(cuPlaceName)) {
                currentLocationName = getString(R.string.supposed_location);
            } else {
                currentLocationName = commonPreferenceDAO.getSupposePlaceName();
            }
        } else {
            currentLat = 0;
            currentLng = 0;
            currentLocationName = "";
        }
    }


    /**
     * Stores how many default-currency units one CNY buys: the USD/<default> price divided by the
     * USD/CNY price. Each price defaults to 1.0 when its row is missing, and the first row with a
     * matching name wins. For example, USD/CNY 6.5 and USD/EUR 0.9 store 0.9 / 6.5 ≈ 0.138.
     */
    private void initRateExchangeData() {
        String s1 = "USD/CNY";
        double price = 1.0;
        double priceUSD = 1.0;
        List<ExchangeEntity> exchangeList = new ExchangeDAO().query(null, "", new String[]{}, null);
        for (int i = 0; i < exchangeList.size(); i++) {
            ExchangeEntity information = exchangeList.get(i);
            if (s1.equals(information.getName())) {
                // The USD/CNY price passes through float, so it keeps only float precision in the
                // ratio.
                price = (float) information.getPrice();
                break;
            }
        }

        s1 = "USD/" + commonPreferenceDAO.getDefaultCurrenryEn();
        if ("USD/USD".equals(s1)) {
            priceUSD = 1.0;
        }

        for (int i = 0; i < exchangeList.size(); i++) {
            ExchangeEntity information = exchangeList.get(i);
            if (s1.equals(information.getName())) {
                priceUSD = information.getPrice();
                break;
            }
        }
        commonPreferenceDAO.setExchangeRate((float) (priceUSD / price));
    }

    /**
     * Only acts in location mode. OK clears the supposed location and reloads around no origin;
     * Cancel opens the screen for picking a new supposed location.
     */
    private void showClearSupposeDialog() {
        if (isLocation) {
            if (clearSupposeDialog == null) {
                clearSupposeDialog = new NormalDialog(POIListActivity.this).setOkText(getResources().getString(R.string.clear_supposed_position))
                        .setCancelText(getResources().getString(R.string.change_supposed_position)).setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                            @Override
                            public void onOkClicked() {
                                clearSuppose();
                                // The zeroed origin is pushed to both adapters and to the
                                // presenter before restarting, so distances and queries agree.
                                poiListAdapter.setLocal(currentLat, currentLng, currentLocationName);
                                if (mapLayout != null) {
                                    poiMapAdapter.setLocal(currentLat, currentLng, currentLocationName);
                                }
                                poiListPresenter.reSet(currentLat, currentLng);
                                poiListPresenter.start();
                            }

                            @Override
                            public void onCancelClicked() {
                                startSetSupposeActivity();
                            }
                        });
            }
            String city = locationPlaceName;
            // The suffix is dropped when locationPlaceName is the generic supposed-location
            // string; otherwise currentLocationName is appended after the city.
            String supposedPlaceName = getString(R.string.supposed_location).equals(locationPlaceName) ? "" : currentLocationName;
            clearSupposeDialog.setText(getResources().getString(R.string.current_suppose_location, city + " " + supposedPlaceName))
                    .show();
        }
    }

    /**
     * Turns off the saved supposed-location flag and zeroes the origin. placeName takes
     * locationPlaceName so that setTitle rebuilds the header with the current module title.
     */
    public void clearSuppose() {
        isLocation = false;
        commonPreferenceDAO.setIsSupposeLocation(false);
        currentLat = 0;
        currentLng = 0;
        currentLocationName = "";
        placeName = locationPlaceName;
        setTitle(typeString);
    }

    /**
     * On RESULT_OK, onActivityResult reads the new coordinates from preferences, not from the
     * returned intent.
     */
    public void startSetSupposeActivity() {
        Intent intent = new Intent(this, SetSupposeLocationActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("placeId", placeId);
        intent.putExtra("module", poiListPresenter.getModule());
        intent.putExtra("filter", true);
        startActivityForResult(intent, POIListActivity.REQUEST_SUPPOSE);
    }

    /**
     * Built once with the module current at that time; the five pairs follow the titleStrs order.
     */
    private void showModulePopup() {
        if (topPopWindow == null) {
            List<Pair<String, String>> modules = new ArrayList<>();
            modules.add(new Pair<>("attraction", titleStrs[0]));
            modules.add(new Pair<>("restaurant", titleStrs[1]));
            modules.add(new Pair<>("hotel", titleStrs[2]));
            modules.add(new Pair<>("shopping", titleStrs[3]));
            modules.add(new Pair<>("activity", titleStrs[4]));
            topPopWindow = new ServiceTypePopup(POIListActivity.this, poiListPresenter.getModule(), findViewById(R.id.line), modules) {
                @Override
                protected void onDismissed() {
                    topTitle.setSelected(false);
                }

                @Override
                protected void onShow() {
                    topTitle.setSelected(true);
                }

                @Override
                protected void onSelected(String module, String title) {
                    //清除旧数据
                    initType(module, true);
                    // Both adapters are emptied and their paging reset before the presenter
                    // switches module, so no rows from the old module stay visible while the new
                    // one loads.
                    poiListAdapter.setModule(module);
                    poiListAdapter.clear();
                    recyclerView.reset();
                    if (mapLayout != null) {
                        poiMapAdapter.setModule(module);
                        poiMapAdapter.clear();
                        mapRecycler.reset();
                    }
                    poiListPresenter.setModule(module);
                    // The tabs are redrawn from the presenter's filter bean after setModule, so
                    // they reflect whatever state that bean holds for the new module.
                    showTab(poiListPresenter.getFilterBean());
                    poiListPresenter.start();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("module", module);
                    EventManager.getInstance().onEvent(POIListActivity.this, "service_list_top_module", map);
                }
            };
        }
        topPopWindow.show();
    }

    /**
     * Built once; each show redraws it from the presenter's current FilterBean, and the location
     * flag is true if any of location mode, a real fix or nearby mode applies.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new FilterPopup(POIListActivity.this, findViewById(R.id.line1)) {
                @Override
                protected void onFilterOk(FilterBean filterBean) {
                    // Confirming a filter clears both lists and sends the bean through
                    // filterRequest instead of start().
                    poiListAdapter.clear();
                    recyclerView.reset();
                    if (mapLayout != null) {
                        poiMapAdapter.clear();
                        mapRecycler.reset();
                    }
                    showTab(filterBean);
                    poiListPresenter.filterRequest(filterBean);
                }

                @Override
                protected void onDismissed() {
                    filterLinearLayout.setSelected(false);
                    // the line above unselects its children too: filterImage marks a set filter again
                    topLayout.findViewById(R.id.filterImage).setSelected(isFiltered(poiListPresenter.getFilterBean()));
                }

                @Override
                protected void onShow() {
                    filterLinearLayout.setSelected(true);
                }
            };
        }
        filterPopup.drawView(poiListPresenter.getFilterBean(), placeId, currentLat, currentLng, countryId, isLocation | MtaTravelApplication.trueLocation | isNearby);
    }

    /**
     * Built once; each show passes the current module, the location flag and the saved sort
     * position so the current choice is marked.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new SortPopup(POIListActivity.this, findViewById(R.id.line1)) {
                @Override
                protected void onSelected(String id, int postion, String title) {
                    ((TextView) topLayout.findViewById(R.id.sortText)).setText(title);
                    // The order id and the list position are both saved in the shared FilterBean;
                    // showTab then rewrites sortText itself when the id is one of its five known
                    // values.
                    poiListPresenter.getFilterBean().setOrder(id);
                    poiListPresenter.getFilterBean().setOrderPos(postion);
                    poiListAdapter.clear();
                    recyclerView.reset();
                    if (mapLayout != null) {
                        poiMapAdapter.clear();
                        mapRecycler.reset();
                    }
                    showTab(poiListPresenter.getFilterBean());
                    poiListPresenter.start();
                }

                @Override
                protected void onDismissed() {
                    sortLinearLayout.setSelected(false);
                }

                @Override
                protected void onShow() {
                    sortLinearLayout.setSelected(true);
                }
            };
        }
        sortPopup.drawView(poiListPresenter.getModule(), isLocation | MtaTravelApplication.trueLocation | isNearby, poiListPresenter.getFilterBean().getOrderPos());

    }

    /**
     * Created lazily here; initOrder, which the presenter can call, always builds a fresh popup.
     */
    private void showOrderPopup() {
        if (orderPopup == null) {
            initOrderPopup();

        }
        orderPopup.drawView(poiListPresenter.getFilterBean().getReservable());
    }

    @Override
    public void initOrder() {
        initOrderPopup();
    }

    /**
     * Uses the in-memory tree, then the serialized copy; if both are missing it shows a waiting
     * dialog and waits for onCityRequestSucccess.
     */
    private void showCityPopup() {
        if (placeCitysBean == null) {
            placeCitysBean = SerializableUtils.getPlaceCitys();
        }
        if (placeCitysBean == null) {
            if (waitingDialog == null) {
                waitingDialog = new WaitingDialog(POIListActivity.this);
            }
            waitingDialog.showDialog();
        } else {
            showChoose(placeCitysBean.getContinents());
        }
    }

    /**
     * The list is shown only if a waiting dialog exists, meaning the user opened the picker before
     * data arrived; a result that comes back before any such tap is not displayed here.
     */
    @Override
    public void onCityRequestSucccess(List<PlaceCitysBean.ContinentsBean> list) {
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
            showChoose(list);
        }
    }

    @Override
    public void onCityRequestError() {
        if (waitingDialog != null) {
            waitingDialog.dismissDialog();
        }
    }

    /**
     * A null list does nothing; the popup is built from the first list it receives and then
     * reused.
     */
    private void showChoose(List<PlaceCitysBean.ContinentsBean> continentsBeanList) {
        if (continentsBeanList != null) {
            if (cityChoosePopup == null) {
                cityChoosePopup = new CityChoosePopup(POIListActivity.this, findViewById(R.id.line), continentsBeanList) {
                    @Override
                    protected void onCountryCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean countrysBean) {
                        placeName = StringUtils.getLanguageString(countrysBean.getName_cn(), countrysBean.getName());
                        commontopTextView.setText(placeName + " 酒店");
                        // The country's capital id is used when it is non-zero, otherwise the
                        // country id; for example capitalId 0 with id 86 gives "86".
                        placeId = (countrysBean.getCapitalId() == 0 ? countrysBean.getId() : countrysBean.getCapitalId()) + "";
                        poiListPresenter.setPlaceId(placeId);
                    }

                    @Override
                    protected void onCitySelected(PlaceCitysBean.ContinentsBean.CountrysBean.CitysBean citysBean) {
                        placeName = StringUtils.getLanguageString(citysBean.getName_cn(), citysBean.getName());
                        commontopTextView.setText(placeName + " 酒店");
                        placeId = citysBean.getId() + "";
                        poiListPresenter.setPlaceId(placeId);
                    }

                    @Override
                    protected void onDismissed() {
                        topTitle.setSelected(false);
                    }

                    @Override
                    protected void onShow() {
                        topTitle.setSelected(true);
                    }
                };
            }
            cityChoosePopup.show();
        }
    }


    /**
     * Creates a new popup on every call. A selection stores the chosen position as the reservable
     * flag and reloads; showTab shows the reservable label only when that value is 1.
     */
    private void initOrderPopup() {
        orderPopup = new OrderPopup(POIListActivity.this, findViewById(R.id.line1)) {
            @Override
            protected void onDismissed() {
                orderLinearLayout.setSelected(false);
            }

            @Override
            protected void onShow() {
                orderLinearLayout.setSelected(true);
            }

            @Override
            protected void onSelected(int pos, String title) {
                poiListPresenter.getFilterBean().setReservable(pos);
                poiListAdapter.clear();
                recyclerView.reset();
                if (mapLayout != null) {
                    poiMapAdapter.clear();
                    mapRecycler.reset();
                }
                showTab(poiListPresenter.getFilterBean());
                poiListPresenter.start();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLayout:
                /**
                 * 如果从商城进来，顶部不显示类型pop而是显示城市popup
                 */
                if (isFromMall) {
                    showCityPopup();
                } else {
                    showModulePopup();
                }
                break;

            case R.id.guess_like:
                goToGuessLike();
                break;

            case R.id.map_tips_text:
                // Collapses or expands the card list under the map and switches the toggle label
                // to match.
                if (mapRecycler.getVisibility() == View.VISIBLE) {
                    mapRecycler.setVisibility(View.GONE);
                    ((TextView) this.findViewById(R.id.map_tips_text)).setText("展开");
                } else {
                    mapRecycler.setVisibility(View.VISIBLE);
                    ((TextView) this.findViewById(R.id.map_tips_text)).setText("收起");
                }
                break;

            case R.id.mapImageButton:
                // The first tap inflates the map, and initMap already shows it; later taps switch
                // between list and map.
                if (mapLayout == null) {
                    initMap();
                } else {
                    turnMap();
                }
                break;

            case R.id.hotelstopImageView:
                // Acts as back: when the map is visible it returns to the list, taking over the
                // map adapter's rows and the presenter's tags; otherwise it closes the screen.
                if (mapLayout != null && mapLayout.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    mapLayout.setVisibility(View.GONE);
                    mapImage.setImageResource(R.drawable.m_list_map);
                    poiListAdapter.setDatas(poiMapAdapter.getDatas());
                    poiListAdapter.setTagList(poiListPresenter.getFilterBean().getPlaceTagBean().getTags());
                } else {
                    finish();
                }
                break;

            case R.id.searchRelativeLayout:
                EventManager.getInstance().onEvent(POIListActivity.this, "service_list_search");
                showSearchView();
                break;

            case R.id.filterLinearLayout:
                showFilterPopup();
                break;

            case R.id.sortLinearLayout:
                showSortPopup();
                break;

            case R.id.orderLinearLayout:
                showOrderPopup();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SUPPOSE:
                    // The coordinates are stored as strings; Double.parseDouble throws on null or
                    // non-numeric text.
                    currentLat = Double.parseDouble(commonPreferenceDAO.getLatitude());
                    currentLng = Double.parseDouble(commonPreferenceDAO.getLongitude());
                    currentLocationName = commonPreferenceDAO.getSupposePlaceName();

                    poiListAdapter.setLocal(currentLat, currentLng, currentLocationName);
                    if (mapLayout != null) {
                        poiMapAdapter.setLocal(currentLat, currentLng, currentLocationName);
                    }
                    poiListPresenter.reSet(currentLat, currentLng);
                    showTab(poiListPresenter.getFilterBean());
                    poiListPresenter.start();

                    break;
            }

        }
    }

    /**
     * True when score, distance or price differ from their defaults, or when any tag group has a
     * selection.
     */
    private boolean isFiltered(FilterBean filterBean) {
        return isScoreChanged(filterBean) || isTagSelected(filterBean.getCheckPosLists());
    }

    /**
     * Builds a summary of score, distance and price conditions and reports whether it is
     * non-empty. As a side effect it writes "0" and "2000" into blank low and high prices on the
     * bean. Each append adds at least two characters, so removing the trailing separator never
     * empties the text. For example, score "8", distance 5000 and blank prices give a non-empty
     * result.
     */
    private boolean isScoreChanged(FilterBean filterBean) {
        StringBuffer sb = new StringBuffer();
        // Score "10" counts as the high band; an empty score or "0" means no limit.
        if ("10".equals(filterBean.getScore())) {
            sb.append(getResources().getString(R.string.hotel_filter_score_high)).append("、");
        } else if (!TextUtils.isEmpty(filterBean.getScore()) && !"0".equals(filterBean.getScore())) {//非评分不限
            sb.append(filterBean.getScore()).append(getResources().getString(R.string.hotel_filter_score_middle)).append("、");
        }
        // Distance 0 or 20000 counts as no limit; 5000 would show as 5.0.
        if (filterBean.getDistance() != 0 && filterBean.getDistance() != 20000) {
            sb.append(filterBean.getDistance() / (float) 1000).append(getResources().getString(R.string.hotel_filter_distance_above)).append("、");
        }
        if (TextUtils.isEmpty(filterBean.getLowPrice())) {//最低价格为空，默认为0
            filterBean.setLowPrice("0");
        }
        if (TextUtils.isEmpty(filterBean.getHighPrice())) {//最高价格为空，默认为2000
            filterBean.setHighPrice("2000");
        }
        if (!"0".equals(filterBean.getLowPrice()) || !"2000".equals(filterBean.getHighPrice())) {//价格不是0-2000那就说明有过滤条件
            sb.append(filterBean.getLowPrice()).append("-").append(filterBean.getHighPrice()).append(getString(R.string.yuan)).append("、");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString().length() > 0;
    }

    /**
     * A null array and null or empty sets are skipped; the scan stops at the first set that has a
     * selection.
     */
    private boolean isTagSelected(Set<Integer>[] checkPosLists) {
        boolean isSelected = false;
        if (checkPosLists != null) {
            for (Set<Integer> checkPosList : checkPosLists) {
                if (checkPosList != null && checkPosList.size() > 0) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    /**
     * With no saved preference the first-setup screen opens with isFirst; otherwise
     * NewGuessActivity opens, and every branch of the module switch passes startPage 0.
     */
    private void goToGuessLike() {
        Intent intent = new Intent();
        intent.putExtra("placeId", placeId);
        intent.putExtra("placeName", placeName);
        intent.putExtra("lat", currentLat);
        intent.putExtra("lng", currentLng);
        intent.putExtra("locationName", currentLocationName);
        if (StringUtils.isEmpty(commonPreferenceDAO.getPreference())) {
            intent.setClass(this, GuessFirstSetActivity.class);
            intent.putExtra("isFirst", true);
        } else {
            EventManager.getInstance().onEvent(POIListActivity.this, "service_list_like");
            intent.setClass(this, NewGuessActivity.class);
            switch (poiListPresenter.getModule()) {
                case "attraction":
                    intent.putExtra("startPage", 0);
                    break;

                case "restaurant":
                    intent.putExtra("startPage", 0);
                    break;

                case "hotel":
                    intent.putExtra("startPage", 0);
                    break;

                default:
                    intent.putExtra("startPage", 0);
                    break;
            }
        }
        startActivity(intent);
    }

    /**
     * These five methods forward the presenter's loading states to waitingLayout.
     */
    @Override
    public void showTranWaitting() {
        waitingLayout.postLoading();
    }

    @Override
    public void showWaitting() {
        waitingLayout.startLoading();
    }

    @Override
    public void showErrorWaitting() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void showNoData() {
        waitingLayout.showNoData();
    }

    @Override
    public void hideWaitting() {
        waitingLayout.successfulLoading();
    }

    /**
     * First-page result. It goes to the map and its markers when the map is visible, otherwise to
     * the list; only the list path shows the no-data state for empty results.
     */
    @Override
    public void onSearchRequestSuccess(List<SearchBean.SearchEntity> searchEntities, PlaceTagBean placeTagBean) {
        if (mapLayout != null && mapLayout.getVisibility() == View.VISIBLE) {
            clearMapMarkers();
            addPoiListMarkers(searchEntities, true);
            // Jumps to the top only when old rows exist and the first visible row is not already
            // the top.
            if (poiMapAdapter.getItemCount() > 0 && mapManager.findFirstVisibleItemPosition() != 0) {
                mapManager.scrollToPosition(0);
            }
            poiMapAdapter.setDatas(searchEntities);
            // A page with fewer than 10 results is treated as the last one; for example 7 results
            // stop the load-more footer.
            if ((searchEntities != null && searchEntities.size() < 10)) {
                mapRecycler.noMoreLoading();
            }
        } else {
            if (searchEntities == null || searchEntities.size() == 0) {
                waitingLayout.showNoData();
                poiListAdapter.setDatas(null);
            } else {
                if (poiListAdapter.getItemCount() > 0 && layoutManager.findFirstVisibleItemPosition() != 0) {
                    layoutManager.scrollToPosition(0);
                }
                poiListAdapter.setDatas(searchEntities);
                // Tags are set only on the list path; the map path ignores placeTagBean.
                poiListAdapter.setTagList(placeTagBean.getTags());
                if (searchEntities.size() < 10) {
                    recyclerView.noMoreLoading();
                }
            }
        }
    }

    /**
     * Pull-to-refresh result, which only the main list can trigger; refreshComplete always runs
     * first. NO_DATA clears the list even if the map is visible. NO_MORE_DATA marks the visible
     * recycler finished and then falls through into FULL_DATA, so its rows are still applied. Any
     * other status stops after refreshComplete.
     */
    @Override
    public void onSearchRefreshComplete(DataStatus dataStatus, List<SearchBean.SearchEntity> searchEntities, PlaceTagBean placeTagBean) {
        recyclerView.refreshComplete();
        switch (dataStatus) {
            case NO_DATA:
                waitingLayout.showNoData();
                poiListAdapter.setDatas(null);
                return;
            case NO_MORE_DATA:
                if (mapLayout != null && mapLayout.getVisibility() == View.VISIBLE) {
                    mapRecycler.noMoreLoading();
                } else {
                    recyclerView.noMoreLoading();
                }
            case FULL_DATA:
                waitingLayout.successfulLoading();
                if (mapLayout != null && mapLayout.getVisibility() == View.VISIBLE) {
                    poiMapAdapter.setDatas(searchEntities);
                    clearMapMarkers();
                    addPoiListMarkers(searchEntities, true);
                } else {
                    poiListAdapter.setDatas(searchEntities);
                    poiListAdapter.setTagList(placeTagBean.getTags());
                }
                break;
        }
    }

    /**
     * Appends a page to whichever view is visible; on the map the new markers are added without
     * recentering.
     */
    @Override
    public void onSearchLoadMoreComplete(boolean noMoreData, List<SearchBean.SearchEntity> searchEntities) {
        if (mapLayout != null && mapLayout.getVisibility() == View.VISIBLE) {
            poiMapAdapter.addMoreDatas(searchEntities);
            addPoiListMarkers(searchEntities, false);
            if (noMoreData) {
                mapRecycler.noMoreLoading();
            } else {
                mapRecycler.loadMoreComplete();
            }
        } else {
            poiListAdapter.addMoreDatas(searchEntities);
            if (noMoreData) {
                recyclerView.noMoreLoading();
            } else {
                recyclerView.loadMoreComplete();
            }
        }
    }

    /**
     * With the map showing, back returns to the list carrying the map's rows and the presenter's
     * tags; otherwise the normal back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (mapLayout != null && mapLayout.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            mapImage.setImageResource(R.drawable.m_list_map);
            poiListAdapter.setDatas(poiMapAdapter.getDatas());
            poiListAdapter.setTagList(poiListPresenter.getFilterBean().getPlaceTagBean().getTags());
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Refresh and load-more errors are reported to the main list only, even while the map is
     * visible.
     */
    @Override
    public void onRefreshError() {
        recyclerView.refreshError();
    }

    @Override
    public void onLoadMoreError() {
        recyclerView.loadMoreError();
    }

    /**
     * Called by both recyclers; the presenter decides which page comes next.
     */
    @Override
    public void onLoadMore() {
        poiListPresenter.loadMore();
    }

    @Override
    public void onRefresh() {
        poiListPresenter.refresh();

    }

    /**
     * Redraws the three tabs from the bean. isFiltered also fills blank prices, and getOrder must
     * not be null because a String switch throws on null.
     */
    private void showTab(FilterBean filterBean) {
        if (filterBean.getReservable() == 1) {
            ((TextView) topLayout.findViewById(R.id.orderText)).setText(R.string.hotel_filter_koubei_order);
        } else {
            ((TextView) topLayout.findViewById(R.id.orderText)).setText(R.string.tips_all);
        }

        if (isFiltered(filterBean)) {
            topLayout.findViewById(R.id.filterImage).setSelected(true);
        } else {
            topLayout.findViewById(R.id.filterImage).setSelected(false);
        }

        // Order ids map to indexes 0 to 4 of new_sort_title and new_sort_order: "" to 0, distance
        // to 1, score to 2, review to 3, price to 4; any other id leaves sortText unchanged.
        switch (filterBean.getOrder()) {
            case "":
                ((TextView) topLayout.findViewById(R.id.sortText)).setText(getResources().getStringArray(R.array.new_sort_title)[0]
                        + "(" + getResources().getStringArray(R.array.new_sort_order)[0] + ")");
                break;
            case "distance":
                ((TextView) topLayout.findViewById(R.id.sortText)).setText(getResources().getStringArray(R.array.new_sort_title)[1]
                        + "(" + getResources().getStringArray(R.array.new_sort_order)[1] + ")");
                break;
            case "score":
                ((TextView) topLayout.findViewById(R.id.sortText)).setText(getResources().getStringArray(R.array.new_sort_title)[2]
                        + "(" + getResources().getStringArray(R.array.new_sort_order)[2] + ")");
                break;
            case "review":
                ((TextView) topLayout.findViewById(R.id.sortText)).setText(getResources().getStringArray(R.array.new_sort_title)[3]
                        + "(" + getResources().getStringArray(R.array.new_sort_order)[3] + ")");
                break;
            case "price":
                ((TextView) topLayout.findViewById(R.id.sortText)).setText(getResources().getStringArray(R.array.new_sort_title)[4]
                        + "(" + getResources().getStringArray(R.array.new_sort_order)[4] + ")");
                break;
        }
    }

    /**
     * Switches between list and map, handing the current rows across each way so loaded pages
     * survive the switch.
     */
    private void turnMap() {
        if (mapLayout.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            mapImage.setImageResource(R.drawable.m_list_map);
            // Restores the guess-like entry only for the three modules for which initType shows
            // it.
            switch (poiListPresenter.getModule()) {
                case "attraction":
                case "hotel":
                case "restaurant":
                    doYoulike.setVisibility(View.VISIBLE);
                    break;
            }
            poiListAdapter.setDatas(poiMapAdapter.getDatas());
            poiListAdapter.setTagList(poiListPresenter.getFilterBean().getPlaceTagBean().getTags());
        } else {
            recyclerView.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            mapImage.setImageResource(R.drawable.list_press);
            doYoulike.setVisibility(View.GONE);
            clearMapMarkers();
            addPoiListMarkers(poiListAdapter.getDatas(), true);
            poiMapAdapter.setDatas(poiListAdapter.getDatas());
        }
    }

    /**
     * Set only by LoadFinish; every JavaScript call on the map is guarded by it.
     */
    private boolean isMapLoaded = false;

    /**
     * Clears the page's place markers and location marker; does nothing before the page has
     * loaded.
     */
    private void clearMapMarkers() {
        if (isMapLoaded) {
            mWebView.loadUrl("javascript:clearPoiMarkers();");
            mWebView.loadUrl("javascript:clearPoiLocation();");
        }
    }


    /**
     * Replays a marker request that arrived before the page loaded, using the map adapter's
     * current rows and recentering.
     */
    protected void afterLoad() {
        if (mapNotLoad) {
            mapNotLoad = false;
            addPoiListMarkers(poiMapAdapter.getDatas(), true);
        }
    }

    /**
     * Set when markers were requested before load; afterLoad resets it so the replay happens only
     * once.
     */
    boolean mapNotLoad = false;

    /**
     * Sends results to the page as JSON. The flag '0' replaces the markers and recenters after 50
     * ms; '1' appends a further page. Before load it only sets mapNotLoad.
     */
    protected void addPoiListMarkers(List<SearchBean.SearchEntity> searches, boolean isSetCenter) {
        if (isMapLoaded) {
            String model = StringUtils.objectToJsonString(searches,poiListPresenter.getIntModule(), -1);
            // 转义后放入js单引号字符串
            if (model != null) {
                // Backslashes must be escaped before quotes, or the backslashes added for quotes
                // would be doubled; for example it's becomes it\'s inside the single-quoted
                // argument. A null model is concatenated as the text null.
                model = model.replace("\\", "\\\\").replace("'", "\\'");
            }
            if (isSetCenter) {
                mWebView.loadUrl("javascript:addPoiMarkers('" + model + "','0');");
                // With any location source, the location marker uses the presenter's coordinates;
                // otherwise it uses the app's stored coordinates, and setPoiLocation ignores 0,0.
                if (isLocation | MtaTravelApplication.trueLocation | isNearby) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            POIListActivity.this.setPoiLocation(poiListPresenter.getLat(), poiListPresenter.getLng());
                        }
                    }, 50);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            POIListActivity.this.setPoiLocation(MtaTravelApplication.lat, MtaTravelApplication.lng);
                        }
                    }, 50);
                }
            } else {
                mWebView.loadUrl("javascript:addPoiMarkers('" + model + "','1');");
            }
        } else {
            mapNotLoad = true;

        }
    }

    /**
     * Called by the page when a marker is tapped. The card list scrolls to position + 1, capped at
     * itemCount - 2; for example with 12 items, position 10 scrolls to 10 and position 3 to 4. The
     * work is posted through mHandler rather than done on the bridge thread.
     */
    @JavascriptInterface
    public void clickTrack(final int position) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int scrollPosition = position + 1;
                if (position + 1 >= poiMapAdapter.getItemCount() - 2) {
                    scrollPosition = poiMapAdapter.getItemCount() - 2;
                }
                mapManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        });
    }

    /**
     * Opens a detail screen from a map popup. The page's module codes are 1 hotel, 2 restaurant, 3
     * attraction, 4 shopping and 5 activity, and only the record id is passed, as a string under
     * "recordId".
     */
    @JavascriptInterface
    public void clickOpen(final int module, final int recordId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                switch (module) {
                    case 1:
                        intent.setClass(POIListActivity.this, HotelDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(POIListActivity.this, RestaurantDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(POIListActivity.this, AttractionDetailActivity.class);
                        break;
                    case 4:
                        intent.setClass(POIListActivity.this, ShoppingDetailActivity.class);
                        break;
                    case 5:
                        intent.setClass(POIListActivity.this, ActivityDetailActivity.class);
                        break;
                    default:
                        break;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("recordId", "" + recordId);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Called by the page when it is ready. The loaded flag is set at once; after 50 ms the map
     * centers on the current origin and any deferred markers are drawn.
     */
    @JavascriptInterface
    public void LoadFinish() {
        isMapLoaded = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setCurrentCenter(" + currentLat + "," + currentLng + ");");
                afterLoad();
            }
        }, 50);
    }

    /**
     * The map may not exist yet, and any exception from resuming its timers is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mWebView != null) {
                mWebView.resumeTimers();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The WebView is destroyed before super.onDestroy, and outstanding presenter requests are
     * cancelled afterwards.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mWebView != null) {
                mWebView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        poiListPresenter.cancelAllRequest();
    }

    /**
     * Skipped when both coordinates are 0, which is the "no location" value, or while the page is
     * not loaded.
     */
    private void setPoiLocation(double lat, double lng) {
        if ((lat != 0 || lng != 0) && isMapLoaded) {
            mWebView.loadUrl("javascript:setPoiLocation(" + lat + "," + lng + ");");
        }
    }


}
