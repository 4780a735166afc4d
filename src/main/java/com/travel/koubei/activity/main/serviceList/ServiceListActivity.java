/*
 * Shows a paged, filterable list of places for one service category (hotel, restaurant,
 * attraction, shopping, activity) or of car rental offers, and lets the user switch category,
 * search, sort, filter and open details. onCreate wires the views, then initData reads intent
 * extras and stored user settings, resolves place and location, and builds the
 * ServiceListPresenter; it calls switchModule before the first loadData because the rental branch
 * already pushes default dates into the presenter. The presenter answers through the
 * ServiceListView methods, which fill the ServiceAdapter, drive the WaitingLayout states and
 * redraw the filter summary bar. Filter, location, rental-place and date choices come back through
 * onActivityResult or dialog listeners, update presenter state and trigger another loadData. A
 * blank header row in the list is sized to the filter bar, and vertical drags slide the filter bar
 * and the bottom bar in and out.
 */
package com.travel.koubei.activity.main.serviceList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.GuessFirstSetActivity;
import com.travel.koubei.activity.main.RentalCompanyActivity;
import com.travel.koubei.activity.main.RentalDetailActivity;
import com.travel.koubei.activity.main.SetSupposeLocationActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.main.guess.NewGuessActivity;
import com.travel.koubei.activity.main.rental.place.ChooseActivity;
import com.travel.koubei.activity.main.serviceList.view.ServiceListView;
import com.travel.koubei.activity.main.serviceList.filter.ActivityFilterActivity;
import com.travel.koubei.activity.main.serviceList.filter.AttractionFilterActivity;
import com.travel.koubei.activity.main.serviceList.filter.HotelFilterActivity;
import com.travel.koubei.activity.main.serviceList.filter.RentalFilterActivity;
import com.travel.koubei.activity.main.serviceList.filter.RestaurantFilterActivity;
import com.travel.koubei.activity.main.serviceList.filter.ShoppingFilterActivity;
import com.travel.koubei.activity.main.poi.filter.SortPopup;
import com.travel.koubei.adapter.recycler.ServiceAdapter;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.dialog.ConfirmDialog;
import com.travel.koubei.dialog.RentalTimeDialog;
import com.travel.koubei.dialog.ServiceTypePopup;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.service.dao.ExchangeDAO;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view and as the list's own load-more and pull-to-refresh listener, so
 * list gestures are forwarded straight to the presenter.
 */
public class ServiceListActivity extends BaseActivity implements View.OnClickListener,
        ServiceListView, XRecyclerView.OnLoadMoreListener, XRecyclerView.OnRefreshListener {

    public static final int REQUEST_PICK_LOCATION = 100;

    /**
     * Request code for the filter screens; onActivityResult accepts their answer only when the
     * result code is 111, not RESULT_OK.
     */
    private static final int REQUEST_FILTER = 666;

    /**
     * Request code for SetSupposeLocationActivity; on RESULT_OK the new coordinates and name are
     * read back from UserDao rather than from the returned intent.
     */
    public static final int REQUEST_SUPPOSE_LOCATION = 100;
    /**
     * Request code for the rental place chooser, whose result carries city names, country names,
     * city ids and landmarks.
     */
    public static final int REQUEST_CHOOSE_RENTAL_PLACE = 101;

    /**
     * Holds module, filter, paging and rental state; created in initData once place and
     * coordinates are known, and read by most click handlers.
     */
    private ServiceListPresenter presenter;

    private String placeId;
    private String placeName;
    private String locationName;
    private double latitude;
    private double longitude;
    /**
     * True when the list is centred on a supposed, user-set location; it enables the distance
     * dialog, is sent to filters as isShowDistance, and is cleared by clearSupposeLocation.
     */
    private boolean locationEnabled;
    /**
     * True when the caller passed nearby coordinates; initLocation ranks this source above every
     * other one.
     */
    private boolean nearbyEnabled;
    private ConfirmDialog locationDialog;
    /**
     * Place name that came with the caller's location; used as the fallback title prefix and
     * rental city when no place name is known.
     */
    private String locationPlaceName;
    private String countryId;

    //-------------------------------------UI-----------------------------------

    private View headerView;
    private LinearLayout titleLayout;
    private ServiceTypePopup moduleDialog;
    private TextView titleView;
    /**
     * Category labels in fixed order: 0 attraction, 1 restaurant, 2 hotel, 3 shopping, 4 activity,
     * 5 rental; switchModule and the module popup both index by this order.
     */
    private String[] categoryTitles;
    /**
     * Bare category label last shown, kept so the title can be rebuilt after the place or rental
     * city changes.
     */
    private String currentTitle;
    private ImageButton downButton;
    /**
     * Filter summary bar above the list; visible only while kindTextView has text, and slid in or
     * out by drags.
     */
    private RelativeLayout tabLayout;
    private TextView kindTextView;
    private FrameLayout bottomLayout;
    private WaitingLayout waitingLayout;
    private XRecyclerView recyclerView;
    /**
     * Inflated on the first search tap only; after that searchView is reused.
     */
    private ViewStub searchViewStub;
    private SearchView searchView;
    private ServiceAdapter serviceAdapter;
    private RelativeLayout normalBottomLayout;
    private View searchLayout;
    private View mapButton;
    private View guessLikeView;
    private SortPopup sortDialog;
    private View backButton;

    private View companyButton;
    private RelativeLayout rentalBottomLayout;
    private TextView dropOffTimeView;
    private TextView dropOffCityView;
    private TextView pickUpTimeView;
    private TextView pickUpCityView;
    /**
     * Built once on the first date tap and seeded with the calendars as they are at that moment.
     */
    private RentalTimeDialog timeDialog;
    /**
     * Default rental days set by initRentalDates; the time shown and sent for both comes from
     * pickUpTime, not from these calendars.
     */
    private Calendar pickUpCalendar;
    private Calendar dropOffCalendar;


    /**
     * Built once in initAnimations and reused by the touch listener and updateFilterBar.
     */
    private TranslateAnimation slideOutToBottom;
    private TranslateAnimation slideInFromBottom;
    private TranslateAnimation slideInFromTop;
    private TranslateAnimation slideOutToTop;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Y of the last ACTION_DOWN and of the latest ACTION_MOVE in the list's pixels; their
     * difference is the drag distance compared against 100.
     */
    private double touchDownY;
    private double touchMoveY;
    /**
     * Filled lazily by isTextFit; zero means not read yet.
     */
    private int screenWidth;
    private float density;

    /**
     * HH:mm of the default pick-up, 10:00, reused as the default drop-off time.
     */
    private String pickUpTime;
    /**
     * Both start as the intent's countryName and are replaced only by the rental place chooser.
     */
    private String pickUpCountry;
    private String dropOffCountry;

    /**
     * Rental cities shown in the bottom bar and in the rental title; default to placeName, or to
     * locationPlaceName when there is no place name.
     */
    private String pickUpCity;
    private String dropOffCity;

    /**
     * Views must exist before initData, because initData attaches the touch listener, configures
     * the adapter and may inflate the rental bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "服务列表";
        setContentView(R.layout.activity_service_list);

        initViews();
        initData();
    }

    /**
     * Finds views, makes this activity their click listener and connects adapter and list;
     * presenter use is left to callbacks, which can only fire after onCreate has also run
     * initData.
     */
    private void initViews() {
        titleLayout = (LinearLayout) findView(R.id.titleLayout);
        guessLikeView = findView(R.id.guess_like);
        titleView = (TextView) findView(R.id.commontopTextView);
        companyButton = findView(R.id.companyImageButton);
        companyButton.setOnClickListener(this);
        searchLayout = findViewById(R.id.searchRelativeLayout);
        mapButton = findView(R.id.mapImageButton);
        mapButton.setOnClickListener(this);
        searchViewStub = (ViewStub) findView(R.id.searchView);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        bottomLayout = (FrameLayout) findView(R.id.bottom_layout);
        tabLayout = (RelativeLayout) findViewById(R.id.tabRelativeLayout);
        kindTextView = (TextView) findViewById(R.id.commonkindTextView);
        kindTextView.setSingleLine(true);
        downButton = (ImageButton) findViewById(R.id.downImageButton);
        downButton.setOnClickListener(this);
        recyclerView = (XRecyclerView) findView(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        serviceAdapter = new ServiceAdapter(this);
        recyclerView.setAdapter(serviceAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);

        // Blank white header whose height is later set to the filter bar's height so the first row
        // is not hidden under the bar; it starts at 0 because no filter is shown.
        headerView = new View(this);
        headerView.setBackgroundColor(Color.WHITE);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        recyclerView.addHeaderView(headerView);

        backButton = findViewById(R.id.hotelstopImageView);

        guessLikeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        serviceAdapter.setListener(new ServiceAdapter.OnServiceActionListener() {
            // Opens the detail page for the current module with the tapped entity; the rental
            // module reaches default and returns without starting anything or logging, as rental
            // rows are opened through onSupplierClick.
            @Override
            public void onItemClick(int position) {
                SearchBean.SearchEntity item = serviceAdapter.getSearchEntity(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", item);
                intent.putExtras(bundle);
                switch (presenter.getModule()) {
                    case "hotel":
                        intent.setClass(ServiceListActivity.this, HotelDetailActivity.class);
                        break;
                    case "restaurant":
                        intent.setClass(ServiceListActivity.this, RestaurantDetailActivity.class);
                        break;
                    case "attraction":
                        intent.setClass(ServiceListActivity.this, AttractionDetailActivity.class);
                        break;
                    case "shopping":
                        intent.setClass(ServiceListActivity.this, ShoppingDetailActivity.class);
                        break;
                    case "activity":
                        intent.setClass(ServiceListActivity.this, ActivityDetailActivity.class);
                        break;
                    default:
                        return;
                }
                startActivity(intent);
                // The analytics event is sent only after a detail page was started, tagged with
                // the module.
                HashMap<String, String> map = new HashMap<>();
                map.put("module", presenter.getModule());
                MobclickAgent.onEvent(ServiceListActivity.this, "service_list_detail", map);
            }

            // The index is the tapped supplier within the row; it is bounds-checked so a stale
            // index does nothing, and the presenter later calls openRentalDetail with the fetched
            // extras.
            @Override
            public void onSupplierClick(int position, int index) {
                RentalItemBean item = serviceAdapter.getRentalItem(position);
                if (null != item) {
                    List<RentalItemBean.SupplierPrice> list = item.getSupplierPriceList();
                    if (null != list && list.size() > index) {
                        RentalItemBean.SupplierPrice supplierPrice = list.get(index);
                        presenter.requestRentalDetail(supplierPrice, item);
                    }
                }
            }

            @Override
            public void onDistanceClick() {
                showLocationDialog();
            }
        });

        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // Retry after an error: the list's paging footer is reset before reloading from
                // the first page.
                recyclerView.reset();
                presenter.loadData();
            }
        });
    }

    /**
     * Order matters: titles before switchModule, userDao before any place lookup, initLocation
     * before the presenter because it takes lat/lng at construction, and the presenter before
     * switchModule, whose rental branch calls presenter setters through initRentalDates.
     */
    private void initData() {
        categoryTitles = new String[]{
                getString(R.string.tips_attraction),
                getString(R.string.tips_restaurant),
                getString(R.string.tips_hotel),
                getString(R.string.tips_shopping),
                getString(R.string.tips_activity),
                getString(R.string.tips_rental),

        };
        initAnimations();
        initExchangeRate();
        // Relies on recyclerView already found in initViews.
        initTouchListener();
        userDao = new UserDao(getApplicationContext());
        displayWidth = ScreenUtils.getScreenWidth((Context) this);
        displayHeight = ScreenUtils.getScreenHeight((Context) this);
        pickUpCountry = getIntent().getStringExtra("countryName");
        dropOffCountry = pickUpCountry;


        locationEnabled = getIntent().getBooleanExtra("location", false);
        nearbyEnabled = getIntent().getBooleanExtra("nearby", false);
        placeId = getIntent().getStringExtra("placeId");
        placeName = getIntent().getStringExtra("placeName");
        locationPlaceName = getIntent().getStringExtra("locationPlaceName");
        countryId = userDao.getCountryId();
        // Without an explicit place and without a supposed location, the user's stored place is
        // listed, e.g. an intent with no placeId and location=false shows the saved place.
        if (TextUtils.isEmpty(placeId) && !locationEnabled) {
            placeId = userDao.getPlaceId();
            placeName = userDao.getPlaceName();
        }
        // Rental cities default to the place name; when none is known, both fall back to
        // locationPlaceName.
        pickUpCity = placeName;
        if (pickUpCity == null) {
            pickUpCity = locationPlaceName;
            dropOffCity = locationPlaceName;
        } else {
            dropOffCity = placeName;
        }

        initLocation();
        // The module comes only from the intent; it selects the UI setup here and what the
        // presenter loads.
        String module = getIntent().getStringExtra("module");
        presenter = new ServiceListPresenter(this, module, placeId, countryId, latitude, longitude);

        switchModule(module);

        // The adapter gets the resolved position to show distances; with no location source these
        // are 0, 0 and an empty name.
        serviceAdapter.setUserLocation(latitude, longitude, locationName);
        serviceAdapter.setType(module);
        presenter.loadData();
    }

    /**
     * Sets title, guess button, bottom bar and top buttons for a module. Only rental gets the
     * rental bar, rental title and company button; guess-like is shown only for hotel, restaurant
     * and attraction. A string matching no case changes nothing. Runs at start and again whenever
     * the module popup picks a module.
     */
    private void switchModule(String module) {
        switch (module) {
            case "hotel":
                setTitle(categoryTitles[2]);
                guessLikeView.setVisibility(View.VISIBLE);
                showNormalBottom();
                showSearchButtons();
                break;
            case "restaurant":
                setTitle(categoryTitles[1]);
                guessLikeView.setVisibility(View.VISIBLE);
                showNormalBottom();
                showSearchButtons();
                break;
            case "attraction":
                setTitle(categoryTitles[0]);
                guessLikeView.setVisibility(View.VISIBLE);
                showNormalBottom();
                showSearchButtons();
                break;
            case "shopping":
                setTitle(categoryTitles[3]);
                guessLikeView.setVisibility(View.GONE);
                showNormalBottom();
                showSearchButtons();
                break;
            case "rental":
                setRentalTitle(categoryTitles[5]);
                guessLikeView.setVisibility(View.GONE);
                showRentalBottom();
                showCompanyButton();
                break;
            case "activity":
                setTitle(categoryTitles[4]);
                guessLikeView.setVisibility(View.GONE);
                showNormalBottom();
                showSearchButtons();
                break;
        }
    }

    /**
     * A ViewStub can be inflated only once, so the first call inflates and configures the search
     * view and later calls just update its start module and show it. The window's content view and
     * background are handed over for the blur.
     */
    private void showSearchView() {
        if (null == searchView) {
            searchView = (SearchView) searchViewStub.inflate();
            searchView.setPlaceId(placeId);
            searchView.setStartPage(presenter.getModule());
            View root = getWindow().getDecorView();
            View content = root.findViewById(android.R.id.content);
            Drawable windowBackground = root.getBackground();
            searchView.setBlurredView(content, windowBackground);
            searchView.setOnJumpListener(new SearchView.OnJumpListener() {
                @Override
                public void onJump(SearchBean.SearchEntity entity) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    // Opens the detail page for the picked result's own module, which may differ
                    // from the list's current module.
                    switch (entity.getModule()) {
                        case "hotel":
                            intent.setClass(ServiceListActivity.this, HotelDetailActivity.class);
                            break;
                        case "restaurant":
                            intent.setClass(ServiceListActivity.this, RestaurantDetailActivity.class);
                            break;
                        case "attraction":
                            intent.setClass(ServiceListActivity.this, AttractionDetailActivity.class);
                            break;
                        case "shopping":
                            intent.setClass(ServiceListActivity.this, ShoppingDetailActivity.class);
                            break;
                        case "activity":
                            intent.setClass(ServiceListActivity.this, ActivityDetailActivity.class);
                            break;
                    }
                    startActivity(intent);
                }
            });
        } else {
            searchView.setStartPage(presenter.getModule());
            searchView.show();
        }
    }

    /**
     * Inflates the normal bar on first use and wires its filter and sort buttons; later calls only
     * reshow it. The rental bar is always hidden so just one bar is visible.
     */
    private void showNormalBottom() {
        if (normalBottomLayout == null) {
            normalBottomLayout = (RelativeLayout) ((ViewStub) findView(R.id.normal_bottom)).inflate();
            normalBottomLayout.findViewById(R.id.filterLinearLayout).setOnClickListener(this);
            normalBottomLayout.findViewById(R.id.sortLinearLayout).setOnClickListener(this);
        } else {
            normalBottomLayout.setVisibility(View.VISIBLE);
        }
        hideRentalBottom();
    }

    private void hideNormalBottom() {
        if (normalBottomLayout != null) {
            normalBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Default rental window: pick-up 7 days from today at 10:00, drop-off 14 days from today, both
     * labelled and sent with the pick-up time string. From day D the labels read D+7 10:00 and
     * D+14 10:00, and the presenter gets those dates as yyyy-MM-dd. Needs the presenter and the
     * rental time views, so it runs only from showRentalBottom.
     */
    @SuppressLint("SimpleDateFormat")
    private void initRentalDates() {

        pickUpCalendar = Calendar.getInstance();
        pickUpCalendar.add(Calendar.DATE, 7);
        pickUpCalendar.set(Calendar.HOUR_OF_DAY, 10);
        pickUpCalendar.set(Calendar.MINUTE, 0);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String pickUpDate = dateFormat.format(pickUpCalendar.getTime());
        pickUpTime = new SimpleDateFormat("HH:mm").format(pickUpCalendar.getTime());

        dropOffCalendar = Calendar.getInstance();
        dropOffCalendar.add(Calendar.DATE, 14);
        String dropOffDate = dateFormat.format(dropOffCalendar.getTime());

        pickUpTimeView.setText(formatCalendar(pickUpCalendar) + "  " + pickUpTime);
        dropOffTimeView.setText(formatCalendar(dropOffCalendar) + "  " + pickUpTime);

        presenter.setPickUpDate(pickUpDate);
        presenter.setPickUpTime(pickUpTime);
        presenter.setDropOffTime(pickUpTime);
        presenter.setDropOffDate(dropOffDate);

    }

    /**
     * Inflated once; dates and city labels are set only at inflation, so switching away from
     * rental and back keeps the user's last choices.
     */
    private void showRentalBottom() {
        if (rentalBottomLayout == null) {
            rentalBottomLayout = (RelativeLayout) ((ViewStub) findView(R.id.rental_bottom)).inflate();
            rentalBottomLayout.findViewById(R.id.rentalFilterLinearLayout).setOnClickListener(this);
            pickUpCityView = (TextView) rentalBottomLayout.findViewById(R.id.tvPickUpCity);
            pickUpTimeView = (TextView) rentalBottomLayout.findViewById(R.id.tvPickUpTime);
            dropOffCityView = (TextView) rentalBottomLayout.findViewById(R.id.tvDropOffCity);
            dropOffTimeView = (TextView) rentalBottomLayout.findViewById(R.id.tvDropOffTime);
            initRentalDates();
            pickUpCityView.setText(pickUpCity);
            dropOffCityView.setText(dropOffCity);
            pickUpCityView.setOnClickListener(this);
            dropOffCityView.setOnClickListener(this);
            pickUpTimeView.setOnClickListener(this);
            dropOffTimeView.setOnClickListener(this);
        } else {
            rentalBottomLayout.setVisibility(View.VISIBLE);
        }
        hideNormalBottom();
    }

    private void hideRentalBottom() {
        if (rentalBottomLayout != null) {
            rentalBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rental has no search or map, so those are hidden with INVISIBLE, keeping their space, and
     * the company button is shown; showSearchButtons does the reverse.
     */
    private void showCompanyButton() {
        companyButton.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        mapButton.setVisibility(View.INVISIBLE);
    }

    private void showSearchButtons() {
        companyButton.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        mapButton.setVisibility(View.VISIBLE);
    }

    /**
     * Offsets are fractions of each view's own height: 1.0 is one full height down, -1.0 one full
     * height up. Bottom slides last 300 ms, top slides 400 ms, and only the slide in from the top
     * keeps its end state.
     */
    private void initAnimations() {
        slideOutToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slideOutToBottom.setDuration(300);

        slideInFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInFromBottom.setDuration(300);

        slideInFromTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideInFromTop.setDuration(400);
        slideInFromTop.setFillAfter(true);

        slideOutToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        slideOutToTop.setDuration(400);
    }

    /**
     * Watches vertical drags on the list without consuming them, since it returns false and
     * scrolling still works. A move of 100 pixels or more from the down point decides: dragging
     * down brings bars back, dragging up hides them.
     */
    private void initTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveY = event.getY();
                        // E.g. down at y=300 and moved to y=420 is a 120 px drag down, which shows
                        // a hidden filter bar only if it has text to show.
                        if (tabLayout.getVisibility() == View.GONE && touchMoveY - touchDownY >= 100 && kindTextView.getText().length() > 0) {
                            tabLayout.startAnimation(slideInFromTop);
                            tabLayout.setVisibility(View.VISIBLE);
                        } else if (tabLayout.getVisibility() == View.VISIBLE && touchDownY - touchMoveY >= 100) {
                            tabLayout.startAnimation(slideOutToTop);
                            tabLayout.setVisibility(View.GONE);
                        }
                        // The bottom bar hides on a 100 px drag up; otherwise, while hidden, it
                        // returns on a 100 px drag down or when the first visible position equals
                        // the header count plus one.
                        if (bottomLayout.getVisibility() == View.VISIBLE && touchDownY - touchMoveY >= 100) {
                            bottomLayout.startAnimation(slideOutToBottom);
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            if (bottomLayout.getVisibility() == View.GONE) {
                                if (touchMoveY - touchDownY >= 100 || linearLayoutManager.findFirstVisibleItemPosition() == recyclerView.getHeaderSize() + 1) {
                                    bottomLayout.startAnimation(slideInFromBottom);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Prefers place name plus category; else, with a supposed or nearby location, a near label,
     * prefixed by the location's place name when known; else the bare category. currentTitle is
     * stored first so later calls can rebuild the title.
     */
    private void setTitle(String title) {
        currentTitle = title;
        if (!TextUtils.isEmpty(placeName)) {
            titleView.setText(placeName + " " + title);
        } else if (locationEnabled | nearbyEnabled) {
            if (TextUtils.isEmpty(locationPlaceName)) {
                titleView.setText(getResources().getString(R.string.near_common_title) + " " + title);
            } else {
                titleView.setText(locationPlaceName + " " + getResources().getString(R.string.near_common_title) + title);
            }
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Rental titles use the pick-up city instead of the place name, so they change when the place
     * chooser returns.
     */
    private void setRentalTitle(String title) {
        currentTitle = title;
        titleView.setText(pickUpCity + " " + title);
    }

    /**
     * Chooses coordinates by priority: nearby extras, then the app's real device location, then
     * supposed-location extras, else none. Missing lat or lng extras read as 0.
     */
    private void initLocation() {
        if (nearbyEnabled) {
            latitude = getIntent().getDoubleExtra("lat", 0);
            longitude = getIntent().getDoubleExtra("lng", 0);
            locationName = locationPlaceName;
        } else if (MtaTravelApplication.trueLocation) {
            latitude = MtaTravelApplication.lat;
            longitude = MtaTravelApplication.lng;
            locationName = getString(R.string.you);
        } else if (locationEnabled) {
            latitude = getIntent().getDoubleExtra("lat", 0);
            longitude = getIntent().getDoubleExtra("lng", 0);
            String name = TextUtils.isEmpty(placeName) ? locationPlaceName : placeName;
            // If the stored supposed-location name matches this list's place, the generic
            // supposed-location label is shown; otherwise the stored name itself.
            if (userDao.getSupposeLocationName().equals(name)) {
                locationName = getString(R.string.supposed_location);
            } else {
                locationName = userDao.getSupposeLocationName();
            }
        } else {
            latitude = 0;
            longitude = 0;
            locationName = "";
        }
    }

    /**
     * Reads stored USD rates, finds USD/CNY and USD/ plus the user's currency, and saves their
     * ratio as the rate from CNY to the user's currency. E.g. USD/CNY 7.0 and USD/EUR 0.9 give 0.9
     * / 7.0 ≈ 0.1286. A rate not found counts as 1.0, so a missing user currency yields 1 / 7.0.
     */
    private void initExchangeRate() {
        ExchangeDAO dao = new ExchangeDAO();
        List<ExchangeEntity> list = dao.query(null, "", new String[0],
                null);

        double cnyRate = 1.0;
        for (int i = 0; i < list.size(); i++) {
            ExchangeEntity entity = list.get(i);
            if ("USD/CNY".equals(entity.getName())) {
                cnyRate = (float) entity.getPrice();

                break;
            }
        }

        String name = "USD/" + userDao.getCurrency();
        double currencyDicBase = 1.0;
        for (int i = 0; i < list.size(); i++) {
            ExchangeEntity entity = list.get(i);
            if (name.equals(entity.getName())) {
                currencyDicBase = entity.getPrice();
                break;
            }
        }
        // rate from CNY to the user's currency
        userDao.setExchangeRate((float) (currencyDicBase / cnyRate));
    }

    /**
     * Only acts with a supposed location. The dialog is built once: the first button drops the
     * supposed location and reloads without coordinates, the second opens the setter whose result
     * lands in onActivityResult. The message is refreshed on every show.
     */
    private void showLocationDialog() {
        if (locationEnabled) {
            if (null == locationDialog) {
                locationDialog = new ConfirmDialog(this)
                        .setFirstButtonText(getResources().getString(R.string.clear_supposed_position))
                        .setSecondButtonText(getResources().getString(R.string.change_supposed_position))
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onFirstClick() {
                                clearSupposeLocation();
                                serviceAdapter.setUserLocation(latitude, longitude, locationName);
                                presenter.setLocation(latitude, longitude);
                                presenter.loadData();
                            }

                            @Override
                            public void onSecondClick() {
                                openSetSupposeLocation();
                            }
                        });
            }
            String placeName = locationPlaceName;
            String location = locationName;
            // When the place name is itself the generic supposed-location label, the location part
            // of the message is left blank.
            if (getString(R.string.supposed_location).equals(locationPlaceName)) {
                location = "";
            }
            locationDialog.setMessage(getResources().getString(R.string.current_suppose_location, placeName + " " + location)).show();
        }
    }

    /**
     * Also saves the off state in UserDao so it persists; the title is rebuilt with
     * locationPlaceName as the place. Callers push the zeroed coordinates to adapter and presenter
     * themselves.
     */
    public void clearSupposeLocation() {
        locationEnabled = false;
        userDao.setSupposeLocationEnabled(false);
        latitude = 0;
        longitude = 0;
        locationName = "";
        placeName = locationPlaceName;
        setTitle(currentTitle);
    }

    /**
     * The result arrives under REQUEST_SUPPOSE_LOCATION, where the new values are read from
     * UserDao.
     */
    public void openSetSupposeLocation() {
        Intent intent = new Intent(this, SetSupposeLocationActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("placeId", placeId);
        intent.putExtra("module", presenter.getModule());
        intent.putExtra("filter", true);
        startActivityForResult(intent, REQUEST_SUPPOSE_LOCATION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guess_like:
                openGuessLike();
                break;
            // Toggles the filter summary between one line and full text; updateFilterBar shows
            // this button only when the text does not fit on one line.
            case R.id.downImageButton:
                if (!downButton.isSelected()) {
                    downButton.setSelected(true);
                    kindTextView.setSingleLine(false);
                } else {
                    downButton.setSelected(false);
                    kindTextView.setSingleLine(true);
                }
                break;
            case R.id.titleLayout:
                // The popup is built once with the module current at that time; later choices
                // reach onSelected.
                if (null == moduleDialog) {
                    List<Pair<String, String>> modules = new ArrayList<>();
                    modules.add(new Pair<>("attraction", categoryTitles[0]));
                    modules.add(new Pair<>("restaurant", categoryTitles[1]));
                    modules.add(new Pair<>("hotel", categoryTitles[2]));
                    modules.add(new Pair<>("shopping", categoryTitles[3]));
                    modules.add(new Pair<>("activity", categoryTitles[4]));
                    modules.add(new Pair<>("rental", categoryTitles[5]));
                    moduleDialog = new ServiceTypePopup(this, presenter.getModule(), findViewById(R.id.line), modules) {
                        @Override
                        protected void onDismissed() {
                            titleLayout.setSelected(false);
                        }

                        @Override
                        protected void onShow() {
                            titleLayout.setSelected(true);
                        }

                        @Override
                        protected void onSelected(String newModule, String title) {
                            // Switches the UI, then empties the adapter and paging state before
                            // the presenter loads the new module, so old rows never sit under the
                            // new title.
                            switchModule(newModule);
                            serviceAdapter.setType(newModule);
                            serviceAdapter.clear();
                            recyclerView.reset();
                            presenter.changeModule(newModule);

                            HashMap<String, String> map = new HashMap<>();
                            map.put("module", newModule);
                            MobclickAgent.onEvent(ServiceListActivity.this, "service_list_top_module", map);
                        }
                    };
                }
                moduleDialog.show();
                break;
            case R.id.hotelstopImageView:
                finish();
                break;
            case R.id.searchRelativeLayout: // search button
                MobclickAgent.onEvent(this, "service_list_search");
                showSearchView();
                break;
            case R.id.companyImageButton: // rental companies
                Intent intent = new Intent(this, RentalCompanyActivity.class);
                intent.putExtra("placeId", placeId);
                startActivity(intent);
                break;
            case R.id.mapImageButton: // map button
                Intent mapIntent = new Intent(this, ServiceMapActivity.class);
                mapIntent.putExtra("title", titleView.getText());
                mapIntent.putExtra("currentLat", presenter.getLatitude());
                mapIntent.putExtra("currentLng", presenter.getLongitude());
                mapIntent.putExtra("filterBean", presenter.getFilterBean());
                mapIntent.putExtra("placeId", placeId);
                mapIntent.putExtra("countryId", countryId);
                startActivity(mapIntent);
                break;
            // Both bottom bars share this handler; the current module selects the filter screen,
            // which gets the current filter bean and location and answers under REQUEST_FILTER.
            case R.id.filterLinearLayout: // filter button
            case R.id.rentalFilterLinearLayout:
                Intent filter = new Intent();
                filter.putExtra("placeId", placeId);
                filter.putExtra("lat", latitude);
                filter.putExtra("lng", longitude);
                filter.putExtra("countryId", countryId);
                filter.putExtra("isShowDistance", locationEnabled);
                filter.putExtra("filterBean", presenter.getFilterBean());
                switch (presenter.getModule()) {
                    case "hotel":
                        filter.setClass(ServiceListActivity.this, HotelFilterActivity.class);
                        break;
                    case "restaurant":
                        filter.setClass(ServiceListActivity.this, RestaurantFilterActivity.class);
                        break;
                    case "attraction":
                        filter.setClass(ServiceListActivity.this, AttractionFilterActivity.class);
                        break;
                    case "shopping":
                        filter.setClass(ServiceListActivity.this, ShoppingFilterActivity.class);
                        break;
                    case "rental":
                        filter.setClass(ServiceListActivity.this, RentalFilterActivity.class);
                        break;
                    case "activity":
                        filter.setClass(ServiceListActivity.this, ActivityFilterActivity.class);
                        break;
                }
                startActivityForResult(filter, REQUEST_FILTER);
                break;
            case R.id.sortLinearLayout:
                // Built once; drawView redraws it on every tap with the module, whether any
                // location source exists, and the current sort position.
                if (null == sortDialog) {
                    sortDialog = new SortPopup(this, getWindow().getDecorView()) {
                        @Override
                        protected void onDismissed() {
                        }

                        @Override
                        protected void onShow() {
                        }

                        @Override
                        protected void onSelected(String id, int pageIndex, String title) {
                            // The chosen sort id is kept in the filter bean's order field,
                            // and this is the value buildSortSpan reads back.
                            presenter.getFilterBean().setOrder(id);
                            presenter.getFilterBean().setOrderPos(pageIndex);
                            presenter.loadData();
                        }
                    };
                }
                sortDialog.drawView(presenter.getModule(), locationEnabled | MtaTravelApplication.trueLocation | nearbyEnabled, presenter.getFilterBean().getOrderPos());
                break;
            // Either city label opens the one chooser for both places, and either time label opens
            // the one date dialog.
            case R.id.tvPickUpCity:
            case R.id.tvDropOffCity:
                openRentalChooser();
                break;
            case R.id.tvPickUpTime:
            case R.id.tvDropOffTime:
                showDatePicker();
                break;
        }
    }

    /**
     * Only runs with a place id; sends the current cities, countries, city ids and landmarks so
     * the chooser starts from them.
     */
    private void openRentalChooser() {
        if (null != placeId) {
            Intent intent = new Intent(this, ChooseActivity.class);
            intent.putExtra("pickUpCityName", pickUpCity);
            intent.putExtra("dropOffCityName", dropOffCity);
            intent.putExtra("pickUpCountry", pickUpCountry);
            intent.putExtra("dropOffCountry", dropOffCountry);
            intent.putExtra("pickUpCityId", presenter.getPickUpCityId());
            intent.putExtra("dropOffCityId", presenter.getDropOffCityId());
            intent.putExtra("pickUpLandmark", presenter.getPickUpLandmark());
            intent.putExtra("dropOffLandmark", presenter.getDropOffLandmark());
            startActivityForResult(intent, REQUEST_CHOOSE_RENTAL_PLACE);
        }
    }

    /**
     * The dialog is made once and seeded with the default calendars then. On OK the labels,
     * presenter dates in yyyy-MM-dd and times are updated, the rental filter flag is cleared and
     * the list reloads.
     */
    @SuppressLint("SimpleDateFormat")
    private void showDatePicker() {
        if (timeDialog == null) {
            timeDialog = new RentalTimeDialog(this);
            timeDialog.setPickUpCalendar(pickUpCalendar, pickUpTime);
            timeDialog.setDropOffCalendar(dropOffCalendar, pickUpTime);
            timeDialog.setOnOkClickedListener(new RentalTimeDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(Calendar start, String pickTime, Calendar end, String endTime) {
                    pickUpTimeView.setText(formatCalendar(start) + "  " + pickTime);
                    dropOffTimeView.setText(formatCalendar(end) + "  " + endTime);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    presenter.setPickUpDate(dateFormat.format(start.getTime()));
                    presenter.setDropOffDate(dateFormat.format(end.getTime()));
                    presenter.setPickUpTime(pickTime);
                    presenter.setDropOffTime(endTime);

                    presenter.setFilterApplied(false);
                    presenter.loadData();
                }
            });
        }
        timeDialog.show();
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: a January date passes month 1.
     */
    private String formatCalendar(Calendar calendar) {
        return StringUtils2.formatMonthDay(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), true);
    }

    /**
     * Filter screens answer with code 111, checked first; every other request needs RESULT_OK. A
     * rental filter marks the presenter's filter as applied, while place or date changes clear
     * that flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == 111) {
            FilterBean filterBean = (FilterBean) data.getSerializableExtra("filterBean");
            if ("rental".equals(filterBean.getModule())) {
                presenter.setFilterApplied(true);
            }
            updateFilterBar(filterBean);
            presenter.applyFilter(filterBean);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SUPPOSE_LOCATION:
                    // Supposed coordinates are stored as strings in UserDao and parsed here.
                    latitude = Double.parseDouble(userDao.getSupposeLat());
                    longitude = Double.parseDouble(userDao.getSupposeLng());
                    locationName = userDao.getSupposeLocationName();
                    serviceAdapter.setUserLocation(latitude, longitude, locationName);
                    presenter.setLocation(latitude, longitude);
                    presenter.loadData();
                    break;
                case REQUEST_CHOOSE_RENTAL_PLACE:
                    if (null != data) {
                        pickUpCity = data.getExtras().getString("takeCityName");
                        dropOffCity = data.getExtras().getString("backCityName");
                        pickUpCountry = data.getExtras().getString("takeCountryName");
                        dropOffCountry = data.getExtras().getString("backCountryName");
                        setRentalTitle(currentTitle);
                        LandMarkBean pickUpLandMarkBean = ((LandMarkBean) data.getExtras().getSerializable("pickUpLandmark"));
                        LandMarkBean dropOffLandMarkBean = (LandMarkBean) data.getExtras().getSerializable("dropOffLandmark");
                        String pickUpCityId = data.getExtras().getString("pickUpCityId");
                        String dropOffCityId = data.getExtras().getString("dropOffCityId");
                        // Same pick-up and drop-off city id: the labels show the landmarks,
                        // localized by StringUtils2; different cities: the labels show the city
                        // names.
                        if (pickUpCityId != null && pickUpCityId.equals(dropOffCityId)) {
                            pickUpCityView.setText(StringUtils2.localize(pickUpLandMarkBean.getLandmarkNameCn(), pickUpLandMarkBean.getLandmarkNameEn()));
                            dropOffCityView.setText(StringUtils2.localize(dropOffLandMarkBean.getLandmarkNameCn(), dropOffLandMarkBean.getLandmarkNameEn()));
                        } else {
                            pickUpCityView.setText(pickUpCity);
                            dropOffCityView.setText(dropOffCity);
                        }

                        presenter.setPickUpLandmark(pickUpLandMarkBean);
                        presenter.setDropOffLandmark(dropOffLandMarkBean);
                        presenter.setPickUpCityId(pickUpCityId);
                        presenter.setDropOffCityId(dropOffCityId);
                        presenter.setFilterApplied(false);
                        presenter.loadData();
                    }
                    break;
            }
        }
    }

    /**
     * Writes the sort label and filter summary into the bar, joined by a comma mark when both
     * exist, and sizes the list header to the bar's measured height. With neither, the text is
     * cleared, the bar hidden and the header set to 0. The expand button then shows only when the
     * text plus 50 dp exceeds the screen width.
     */
    private void updateFilterBar(FilterBean filterBean) {
        SpannableString sortSpan = buildSortSpan(filterBean);
        String filterText = buildFilterSummary(filterBean);
        if (sortSpan.length() > 0) {
            kindTextView.setText(sortSpan);
            tabLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(filterText)) {
                kindTextView.append("、");
            }
            kindTextView.append(filterText);
            tabLayout.measure(0, 0);
            headerView.getLayoutParams().height = tabLayout.getMeasuredHeight();
        } else if (TextUtils.isEmpty(filterText)) {
            kindTextView.setText("");
            tabLayout.setVisibility(View.GONE);
            tabLayout.startAnimation(slideOutToTop);
            headerView.getLayoutParams().height = 0;
        } else {
            kindTextView.setText(filterText);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.measure(0, 0);
            headerView.getLayoutParams().height = tabLayout.getMeasuredHeight();
        }
        if (isTextFit(kindTextView, 50)) {
            downButton.setVisibility(View.INVISIBLE);
        } else {
            downButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the text's one-line width plus a margin of width dp fits the screen. E.g. density
     * 3 and width 50 reserve 150 px, so on a 1080 px screen text up to 930 px fits.
     */
    private boolean isTextFit(TextView textView, int width) {
        if (screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth((Context) this);
        }
        if (0 == density) {
            density = ScreenUtils.getDensity(this);
        }
        final float desiredWidth = Layout.getDesiredWidth(textView.getText(), textView.getPaint());
        return desiredWidth + width * density <= screenWidth;
    }

    /**
     * Finds the order id in new_sort_id and takes the label at the same index of new_sort_title,
     * adds two spaces and draws the arrow over the last one: label Price gives a 7-char string
     * with the icon at index 6. An empty or unknown order yields an empty span.
     */
    private SpannableString buildSortSpan(FilterBean filter) {
        SpannableString sortSpan;
        if (!TextUtils.isEmpty(filter.getOrder())) {
            String[] sortTitles = getResources().getStringArray(R.array.new_sort_id);
            String[] sortLabel = getResources().getStringArray(R.array.new_sort_title);
            for (int j = 0; j < sortTitles.length; j++) {
                if (filter.getOrder().equals(sortTitles[j])) {
                    ImageSpan icon = createSortIcon(filter.getOrder());
                    sortSpan = new SpannableString(sortLabel[j] + "  ");
                    int index = sortSpan.length() - 1;
                    sortSpan.setSpan(icon, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    return sortSpan;
                }
            }
            return new SpannableString("");
        } else {
            sortSpan = new SpannableString("");
        }
        return sortSpan;
    }

    /**
     * distance and price map to the up arrow, score and review to the down arrow; any other id
     * gives null.
     */
    private ImageSpan createSortIcon(String range) {
        Drawable upIconDrawable = getResources().getDrawable(R.drawable.up_jiantou);
        upIconDrawable.setBounds(0, 0, upIconDrawable.getIntrinsicWidth(), upIconDrawable.getIntrinsicHeight());
        ImageSpan upSpan = new ImageSpan(upIconDrawable, ImageSpan.ALIGN_BASELINE);

        Drawable downIconDrawable = getResources().getDrawable(R.drawable.down_jiantou);
        downIconDrawable.setBounds(0, 0, downIconDrawable.getIntrinsicWidth(), downIconDrawable.getIntrinsicHeight());
        ImageSpan downSpan = new ImageSpan(downIconDrawable, ImageSpan.ALIGN_BASELINE);

        if (!TextUtils.isEmpty(range)) {
            if (range.equals("distance")) {
                return upSpan;
            } else if (range.equals("score")) {
                return downSpan;
            } else if (range.equals("price")) {
                return upSpan;
            } else if (range.equals("review")) {
                return downSpan;
            }
        }
        return null;
    }

    /**
     * Joins the two parts with a comma mark only when both are non-empty; otherwise plain
     * concatenation returns whichever exists, or an empty string.
     */
    private String buildFilterSummary(FilterBean filterBean) {
        String otherFilterText = buildFilterText(filterBean).trim();
        String tagText = buildTagText(filterBean).trim();
        if (!TextUtils.isEmpty(otherFilterText) && !TextUtils.isEmpty(tagText)) {
            return otherFilterText + "、" + tagText;
        }
        return otherFilterText + tagText;
    }

    /**
     * Appends each active filter followed by a comma mark and drops the last mark. Distance 0 or
     * 20000 and a price range of 0 to 2000 count as unset; maxDistance 5000 prints 5.0 with the
     * distance label. Empty prices are written back into the bean as 0 and 2000, so this call
     * changes the bean.
     */
    protected String buildFilterText(FilterBean filterBean) {
        StringBuffer text = new StringBuffer();
        if (filterBean.getReservable() == 1) {
            text.append(getResources().getString(R.string.hotel_filter_koubei_order))
                    .append("、");
        }
        // Score 10 gets the high-score label; any other non-empty score except 0 is printed with
        // the middle label.
        if ("10".equals(filterBean.getScore())) {
            text.append(getResources().getString(R.string.hotel_filter_score_high)).append("、");
        } else if (!TextUtils.isEmpty(filterBean.getScore()) && !"0".equals(filterBean.getScore())) {
            text.append(filterBean.getScore())
                    .append(getResources().getString(R.string.hotel_filter_score_middle))
                    .append("、");
        }
        if (filterBean.getMaxDistance() != 0 && filterBean.getMaxDistance() != 20000) {
            text.append(filterBean.getMaxDistance() / 1000F)
                    .append(getResources().getString(R.string.hotel_filter_distance_above))
                    .append("、");
        }
        if (TextUtils.isEmpty(filterBean.getLowPrice())) {
            filterBean.setLowPrice("0");
        }
        if (TextUtils.isEmpty(filterBean.getHighPrice())) {
            filterBean.setHighPrice("2000");
        }
        if (!"0".equals(filterBean.getLowPrice()) || !"2000".equals(filterBean.getHighPrice())) {
            text.append(filterBean.getLowPrice())
                    .append("-")
                    .append(filterBean.getHighPrice())
                    .append(getString(R.string.yuan))
                    .append("、");
        }
        if (text.length() > 0) {
            text.deleteCharAt(text.length() - 1);
        }

        return text.toString();
    }

    /**
     * Tags inside a group are joined by a slash and groups by a comma mark, skipping null or empty
     * groups; groups [A, B] and [C] give A/B, mark, C.
     */
    private String buildTagText(FilterBean filterBean) {
        String tagText;
        if (filterBean.getTagGroups() == null) {
            tagText = "";
        } else {
            StringBuffer tagSummary = new StringBuffer();
            for (List<ItemtagsEntity> tagGroup : filterBean.getTagGroups()) {
                if (tagGroup != null && tagGroup.size() > 0) {
                    for (ItemtagsEntity itemtagsEntity : tagGroup) {
                        tagSummary.append(StringUtils2.localize(itemtagsEntity.getName_cn(), itemtagsEntity.getName())).append("/");
                    }
                    // Drops this group's trailing slash; the group had at least one tag, so the
                    // last char is that slash.
                    if (tagSummary.length() > 0) {
                        tagSummary.deleteCharAt(tagSummary.length() - 1);
                    }
                    tagSummary.append("、");
                }
            }
            // Drops the mark left after the final group.
            if (tagSummary.length() > 0) {
                tagSummary.deleteCharAt(tagSummary.length() - 1);
            }
            tagText = tagSummary.toString();
        }
        return tagText;
    }

    /**
     * Without a stored guess preference the first-time setup screen opens with isFirst; otherwise
     * the guess screen opens with startPage 0 for every module.
     */
    private void openGuessLike() {
        Intent intent = new Intent();
        intent.putExtra("placeId", placeId);
        intent.putExtra("placeName", placeName);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("locationName", locationName);
        if (StringUtils2.isEmpty(userDao.getGuessPreference())) {
            intent.setClass(ServiceListActivity.this, GuessFirstSetActivity.class);
            intent.putExtra("isFirst", true);
        } else {
            MobclickAgent.onEvent(this, "service_list_like");
            intent.setClass(ServiceListActivity.this, NewGuessActivity.class);
            switch (presenter.getModule()) {
                case "hotel":
                    intent.putExtra("startPage", 0);
                    break;
                case "restaurant":
                    intent.putExtra("startPage", 0);
                    break;
                case "attraction":
                    intent.putExtra("startPage", 0);
                    break;
                default:
                    intent.putExtra("startPage", 0);
                    break;
            }
        }
        startActivity(intent);
    }

    @Override
    public void showPostLoading() {
        waitingLayout.postLoading();
    }

    /**
     * The bottom bar stays hidden while loading and is shown again when results or the empty state
     * arrive.
     */
    @Override
    public void showLoading() {
        waitingLayout.startLoading();
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void showLoadSuccess() {
        waitingLayout.successfulLoading();
    }

    /**
     * First page: an empty list shows the no-data state. Otherwise the rows replace the adapter
     * content, the list scrolls to the top and the filter bar is redrawn. Fewer than 10 rows, e.g.
     * 7, means no further page, so load-more is switched off; 10 or more resets the footer so
     * load-more stays on.
     */
    @Override
    public void showSearchResults(List<SearchBean.SearchEntity> entities) {
        if (null == entities || entities.size() == 0) {
            waitingLayout.showNoData();
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            serviceAdapter.setSearchList(entities);
            if (serviceAdapter.getSearchList().size() > 0) {
                if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                    linearLayoutManager.scrollToPosition(0);
                }
            }
            updateFilterBar(presenter.getFilterBean());
            bottomLayout.setVisibility(View.VISIBLE);
            if (entities.size() < 10) {
                recyclerView.noMoreLoading();
            } else {
                recyclerView.reset();
            }
        }
    }

    /**
     * Rental results are not paged, so load-more is switched off after every non-empty result.
     */
    @Override
    public void showRentalResults(List<RentalItemBean> entities) {
        if (null == entities || entities.size() == 0) {
            waitingLayout.showNoData();
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            serviceAdapter.setRentalList(entities);
            if (serviceAdapter.getRentalList().size() > 0) {
                if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                    linearLayoutManager.scrollToPosition(0);
                }
            }
            updateFilterBar(presenter.getFilterBean());
            bottomLayout.setVisibility(View.VISIBLE);
            recyclerView.noMoreLoading();
        }
    }

    /**
     * Pull-to-refresh outcome; refresh is marked complete first in every case, and statuses other
     * than these three change nothing else.
     */
    @Override
    public void handleSearchStatus(DataStatus status, List<SearchBean.SearchEntity> entities) {
        recyclerView.refreshComplete();
        switch (status) {
            case NO_DATA:
                waitingLayout.showNoData();
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case NO_MORE_DATA:
                // No break: falls through so NO_MORE_DATA also replaces the rows like FULL_DATA.
                recyclerView.noMoreLoading();
            case FULL_DATA:
                serviceAdapter.setSearchList(entities);
                break;
        }
    }

    /**
     * Next page: rows are appended, then noMore switches load-more off, or the footer is readied
     * for the following page.
     */
    @Override
    public void appendSearchResults(boolean noMore, List<SearchBean.SearchEntity> entities) {
        serviceAdapter.appendSearchList(entities);
        if (noMore) {
            recyclerView.noMoreLoading();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Same handling as handleSearchStatus, with the rental list; NO_MORE_DATA again falls through
     * to replace the rows.
     */
    @Override
    public void handleRentalStatus(DataStatus status, List<RentalItemBean> entities) {
        recyclerView.refreshComplete();
        switch (status) {
            case NO_DATA:
                waitingLayout.showNoData();
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case NO_MORE_DATA:
                recyclerView.noMoreLoading();
            case FULL_DATA:
                serviceAdapter.setRentalList(entities);
                break;
        }
    }

    /**
     * Called by the presenter after requestRentalDetail; bundles the item, chosen supplier price,
     * appendix, date-time strings, presenter locations and fuel policy, and the rental cities,
     * then logs the same detail event the other modules send.
     */
    @Override
    public void openRentalDetail(RentalItemBean.SupplierPrice supplierPrice, RentalItemBean item, AppendixBean appendix) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RENTALDETAIL", item);
        bundle.putString("pickUpTime", presenter.getPickUpDate() + " " + presenter.getPickUpTime());
        bundle.putString("dropOffTime", presenter.getDropOffDate() + " " + presenter.getDropOffTime());
        bundle.putSerializable("locations", (Serializable) presenter.getLocations());
        bundle.putSerializable("fuelPolicy", (Serializable) presenter.getFuelPolicy());
        bundle.putSerializable("appendix", appendix);
        bundle.putSerializable("supplierPrice", supplierPrice);
        bundle.putString("pickUpCity", pickUpCity);
        bundle.putString("dropOffCity", dropOffCity);
        intent.putExtras(bundle);
        intent.setClass(this, RentalDetailActivity.class);
        startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("module", presenter.getModule());
        MobclickAgent.onEvent(this, "service_list_detail", map);
    }

    @Override
    public void showRefreshError() {
        recyclerView.refreshError();
    }

    @Override
    public void showLoadMoreError() {
        recyclerView.loadMoreError();
    }

    /**
     * List callbacks only forward to the presenter, which answers through appendSearchResults or
     * handleSearchStatus and their rental counterparts.
     */
    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }
}
