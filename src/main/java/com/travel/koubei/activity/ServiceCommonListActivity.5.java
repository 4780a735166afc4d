package com.travel.koubei.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.travel.koubei.R;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ExchangeDAO;
import com.travel.koubei.service.dao.HotelDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.utils.EditTextWatcher;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import java.util.ArrayList;
import java.util.List;

public class ServiceCommonListActivity extends BaseMapActivity {
    protected TextView filterTextView;// 筛选条件
    protected TextView sortTextView;// 排序条件
    protected TextView commontopTextView;// 目的地
    protected RelativeLayout listRelativeLayout;// 上面一栏
    protected RelativeLayout searchLinearLayout;// 搜索栏
    protected AutoCompleteTextView searchEditText;// 搜索
    protected RelativeLayout returnRelativeLayout;// 返回按钮布局
    protected RelativeLayout companyRelativeLayout;// 顶部layout
    private RelativeLayout commonBottomBar;// 底部layout
    private RelativeLayout topRelativeLayout;// tab布局
    private RelativeLayout searchRelativeLayout;// 搜索布局
    private ViewPager commonListPager;// viewpager
    private ImageView tabSliderImageView;// tab下面的滑动标签
    private RelativeLayout topRel;

    private Animation up;
    private Animation down;
    private Animation kindUp;
    private Animation kindDown;
    private Animation commonbarHinder;
    private Animation commonbarShow;

    protected CommonPreferenceDAO commonPreferenceDAO;
    protected AttractionDAO attractionsDAO;
    private HotelDAO hotelsDAO;
    protected ShoppingDAO shoppingDAO;
    protected RestaurantDAO restaurantsDAO;
    private RentalDAO rentalDAO;
    protected List<String> PlaceSugList;


    protected ActivityDAO activityDAO;
    private AttractionFilterPreferenceDAO attractionFilterDAO;
    private HotelFilterPreferenceDAO hotelFilterDAO;
    private RestaurantFilterPreferenceDAO restaurantFilterDAO;
    private ShoppingFilterPreferenceDAO shoppingFilterDAO;
    private ActivityFilterPreferenceDAO activityFilterDAO;
    private RentalFilterPreferenceDAO rentalFilterDAO;
    private TextView hotelTextView, restaurantTextView, attractionTextView, shoppingTextView, activityTextView,
    rentalTextView;
    private ArrayList<HotelEntity> hotelEntities;
    private ArrayList<RestaurantEntity> restaurantEntities;
    private ArrayList<AttractionEntity> attractionEntities;
    private ArrayList<ShoppingEntity> shoppingEntities;
    private ArrayList<ActivityEntity> activityEntities;
    private ArrayList<RentalEntity> rentalEntities;

    protected int cityType = 0;
    protected String placeId;
    protected String placeName;
    private String countryId;
    private ArrayList<ExchangeEntity> exchangeList;
    private ExchangeDAO exchangeDao;
    private boolean isInForeign;
    protected int page = 0;
    private ArrayList<String> imageUrlList;
    protected String module;
    protected String locationPlaceName;
    private boolean isLocation;
    protected String titleString;

    /**
     * order must not be null, because equals is called on it directly. Values other than the five
     * known keys give an empty label.
     */
    private String getOrderString(String order) {
        String orderName = "";
        if (order.equals("distance")) {
            orderName = getResources().getString(R.string.common_order_distance);
        } else if (order.equals("score")) {
            orderName = getResources().getString(R.string.common_order_score);
        } else if (order.equals("price")) {
            orderName = getResources().getString(R.string.common_order_price);
        } else if (order.equals("review")) {
            orderName = getResources().getString(R.string.common_order_review);
        } else if (order.equals("preference")) {
            orderName = getResources().getString(R.string.common_order_preference);
        }
        return orderName;
    }

    /**
     * The arrow shows sort direction. Distance and price go up (ascending), score and review go
     * down (descending). Preference, any unknown key, and null or empty input return null, meaning
     * no arrow.
     */
    private ImageSpan getOrderImage(String order) {
        // Bounds are set from the intrinsic size because an ImageSpan draws nothing for a drawable
        // with empty bounds.
        Drawable drawableUp = getResources().getDrawable(R.drawable.up_jiantou);
        drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
        ImageSpan imgUpSpan = new ImageSpan(drawableUp, ImageSpan.ALIGN_BASELINE);
        Drawable drawableDown = getResources().getDrawable(R.drawable.down_jiantou);
        drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
        ImageSpan imgDownSpan = new ImageSpan(drawableDown, ImageSpan.ALIGN_BASELINE);
        if (!TextUtils.isEmpty(order)) {
            if (order.equals("distance")) {
                return imgUpSpan;
            } else if (order.equals("score")) {
                return imgDownSpan;
            } else if (order.equals("price")) {
                return imgUpSpan;
            } else if(order.equals("review")) {
                return imgDownSpan;
            }
        }
        return null;
    }

    /**
     * The title is picked in order: an explicit place name, then "near" wording in foreign or
     * location mode, then the generic list title.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(placeName)) {
            commontopTextView.setText(placeName + titleString);
        } else {
            if (isInForeign || isLocation) {
                // With no located place name, the "near" text comes first and the module title
                // follows. With a name, the name comes first and the module title is left out.
                if (TextUtils.isEmpty(locationPlaceName)) {
                    setCityTitle(getResources().getString(R.string.near_common_title) + titleString);
                } else {
                    setCityTitle(locationPlaceName + getResources().getString(R.string.near_common_title));
                }
            } else {
                setCityTitle(ForeignStringUtil.LIST_COMMON_TITLE + titleString);
            }
        }
    }

    /**
     * Binds the views and creates one entity list, DAO and filter-preference DAO for each of the
     * six categories. The DAOs take the application context so they do not hold on to this
     * activity.
     */
    protected void initViews() {
        filterTextView = (TextView) findViewById(R.id.filterTextView);
        sortTextView = (TextView) findViewById(R.id.sortTextView);
        commontopTextView = (TextView) findViewById(R.id.commontopTextView);
        listRelativeLayout = (RelativeLayout) findViewById(R.id.listRelativeLayout);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.searchEditText);
        searchLinearLayout = (RelativeLayout) findViewById(R.id.searchLinearLayout);
        returnRelativeLayout = (RelativeLayout) findViewById(R.id.returnRelativeLayout);
        companyRelativeLayout = (RelativeLayout) findViewById(R.id.companyRelativeLayout);
        commonBottomBar = (RelativeLayout) findViewById(R.id.commonBottomBar2);
        PlaceSugList = new ArrayList<String>();
        searchEditText.setDropDownBackgroundResource(R.drawable.search_listview_background);

        commonListPager = (ViewPager) findViewById(R.id.commonListPager);
        tabSliderImageView = (ImageView) findViewById(R.id.tabSliderImageView);
        topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
        topRel = (RelativeLayout) findViewById(R.id.topRel);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        windowHeight = wm.getDefaultDisplay().getHeight();
        // The suggestion dropdown is sized to the whole screen so it covers the list beneath it.
        searchEditText.setDropDownWidth(windowWidth);
        searchEditText.setDropDownHeight(windowHeight);
        EditTextWatcher.setWatcher(searchEditText, 64, findViewById(R.id.search_remove),
                null);
        ViewGroup.LayoutParams lParams = tabSliderImageView.getLayoutParams();
        // Each of the six tabs gets an equal share of the screen width. For example, a 1080 px
        // screen gives a 180 px slider.
        lParams.width = windowWidth / 6;
        tabSliderImageView.setLayoutParams(lParams);
        up = AnimationUtils.loadAnimation(this, R.anim.actionbar_up);
        down = AnimationUtils.loadAnimation(this, R.anim.actionbar_down);
        // This loads its own instance of the same resource as up, so the tab bar and the action
        // bar can animate at the same time without sharing one Animation's state.
        kindUp = AnimationUtils.loadAnimation(this, R.anim.actionbar_up);
        kindDown = AnimationUtils.loadAnimation(this, R.anim.actionbar_down_tab);
        commonbarHinder = AnimationUtils.loadAnimation(this, R.anim.commonbar_hide);
        commonbarShow = AnimationUtils.loadAnimation(this, R.anim.commonbar_show);
        // Location mode comes from the launching intent and defaults to false when the extra is
        // absent.
        isLocation = getIntent().getBooleanExtra("location", false);

        imageUrlList = new ArrayList<String>();
        hotelTextView = (TextView) findViewById(R.id.hotelTextView);
        hotelEntities = new ArrayList<HotelEntity>();
        hotelsDAO = new HotelDAO(getApplicationContext());
        hotelFilterDAO = new HotelFilterPreferenceDAO(getApplicationContext());

        restaurantTextView = (TextView) findViewById(R.id.restaurantTextView);
        restaurantEntities = new ArrayList<RestaurantEntity>();
        restaurantsDAO = new RestaurantDAO(getApplicationContext());
        restaurantFilterDAO = new RestaurantFilterPreferenceDAO(getApplicationContext());

        attractionTextView = (TextView) findViewById(R.id.attractionTextView);
        attractionEntities = new ArrayList<AttractionEntity>();
        attractionsDAO = new AttractionDAO(getApplicationContext());
        attractionFilterDAO = new AttractionFilterPreferenceDAO(getApplicationContext());

        shoppingTextView = (TextView) findViewById(R.id.shoppingTextView);
        shoppingEntities = new ArrayList<ShoppingEntity>();
        shoppingDAO = new ShoppingDAO(getApplicationContext());
        shoppingFilterDAO = new ShoppingFilterPreferenceDAO(getApplicationContext());

        activityTextView = (TextView) findViewById(R.id.activityTextView);
        activityEntities = new ArrayList<ActivityEntity>();
        activityDAO = new ActivityDAO(getApplicationContext());
        activityFilterDAO = new ActivityFilterPreferenceDAO(getApplicationContext());

        rentalTextView = (TextView) findViewById(R.id.rentalTextView);
        rentalEntities = new ArrayList<RentalEntity>();
        rentalDAO = new RentalDAO(getApplicationContext());
        rentalFilterDAO = new RentalFilterPreferenceDAO(getApplicationContext());
    }

    protected void initData() {
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        exchangeDao = new ExchangeDAO(getApplicationContext());
        // An empty selection with no arguments loads every stored exchange row.
        exchangeList = exchangeDao.query(null, "", new String[]{

        }, null);
        // This must come after commonPreferenceDAO and exchangeList are created, because the rate
        // calculation reads both.
        initRateExchangeData();
        // module, placeId, placeName and locationPlaceName may all be null when the intent does
        // not carry them.
        module = getIntent().getStringExtra("module");
        cityType = GpsUtil.CITY_TYPE;
        placeId = getIntent().getStringExtra("placeId");
        placeName = getIntent().getStringExtra("placeName");
        locationPlaceName = getIntent().getStringExtra("locationPlaceName");
        countryId = commonPreferenceDAO.getCountryId();

        // With no place passed in, the list falls back to coordinates near the user.
        if (TextUtils.isEmpty(placeId)) {
            setNearLatlng();
        }
        // The saved place is only restored outside foreign and location mode. isLocation is read
        // in initViews, so initViews has to run before this method.
        if (TextUtils.isEmpty(placeId) && !isInForeign && !isLocation) {
            placeId = commonPreferenceDAO.getPlaceId();
            placeName = commonPreferenceDAO.getPlaceName();
            TextUtils.isEmpty(placeId);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Stores the rate for converting CNY into the user's default currency as (USD→default) /
     * (USD→CNY). For example, USD/CNY = 6.5 and USD/EUR = 0.9 give 0.9 / 6.5 ≈ 0.138. If either
     * pair is not in exchangeList, its price stays 1, so a missing USD/CNY row stores the raw
     * USD→default price. exchangeList and commonPreferenceDAO must both be set before this runs.
     */
    private void initRateExchangeData() {
        String fromExchange = "USD/CNY";
        double fromPrice = 1d;
        double toPrice = 1d;
        for (int i = 0; i < exchangeList.size(); i++) {
            ExchangeEntity entity = exchangeList.get(i);
            if (fromExchange.equals(entity.getName())) {
                // Only the first row with a matching name is used. Later duplicates are ignored.
                fromPrice = (float) entity.getPrice();
                break;
            }
        }

        String toExchange = "USD/" + commonPreferenceDAO.getDefaultCurrenryEn();

        // USD/USD has no row of its own, so it keeps the neutral price of 1.
        if (("USD/USD").equals(toExchange)) {
            toPrice = 1d;
        }

        for (int i = 0; i < exchangeList.size(); i++) {
            ExchangeEntity entity = exchangeList.get(i);
            if (toExchange.equals(entity.getName())) {
                toPrice = entity.getPrice();
                break;
            }
        }

        // The quotient is narrowed to float because the preference stores a float.
        commonPreferenceDAO.setExchangeRate((float) (toPrice / fromPrice));

    }

    /**
     * Prefixes the name with the category of the current tab, using pages 0 to 5 in the same order
     * as the six tab text views. Any other page value returns an empty string, not the bare name.
     */
    private String initName(String name) {
        String toString = "";
        switch (page) {
            case 0:
                toString = "酒店-" + name;
                break;
            case 1:
                toString = "餐馆-" + name;
                break;
            case 2:
                toString = "景点-" + name;
                break;
            case 3:
                toString = "购物-" + name;
                break;
            case 4:
                toString = "活动-" + name;
                break;
            case 5:
                toString = "租车-" + name;
                break;
            default:
                break;
        }
        return toString;
    }
}
