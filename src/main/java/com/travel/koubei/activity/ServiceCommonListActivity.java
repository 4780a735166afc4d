/*
 * Shows six kinds of place listings (hotels, restaurants, attractions, shopping, activities and
 * rentals) as swipeable pages under a tab bar, with a flip-over map and keyword suggestions built
 * on the same data. Each module refreshes or appends pages of 20 rows by calling TravelService on
 * httpManager and writes them into its local DAO table. The worker then sends a message to
 * handler, whose onLoaded re-reads that table into the list adapter and the map. setDistance
 * copies the current module's saved filter settings into fields, redraws the filter strip and
 * starts a refresh when isRefresh or the filter's need-refresh flag is set. All modules share
 * page, isRefresh, isHasData, placeId and the coordinates that resetLatlngPlaceid rewrites before
 * each request. onCreate must build the listeners and handler, then views and DAOs in initViews,
 * then the page views, and only then initData, since each step uses what the one before created.
 */
package com.travel.koubei.activity;

import android.support.v4.view.PagerAdapter;
import android.os.Message;
import android.os.Bundle;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.travel.koubei.R;
import com.travel.koubei.adapter.ActivityListAdapter;
import com.travel.koubei.adapter.AttractionsListAdapter;
import com.travel.koubei.adapter.HotelListAdapter;
import com.travel.koubei.adapter.RentalListAdapter;
import com.travel.koubei.adapter.ShoppingListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.HotelDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import com.travel.koubei.adapter.RestaurantsListAdapter;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import com.travel.koubei.service.dao.ExchangeDAO;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.utils.EditTextWatcher;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import java.util.List;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.content.Intent;
import android.location.Location;
import java.util.Timer;
import java.util.TimerTask;
import android.os.Environment;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.utils.Flip3dAnimation;
import com.travel.koubei.utils.ImageUtils;
import java.io.File;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.RentalCompanyActivity;

/**
 * 模块基类
 * 
 * 包含模块的一些查询函数共用，类似酒店、美食模式
 * 
 * */
public class ServiceCommonListActivity extends BaseMapActivity {


	/**
	 * Tab label for rentals. Like the other five tab labels, it is found in initViews, routed by
	 * onClick to its tab index and coloured green by setCurrentTab while its tab is active.
	 */
	private TextView rentalTextView;
	private TextView shoppingTextView;
	/**
	 * Hidden by setCurrentTab on every tab change and shown again only for tab 5, rentals.
	 * Clicking it opens the rental company screen with the current placeId.
	 */
	protected RelativeLayout companyRelativeLayout;
	/**
	 * Read from the intent extra recordType, 0 when absent. It is handed to every list adapter and
	 * to the filter and sort screens.
	 */
	protected int recordType;

	/**
	 * City id of the queried place. It comes from the intent, or else from saved preferences in
	 * initData. resetLatlngPlaceid keeps or blanks it before each request, and when it is empty
	 * the requests fall back to coordinates.
	 */
	protected String placeId;
	protected String placeName;
	/**
	 * Set to an empty string in onCreate and passed as the name argument of the list requests of
	 * every module, so list loads are not narrowed by name. Keyword search passes kw in that slot
	 * instead.
	 */
	protected String hotelName;
	/**
	 * location type: attraction, hotel, restaurant...
	 */
	protected String module;
	/**
	 * Module title from resources, set by setCurrentTab. setTitle appends it to the place name in
	 * the header.
	 */
	protected String titleString;
	/**
	 * Set on the UI thread when a refresh fails with error code 0 while the module's filter DAO
	 * reports a search but no filter.
	 */
	private boolean isPlaceExist;
	/**
	 * One-shot request to reload the current page. setDistance refreshes the list when it is true
	 * and clears it at its end. onCreate and onPageSelected set it for a page's first showing.
	 * gotoDetailAdtivity and the map toggle clear it so that coming back does not reload.
	 */
	private boolean isRefresh;

    /**
     * 景点
     */
    protected XListView.IXListViewListener xAttractionListener;
    /**
     * Attraction page views, all looked up inside the inflated page by getAttractionView.
     * Shopping, activity and rental keep the same set of fields for their own pages.
     */
    private XListView attractionListView;
    private TextView attractionKindorderTextView;
    /**
     * Rows last read from the attraction table. onLoaded replaces this list after each load, and
     * refreshMap plots it while the attraction page is current.
     */
    private ArrayList<AttractionEntity> attractionList;
    private AttractionsListAdapter attractionsListAdapter;
    /**
     * Local table of attraction rows, created in initViews. A refresh empties it, each load-more
     * appends to it, and onLoaded re-reads the whole table.
     */
    protected AttractionDAO attractionsDAO;
    private TextView attractionTextView;
    private ImageView attractionJiantouImageView;
    private RelativeLayout attractionProcessRelativeLayout;
    private ImageView attractionProgressImageView;
    private RelativeLayout attractionTabRelativeLayout;
    private RelativeLayout attractionContainerRel;
    private TextView attractionkindTextView;
    private ImageButton attractionDownImageButton;
    
    /**
     * 酒店
     */
    private HotelListAdapter hotelListAdapter;
    /**
     * Local table of hotel rows, created in initViews. It is emptied by a refresh, appended by
     * load-more and re-read in full by onLoaded.
     */
    private HotelDAO hotelsDAO;
    private TextView hotelTextView;
    private RelativeLayout hotelProcessRelativeLayout;
    private ImageView hotelProgressImageView;
    private XListView hotelListView;
    /**
     * Coordinates used by the requests, where 0 means not set. setNearLatlng fills them from the
     * network location or the intent. resetLatlngPlaceid zeroes them whenever a place is named,
     * and they stay zero until setNearLatlng runs again.
     */
    protected double currentLat = 0;
    protected double currentLng = 0;
    /**
     * Current module in intent numbering: 0 hotel, 1 restaurant, 2 attraction, 3 shopping, 4
     * activity, 5 rental. This differs from the tab and pager order, so setCurrentTab converts
     * between them. Every switch on page in this class uses the intent numbering.
     */
    protected int page = 0;
    /**
     * Country id from common preferences, read in initData and sent with every list, search and
     * tag request.
     */
    private String countryId;
    /**
     * True while a hotel request runs. It is set inside the worker and cleared by onLoaded on the
     * UI thread, and hotel refresh and load-more return at once while it is true.
     */
    private boolean isHotelLoading;
    
    /**
     * 1-based hotel page last requested. A refresh sets it to 1 and each load-more pre-increments
     * it, so the first load-more after a refresh asks for page 2.
     */
    private int curHotelPage;
    
    /**
     * Hotel filter settings copied from hotelFilterDAO by setDistance and sent with every hotel
     * request. The numeric ones are turned into strings by concatenation at the call.
     */
    private int hotelScore;
    private int hotelDistance;
    private String hotelStarCount;
    private String hotelLowPrice;
    private String hotelHighPrice;
    private String hotelCategory;
    private String hotelTag;
    private String hotelFacility;
    private String hotelOrder;
    private String hotelPreferences;
    
    /**
     * Frame animation of the hotel progress image. A refresh starts it and onLoaded stops it. It
     * is null until the first hotel refresh, which is why onLoaded checks for null.
     */
    private AnimationDrawable hotelAnimaition;
    
    /**
     * Pager holding the six page views in tab order: attraction, restaurant, hotel, shopping,
     * activity, rental.
     */
    private ViewPager commonListPager;
    /**
     * Saved hotel filter, sort id and need-refresh flag. setDistance reads it, a failed refresh
     * checks hasFilter and hasSearch on it, and onDestroy clears it.
     */
    private HotelFilterPreferenceDAO hotelFilterDAO;
    
    /**
     * 餐饮
     */
    private TextView restaurantTextView;
    
    /**
     * 购物
     */
    protected XListView.IXListViewListener xShoppingListener;
    private XListView shoppingListView;
    private TextView shoppingKindorderTextView;
    private ArrayList<ShoppingEntity> shoppingList;
    private ShoppingListAdapter shoppingListAdapter;
    protected ShoppingDAO shoppingDAO;
    private RelativeLayout shoppingContainerRel;
    private ImageView shoppingJiantouImageView;
    private RelativeLayout shoppingProcessRelativeLayout;
    private ImageView shoppingProgressImageView;
    private RelativeLayout shoppingTabRelativeLayout;
    private TextView shoppingkindTextView;
    private ImageButton shoppingDownImageButton;
    
    /**
     * 活动
     */
    protected XListView.IXListViewListener xactivityListener;
    private XListView activityListView;
    private TextView activityKindorderTextView;
    private ArrayList<ActivityEntity> activityList;
    private ActivityListAdapter activityListAdapter;
    protected ActivityDAO activityDAO;
    private TextView activityTextView;
    private ImageView activityJiantouImageView;
    private RelativeLayout activityProcessRelativeLayout;
    private ImageView activityProgressImageView;
    private RelativeLayout activityTabRelativeLayout;
    private RelativeLayout activityContainerRel;
    private TextView activitykindTextView;
    private ImageButton activityDownImageButton;
    
    /**
     * 租赁
     */
    protected XListView.IXListViewListener xrentalListener;
    private XListView rentalListView;
    private TextView rentalKindorderTextView;
    private ArrayList<RentalEntity> rentalList;
    private RentalListAdapter rentalListAdapter;
    private RentalDAO rentalDAO;
    private ImageView rentalJiantouImageView;
    private RelativeLayout rentalProcessRelativeLayout;
    private ImageView rentalProgressImageView;
    private RelativeLayout rentalTabRelativeLayout;
    private RelativeLayout rentalContainerRel;
    private TextView rentalkindTextView;
    private ImageButton rentalDownImageButton;
    
    /**
     * 顶部栏标签移动动画及移动控件
     */
    private ImageView tabSliderImageView;

    /**
     * Tab index last applied by setCurrentTab. It is -1 before the first call, so that call always
     * runs and its slide starts one slider width to the left of tab 0.
     */
    private int preTabIndex;

    /** 本页面已显示过的模块（按 page），其列表已为当前地点加载 */
    private final boolean[] shownPages = new boolean[6];

    /**
     * Runs onLoaded on the main thread for the end-of-load messages sent from the worker finally
     * blocks: 1 hotel, 2 restaurant, 3 attraction, 4 shopping, 5 activity, 6 rental.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;
    
    /**
     * 获得景点标签
     * @return
     */
    private View getAttractionView(){
    	// Each page inflates its own copy of the same pager layout, so ids such as commonListView
    	// are looked up inside v, not in the activity, and each page gets its own views.
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	/**
    	 * 景点列表
    	 */
    	attractionListView = (XListView)v.findViewById(R.id.commonListView);
    	// A blank header row with a height of 32 passed through DensityUtil.dip2px sits above the
    	// data rows. It shifts the data rows' list positions, which the item click handlers in
    	// initClick correct for.
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
    	attractionListView.addHeaderView(tv);
    	// The listener must already exist here; onCreate builds xAttractionListener before it
    	// builds the page views.
    	attractionListView.setXListViewListener(xAttractionListener);
    	attractionTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
    	attractionContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
    	attractionkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
    	attractionKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
    	attractionJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
    	attractionProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
    	attractionDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
		attractionProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        // The list first shows whatever rows the table already holds, until the first load
        // replaces them. attractionsDAO must have been created by initViews beforehand.
        attractionList = attractionsDAO.query(null, "", new String[] {}, null);
        attractionsListAdapter = new AttractionsListAdapter(getApplicationContext(), mHandler,
        		attractionList, attractionListView, recordType);
        attractionListView.setAdapter(attractionsListAdapter);
    	return v;
    }
    
    /**
     * Pull-to-refresh and load-more callbacks for the hotel and restaurant lists, made by
     * listener(int) in onCreate like the other four.
     */
    protected XListView.IXListViewListener xHotelListener;
    protected XListView.IXListViewListener xRestaurantListener;

    /** 页面顺序：景点、餐厅、酒店、购物、活动、租车；intent 的 page 是 酒店0 餐厅1 景点2 购物3 活动4 租车5 */
    private static final int[] PAGE_TO_TAB = {2, 1, 0, 3, 4, 5};

    /**
     * 六个模块的列表放在一个可左右滑动的页面里，打开时显示 intent 的 page 所指的模块并加载它
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and the fields below are set before super.onCreate runs, so they are
        // already in place during the base class's onCreate.
        setContentView(R.layout.service_common_list_view);
        activityName = "ServiceCommonListActivity";
        recordType = getIntent().getIntExtra("recordType", 0);
        hotelName = "";
        // Swipe threshold for the list touch listeners: 20 passed through DensityUtil.dip2px. The
        // separate upward threshold gets the same value.
        listScrollDis = DensityUtil.dip2px(this, 20);
        listScrollDisUp = listScrollDis;
        // The argument uses intent numbering, which listener(int) maps to the module's refresh and
        // load-more methods: 0 hotel up to 5 rental.
        xHotelListener = listener(0);
        xRestaurantListener = listener(1);
        xAttractionListener = listener(2);
        xShoppingListener = listener(3);
        xactivityListener = listener(4);
        xrentalListener = listener(5);
        // Created before any load can start, because every worker ends by sending a message to
        // this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onLoaded(msg.what);
            }
        };
        super.onCreate(savedInstanceState);
        // initViews must come before the page views. It creates the DAOs they query and the tab
        // labels that setCurrentTab recolours.
        initViews();
        // Pages are added in tab order, so a pager position always equals a tab index.
        final List<View> pages = new ArrayList<View>();
        pages.add(getAttractionView());
        pages.add(getRestaurantView());
        pages.add(getHotelView());
        pages.add(getShoppingView());
        pages.add(getActivityView());
        pages.add(getRentalView());
        // initData runs after the page views because setNearLatlng, which it calls when no placeId
        // was given, passes coordinates to all six adapters.
        initData();
        // The page views are built once and kept in pages. instantiateItem only attaches the kept
        // view and destroyItem only detaches it, so the same list and adapter come back when a
        // page is shown again.
        commonListPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The override first lets MyOnPageChangeListener switch the tab, which updates page. Only
        // then does it check shownPages for the new page.
        commonListPager.setOnPageChangeListener(new MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 第一次切到一个模块时加载它
                isRefresh = !shownPages[page];
                shownPages[page] = true;
                // setDistance reloads the new page only on its first showing or when its filter
                // DAO asks for it. Otherwise it just redraws the filter strip.
                setDistance();
            }
        });
        initClick();
        // Reset so that the setCurrentTab call below always runs its body.
        preTabIndex = -1;
        // Clamps the intent page to 0..5 and converts it to a tab index. For example, page 0
        // (hotel) becomes tab 2 and page 2 (attraction) becomes tab 0.
        int tab = PAGE_TO_TAB[Math.max(0, Math.min(5, getIntent().getIntExtra("page", 0)))];
        // The tab is set directly, so page, module and title are set whether or not the pager
        // reports a page change. If it does report one, setCurrentTab sees the same index and does
        // nothing.
        setCurrentTab(tab);
        shownPages[page] = true; // onResume loads it
        // The page is marked before this call, so a page-change callback from it computes
        // isRefresh as false. The true value set on the next line is what onResume's setDistance
        // uses to load the page.
        commonListPager.setCurrentItem(tab);
        isRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after returning from the filter, sort or detail screens. It rereads the
        // current page's filter settings and reloads when isRefresh or the filter's need-refresh
        // flag is set.
        setDistance();
    }

    /**
     * Builds the list callbacks for one module, given in intent numbering. Any value above 4 falls
     * through to rental.
     */
    private XListView.IXListViewListener listener(final int module) {
        return new XListView.IXListViewListener() {
            @Override
            public void onRefresh(XListView listView) {
                switch (module) {
                    case 0: onRefreshHotelData(); break;
                    case 1: onRefreshRestaurantData(); break;
                    case 2: onRefreshAttractionData(); break;
                    case 3: onRefreshShoppingData(); break;
                    case 4: onRefreshActivityData(); break;
                    default: onRefreshRentalData(); break;
                }
            }

            @Override
            public void onLoadMore(XListView listView) {
                switch (module) {
                    case 0: onLoadMoreHotelData(); break;
                    case 1: onLoadMoreRestaurantData(); break;
                    case 2: onLoadMoreAttractionData(); break;
                    case 3: onLoadMoreShoppingData(); break;
                    case 4: onLoadMoreActivityData(); break;
                    default: onLoadMoreRentalData(); break;
                }
            }
        };
    }

    /**
     * 一次加载结束（消息 1 酒店 … 6 租车）：列表换成本地表中的数据，页脚按条数显示"没有更多"或"暂无数据"
     */
    private void onLoaded(int what) {
        XListView listView;
        View process;
        AnimationDrawable animation;
        int count;
        // Each case re-reads the whole table rather than only the new rows, so after a load-more
        // the adapter holds every page inserted since the last refresh.
        switch (what) {
            case 1:
                hotelList = hotelsDAO.query(null, "", new String[] {}, null);
                hotelListAdapter.setDataSource(hotelList);
                hotelListAdapter.notifyDataSetChanged();
                // The loading flag is cleared here on the main thread, after the rows are bound,
                // which allows refresh and load-more for this module again.
                isHotelLoading = false;
                listView = hotelListView; process = hotelProcessRelativeLayout; animation = hotelAnimaition; count = hotelList.size();
                break;
            case 2:
                restaurantList = restaurantsDAO.query(null, "", new String[] {}, null);
                restaurantsListAdapter.setDataSource(restaurantList);
                restaurantsListAdapter.notifyDataSetChanged();
                isRestaurantLoading = false;
                listView = restaurantListView; process = restaurantProcessRelativeLayout; animation = restaurantAnimaition; count = restaurantList.size();
                break;
            case 3:
                attractionList = attractionsDAO.query(null, "", new String[] {}, null);
                attractionsListAdapter.setDataSource(attractionList);
                attractionsListAdapter.notifyDataSetChanged();
                isAttractionLoading = false;
                listView = attractionListView; process = attractionProcessRelativeLayout; animation = attractionAnimaition; count = attractionList.size();
                break;
            case 4:
                shoppingList = shoppingDAO.query(null, "", new String[] {}, null);
                shoppingListAdapter.setDataSource(shoppingList);
                shoppingListAdapter.notifyDataSetChanged();
                isShoppingLoading = false;
                listView = shoppingListView; process = shoppingProcessRelativeLayout; animation = shoppingAnimaition; count = shoppingList.size();
                break;
            case 5:
                activityList = activityDAO.query(null, "", new String[] {}, null);
                activityListAdapter.setDataSource(activityList);
                activityListAdapter.notifyDataSetChanged();
                isActivityLoading = false;
                listView = activityListView; process = activityProcessRelativeLayout; animation = activityAnimaition; count = activityList.size();
                break;
            default:
                rentalList = rentalDAO.query(null, "", new String[] {}, null);
                rentalListAdapter.setDataSource(rentalList);
                rentalListAdapter.notifyDataSetChanged();
                isRentalLoading = false;
                listView = rentalListView; process = rentalProcessRelativeLayout; animation = rentalAnimaition; count = rentalList.size();
                break;
        }
        // Both stop calls are made whichever action started the load. The list is shown and the
        // progress view hidden even when the request failed.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setVisibility(View.VISIBLE);
        process.setVisibility(View.GONE);
        // The animation is still null if this module was never refreshed, for example when the
        // first message comes from a load-more.
        if (animation != null) {
            animation.stop();
        }
        // Footer rule for pages of 20. With 0 rows the footer shows no data. A row count not
        // divisible by 20, such as 45, means the last page was short and shows no more. A count of
        // 40 keeps load-more on unless isHasData was cleared by a load-more that failed with error
        // code 0.
        if (count <= 0) {
            listView.setFooterState(XListView.FOOTER_NO_DATA);
            listView.setIsLoadMore(false);
        } else if (count % 20 > 0 || !isHasData) {
            listView.setFooterState(XListView.FOOTER_NO_MORE);
            listView.setIsLoadMore(false);
        }
        // isHasData, isLoadMore and isRefresh are shared by all six modules, so the end of any
        // load resets them, whatever module it was for.
        isHasData = true;
        isLoadMore = false;
        isRefresh = false;
        // refreshMap plots the current page's list, which can be a different module from the one
        // just loaded if the user has paged away meanwhile.
        refreshMap();
    }

    /**
     * 获得酒店标签
     */
    private View getHotelView(){
    	// Built the same way as the attraction page, but for hotels. The hotel page does not look
    	// up the order text or arrow views.
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	hotelListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32)));
        hotelListView.addHeaderView(tv);
        hotelListView.setXListViewListener(xHotelListener);
        hotelTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        hotelContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        hotelkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        hotelProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        hotelDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        hotelProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        hotelList = hotelsDAO.query(null, "", new String[] {}, null);
        hotelListAdapter = new HotelListAdapter(getApplicationContext(), mHandler, hotelList, hotelListView, recordType);
        hotelListView.setAdapter(hotelListAdapter);
    	return v;
    }

    /**
     * 获得餐厅标签
     */
    private View getRestaurantView(){
    	// Built the same way as the hotel page, for restaurants, with its own listener, table and
    	// adapter.
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	restaurantListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32)));
        restaurantListView.addHeaderView(tv);
        restaurantListView.setXListViewListener(xRestaurantListener);
        restaurantTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        restaurantContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        restaurantkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        restaurantProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        restaurantDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        restaurantProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        restaurantList = restaurantsDAO.query(null, "", new String[] {}, null);
        restaurantsListAdapter = new RestaurantsListAdapter(getApplicationContext(), mHandler, restaurantList, restaurantListView, recordType);
        restaurantListView.setAdapter(restaurantsListAdapter);
    	return v;
    }

    /**
     * 获得购物标签
     * @return
     */
    private View getShoppingView(){
    	// Built the same way as the attraction page, for shopping. It includes the order text and
    	// arrow views and the shopping adapter over the current table rows.
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
        /**
    	 * 购物列表
    	 */
        shoppingListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
        shoppingListView.addHeaderView(tv);
        shoppingListView.setXListViewListener(xShoppingListener);
        shoppingTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        shoppingContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        shoppingkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        shoppingKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
        shoppingJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
        shoppingProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        shoppingDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        shoppingProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        shoppingList = shoppingDAO.query(null, "", new String[] {}, null);
        shoppingListAdapter = new ShoppingListAdapter(getApplicationContext(), mHandler,
        		shoppingList, shoppingListView, recordType);
        shoppingListView.setAdapter(shoppingListAdapter);
    	return v;
    }
    
    /**
     * 获得活动标签
     * @return
     */
    private View getActivityView(){
    	// Built the same way as the attraction page, for activities. The list gets
    	// xactivityListener, so pulls and load-more reach the activity methods.
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	/**
    	 * 活动列表
    	 */
    	activityListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
        activityListView.addHeaderView(tv);
        activityListView.setXListViewListener(xactivityListener);
        activityTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        activitykindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        activityKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
        activityJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
        activityProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        activityDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        activityProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        activityContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        activityList = activityDAO.query(null, "", new String[] {}, null);
        activityListAdapter = new ActivityListAdapter(getApplicationContext(), mHandler,
        		activityList, activityListView, recordType);
        activityListView.setAdapter(activityListAdapter);
    	return v;
    }
    
    /**
     * 获得租赁标签
     * @return
     */
    private View getRentalView(){
    	// Built the same way as the attraction page, for rentals. The rental adapter starts from
    	// whatever rentalDAO already holds.
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	/**
    	 * 租赁列表
    	 */
    	rentalListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
        rentalListView.addHeaderView(tv);
        rentalListView.setXListViewListener(xrentalListener);
        rentalTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        rentalkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        rentalKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
        rentalJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
        rentalProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        rentalDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        rentalProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        rentalContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        rentalList = rentalDAO.query(null, "", new String[] {}, null);
        rentalListAdapter = new RentalListAdapter(getApplicationContext(), mHandler, rentalList,
        		rentalListView, recordType);
        rentalListView.setAdapter(rentalListAdapter);
    	return v;
    }
    
    /**
     * Handles the tab labels. Each id maps to its index in pager order, and setCurrentTab runs
     * before the pager moves, so the page-change callback that follows finds the tab already set.
     */
    public void onClick(View v){
    	switch(v.getId()){
    	case R.id.hotelTextView:
    		setCurrentTab(2);
    		commonListPager.setCurrentItem(2);
    		break;
    	case R.id.activityTextView:
    		setCurrentTab(4);
    		commonListPager.setCurrentItem(4);
    		break;
    	case R.id.shoppingTextView:
    		setCurrentTab(3);
    		commonListPager.setCurrentItem(3);
    		break;
    	case R.id.attractionTextView:
    		setCurrentTab(0);
    		commonListPager.setCurrentItem(0);
    		break;
    	case R.id.restaurantTextView:
    		setCurrentTab(1);
    		commonListPager.setCurrentItem(1);
    		break;
    	case R.id.rentalTextView:
    		setCurrentTab(5);
    		commonListPager.setCurrentItem(5);
    		break;
    	}
    }
    
    /**
     * 设置当前标签页面
     * @param tabIndex
     */
    private void setCurrentTab(int tabIndex){
    	// Choosing the current tab again does nothing, so the tag request and the analytics event
    	// fire only once per change.
    	if (tabIndex != preTabIndex) {
			int grayColor = ColorUtils.getTitleBarGray();
			int greenColor = ColorUtils.getCommonGreen();
			attractionTextView.setTextColor(grayColor);
			hotelTextView.setTextColor(grayColor);
			restaurantTextView.setTextColor(grayColor);
			shoppingTextView.setTextColor(grayColor);
			activityTextView.setTextColor(grayColor);
			rentalTextView.setTextColor(grayColor);
			// Hidden for every tab and shown again only in case 5.
			companyRelativeLayout.setVisibility(View.INVISIBLE);
			// Maps a tab index to intent numbering: tab 0 attraction to page 2, 1 restaurant to 1,
			// 2 hotel to 0, 3 shopping to 3, 4 activity to 4, 5 rental to 5. An index outside 0..5
			// leaves page and module unchanged.
			switch (tabIndex) {
			case 0:
				attractionTextView.setTextColor(greenColor);
				page = 2;
				module = "attraction";
				titleString = getResources().getString(R.string.attraction_title);
				break;
			case 1:
				restaurantTextView.setTextColor(greenColor);
				page = 1;
				module = "restaurant";
				titleString = getResources().getString(R.string.restaurants_title);
				break;
			case 2:
				hotelTextView.setTextColor(greenColor);
				page = 0;
				module = "hotel";
				titleString = getResources().getString(R.string.hotel_title);
				break;
			case 3:
				shoppingTextView.setTextColor(greenColor);
				page = 3;
				module = "shopping";
				titleString = getResources().getString(R.string.shopping_title);
				break;
			case 4:
				activityTextView.setTextColor(greenColor);
				page = 4;
				module = "activity";
				titleString = getResources().getString(R.string.activity_title);
				break;
			case 5:
				rentalTextView.setTextColor(greenColor);
				page = 5;
				module = "rental";
				titleString = getResources().getString(R.string.rental_title);
				companyRelativeLayout.setVisibility(View.VISIBLE);
				break;
			}
			// Starts a background fetch of the module's tags. That fetch also runs
			// resetLatlngPlaceid, so a tab change can rewrite the shared coordinates and placeId.
			initTabelData(module);
			// 创建移动动画：  
			TranslateAnimation ani = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, preTabIndex,
			        Animation.RELATIVE_TO_SELF, tabIndex,
			        Animation.RELATIVE_TO_SELF, 0,
			        Animation.RELATIVE_TO_SELF, 0);
			// The slide is measured in slider widths, each a sixth of the window as set in
			// initViews. Going from tab 2 to tab 3 moves it from 2 to 3 widths.
			ani.setFillAfter(true);//停留在终点位置
			ani.setDuration(300);//动画时长
			// 开始动画  
			tabSliderImageView.startAnimation(ani);
			
			// 地图参数更新
			refreshMap();
			// 地图标题栏
			setTitle();

			// 友盟统计点击数
			String to = "";
			// Only moves between neighbouring tabs get a label. Any other jump, including the
			// first call from -1, sends the event with an empty label.
			if (preTabIndex == 0 && tabIndex == 1)
				to = "景列-左划";
			if (preTabIndex == 1 && tabIndex == 2)
				to = "餐列-左划";
			if (preTabIndex == 2 && tabIndex == 3)
				to = "酒列-左划";
			if (preTabIndex == 3 && tabIndex == 4)
				to = "购列-左划";
			if (preTabIndex == 4 && tabIndex == 5)
				to = "活列-左划";
			if (preTabIndex == 5 && tabIndex == 4)
				to = "租列-右划";
			if (preTabIndex == 4 && tabIndex == 3)
				to = "活列-右划";
			if (preTabIndex == 3 && tabIndex == 2)
				to = "购列-右划";
			if (preTabIndex == 2 && tabIndex == 1)
				to = "酒列-右划";
			if (preTabIndex == 1 && tabIndex == 0)
				to = "餐列-右划";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("to", to);
			MobclickAgent.onEvent(this, "servicehuadong", map);
			// Saved last, so the checks above compare the old tab with the new one.
			preTabIndex = tabIndex;
		}
    }
	
	/**
     * 酒店刷新方法
     */
    private void onRefreshHotelData(){
		double timeStart = System.currentTimeMillis();
    	
		// A hotel request already running makes this a no-op; onLoaded clears the flag when that
		// request ends.
		if (!isHotelLoading) {
        	hotelListView.setIsLoadMore(true);
        	// The refresh empties the table and the adapter first, so the new page 1 replaces the
        	// old rows instead of being added to them.
        	hotelsDAO.delete("", new String[] {});
        	hotelListAdapter.setDataSource(new ArrayList<HotelEntity>());
			hotelListAdapter.notifyDataSetChanged();
			curHotelPage = 1;
			
			// When the adapter reports no rows, the list is swapped for a looping frame animation
			// until onLoaded reverses this.
			if (hotelListAdapter.getCount() == 0) {
	        	hotelProcessRelativeLayout.setVisibility(View.VISIBLE);
	        	hotelListView.setVisibility(View.GONE);
				// 启动帧动画
				hotelProgressImageView.setBackgroundResource(R.anim.process_anim);
				hotelAnimaition = (AnimationDrawable) hotelProgressImageView.getBackground();
				hotelAnimaition.setOneShot(false);
				hotelAnimaition.start();
			}
			
			// The request runs on httpManager. run touches no views directly; its UI work is
			// posted to mHandler or sent to handler.
			httpManager.submit(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
			        try {
			        	isHotelLoading = true;
			        	
						TravelService service = new TravelService();
						// Decides whether this request goes by placeId or by coordinates before
						// those fields are read in the call below.
						resetLatlngPlaceid();
						// Page size 20 and page 1. The footer rule in onLoaded relies on the same
						// size of 20.
						ArrayList<HotelEntity> rstList = service.invokeHotels(placeId, 20, 1,
								hotelOrder, hotelStarCount + "", hotelScore + "",
								hotelLowPrice, hotelHighPrice, hotelName, placeName,
								hotelDistance + "", currentLat, currentLng,
								hotelCategory, hotelTag, hotelFacility,
								countryId, hotelPreferences);
						double timeEnd = System.currentTimeMillis();
						if (rstList != null) {
							// Rows go only into the table here. The adapter sees them when
							// onLoaded re-reads the table.
							hotelsDAO.insert(rstList);//同步插入数据库
						}
			        } catch (ServiceException e){
			        	// With error code 0 on a refresh: if a filter is set, a toast is shown and
			        	// the filter screen opens, with isRefresh set so the list reloads on
			        	// return. If only a search is set, isPlaceExist is set.
			        	if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (hotelFilterDAO.hasFilter()) {
										ToastUtil.centerShow(getApplicationContext(), R.string.add_filter);
										
										isRefresh = true;
										
										gotoFilterActivity();
									} else if (hotelFilterDAO.hasSearch()){
										isPlaceExist = true;
									}
						    	}
						    });
						}
			        } catch (Exception e){
			        	// Any other failure shows the bad-network toast through mHandler.
			        	ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler, R.string.network_bad);
			        }finally{//退出执行
			        	// Sent from finally, so onLoaded runs and clears isHotelLoading after
			        	// success and failure alike.
			        	handler.sendEmptyMessage(1);
			        }
				}
			});
		}
    }
	/**
	 * Local table of restaurant rows, created in initViews. It is emptied by a refresh and re-read
	 * by onLoaded.
	 */
	protected RestaurantDAO restaurantsDAO;

	private RestaurantFilterPreferenceDAO restaurantFilterDAO;

	private AttractionFilterPreferenceDAO attractionFilterDAO;

	/**
	 * Cleared only by a load-more that fails with error code 0. That tells onLoaded to show the
	 * no-more footer even for a full page of 20. onLoaded sets it back to true at its end.
	 */
	private boolean isHasData = true;
	/**
	 * Set by each load-more worker and cleared by onLoaded. It is shared by all six modules.
	 */
	private boolean isLoadMore;
	private XListView restaurantListView;

	private RestaurantsListAdapter restaurantsListAdapter;

	private RelativeLayout restaurantProcessRelativeLayout;
	private ImageView restaurantProgressImageView;
	private AnimationDrawable restaurantAnimaition;
	private AnimationDrawable attractionAnimaition;

	// Restaurant Data Load Params
	private boolean isRestaurantLoading;
	/**
	 * 1-based restaurant page last requested. It is set to 1 by a refresh and pre-incremented by
	 * each load-more.
	 */
	private int curRestaurantsPage;
	private int restaurantScore;
	private int restaurantDistance;
	private String restaurantCategory;
	private String restaurantTag;
	private String restaurantFacility;
	private String restaurantOrder;
	private String restaurantPreferences;

	// Attraction Data Load Params
	private boolean isAttractionLoading;
	private int curAttractionsPage;
	private int attractionScore;
	private int attractionDistance;
	private String attractionCategory;
	private String attractionTag;
	private String attractionFacility;
	private String attractionOrder;
	private String attractionPreferences;

	/**
	 * 加载更多酒店
	 */
	private void onLoadMoreHotelData() {
		// Appends the next hotel page without clearing the table or showing the progress view. It
		// is skipped while a hotel request runs.
		if (!isHotelLoading) {
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isHotelLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						// ++curHotelPage raises the page before the call, so after a refresh at
						// page 1 this asks for page 2, then 3, and so on.
						ArrayList<HotelEntity> rstList = service.invokeHotels(
								placeId, 20, ++curHotelPage, hotelOrder,
								hotelStarCount + "", hotelScore + "",
								hotelLowPrice, hotelHighPrice, hotelName,
								placeName, hotelDistance + "", currentLat,
								currentLng, hotelCategory, hotelTag,
								hotelFacility, countryId,hotelPreferences);
						// A null or empty page counts as the end: showNoData is called and nothing
						// is inserted.
						if (rstList != null && rstList.size() > 0) {
							hotelsDAO.insert(rstList);
						} else {
							showNoData();
						}
					} catch (ServiceException e) {
						// Error code 0 here is treated as no further page. isHasData is cleared so
						// that onLoaded keeps the no-more footer, and the footer is also set at
						// once on the UI thread.
						if (e.getErrorCode() == 0) {
							showNoData();
							isHasData = false;
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									hotelListView.setFooterState(XListView.FOOTER_NO_MORE);
								}
							});

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Message 1 again, so onLoaded re-reads the whole hotel table, now
						// including the new page.
						handler.sendEmptyMessage(1);
					}
				}
			});
		}
	}

	/**
	 * 刷新餐厅
	 */
	private void onRefreshRestaurantData() {
		// Restaurant refresh follows the hotel pattern: it empties the table and adapter, shows
		// the progress animation while the adapter has no rows, then requests page 1 of 20.
		if (!isRestaurantLoading) {
			restaurantListView.setIsLoadMore(true);
			restaurantsDAO.delete("", new String[] {});
			restaurantsListAdapter.setDataSource(new ArrayList<RestaurantEntity>());
			restaurantsListAdapter.notifyDataSetChanged();
			curRestaurantsPage = 1;
			if (restaurantsListAdapter.getCount() == 0) {
				restaurantProcessRelativeLayout.setVisibility(View.VISIBLE);
				restaurantListView.setVisibility(View.GONE);
				restaurantProgressImageView
						.setBackgroundResource(R.anim.process_anim);
				restaurantAnimaition = (AnimationDrawable) restaurantProgressImageView
						.getBackground();
				restaurantAnimaition.setOneShot(false);
				restaurantAnimaition.start();
			}

			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isRestaurantLoading = true;

						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						// Same request shape as hotels, minus star and price filters, which are
						// sent as empty strings.
						ArrayList<RestaurantEntity> rstList = service
								.invokeRestaurants(placeId, 20, 1,
										restaurantOrder, restaurantScore + "",
										"", "", hotelName, "",
										restaurantDistance + "", currentLat,
										currentLng, restaurantCategory,
										restaurantTag, restaurantFacility,
										countryId,restaurantPreferences);
						if (rstList != null) {
							// The table is cleared again just before the insert, so rows written
							// by any load that ended in between are dropped too.
							restaurantsDAO.delete("", new String[] {});
							restaurantsDAO.insert(rstList);
						}
					} catch (ServiceException e) {
						// Error code 0 leads to the restaurant filter screen when a restaurant
						// filter is set, otherwise marks isPlaceExist when a search is set.
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {

									if (restaurantFilterDAO.hasFilter()) {
										ToastUtil.centerShow(
												getApplicationContext(),
												R.string.add_filter);
										isRefresh = true;
										gotoFilterActivity();
									} else if (restaurantFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							});

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Message 2 routes the end of the load to the restaurant case in onLoaded.
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	/**
	 * 加载更多餐厅
	 */
	protected void onLoadMoreRestaurantData() {
		// Appends the next restaurant page; it is skipped while a restaurant request is running.
		if (!isRestaurantLoading) {
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isRestaurantLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						// Asks for the page after the last one requested, still 20 rows, with the
						// current restaurant filters.
						ArrayList<RestaurantEntity> rstList = service
								.invokeRestaurants(placeId, 20,
										++curRestaurantsPage, restaurantOrder,
										restaurantScore + "", "", "",
										hotelName, placeName, restaurantDistance
												+ "", currentLat, currentLng,
										restaurantCategory, restaurantTag,
										restaurantFacility, countryId,restaurantPreferences);
						if (rstList != null && rstList.size() > 0) {
							restaurantsDAO.insert(rstList);
						} else {
							showNoData();
						}
					} catch (ServiceException e) {
						// Error code 0 marks the end of the data, so onLoaded shows the no-more
						// footer.
						if (e.getErrorCode() == 0) {
							isHasData = false;
							showNoData();
						}
						if (e.getMessage().equals("place not exist")) {

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Message 2 rebinds the restaurant list from its whole table after the new
						// page has been inserted or the request has failed.
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	/**
	 * 刷新景点
	 */
	private void onRefreshAttractionData() {
		// Attraction refresh: it empties the table and adapter, shows the progress animation while
		// the adapter has no rows, then requests page 1.
		if (!isAttractionLoading) {
			attractionListView.setIsLoadMore(true);
			attractionsDAO.delete("", new String[] {});
			attractionsListAdapter.setDataSource(new ArrayList<AttractionEntity>());
			attractionsListAdapter.notifyDataSetChanged();
			curAttractionsPage = 1;
			if (attractionsListAdapter.getCount() == 0) {
				attractionProcessRelativeLayout.setVisibility(View.VISIBLE);
				attractionListView.setVisibility(View.GONE);
				attractionProgressImageView
						.setBackgroundResource(R.anim.process_anim);
				attractionAnimaition = (AnimationDrawable) attractionProgressImageView
						.getBackground();
				attractionAnimaition.setOneShot(false);
				attractionAnimaition.start();
			}
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isAttractionLoading = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						// invokeAttractions takes no price or star arguments, only score,
						// distance, order, the category, tag and facility filters, and
						// preferences.
						ArrayList<AttractionEntity> rstList = service
								.invokeAttractions(placeId, 20, 1,
										attractionOrder, attractionScore + "",
										hotelName, placeName, attractionDistance + "",
										currentLat, currentLng,
										attractionCategory, attractionTag,
										attractionFacility, countryId,attractionPreferences);
						if (rstList != null) {
							// The table is emptied again just before the new page 1 goes in.
							attractionsDAO.delete("", new String[] {});
							attractionsDAO.insert(rstList);
						}
					} catch (ServiceException e) {

						// Error code 0 opens the attraction filter screen when a filter is set,
						// otherwise marks isPlaceExist when a search is set.
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									if (attractionFilterDAO.hasFilter()) {
										ToastUtil.centerShow(
												getApplicationContext(),
												R.string.add_filter);
										isRefresh = true;
										gotoFilterActivity();
									} else if (attractionFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							});

						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Message 3 ends the load in the attraction case of onLoaded.
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	/**
	 * 加载更多景点
	 */
	protected void onLoadMoreAttractionData() {
		// Appends the next attraction page, guarded by isAttractionLoading like the other modules.
		if (!isAttractionLoading) {
			httpManager.submit(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						isAttractionLoading = true;
						isLoadMore = true;
						TravelService service = new TravelService();
						// 重置经纬度与placeId
						resetLatlngPlaceid();
						// ++curAttractionsPage raises the page first, so the request follows the
						// last page asked for.
						ArrayList<AttractionEntity> rstList = service
								.invokeAttractions(placeId, 20,
										++curAttractionsPage, attractionOrder,
										attractionScore + "", hotelName, placeName,
										attractionDistance + "", currentLat,
										currentLng, attractionCategory,
										attractionTag, attractionFacility, countryId,attractionPreferences);
						if (rstList != null && rstList.size() > 0) {
							attractionsDAO.insert(rstList);
						} else {
							showNoData();
						}
					} catch (ServiceException e) {
						// Error code 0 clears isHasData so that onLoaded treats this as the last
						// page.
						if (e.getErrorCode() == 0) {
							isHasData = false;
							showNoData();
						}
					} catch (Exception e) {
						ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
								R.string.network_bad);
					} finally {
						// Message 3 makes onLoaded re-read the full attraction table.
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	/**
	 * 1-based shopping page last requested. It is set to 1 by a refresh and pre-incremented by
	 * each load-more.
	 */
	private int curShoppingPage;

	/**
	 * Starts at 0 and is replaced from the shopping filter DAO each time setDistance runs for the
	 * shopping page.
	 */
	private int shoppingDistance = 0;

	private int shoppingScore;

	private String shoppingCategory;

	private String shoppingFacility;

	private String shoppingPreferences;

	private String shoppingTag;

	private String shoppingOrder;

	/**
	 * Saved shopping filter and need-refresh flag. It is read by setDistance, checked after a
	 * failed refresh and cleared in onDestroy.
	 */
	private ShoppingFilterPreferenceDAO shoppingFilterDAO;

	private AnimationDrawable shoppingAnimaition;

	/**
	 * True while a shopping request runs; the refresh and load-more guards read it.
	 */
	private boolean isShoppingLoading = false;

	// ===============for shopping====================

	// ===============for activity====================

	private int curActivityPage;

	/**
	 * Starts at 0 and is replaced from the activity filter DAO by setDistance.
	 */
	private int activityDistance = 0;

	private int activityScore;

	private String activityCategory;

	private String activityFacility;

	private String activityTag;

	private String activityOrder;

	/**
	 * Saved activity filter and need-refresh flag, used the same way as the other modules' filter
	 * DAOs.
	 */
	private ActivityFilterPreferenceDAO activityFilterDAO;


	private boolean isActivityLoading = false;

	private AnimationDrawable activityAnimaition;

	// ===============for activity====================

	// ===============for rental====================

	private int curRentalPage;


	private int rentalDistance = 0;

	/**
	 * Starts at 0 and is sent with every rental request and used in the rental filter title.
	 */
	private int rentalScore = 0;

	private String rentalOrder;

	private String rentalLowPrice;

	private String rentalHighPrice;

	private String rentalCategory;

	private String rentalTag;

	/**
	 * Seat-count filter used only by rental requests and the rental title.
	 */
	private String rentalSeats;

	/**
	 * Company filter. setDistance fills it from the rental filter DAO's category slot.
	 */
	private String rentalCompany;

	private RentalFilterPreferenceDAO rentalFilterDAO;


	private boolean isRentalLoading = false;

	private AnimationDrawable rentalAnimaition;

	/**
	 * Refreshes shopping from page 1: it empties the table and adapter, shows the progress
	 * animation while the adapter has no rows, and requests 20 rows. Message 4 ends the load.
	 */
	private void onRefreshShoppingData() {
		if(!isShoppingLoading){
		shoppingListView.setIsLoadMore(true);
		shoppingDAO.delete("", new String[] {});
		shoppingListAdapter.setDataSource(new ArrayList<ShoppingEntity>());
		shoppingListAdapter.notifyDataSetChanged();
		curShoppingPage = 1;
		if (shoppingListAdapter.getCount() == 0) {
			shoppingProcessRelativeLayout.setVisibility(View.VISIBLE);
			shoppingListView.setVisibility(View.GONE);
			shoppingProgressImageView
					.setBackgroundResource(R.anim.process_anim);
			shoppingAnimaition = (AnimationDrawable) shoppingProgressImageView
					.getBackground();
			shoppingAnimaition.setOneShot(false);
			shoppingAnimaition.start();
		}
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isShoppingLoading = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					// Same argument order as attractions, with the shopping filter values.
					ArrayList<ShoppingEntity> rstList = service
							.invokeShoppings(placeId, 20, 1,
									shoppingOrder, shoppingScore + "", hotelName,
									placeName, shoppingDistance + "", currentLat,
									currentLng, shoppingCategory, shoppingTag,
									shoppingFacility, countryId,shoppingPreferences);
					if (rstList != null) {
						shoppingDAO.delete("", new String[] {});
						shoppingDAO.insert(rstList);
					}
				} catch (ServiceException e) {
					// Error code 0 opens the shopping filter screen when a filter is set,
					// otherwise marks isPlaceExist when a search is set.
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (shoppingFilterDAO.hasFilter()) {
									ToastUtil.centerShow(
                                            getApplicationContext(),
											R.string.add_filter);
									isRefresh = true;
									gotoFilterActivity();
								} else {
									if (shoppingFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							}
						});
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					handler.sendEmptyMessage(4);
				}
			}
		});
		}
	}

	/**
	 * Appends the next shopping page; message 4 ends the load either way.
	 */
	private void onLoadMoreShoppingData() {
		if(!isShoppingLoading){
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isShoppingLoading = true;
					isLoadMore = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<ShoppingEntity> rstList = service
							.invokeShoppings(placeId, 20, ++curShoppingPage,
									shoppingOrder, shoppingScore + "",
									hotelName, placeName, shoppingDistance + "",
									currentLat, currentLng, shoppingCategory,
									shoppingTag, shoppingFacility, countryId,shoppingPreferences);
					if (rstList != null && rstList.size() > 0) {
						shoppingDAO.insert(rstList);
					} else {
						showNoData();
					}
				} catch (ServiceException e) {
					// Error code 0 clears isHasData so that the no-more footer is shown.
					if (e.getErrorCode() == 0) {
						isHasData = false;
						showNoData();
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					handler.sendEmptyMessage(4);
				}
			}
		});
		}
	}
	
	/**
	 * Refreshes activities from page 1. The request passes an empty string as its last argument,
	 * since activities keep no preferences value.
	 */
	private void onRefreshActivityData() {
		if(!isActivityLoading){
		activityListView.setIsLoadMore(true);
		activityDAO.delete("", new String[] {});
		activityListAdapter.setDataSource(new ArrayList<ActivityEntity>());
		activityListAdapter.notifyDataSetChanged();
		curActivityPage = 1;
		if (activityListAdapter.getCount() == 0) {
			activityProcessRelativeLayout.setVisibility(View.VISIBLE);
			activityListView.setVisibility(View.GONE);
			activityProgressImageView
					.setBackgroundResource(R.anim.process_anim);
			activityAnimaition = (AnimationDrawable) activityProgressImageView
					.getBackground();
			activityAnimaition.setOneShot(false);
			activityAnimaition.start();
		}
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isActivityLoading = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					// Same argument order as shopping, with the activity filter values.
					ArrayList<ActivityEntity> rstList = service
							.invokeActivitys(placeId, 20, 1,
									activityOrder, activityScore + "", hotelName,
									placeName, activityDistance + "", currentLat,
									currentLng, activityCategory, activityTag,
									activityFacility, countryId, "");
					if (rstList != null) {
						activityDAO.delete("", new String[] {});
						activityDAO.insert(rstList);
					}
				} catch (ServiceException e) {
					// Error code 0 opens the activity filter screen when a filter is set,
					// otherwise marks isPlaceExist when a search is set.
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (activityFilterDAO.hasFilter()) {
									ToastUtil.centerShow(
                                            getApplicationContext(),
											R.string.add_filter);
									isRefresh = true;
									gotoFilterActivity();
								} else {
									if (activityFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							}
						});
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					// Message 5 ends the load in the activity case of onLoaded.
					handler.sendEmptyMessage(5);
				}
			}
		});
		}
	}
	
	/**
	 * Appends the next activity page; message 5 ends the load.
	 */
	private void onLoadMoreActivityData() {
		if(!isActivityLoading){
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isActivityLoading = true;
					isLoadMore = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<ActivityEntity> rstList = service.invokeActivitys(
							placeId, 20, ++curActivityPage, activityOrder,
							activityScore + "", hotelName, placeName,
							activityDistance + "", currentLat, currentLng,
							activityCategory, activityTag, activityFacility, countryId, "");
					if (rstList != null && rstList.size() > 0) {
						activityDAO.insert(rstList);
					} else {
						showNoData();
					}
				} catch (ServiceException e) {
					if (e.getErrorCode() == 0) {
						isHasData = false;
						showNoData();
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					handler.sendEmptyMessage(5);
				}
			}
		});
		}
	}

	/**
	 * Refreshes rentals from page 1. invokeRentals takes the page size and page number before
	 * placeId, unlike the other modules, and sends seats and company instead of a facility and
	 * preferences.
	 */
	private void onRefreshRentalData() {
		if(!isRentalLoading){
		rentalListView.setIsLoadMore(true);
		rentalDAO.delete("", new String[] {});
		rentalListAdapter.setDataSource(new ArrayList<RentalEntity>());
		rentalListAdapter.notifyDataSetChanged();
		curRentalPage = 1;
		if (rentalListAdapter.getCount() == 0) {
			rentalProcessRelativeLayout.setVisibility(View.VISIBLE);
			rentalListView.setVisibility(View.GONE);
			rentalProgressImageView.setBackgroundResource(R.anim.process_anim);
			rentalAnimaition = (AnimationDrawable) rentalProgressImageView
					.getBackground();
			rentalAnimaition.setOneShot(false);
			rentalAnimaition.start();
		}
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isRentalLoading = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<RentalEntity> rstList = service.invokeRentals(20, 1,
							placeId, rentalOrder, rentalScore + "", rentalLowPrice,
							rentalHighPrice, hotelName, rentalDistance + "", currentLat,
							currentLng, rentalCategory, rentalTag, rentalSeats,
							rentalCompany, countryId);
					if (rstList != null) {
						// The rental table is emptied again just before the new page goes in.
						rentalDAO.delete("", new String[] {});
						rentalDAO.insert(rstList);
					}
				} catch (ServiceException e) {
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (rentalFilterDAO.hasFilter()) {
									ToastUtil.centerShow(
                                            getApplicationContext(),
											R.string.add_filter);
									isRefresh = true;
									gotoFilterActivity();
								} else {
									if (rentalFilterDAO.hasSearch()) {
										isPlaceExist = true;
									}
								}
							}
						});
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					// Message 6 reaches the default case of onLoaded, which is the rental case.
					handler.sendEmptyMessage(6);
				}
			}
		});
		}
	}

	/**
	 * Appends the next rental page; ++curRentalPage is the second argument here.
	 */
	private void onLoadMoreRentalData() {
		if(!isRentalLoading){
		httpManager.submit(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				try {
					isRentalLoading = true;
					isLoadMore = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					ArrayList<RentalEntity> rstList = service.invokeRentals(20,
							++curRentalPage, placeId, rentalOrder,
							rentalScore + "", rentalLowPrice, rentalHighPrice,
							hotelName, rentalDistance + "", currentLat, currentLng,
							rentalCategory, rentalTag, rentalSeats,
							rentalCompany, countryId);
					if (rstList != null && rstList.size() > 0) {
						rentalDAO.insert(rstList);
					} else {
						showNoData();
					}
				} catch (ServiceException e) {
					// Error code 0 clears isHasData so that onLoaded shows the no-more footer.
					if (e.getErrorCode() == 0) {
						isHasData = false;
						showNoData();
					}
				} catch (Exception e) {
					ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler,
							R.string.network_bad);
				} finally {
					handler.sendEmptyMessage(6);
				}
			}
		});
		}
	}
    /**
     * Preferences for country, place, currency and the foreign flag. It is created in initData, so
     * it is null before that.
     */
    protected CommonPreferenceDAO commonPreferenceDAO;

    /**
     * Hotel filter strip and its title view. setDistance shows or hides them, and the hotel touch
     * listener slides the strip in and out.
     */
    private RelativeLayout hotelTabRelativeLayout;
    private TextView hotelkindTextView;

    private RelativeLayout restaurantTabRelativeLayout;
    private TextView restaurantkindTextView;

    /**
     * Rows last read from the hotel and restaurant tables. onLoaded replaces them, and refreshMap
     * plots the one for the current page.
     */
    private ArrayList<HotelEntity> hotelList;
    private ArrayList<RestaurantEntity> restaurantList;

    private ImageButton hotelDownImageButton;
    private ImageButton restaurantDownImageButton;
    // 更新地图
    private void refreshMap() {
        // Plots the current page's list with a type code equal to the module's handler message
        // number, 1 hotel through 6 rental. The last argument is 0 in every case.
        switch (page) {
            case 0:
                // 酒店
                initMarkers(hotelList, 1,
                        isInForeign, 0);
                break;
            case 1:
                // 餐厅
                initMarkers(restaurantList,
                        2, isInForeign, 0);
                break;
            case 2:
                // 景点
                initMarkers(attractionList,
                        3, isInForeign, 0);
                break;

            case 3:
                // 购物
                initMarkers(shoppingList, 4,
                        isInForeign, 0);
                break;

            case 4:
                // 活动
                initMarkers(activityList, 5,
                        isInForeign, 0);
                break;

            case 5:
                // 租车
                initMarkers(rentalList, 6,
                        isInForeign, 0);
                break;
        }
    }

    /* 酒店 */
    private boolean isInForeign;
    /**
     * True while the hotel page has a non-empty filter title. The hotel touch listener only shows
     * or hides the strip when it is set.
     */
    private boolean hotelShowTop;

    /**
     * Display names of the chosen hotel filters, used only to build the title.
     */
    private String hotelCategoryName;
    private String hotelFacilityName;
    private String hotelTagName;

    /* 餐厅 */
    private boolean restaurantShowTop;

    private String restaurantCategoryName;
    private String restaurantFacilityName;
    private String restaurantTagName;

    /* 景点 */
    private boolean attractionShowTop;
    private String attractionCategoryName;
    private String attractionFacilityName;
    private String attractionTagName;


    /* 购物 */
    private boolean shoppingShowTop;
    private String shoppingCategoryName;
    private String shoppingFacilityName;
    private String shoppingTagName;

    /* 活动 */
    private boolean activityShowTop;
    private String activityCategoryName;
    private String activityFacilityName;
    private String activityTagName;

    /* 租车 */
    private boolean rentalShowTop;

    private String rentalCategoryName;
    private String rentalTagName;
    private String rentalSeatsName;
    private String rentalCompanyName;

    /**
     * 读取当前页的筛选条件，更新筛选标题，需要时刷新数据
     */
    private void setDistance() {
        if (currentLat != 0 && currentLng != 0 && isInForeign) {
            commonPreferenceDAO.getCityName();
        }

        if (recordType != 0) {

        }



        // Only the current page is updated here; the other pages keep the settings they had when
        // they were last shown.
        switch (page) {
            case 0:// 酒店
            {
                // Copies the saved hotel filter into the fields the hotel requests read; this is
                // how a change made on the filter screen reaches the next request.
                hotelScore = hotelFilterDAO.getScore();
                hotelStarCount = hotelFilterDAO.getStarCount();
                hotelDistance = hotelFilterDAO.getDistance();

                hotelLowPrice = hotelFilterDAO.getLowPrice();
                hotelHighPrice = hotelFilterDAO.getHighPrice();
                hotelCategory = hotelFilterDAO.getCategory();
                hotelTag = hotelFilterDAO.getTag();
                hotelFacility = hotelFilterDAO.getFacility();
                hotelCategoryName = hotelFilterDAO.getCategoryName();
                hotelFacilityName = hotelFilterDAO.getFacilityName();
                hotelTagName = hotelFilterDAO.getTagName();
                hotelOrder = hotelFilterDAO.getSortId();
                hotelPreferences = hotelFilterDAO.getPreferences();
                // The order name comes first in the title, so its length locates the arrow span
                // below.
                String hotelOfferTitle = getOrderString(hotelOrder);
                String hotelCommonTitle = convertToTitle(hotelOfferTitle,
                        hotelScore, hotelDistance, hotelLowPrice,
                        hotelHighPrice, hotelStarCount, hotelTagName,
                        hotelFacilityName, hotelCategoryName, "");

                // A non-empty title shows the strip, and calculeTextLengh chooses one line or
                // wrapped lines. An empty title hides the strip and turns off its swipe handling.
                if (!TextUtils.isEmpty(hotelCommonTitle)) {

                    calculeTextLengh(hotelkindTextView, hotelCommonTitle,
                            hotelDownImageButton);


                    if (!TextUtils.isEmpty(hotelOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(hotelOrder);

                        SpannableString hotelSpanStr = new SpannableString(
                                hotelCommonTitle);

                        // The arrow replaces the single character at index length+1 after the
                        // order name. With a 2-character order name that is index 3, so the title
                        // must be at least length+2 characters long for setSpan to accept the
                        // range.
                        hotelSpanStr.setSpan(orderImageSpan,
                                hotelOfferTitle.length() + 1,
                                hotelOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        hotelkindTextView.setText(hotelSpanStr);
                        hotelkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        hotelkindTextView.setText(hotelCommonTitle);
                        hotelkindTextView.setVisibility(View.VISIBLE);
                    }
                    hotelTabRelativeLayout.setVisibility(View.VISIBLE);


                    hotelShowTop = true;
                } else {

                    hotelkindTextView.setVisibility(View.GONE);
                    hotelShowTop = false;
                    hotelTabRelativeLayout.setVisibility(View.GONE);
                }

                // The need-refresh flag is cleared before the refresh starts, so a later return to
                // this screen does not reload again.
                if (isRefresh || hotelFilterDAO.getNeedRefresh()) {
                    hotelFilterDAO.setNeedRefresh(false);
                    onRefreshHotelData();
                }
                break;
            }
            case 1:// 餐厅
            {
                // The restaurant filter has no price or star values, so convertToTitle gets empty
                // strings for those parts.
                restaurantScore = restaurantFilterDAO.getScore();
                restaurantDistance = restaurantFilterDAO.getDistance();
                restaurantCategory = restaurantFilterDAO.getCategory();
                restaurantTag = restaurantFilterDAO.getTag();
                restaurantFacility = restaurantFilterDAO.getFacility();

                restaurantCategoryName = restaurantFilterDAO.getCategoryName();
                restaurantFacilityName = restaurantFilterDAO.getFacilityName();
                restaurantTagName = restaurantFilterDAO.getTagName();
                restaurantOrder = restaurantFilterDAO.getSortId();
                restaurantPreferences = restaurantFilterDAO.getPreferences();

                String restaurantOfferTitle = getOrderString(restaurantOrder);
                String restaurantCommonTitle = convertToTitle(
                        restaurantOfferTitle, restaurantScore,
                        restaurantDistance, "", "", "", restaurantCategoryName,
                        restaurantTagName, restaurantFacilityName, "");

                if (!TextUtils.isEmpty(restaurantCommonTitle)) {

                    calculeTextLengh(restaurantkindTextView, restaurantCommonTitle,
                            restaurantDownImageButton);


                    if (!TextUtils.isEmpty(restaurantOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(restaurantOrder);

                        SpannableString restaurantSpanStr = new SpannableString(
                                restaurantCommonTitle);

                        restaurantSpanStr.setSpan(orderImageSpan,
                                restaurantOfferTitle.length() + 1,
                                restaurantOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        restaurantkindTextView.setText(restaurantSpanStr);
                        restaurantkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        restaurantkindTextView.setText(restaurantCommonTitle);
                        restaurantkindTextView.setVisibility(View.VISIBLE);
                    }
                    restaurantTabRelativeLayout.setVisibility(View.VISIBLE);


                    restaurantShowTop = true;
                } else {

                    restaurantkindTextView.setVisibility(View.GONE);
                    restaurantShowTop = false;
                    restaurantTabRelativeLayout.setVisibility(View.GONE);
                }

                // Reloads on a first showing or after the restaurant filter screen asked for it.
                if (isRefresh || restaurantFilterDAO.getNeedRefresh()) {
                    restaurantFilterDAO.setNeedRefresh(false);
                    onRefreshRestaurantData();
                }
                break;
            }

            case 2:// 景点
            {
                // Copies the saved attraction filter, the same set of values as for restaurants.
                attractionScore = attractionFilterDAO.getScore();
                attractionDistance = attractionFilterDAO.getDistance();
                attractionCategory = attractionFilterDAO.getCategory();
                attractionTag = attractionFilterDAO.getTag();
                attractionFacility = attractionFilterDAO.getFacility();

                attractionCategoryName = attractionFilterDAO.getCategoryName();
                attractionFacilityName = attractionFilterDAO.getFacilityName();
                attractionTagName = attractionFilterDAO.getTagName();
                attractionOrder = attractionFilterDAO.getSortId();
                attractionPreferences = attractionFilterDAO.getPreferences();

                String attractionOfferTitle = getOrderString(attractionOrder);
                String attractionCommonTitle = convertToTitle(
                        attractionOfferTitle, attractionScore,
                        attractionDistance, "", "", "", attractionCategoryName,
                        attractionTagName, attractionFacilityName, "");

                if (!TextUtils.isEmpty(attractionCommonTitle)) {

                    calculeTextLengh(attractionkindTextView, attractionCommonTitle,
                            attractionDownImageButton);


                    if (!TextUtils.isEmpty(attractionOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(attractionOrder);

                        SpannableString attractionSpanStr = new SpannableString(
                                attractionCommonTitle);

                        attractionSpanStr.setSpan(orderImageSpan,
                                attractionOfferTitle.length() + 1,
                                attractionOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        attractionkindTextView.setText(attractionSpanStr);
                        attractionkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        attractionkindTextView.setText(attractionCommonTitle);
                        attractionkindTextView.setVisibility(View.VISIBLE);
                    }
                    attractionTabRelativeLayout.setVisibility(View.VISIBLE);


                    attractionShowTop = true;
                } else {

                    attractionkindTextView.setVisibility(View.GONE);
                    attractionShowTop = false;
                    attractionTabRelativeLayout.setVisibility(View.GONE);
                }

                // Reloads on a first showing or after the attraction filter screen asked for it.
                if (isRefresh || attractionFilterDAO.getNeedRefresh()) {
                    attractionFilterDAO.setNeedRefresh(false);
                    onRefreshAttractionData();
                }
                break;
            }

            case 3:// 购物
            {
                // Copies the saved shopping filter, the same set of values as for restaurants.
                shoppingScore = shoppingFilterDAO.getScore();
                shoppingDistance = shoppingFilterDAO.getDistance();
                shoppingCategory = shoppingFilterDAO.getCategory();
                shoppingTag = shoppingFilterDAO.getTag();
                shoppingFacility = shoppingFilterDAO.getFacility();

                shoppingCategoryName = shoppingFilterDAO.getCategoryName();
                shoppingFacilityName = shoppingFilterDAO.getFacilityName();
                shoppingTagName = shoppingFilterDAO.getTagName();
                shoppingOrder = shoppingFilterDAO.getSortId();
                shoppingPreferences = shoppingFilterDAO.getPreferences();

                String shoppingOfferTitle = getOrderString(shoppingOrder);
                String shoppingCommonTitle = convertToTitle(shoppingOfferTitle,
                        shoppingScore, shoppingDistance, "", "", "",
                        shoppingCategoryName, shoppingTagName,
                        shoppingFacilityName, "");

                if (!TextUtils.isEmpty(shoppingCommonTitle)) {

                    calculeTextLengh(shoppingkindTextView, shoppingCommonTitle,
                            shoppingDownImageButton);


                    if (!TextUtils.isEmpty(shoppingOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(shoppingOrder);

                        SpannableString shoppingSpanStr = new SpannableString(
                                shoppingCommonTitle);

                        shoppingSpanStr.setSpan(orderImageSpan,
                                shoppingOfferTitle.length() + 1,
                                shoppingOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        shoppingkindTextView.setText(shoppingSpanStr);
                        shoppingkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        shoppingkindTextView.setText(shoppingCommonTitle);
                        shoppingkindTextView.setVisibility(View.VISIBLE);
                    }
                    shoppingTabRelativeLayout.setVisibility(View.VISIBLE);


                    shoppingShowTop = true;
                } else {

                    shoppingkindTextView.setVisibility(View.GONE);
                    shoppingShowTop = false;
                    shoppingTabRelativeLayout.setVisibility(View.GONE);
                }

                if (isRefresh || shoppingFilterDAO.getNeedRefresh()) {
                    shoppingFilterDAO.setNeedRefresh(false);
                    onRefreshShoppingData();
                }
                break;
            }

            case 4:// 活动
            {
                // Copies the saved activity filter; no preferences value is read for activities.
                activityScore = activityFilterDAO.getScore();
                activityDistance = activityFilterDAO.getDistance();
                activityCategory = activityFilterDAO.getCategory();
                activityTag = activityFilterDAO.getTag();
                activityFacility = activityFilterDAO.getFacility();

                activityCategoryName = activityFilterDAO.getCategoryName();
                activityFacilityName = activityFilterDAO.getFacilityName();
                activityTagName = activityFilterDAO.getTagName();
                activityOrder = activityFilterDAO.getSortId();

                String activityOfferTitle = getOrderString(activityOrder);
                String activityCommonTitle = convertToTitle(activityOfferTitle,
                        activityScore, activityDistance, "", "", "",
                        activityCategoryName, activityTagName,
                        activityFacilityName, "");

                if (!TextUtils.isEmpty(activityCommonTitle)) {

                    activitykindTextView.setText(activityCommonTitle);
                    activitykindTextView.setVisibility(View.VISIBLE);
                } else {

                    activitykindTextView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(activityCommonTitle)) {

                    calculeTextLengh(activitykindTextView, activityCommonTitle,
                            activityDownImageButton);


                    if (!TextUtils.isEmpty(activityOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(activityOrder);

                        SpannableString activitySpanStr = new SpannableString(
                                activityCommonTitle);

                        activitySpanStr.setSpan(orderImageSpan,
                                activityOfferTitle.length() + 1,
                                activityOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        activitykindTextView.setText(activitySpanStr);
                        activitykindTextView.setVisibility(View.VISIBLE);
                    } else {

                        activitykindTextView.setText(activityCommonTitle);
                        activitykindTextView.setVisibility(View.VISIBLE);
                    }
                    activityTabRelativeLayout.setVisibility(View.VISIBLE);


                    activityShowTop = true;
                } else {

                    activitykindTextView.setVisibility(View.GONE);
                    activityShowTop = false;
                    activityTabRelativeLayout.setVisibility(View.GONE);
                }

                // Reloads on a first showing or after the activity filter screen asked for it.
                if (isRefresh || activityFilterDAO.getNeedRefresh()) {
                    activityFilterDAO.setNeedRefresh(false);
                    onRefreshActivityData();
                }
                break;
            }

            case 5:// 租车
            {
                rentalDistance = rentalFilterDAO.getDistance();


                rentalLowPrice = rentalFilterDAO.getLowPrice();
                rentalHighPrice = rentalFilterDAO.getHighPrice();
                // The rental filter reuses the generic DAO slots: category holds the company, tag
                // holds the car category and facility holds the tag, while seats has its own
                // getters.
                rentalCompany = rentalFilterDAO.getCategory();
                rentalCompanyName = rentalFilterDAO.getCategoryName();
                rentalCategory = rentalFilterDAO.getTag();
                rentalCategoryName = rentalFilterDAO.getTagName();
                rentalSeats = rentalFilterDAO.getSeats();
                rentalSeatsName = rentalFilterDAO.getSeatsName();

                rentalTag = rentalFilterDAO.getFacility();
                rentalTagName = rentalFilterDAO.getFacilityName();
                rentalOrder = rentalFilterDAO.getSortId();

                String rentalOfferTitle = getOrderString(rentalOrder);
                // Rentals are the only page that passes a seats name as the last part of the
                // title.
                String rentalCommonTitle = convertToTitle(rentalOfferTitle,
                        rentalScore, rentalDistance, rentalLowPrice,
                        rentalHighPrice, "", rentalCompanyName,
                        rentalCategoryName, rentalTagName, rentalSeatsName);

                if (!TextUtils.isEmpty(rentalCommonTitle)) {

                    calculeTextLengh(rentalkindTextView, rentalCommonTitle,
                            rentalDownImageButton);


                    if (!TextUtils.isEmpty(rentalOrder)) {

                        ImageSpan orderImageSpan = getOrderImage(rentalOrder);

                        SpannableString rentalSpanStr = new SpannableString(
                                rentalCommonTitle);

                        rentalSpanStr.setSpan(orderImageSpan,
                                rentalOfferTitle.length() + 1,
                                rentalOfferTitle.length() + 2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        rentalkindTextView.setText(rentalSpanStr);
                        rentalkindTextView.setVisibility(View.VISIBLE);
                    } else {

                        rentalkindTextView.setText(rentalCommonTitle);
                        rentalkindTextView.setVisibility(View.VISIBLE);
                    }
                    rentalTabRelativeLayout.setVisibility(View.VISIBLE);


                    rentalShowTop = true;
                } else {

                    rentalkindTextView.setVisibility(View.GONE);
                    rentalShowTop = false;
                    rentalTabRelativeLayout.setVisibility(View.GONE);
                }

                if (isRefresh || rentalFilterDAO.getNeedRefresh()) {
                    rentalFilterDAO.setNeedRefresh(false);
                    onRefreshRentalData();
                }
                break;
            }
        }

        // Cleared whichever page ran, so a reload requested for one page does not carry over to
        // the next call.
        isRefresh = false;
    }

    /**
     * Decides whether the filter title fits beside the expand button. getTextBounds measures the
     * whole title in the view's paint; if that width plus the button width from
     * DensityUtil.dip2px(50) exceeds windowWidth, the title goes to one line and the button is
     * shown. For example, with windowWidth 1080 and a button width of 150, a title 950 wide gives
     * 1100 and goes single-line, while 900 gives 1050 and stays wrapped with the button invisible.
     */
    @SuppressLint("NewApi")
    private void calculeTextLengh(TextView kindTextView, String commonTitle,
                                  ImageButton downImageButton) {
        Rect bounds = new Rect();
        TextPaint textPaint = kindTextView.getPaint();


        textPaint.getTextBounds(commonTitle, 0, commonTitle.length(), bounds);
        int textWidth = bounds.width();


        int buttonWidth = DensityUtil.dip2px(getApplicationContext(), 50.0F);

        if (textWidth + buttonWidth > windowWidth) {
            kindTextView.setSingleLine(true);
            downImageButton.setVisibility(View.VISIBLE);
        } else {
            kindTextView.setSingleLine(false);
            downImageButton.setVisibility(View.INVISIBLE);
        }

    }
    protected TextView filterTextView;// 筛选条件
    protected TextView sortTextView;// 排序条件
    protected TextView commontopTextView;// 目的地
    protected RelativeLayout listRelativeLayout;// 上面一栏
    protected RelativeLayout searchLinearLayout;// 搜索栏
    protected AutoCompleteTextView searchEditText;// 搜索
    protected RelativeLayout returnRelativeLayout;// 顶部layout
    /**
     * Bottom bar that the list touch listeners hide on a push up and show on a pull down.
     */
    private RelativeLayout commonBottomBar;// 底部layout
    private RelativeLayout topRelativeLayout;// tab布局
    private RelativeLayout searchRelativeLayout;// tab下面的滑动标签
    /**
     * Block that tabShow and tabHide animate in and out, and whose visibility the touch listeners
     * check.
     */
    private RelativeLayout topRel;

    /**
     * Animations loaded in initViews. down is shared by tabHide and bottomBarHind, and setting a
     * listener on it replaces the listener the other method set.
     */
    private Animation up;
    private Animation down;
    private Animation kindUp;
    private Animation kindDown;
    private Animation commonbarHinder;
    private Animation commonbarShow;
    /**
     * List the suggestion adapter is bound to while a query runs; it is emptied at the start of
     * each search.
     */
    protected List<String> PlaceSugList;
    /**
     * Last search results per module. The dropdown item click indexes into the current page's list
     * by the clicked position.
     */
    private ArrayList<HotelEntity> hotelEntities;
    private ArrayList<RestaurantEntity> restaurantEntities;
    private ArrayList<AttractionEntity> attractionEntities;
    private ArrayList<ShoppingEntity> shoppingEntities;
    private ArrayList<ActivityEntity> activityEntities;
    private ArrayList<RentalEntity> rentalEntities;

    protected int cityType = 0;
    /**
     * Exchange rows read once in initData and used only to compute the stored rate.
     */
    private ArrayList<ExchangeEntity> exchangeList;
    private ExchangeDAO exchangeDao;
    private ArrayList<String> imageUrlList;
    protected String locationPlaceName;
    /**
     * From the intent extra location. When true, coordinates come from the intent, adapters show
     * distances from there, and requests keep coordinates even without a place.
     */
    private boolean isLocation;

    /**
     * Maps a sort id to its display name from resources; an unknown id gives an empty string. It
     * calls equals on order, so order must not be null.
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
     * Returns an up arrow for distance and price and a down arrow for score and review. Any other
     * id, including preference or an empty one, gives null.
     */
    private ImageSpan getOrderImage(String order) {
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
     * Picks the header text. A known place name gives the name plus the module title. Abroad or
     * location-based, it shows a near-me title, led by locationPlaceName when one was given.
     * Otherwise it shows a fixed prefix plus the module title.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(placeName)) {
            commontopTextView.setText(placeName + titleString);
        } else {
            if (isInForeign || isLocation) {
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
     * Finds the shared views, measures the window, loads the animations and creates every module's
     * DAO and filter DAO. It must run before the page views, which query these DAOs.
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
        // windowWidth and windowHeight size the search dropdown and the tab slider, and give the
        // fallback centre for applyRotation.
        windowWidth = wm.getDefaultDisplay().getWidth();
        windowHeight = wm.getDefaultDisplay().getHeight();
        searchEditText.setDropDownWidth(windowWidth);
        searchEditText.setDropDownHeight(windowHeight);
        EditTextWatcher.setWatcher(searchEditText, 64, findViewById(R.id.search_remove),
                null);
        ViewGroup.LayoutParams lParams = tabSliderImageView.getLayoutParams();
        // One slider width per tab; with a 1080-wide window the slider is 180 wide.
        lParams.width = windowWidth / 6;
        tabSliderImageView.setLayoutParams(lParams);
        up = AnimationUtils.loadAnimation(this, R.anim.actionbar_up);
        down = AnimationUtils.loadAnimation(this, R.anim.actionbar_down);
        kindUp = AnimationUtils.loadAnimation(this, R.anim.actionbar_up);
        kindDown = AnimationUtils.loadAnimation(this, R.anim.actionbar_down_tab);
        commonbarHinder = AnimationUtils.loadAnimation(this, R.anim.commonbar_hide);
        commonbarShow = AnimationUtils.loadAnimation(this, R.anim.commonbar_show);
        // Needed before initData, which uses it to decide whether to keep coordinates or fall back
        // to the saved place.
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

    /**
     * Loads the exchange rate, reads the place from the intent and fills in a missing place or
     * coordinates. The module read here is replaced when setCurrentTab runs later in onCreate.
     */
    protected void initData() {
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        exchangeDao = new ExchangeDAO();
        exchangeList = exchangeDao.query(null, "", new String[]{

        }, null);
        // Needs exchangeList and commonPreferenceDAO, both created just above.
        initRateExchangeData();
        module = getIntent().getStringExtra("module");
        cityType = GpsUtil.CITY_TYPE;
        placeId = getIntent().getStringExtra("placeId");
        placeName = getIntent().getStringExtra("placeName");
        locationPlaceName = getIntent().getStringExtra("locationPlaceName");
        countryId = commonPreferenceDAO.getCountryId();

        // No place was given, so coordinates come from the network location or from the intent.
        if (TextUtils.isEmpty(placeId)) {
            setNearLatlng();
        }
        // Still no place, and not abroad or location-based: it falls back to the place saved in
        // preferences.
        if (TextUtils.isEmpty(placeId) && !isInForeign && !isLocation) {
            placeId = commonPreferenceDAO.getPlaceId();
            placeName = commonPreferenceDAO.getPlaceName();
            TextUtils.isEmpty(placeId);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Stores toPrice / fromPrice, where fromPrice is the row named USD/CNY and toPrice is the row
     * for USD and the default currency code. A row that is missing leaves its side at 1. For
     * example, prices 6.5 and 0.9 store 0.9 / 6.5, about 0.138.
     */
    private void initRateExchangeData() {
        String fromExchange = "USD/CNY";
        double fromPrice = 1d;
        double toPrice = 1d;
        for (int i = 0; i < exchangeList.size(); i++) {
            ExchangeEntity entity = exchangeList.get(i);
            if (fromExchange.equals(entity.getName())) {
                // The found price is narrowed to float before being held in the double.
                fromPrice = (float) entity.getPrice();
                break;
            }
        }

        String toExchange = "USD/" + commonPreferenceDAO.getDefaultCurrenryEn();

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

        // Stored as a float in common preferences for other screens to read.
        commonPreferenceDAO.setExchangeRate((float) (toPrice / fromPrice));

    }

    /**
     * Prefixes the label with the current module's name for the analytics events; a page outside
     * 0..5 gives an empty string.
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

	private RelativeLayout hotelContainerRel;
	/**
	 * Touch y where the current hotel gesture started and where it is now. Each list keeps its own
	 * pair.
	 */
	private float hotelScrollLast,hotelScrollNow;

	private RelativeLayout restaurantContainerRel;
	private float restaurantScrollLast,restaurantScrollNow;
	private float attractionScrollLast,attractionScrollNow;
	private float shoppingScrollLast,shoppingScrollNow;
	private float activityScrollLast,activityScrollNow;
	private float rentalScrollLast,rentalScrollNow;
	
	/**
	 * Gate flags shared by all six lists. They are set on ACTION_UP and cleared by tabShow,
	 * tabHide, kindShow and kindHide, so each gesture toggles each bar at most once.
	 */
	private boolean isUp,isUpTop;
	/**
	 * Swipe thresholds, both set to the same dip2px(20) value in onCreate. Only the hotel list
	 * reads the upward one.
	 */
	private int listScrollDis,listScrollDisUp;
	

	/**
	 * Wires the search box and the six lists. The lists must already exist, so onCreate calls it
	 * after building the page views.
	 */
	protected void initClick() {
		searchEditText.setOnKeyListener(new OnKeyListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the enter key the keyboard is hidden and a search runs. Returning false lets
				// the key reach the view as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) searchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					initSearchData();
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change starts a search, so typing sends one request per change, each
				// filling its own list.
				initSearchData();
			}
		});
		searchEditText.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes the current page's last search results. The row is
				// stored in the module's table before its detail screen opens.
				switch (page) {
				case 0:
					hotelsDAO.insert(hotelEntities.get(position));
					int hotelid=hotelEntities.get(position).getId();
					gotoDetailAdtivity(hotelid, HotelDetailActivity.class);
					break;
				case 1:
					restaurantsDAO.insert(restaurantEntities.get(position));
					gotoDetailAdtivity(restaurantEntities.get(position).getId(), RestaurantDetailActivity.class);
					break;
				case 2:
					attractionsDAO.insert(attractionEntities.get(position));
					gotoDetailAdtivity(attractionEntities.get(position).getId(), AttractionDetailActivity.class);
					break;
				case 3:
					shoppingDAO.insert(shoppingEntities.get(position));
					gotoDetailAdtivity(shoppingEntities.get(position).getId(), ShoppingDetailActivity.class);
					break;
				case 4:
					activityDAO.insert(activityEntities.get(position));
					gotoDetailAdtivity(activityEntities.get(position).getId(), ActivityDetailActivity.class);
					break;
				case 5:
					rentalDAO.insert(rentalEntities.get(position));
					gotoDetailAdtivity(rentalEntities.get(position).getId(), RentalDetailActivity.class);
					break;
				}
			}
		});
		returnRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideEdit();
			}
		});
		findViewById(R.id.cancelTextView).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideEdit();
			}
		});
//hotel list==============================================================
		hotelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// List positions count the header rows. A position above 1 has 2 subtracted, so
				// position 2 opens data row 0, while positions 0 and 1 are used as they are.
				int i=position;
				if(i>1){
					i=position-2;
				}
				
				HotelEntity hotel = hotelListAdapter.getDataSource().get(i);
				gotoDetailAdtivity(hotel.getId(), HotelDetailActivity.class);
			}
		});
		hotelListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The switch only watches the gesture; returning false at the end lets the list
				// still scroll.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hotelScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					hotelScrollNow=event.getY();
					
					// Pulling down by at least listScrollDis from the touch-down point shows the
					// filter strip, and pushing up by as much hides it; isUpTop limits this to
					// once per gesture. For example, with a threshold of 60, touching down at y
					// 500 and moving to 430 (70 up) hides the strip.
					if(hotelShowTop){
						if(hotelScrollNow-hotelScrollLast>=listScrollDis){
							if(isUpTop){
								if(hotelTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(hotelTabRelativeLayout, hotelContainerRel);
								}
							}
						}else if(hotelScrollLast-hotelScrollNow>=listScrollDis){
							if(isUpTop){
								if(hotelTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(hotelTabRelativeLayout, hotelContainerRel);
								}
							}
						}
					}
					
					
					// The top tabs and bottom bar come back on a pull down, or whenever the list's
					// first visible position is 0, and go on a push up; isUp limits this to once
					// per gesture.
					if(hotelScrollNow-hotelScrollLast>=listScrollDisUp||hotelListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(hotelScrollLast-hotelScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					break;
				}
				
				return false;
			}
		});
//restaurant list=========================================================
		restaurantListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Same header offset as the hotel list.
				int i=position;
				if(i>1){
					i=position-2;
				}
				
				
				RestaurantEntity restaurant = restaurantsListAdapter.getDataSource().get(i);
				gotoDetailAdtivity(restaurant.getId(), RestaurantDetailActivity.class);
			}
		});
		restaurantListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					restaurantScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					restaurantScrollNow=event.getY();
					// Same strip and bar logic as the hotel list, but both directions use
					// listScrollDis.
					if(restaurantShowTop){
						if(restaurantScrollNow-restaurantScrollLast>=listScrollDis){
							if(isUpTop){
								if(restaurantTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(restaurantTabRelativeLayout, restaurantContainerRel);
								}
							}
						}else if(restaurantScrollLast-restaurantScrollNow>=listScrollDis){
							if(isUpTop){
								if(restaurantTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(restaurantTabRelativeLayout, restaurantContainerRel);
								}
							}
						}
					}
						
					
					
					if(restaurantScrollNow-restaurantScrollLast>=listScrollDis||restaurantListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(restaurantScrollLast-restaurantScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					break;
				}
				
				return false;
			}
		});
//attraction list===================================================================
		attractionListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same header offset as the hotel list, but nothing opens while the adapter's list
				// is empty.
				if(position>1){
					position=position-2;
				}
				
				
				ArrayList<AttractionEntity> entities = attractionsListAdapter.getDataSource();
				AttractionEntity attraction= null;
				if(entities.size()>0){
					attraction = entities.get(position);
					gotoDetailAdtivity(attraction.getId(), AttractionDetailActivity.class);
				}
				
			}
		});
		attractionListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					attractionScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					attractionScrollNow=event.getY();
					// Same strip and bar logic as the restaurant list, driven by
					// attractionShowTop.
					if(attractionShowTop){
						if(attractionScrollNow-attractionScrollLast>=listScrollDis){
							if(isUpTop){
								if(attractionTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(attractionTabRelativeLayout, attractionContainerRel);
								}
							}
						}else if(attractionScrollLast-attractionScrollNow>=listScrollDis){
							if(isUpTop){
								if(attractionTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(attractionTabRelativeLayout, attractionContainerRel);
								}
							}
						}
					}
						
					
					if(attractionScrollNow-attractionScrollLast>=listScrollDis||attractionListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(attractionScrollLast-attractionScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					
					
					
					break;
				}
				
				return false;
			}
		});
//shopping list==========================================================================
		shoppingListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Same header offset; the shopping row opens its detail screen by id.
				int i=position;
				if(i>1){
					i=position-2;
				}
				
				
				ArrayList<ShoppingEntity> entities = shoppingListAdapter.getDataSource();
				ShoppingEntity shopping= entities.get(i);
				gotoDetailAdtivity(shopping.getId(), ShoppingDetailActivity.class);
			}
		});
		shoppingListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shoppingScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					shoppingScrollNow=event.getY();
					// Same strip and bar logic, driven by shoppingShowTop.
					if(shoppingShowTop){
						if(shoppingScrollNow-shoppingScrollLast>=listScrollDis){
							if(isUpTop){
								if(shoppingTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(shoppingTabRelativeLayout, shoppingContainerRel);
								}
							}
						}else if(shoppingScrollLast-shoppingScrollNow>=listScrollDis){
							if(isUpTop){
								if(shoppingTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(shoppingTabRelativeLayout, shoppingContainerRel);
								}
							}
						}
					}
						
					
					
					if(shoppingScrollNow-shoppingScrollLast>=listScrollDis||shoppingListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(shoppingScrollLast-shoppingScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					
					break;
				}
				
				return false;
			}
		});
//activity list================================================================================================
		activityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Same header offset; the activity row opens its detail screen by id.
				int i=position;
				if(i>1){
					i=position-2;
				}
				
				
				ArrayList<ActivityEntity> entities = activityListAdapter.getDataSource();
				ActivityEntity act= entities.get(i);
				gotoDetailAdtivity(act.getId(), ActivityDetailActivity.class);
			}
		});
		activityListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					activityScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					activityScrollNow=event.getY();
					// Same strip and bar logic, driven by activityShowTop.
					if(activityShowTop){
						if(activityScrollNow-activityScrollLast>=listScrollDis){
							if(isUpTop){
								if(activityTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(activityTabRelativeLayout, activityContainerRel);
								}
							}
						}else if(activityScrollLast-activityScrollNow>=listScrollDis){
							if(isUpTop){
								if(activityTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(activityTabRelativeLayout, activityContainerRel);
								}
							}
						}
					}
						
					
					
					if(activityScrollNow-activityScrollLast>=listScrollDis||activityListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(activityScrollLast-activityScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					break;
				}
				
				return false;
			}
		});
//rental list============================================================================================================
		rentalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Same header offset; the rental row opens its detail screen by id.
				int i=position;
				if(i>1){
					i=position-2;
				}
				
				
				ArrayList<RentalEntity> entities = rentalListAdapter.getDataSource();
				RentalEntity rental= entities.get(i);
				gotoDetailAdtivity(rental.getId(), RentalDetailActivity.class);
			}
		});
		rentalListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rentalScrollLast=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					isUp=true;
					isUpTop=true;
					break;
				case MotionEvent.ACTION_MOVE:
					rentalScrollNow=event.getY();
					// Same strip and bar logic, driven by rentalShowTop.
					if(rentalShowTop){
						if(rentalScrollNow-rentalScrollLast>=listScrollDis){
							if(isUpTop){
								if(rentalTabRelativeLayout.getVisibility()==RelativeLayout.GONE){
									kindShow(rentalTabRelativeLayout, rentalContainerRel);
								}
							}
						}else if(rentalScrollLast-rentalScrollNow>=listScrollDis){
							if(isUpTop){
								if(rentalTabRelativeLayout.getVisibility()==RelativeLayout.VISIBLE){
									kindHide(rentalTabRelativeLayout, rentalContainerRel);
								}
							}
						}
					}
					
					if(rentalScrollNow-rentalScrollLast>=listScrollDis||rentalListView.getFirstVisiblePosition()==0){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.GONE){
								tabShow();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.GONE){
								bottomBarShow();
							}
						}
						
					}else if(rentalScrollLast-rentalScrollNow>=listScrollDis){
						if(isUp){
							if(topRel.getVisibility()==RelativeLayout.VISIBLE){
								tabHide();
							}
							if(commonBottomBar.getVisibility()==RelativeLayout.VISIBLE){
								bottomBarHide();
							}
						}
					}
					
					
					break;
				}
				
				return false;
			}
		});
//Downbutton============================================================		
		hotelDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each expand button toggles only its own page's filter title between one line and
				// wrapped.
				setKindTextViewHeight(hotelkindTextView,hotelDownImageButton);
			}
		});
		restaurantDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(restaurantkindTextView,restaurantDownImageButton);
			}
		});
		attractionDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(attractionkindTextView,attractionDownImageButton);
			}
		});
		activityDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(activitykindTextView,activityDownImageButton);
			}
		});
		shoppingDownImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setKindTextViewHeight(shoppingkindTextView,shoppingDownImageButton);
			}
		});
		rentalDownImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setKindTextViewHeight(rentalkindTextView, rentalDownImageButton);
			}
		});
	}
	/*****判读bar条是否隐藏 */
	private boolean isBarShow;


	/**
	 * Plays the down animation on the bottom bar and makes the bar visible when the animation
	 * starts. Its listener replaces any listener tabHide had set on the shared down animation.
	 */
	protected void bottomBarHind() {
		commonBottomBar.startAnimation(down);
		down.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {
				commonBottomBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * Toggles a filter title between one line and wrapped. getMaxLines of 1 or less counts as
	 * collapsed, and the arrow image follows the new state.
	 */
	@SuppressLint("NewApi")
	private void setKindTextViewHeight(TextView kinds,ImageButton imgbtn) {
			if (kinds.getMaxLines() <= 1) {
				kinds.setSingleLine(false);
				imgbtn.setImageResource(R.drawable.green_up_arrow);
			} else {
				kinds.setSingleLine(true);
				imgbtn.setImageResource(R.drawable.green_down_arrow);
			}
	}
	/**tab条出现 */
	private void tabShow() {
		// The bar is made visible at once while the up animation plays. isUp is cleared so the
		// same gesture cannot toggle it again.
		topRel.startAnimation(up);
		topRel.setVisibility(View.VISIBLE);
		isUp = false;
	}

	/**
	 * The bar stays visible while the hide animation plays and is set GONE only when the animation
	 * ends.
	 */
	protected void bottomBarHide() {
		commonBottomBar.startAnimation(commonbarHinder);
		commonbarHinder.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				commonBottomBar.setVisibility(View.GONE);
			}
		});
		isBarShow = false;
	}
	/**
	 * Shown at once with the show animation; isBarShow records the state.
	 */
	protected void bottomBarShow() {
		commonBottomBar.startAnimation(commonbarShow);
		commonBottomBar.setVisibility(View.VISIBLE);
		isBarShow = true;
		
	}
	/**tab条消失 */
	private void tabHide() {
		// The container_bg padding is zeroed as the tab bar leaves. topRel is set GONE only when
		// the down animation ends.
		topRel.startAnimation(down);
		findViewById(R.id.container_bg).setPadding(0, 0, 0, 0);
		down.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				topRel.setVisibility(View.GONE);
			}
		});
		isUp = false;
	}
	
	/**
	 * 二级分类tab条出现
	 */
	private void kindShow(final RelativeLayout kindRelativeLayout, final RelativeLayout containerRel) {
		// The strip is made visible at once with the kindUp animation, and isUpTop is cleared for
		// the rest of the gesture.
		kindRelativeLayout.startAnimation(kindUp);
		kindRelativeLayout.setVisibility(View.VISIBLE);
		isUpTop = false;
	}
	
	/**
	 * 二级分类tab条消失
	 */
	private void kindHide(final RelativeLayout kindRelativeLayout, final RelativeLayout containerRel) {
		// The strip is set GONE at once and again when the animation ends.
		kindRelativeLayout.startAnimation(kindDown);
		kindRelativeLayout.setVisibility(View.GONE);
		kindDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				kindRelativeLayout.setVisibility(View.GONE);
			}
		});
		isUpTop = false;
	}

	/**
	 * Reads the foreign flag and the network location into the shared coordinates. When opened
	 * from a location, the intent's lat and lng (0 if absent) replace them, and all six adapters
	 * get them along with the near flag. The adapters must exist before this is called.
	 */
	protected void setNearLatlng() {
		
		isInForeign = commonPreferenceDAO.getIsForeign();
		
		//经纬度获取
		Location netLocation = GpsUtil.getNetlatlng(getApplicationContext());
		currentLat = netLocation.getLatitude();
		currentLng = netLocation.getLongitude();
		
		if (isLocation ) {
			currentLat = getIntent().getDoubleExtra("lat", 0);
			currentLng = getIntent().getDoubleExtra("lng", 0);
			
			hotelListAdapter.setLatLng(currentLat, currentLng);
			hotelListAdapter.setNear(isLocation);
			activityListAdapter.setLatLng(currentLat, currentLng);
			activityListAdapter.setNear(isLocation);
			rentalListAdapter.setLatLng(currentLat, currentLng);
			rentalListAdapter.setNear(isLocation);
			restaurantsListAdapter.setLatLng(currentLat, currentLng);
			restaurantsListAdapter.setNear(isLocation);
			attractionsListAdapter.setLatLng(currentLat, currentLng);
			attractionsListAdapter.setNear(isLocation);
			shoppingListAdapter.setLatLng(currentLat, currentLng);
			shoppingListAdapter.setNear(isLocation);
		}
	}

	/**
	 * 根据当前城市设置当前城市名称
	 * @param nameString
	 */
	protected void setCityTitle(String nameString) {
		// 城市
		commontopTextView.setText(nameString);
	}

	
	/**
	 * Dispatches the navigation bar's clicks by view id, with one if block per button or pair of
	 * buttons.
	 */
	public void onNaviBtnClick(View view) {
		
		if (view.getId() == R.id.filterLinearLayout) {
			try {
				gotoFilterActivity();
			} catch (Exception e) {
			}
		}
		
		/**
		 * 排序按钮
		 */
		if (view.getId() == R.id.sortLinearLayout) {
			try {
				// The sort screen gets the page in intent numbering, plus the place name and the
				// location flag.
				Intent intent = new Intent();
				intent.putExtra("page", page);
				intent.putExtra("recordType", recordType);
				intent.putExtra("placeName", placeName);
				intent.putExtra("isLocation", isLocation);
				intent.setClass(this, SortActivity.class);
				startActivity(intent);
				// 友盟记录点击排序
				String to = initName("\u6392\u5e8f");
				HashMap<String, String> sort = new HashMap<String, String>();
				sort.put("to", to);
				MobclickAgent.onEvent(getApplicationContext(), "servicepaixu",sort);
			} catch (Exception e) {
			}
		}
		
		/**
		 * 搜索按钮
		 */
		if (view.getId() == R.id.noSearchBtn || view.getId() == R.id.searchLinearLayout) {
			try {
				// Swaps the tab header for the search box, with a hint that depends on the current
				// page.
				searchRelativeLayout.setVisibility(View.VISIBLE);
				topRelativeLayout.setVisibility(View.GONE);
				
				searchLinearLayout.setVisibility(View.GONE);
				
				searchEditText.setVisibility(View.VISIBLE);
				
				switch (page) {
				case 0:
					searchEditText.setHint(getResources().getString(R.string.hotel_search_hint));
					break;
				case 1:
					searchEditText.setHint(getResources().getString(R.string.restaurant_search_hint));
					break;
				case 2:
					searchEditText.setHint(getResources().getString(R.string.attraction_search_hint));
					break;
				case 3:
					searchEditText.setHint(getResources().getString(R.string.shopping_search_hint));
					break;
				case 4:
					searchEditText.setHint(getResources().getString(R.string.activity_search_hint));
					break;
				case 5:
					searchEditText.setHint(getResources().getString(R.string.rental_search_hint));
					break;
				default:
					break;
				}
				searchEditText.requestFocus();
				// The keyboard is shown 500 ms later from a Timer thread, after focus was
				// requested above.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						inputManager.showSoftInput(searchEditText, 0);       
					}
				}, 500);
				
				commontopTextView.setVisibility(View.INVISIBLE);
				returnRelativeLayout.setVisibility(View.VISIBLE);
				
				// 友盟记录点击搜索
				String to = initName("\u641c\u7d22");
				HashMap<String, String> search = new HashMap<String, String>();
				search.put("to", to);
				MobclickAgent.onEvent(getApplicationContext(), "servicesousuo",search);
			} catch (Exception e) {
			}
		}
		
		if (view.getId() == R.id.companyRelativeLayout) {
			Intent intent = new Intent();
			intent.putExtra("placeId", placeId);
			intent.setClass(getApplicationContext(), RentalCompanyActivity.class);
			startActivity(intent);
			
		}

		/**
		 * 地图按钮
		 */
		if (view.getId() == R.id.mapLinearLayout || view.getId() == R.id.listLinearLayout) {
			// Cleared so that a return to this screen does not reload the list.
			isRefresh = false;
			
			// Turning to the map, the list rotates 0 to 90 degrees and the markers are redrawn
			// 1000 ms later on mHandler. Turning back rotates the map 0 to -90.
			if (!isMapShow) {
				findViewById(R.id.mapLinearLayout).setVisibility(View.INVISIBLE);
				findViewById(R.id.listLinearLayout).setVisibility(View.VISIBLE);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, 90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				
				mHandler.postDelayed(new Runnable() {
					public void run() {
						refreshMap();
					}
				}, 1000);
				
				String to = initName("\u5730\u56fe");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("to", to);
				MobclickAgent.onEvent(getApplicationContext(), "serviceditu",map);
			} else {
				findViewById(R.id.mapLinearLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.listLinearLayout).setVisibility(View.GONE);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
			}
			// Flipped only after applyRotation, which reads the old value to choose which view
			// rotates.
			isMapShow = !isMapShow;
		}
		

		// The map's load-more button appends a page for the current module.
		if (view.getId() == R.id.mapLoadMoreBtn) {
			switch (page) {
			case 0:  //酒店
				onLoadMoreHotelData();
				break;
			case 1: //餐饮
				onLoadMoreRestaurantData();
				break;
			case 2: //景点
				onLoadMoreAttractionData();
				break;
			case 3: //购物
				onLoadMoreShoppingData();
				break;
			case 4: //活动
				onLoadMoreActivityData();
				break;
			case 5:
				onLoadMoreRentalData();
				break;
			default:
				break;
			}
		}

	}
	
	/*-------搜索框------*/
	protected void HideEdit() {
		// Restores the tab header and clears the search text. Clearing the text triggers
		// afterTextChanged, but initSearchData does nothing for an empty keyword.
		searchRelativeLayout.setVisibility(View.GONE);
		topRelativeLayout.setVisibility(View.VISIBLE);
		
		searchEditText.setVisibility(View.GONE);
		commontopTextView.setVisibility(View.VISIBLE);
		returnRelativeLayout.setVisibility(View.GONE);
		
		searchEditText.setText("");
		try {
			InputMethodManager imm = (InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			// HIDE_NOT_ALWAYS asks the keyboard to hide unless it was forced open. If no view
			// holds focus, the exception is caught and the keyboard is left as it is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e) {
		}
	}	//选中城市的id
	/**
	 * Place id sent with the tag request. It falls back to the city id found from the coordinates.
	 */
	protected String tagPlaceId;
	protected ArrayAdapter<String> aAdapter;	//列表区域
	/**
	 * Read by resetLatlngPlaceid to keep the coordinates when no place is named.
	 */
	private boolean isSearchCurrent;
	/**
	 * Set while initTabelData's request runs and cleared on the UI thread afterwards.
	 */
	private boolean isLabbelLoading;
	
	/**
	 * Builds search suggestions for the current module from the typed keyword. Nothing happens on
	 * an empty keyword. The adapter is reset on the UI thread first. The network query then runs
	 * on httpManager into a list of its own, and the finally block binds a new adapter to that
	 * list, so the dropdown shows this query's names, none if it failed.
	 */
	protected void initSearchData(){
		// kw is final, so the worker and the posted code both see the keyword as it was when the
		// search started.
		final String kw = searchEditText.getText().toString();
		if(!TextUtils.isEmpty(kw)){
			// The dropdown is emptied at once; each query then fills a list of its own, which no
			// worker touches once it is bound.
			PlaceSugList.clear();
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					aAdapter = new ArrayAdapter<String>(getApplicationContext(), 
							R.layout.place_sug_item,PlaceSugList);
					searchEditText.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			});
			httpManager.submit(new Runnable(){
								
				@SuppressLint("NewApi")
				@Override
				public void run() {
					// Each search fills its own list, handed to the dropdown only on the UI thread.
					final List<String> sugList = new ArrayList<String>();
					try {
						TravelService httpService = new TravelService();
						
						// page is read when the worker runs, so a tab change in between sends the
						// query for the new module.
						switch (page) {
						case 0:
							resetLatlngPlaceid();
							// Up to 100 results on page 1, with no sort, score or price; only the
							// module's category, tag and facility filters apply.
							hotelEntities = httpService.invokeHotels(placeId, 100, 1, "", "", "", 
									"", "", kw, placeName, "", currentLat, currentLng, hotelCategory,
									hotelTag, hotelFacility, countryId, "");
							sugList.clear();
							// Each suggestion is getNameCn when that is non-empty, else getName,
							// in result order, so a dropdown position matches an index into
							// hotelEntities.
							for (HotelEntity hotelEntity : hotelEntities) {
								String hotelEntityName = hotelEntity.getNameCn();
								if(TextUtils.isEmpty(hotelEntityName)){
									hotelEntityName = hotelEntity.getName();
								}
								sugList.add(hotelEntityName);
							}
							break;
						case 1:
							resetLatlngPlaceid();
							// Same query as hotels, for restaurants, up to 100 results; the names
							// fill sugList in result order.
							restaurantEntities = httpService.invokeRestaurants(placeId, 100, 1, "", "",
									"", "", kw, placeName, "", currentLat, currentLng,
									restaurantCategory, restaurantTag, restaurantFacility,
									countryId, "");
							sugList.clear();
							for (RestaurantEntity restaurantEntity : restaurantEntities) {
								String restaurantName = restaurantEntity.getNameCn();
								if(TextUtils.isEmpty(restaurantName)){
									restaurantName = restaurantEntity.getName();
								}
								sugList.add(restaurantName);
							}
							break;
						case 2:
							resetLatlngPlaceid();
							// Up to 100 attractions matching kw, with the attraction category, tag
							// and facility filters.
							attractionEntities = httpService.invokeAttractions(placeId, 100, 1, "",
									"", kw, placeName, "", currentLat, currentLng, attractionCategory,
									attractionTag, attractionFacility,
									countryId, "");
							sugList.clear();
							for (AttractionEntity attractionEntity : attractionEntities) {
								String attractionName = attractionEntity.getNameCn();
								if(TextUtils.isEmpty(attractionName)){
									attractionName = attractionEntity.getName();
								}
								sugList.add(attractionName);
							}
							break;
						case 3:
							resetLatlngPlaceid();
							// Up to 100 shops matching kw, with the shopping category, tag and
							// facility filters.
							shoppingEntities = httpService.invokeShoppings(placeId, 100, 1, "", "",
									kw, placeName, "", currentLat, currentLng, shoppingCategory,
									shoppingTag, shoppingFacility, countryId, "");
							sugList.clear();
							for (ShoppingEntity shoppingEntity : shoppingEntities) {
								String shoppingName = shoppingEntity.getNameCn();
								if(TextUtils.isEmpty(shoppingName)){
									shoppingName = shoppingEntity.getName();
								}
								sugList.add(shoppingName);
							}
							break;
						case 4:
							resetLatlngPlaceid();
							// Up to 100 activities matching kw, with the activity category, tag
							// and facility filters.
							activityEntities = httpService.invokeActivitys(placeId, 100, 1, "", "",
									kw, placeName, "", currentLat, currentLng, activityCategory,
									activityTag, activityFacility, countryId, "");
							sugList.clear();
							for (ActivityEntity activityEntity : activityEntities) {
								String activityName = activityEntity.getNameCn();
								if(TextUtils.isEmpty(activityName)){
									activityName = activityEntity.getName();
								}
								sugList.add(activityName);
							}
							break;
						case 5:
							resetLatlngPlaceid();
							// Rental search asks for 20 results rather than 100, with the rental
							// category, tag, seats and company filters.
							rentalEntities = httpService.invokeRentals(20, 1, placeId, "", "", "", "", kw, "",
									currentLat, currentLng, rentalCategory, rentalTag, rentalSeats, 
									rentalCompany, countryId);
							sugList.clear();
							for (RentalEntity rentalEntity : rentalEntities) {
								String rentalName = rentalEntity.getNameCn();
								if(TextUtils.isEmpty(rentalName)){
									rentalName = rentalEntity.getName();
								}
								sugList.add(rentalName);
							}
							break;
						default:
							break;
						}
										
					}catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {

								@SuppressLint("NewApi")
								@Override
								public void run() {

								}
							});
						}
					} catch (Exception e) {
					} finally {
						// Posted from finally, so the dropdown is rebound after success or
						// failure. After a failure, sugList holds whatever was added before the
						// error, possibly nothing.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if(!TextUtils.isEmpty(kw)){
									aAdapter = new ArrayAdapter<String>(getApplicationContext(), 
											R.layout.place_sug_item, sugList);
									searchEditText.setAdapter(aAdapter);
									aAdapter.notifyDataSetChanged();
									try {
										searchEditText.showDropDown();
									} catch (Exception e) {
									}
								}
							}
						});
					}
				}
			});	
		}
	}
	/**
	 * Pager positions equal tab indices, so a selected position goes straight to setCurrentTab;
	 * positions outside 0..5 are ignored.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				setCurrentTab(0);				
				break;
			case 1:
				setCurrentTab(1);
				break;
			case 2:
				setCurrentTab(2);
				break;
			case 3:
				setCurrentTab(3);
				break;
			case 4:
				setCurrentTab(4);
				break;
			case 5:
				setCurrentTab(5);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Flips between the list and the map around the hotel list's centre. Before the list is laid
	 * out its width is 0, so the window centre is used instead. The 500 ms flip rotates the list
	 * while the map is hidden and the map otherwise, and DisplayNextView gets !isMapShow along
	 * with both views.
	 */
	protected void applyRotation(float fromDegrees, float toDegrees) {
	
		float centerX = hotelListView.getWidth() / 2.0F ;
		float centerY = hotelListView.getHeight() / 2.0F ;
		if (centerX == 0){
			centerX = windowWidth / 2.0F ;
			centerY = windowHeight / 2.0F ;

		}

		// 创建3D旋转动画
		final Flip3dAnimation rotation = new Flip3dAnimation(fromDegrees,
				toDegrees, centerX, centerY);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isMapShow == true ? false
				: true, listRelativeLayout, mapframlayout));
		if (!isMapShow) {
			listRelativeLayout.startAnimation(rotation);
		} else {
			mapframlayout.startAnimation(rotation);
		}

	}
	/**
	 * Opens the filter screen for the current page with place, coordinates, page and location
	 * flag. The screen class follows intent numbering, 0 hotel to 5 rental.
	 */
	protected void gotoFilterActivity(){
		Intent intent = new Intent();
		intent.putExtra("page", page);
		intent.putExtra("recordType", recordType);
		intent.putExtra("placeName", placeName);
		intent.putExtra("placeId", placeId);
		intent.putExtra("lat", currentLat);
		intent.putExtra("lng", currentLng);
		intent.putExtra("page", page);
		intent.putExtra("isLocation", isLocation);
		switch (page) {
		case 0:
			intent.setClass(this, HotelFilterActivity.class);
			break;
		case 1:
			intent.setClass(this, RestaurantFilterActivity.class);
			break;
		case 2:
			intent.setClass(this, AttractionFilterActivity.class);
			break;
		case 3:
			intent.setClass(this, ShoppingFilterActivity.class);
			break;
		case 4:
			intent.setClass(this, ActivityFilterActivity.class);
			break;
		case 5:
			intent.setClass(this, RentalFilterActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
		/** 统计开始 */
		// 进入筛选
		String to = initName("筛选");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("to", to);
		MobclickAgent.onEvent(getApplicationContext(),"serviceshaixuan", map);
	}
	
	/**
	 * Chooses place-based or coordinate-based queries by rewriting shared fields. A named place,
	 * by id or name, zeroes the coordinates. With no place while abroad, searching or
	 * location-based, the coordinates are kept and id and name blanked; otherwise the coordinates
	 * are zeroed too. It runs on worker threads before every list, search and tag request.
	 */
	protected void resetLatlngPlaceid(){
		// A null name becomes empty first, so the emptiness checks below treat null and empty
		// alike.
		if(placeName == null){
			placeName = "";
		}
		if(TextUtils.isEmpty(placeId) && TextUtils.isEmpty(placeName)){
			// 没有指定城市时，定位相关的情况下保留经纬度
			if(isInForeign || isSearchCurrent || isLocation){
				placeId = "";
				placeName = "";
			}else{
				currentLat = 0;
				currentLng = 0;
				placeId = "";
			}
		}else{
			currentLat = 0;
			currentLng = 0;
		}
	}
	
	@JavascriptInterface
	public void setCurrentLevel(double lat, double lng, int level) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}

		});
	}
	protected void onRefreshRecommendData() {

	}

	protected void onLoadMoreRecommendData() {

	}
	@Override
	protected void onDestroy() {
		// Clears all six saved filters so the next opening starts without them, then recycles the
		// bitmaps named in imageUrlList.
		super.onDestroy();
		hotelFilterDAO.clearFilter();
		restaurantFilterDAO.clearFilter();
		attractionFilterDAO.clearFilter();
		shoppingFilterDAO.clearFilter();
		activityFilterDAO.clearFilter();
		rentalFilterDAO.clearFilter();
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}
	
	/**
	 * Opens a detail screen with recordId and clears isRefresh, so onResume on return keeps the
	 * list as it is.
	 */
	protected void gotoDetailAdtivity(int recordId, Class<?> c) {
		Intent intent = new Intent();
		intent.putExtra("recordId", recordId);
		intent.setClass(this, c);
		startActivity(intent);
		isRefresh = false;
		
	}
	/**
	 * Fetches the module's tags on httpManager. It deletes the cached file mta/<module>tags.txt in
	 * external storage, resolves a city id from the coordinates when no place id is set, then
	 * calls invokeItemtags; isLabbelLoading is cleared on the UI thread afterwards.
	 */
	protected void initTabelData(final String module){
		httpManager.submit(new Runnable(){
					
			@SuppressLint("NewApi")
			@Override
			public void run() {
				
				try {
					isLabbelLoading = true;
					TravelService httpService = new TravelService();
					resetLatlngPlaceid();
					tagPlaceId = placeId;
					String poiPathString = Environment.getExternalStorageDirectory()
							+ File.separator + "mta" + File.separator + module+ "tags.txt";
					File fileDirString = new File(poiPathString);
					if (fileDirString.exists() && fileDirString.isFile()) {
						// The cached file is removed before the request, so none remains if the
						// request fails.
						fileDirString.delete();
					}
					// 没有城市id时，按经纬度查询所在城市
					if(TextUtils.isEmpty(tagPlaceId)){
						CityEntity cityEntity = httpService.invokeCity(currentLat+"", currentLng + "", "");
						if (cityEntity != null){
							tagPlaceId = cityEntity.getId()+"";
						}
					}
					// Sends the city id, or the empty one if no city was found, together with the
					// module name, the coordinates and the country id.
					httpService.invokeItemtags(tagPlaceId, module, currentLat+"",
							currentLng+"",countryId);
				} catch (ServiceException e) {
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								
							}
						});
					}
				} catch (Exception e) {
				} finally {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							isLabbelLoading = false;

						}
					});
				}
			}
		});	
		
		
	}
}
