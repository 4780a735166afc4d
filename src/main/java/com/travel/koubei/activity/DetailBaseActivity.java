/*
 * Renders the detail page for one place from a BaseMapEntity and hosts the actions a visitor can
 * take on it: translating the address text, opening nearby lists by category, dialing one of its
 * phone numbers and adding it to one day of a saved trip. A subclass first calls initBaseViews,
 * which sets the cover, title and reviewCount, and then calls setBaseContent, which fills every
 * info row, seeds the city and country lists and records baseMapEntity for the later dialogs.
 * Adding to a trip runs as a chain: initTripData refreshes the local trip table on a worker
 * thread, then showAddTripAlert lets the user pick or create a trip, then showAddDayDialog writes
 * the place into one day and starts TripUpdateService. The top bar changes its background and
 * icons as the scroll view passes the cover image, driven by setTop.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.adapter.DetailAddTripAdapter;
import com.travel.koubei.adapter.DetailPhoneAdapter;
import com.travel.koubei.adapter.DimensionScoresAdapter;
import com.travel.koubei.adapter.UserTripAddConDayAdapter;
import com.travel.koubei.common.update.TripUpdateService;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.service.entity.DimensionScoresEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.Convert;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.views.StarListLinearView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.travel.koubei.activity.center.LoginActivity;

/**
 * Subclasses supply the layout and override the empty hooks addUmeng and gotoReviewActivity; the
 * findViewById calls in onCreate rely on the content view already holding these ids when
 * super.onCreate returns.
 */
public class DetailBaseActivity extends BaseMapActivity {
	// 导览图标
	protected ImageView detailGuideImageView;
	// 右图按钮
	protected ImageView rightContentImageView;
	/**
	 * Divider next to the address row; it is looked up here but nothing in this class changes it.
	 */
	protected ImageView adressDividerImageView;
	// 点击地图按钮
	protected ImageView mapImageButton;
	// 酒店的返回
	protected ImageView hotelDetailBack;
	// 酒店分享
	protected ImageButton hotelShare;
	// 酒店添加到行程
	protected ImageButton hotelAddTrip;
	// 酒店收藏
	protected ImageButton hotelCollect;
	// 酒店所有评论
	protected LinearLayout hotelcommentLinearLayout;
	/**
	 * Holds the per-dimension score rows through scoresAdapter, not the reviews themselves.
	 */
	protected NoScrollListview allReviewListView;
	// 酒店评分
	protected RatingBar reviewRatingBar;
	// 基本信息
	protected RelativeLayout baseRelativeLayout;
	// 综合评分
	protected RelativeLayout otherContentRelativeLayout;
	/**
	 * Shown only when setBaseContent receives a non-empty serv value other than the text "null".
	 */
	protected RelativeLayout policyRelativeLayout;// 政策
	/**
	 * Made visible in setBaseContent only when getInfoString returns text.
	 */
	protected RelativeLayout infoRelativeLayout;// 简介
	/**
	 * Shown when the place has an address or a nonzero distance from the device.
	 */
	protected RelativeLayout addressRelativeLayout;
	// 电话布局
	protected RelativeLayout phoneRelativeLayout;
	/**
	 * Shown only when setBaseContent receives a star count above 0; no shown path hides it again.
	 */
	protected RelativeLayout starRelativeLayout;
	/**
	 * Shown when there is either a nonzero ticket price or a priceinfo text.
	 */
	protected RelativeLayout ticketRelativeLayout;
	/**
	 * Visible only when the entity has opening times.
	 */
	protected RelativeLayout openRelativeLayout;
	/**
	 * Holds the tag text, with the Chinese tags preferred over the plain ones.
	 */
	protected RelativeLayout labelRelativeLayout1;
	/**
	 * The floating top bar; its height is measured on each drag and used by setTop as the fade
	 * band.
	 */
	protected RelativeLayout detailTopRelativeLayout;
	// 周边
	protected RelativeLayout viewRelativeLayout;
	/**
	 * Each of these nearby-category rows gets a click listener from initNear only when the place
	 * has coordinates.
	 */
	protected RelativeLayout foodRelativeLayout;
	protected RelativeLayout hotelRelativeLayout;
	protected RelativeLayout shopRelativeLayout;
	protected RelativeLayout activityRelativeLayout;
	protected RelativeLayout carRelativeLayout;
	/**
	 * Hidden when the place has no coordinates, or when the page was opened from a download with
	 * no connection.
	 */
	protected RelativeLayout nearRelativeLayout;// 周边的布局;
	// 封面图布局
	protected RelativeLayout coverRelativeLayout;
	// 酒店入住的布局
	protected RelativeLayout checkRelativeLayout;
	/**
	 * Shows the children and pets policy lines built in setBaseContent.
	 */
	protected RelativeLayout stayRelativeLayout;
	// 游玩时间
	protected RelativeLayout durationRelativeLayout;
	// 交通
	protected RelativeLayout trafficRelativeLayout;
	/**
	 * Visible only when the entity has a tip.
	 */
	protected RelativeLayout tipRelativeLayout;
	/**
	 * Visible only for a price that is neither empty nor "0"; the price may be converted to the
	 * user's currency.
	 */
	protected RelativeLayout moneyRelativeLayout;

	// 评论平均分
	protected StarListLinearView reviewStarView;
	/**
	 * Its touch listener drives the top-bar restyling through setTop and getScroll.
	 */
	protected ScrollView contentScrollView;
	// 详情标题
	protected TextView hotelName;
	/**
	 * Hidden when the Chinese name is empty; see setTitle.
	 */
	protected TextView titleCnTextView;
	/**
	 * Hidden when the plain name is empty; see setTitle.
	 */
	protected TextView titleEnTextView;
	// 评分
	protected TextView scoreContentTextView;
	// 简介
	protected TextView infoTextView;
	// 地址的标签
	protected TextView addressTextView;
	/**
	 * Shows the device-to-place distance and is hidden when that distance comes out as 0.
	 */
	protected TextView distanceTextView;
	// 酒店联系方式
	protected TextView phoneTextView;
	// 星级
	protected TextView starTextView;
	// 门票和费用
	protected TextView ticketTextView;
	// 开放时间
	protected TextView openTextView;
	// 标签
	protected TextView labelTextView;
	// 查看政策
	protected TextView policyTextView;
	// 入住和离店时间
	protected TextView checkTextView;
	// 游客入住
	protected TextView stayTextView;
	// 游玩时间
	protected TextView durationTextView;
	// 交通
	protected TextView trafficTextView;
	// 贴士
	protected TextView tipTextView;
	// 门票费用
	protected TextView moneyTextView;
	/**
	 * Currency code label, set only when the default currency differs from CNY.
	 */
	protected TextView moneyTextViewS;
	// 一共有多少评论
	protected TextView commentmoreTextView;
	// 添加到这个目的地按钮 提示
	protected RelativeLayout addTripRelativeLayout;
	// 添加到这个目的地按钮
	protected TextView addThisDestTextView;
	// 酒店详情网络不好时要用到的布局
	protected RelativeLayout hotelinternetLinearLayout;
	// 翻译按钮
	protected TextView translateImageButton;
	// 翻译的内容;
	protected TextView translateContent;
	// 展示更多介绍
	protected TextView tv_read_more;
	// 基本信息标题布局;
	protected RelativeLayout baseTitleRelativeLayout;
	// 地图
	protected ImageView mapImg;
	/**
	 * Receives the cover URL in initBaseViews; any OutOfMemoryError while loading is swallowed
	 * there.
	 */
	protected ImageLoadView coverImageLoadView;
	/**
	 * Set to true by getInfoString when it falls back from the Chinese info to the plain info, and
	 * passed on to the info screen.
	 */
	protected boolean isTranslat = false;
	/**
	 * Decides whether showAddDayDialog updates an existing trip row or inserts a new one; it is
	 * false when the selected trip was built by addDefaultItem.
	 */
	protected boolean hasTrip = true;
	/**
	 * Keeps initTripData from starting a second fetch; the worker sets it and the posted finally
	 * block on the main thread clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Chooses between the collected and uncollected heart icons in every band of setTop.
	 */
	protected boolean isCollect = false;
	/**
	 * A one-shot flag: onResume calls showAddComment once when it is set and then clears it.
	 */
	protected boolean isGotoReview = false;
	/**
	 * Device position from GpsUtil.getNetlatlng, taken once in initViews and used as the origin
	 * for the distance row.
	 */
	protected double currentLat = 0.0;
	protected double currentLng = 0.0;
	/**
	 * The place's own coordinates, parsed in setBaseContent; a value of 0 in either one hides the
	 * nearby section in initNear.
	 */
	protected double nearLat = 0.0;
	protected double nearLng = 0.0;
	/**
	 * Checked together with scoreString by setScoreAndGood.
	 */
	protected int gratReviewLv = 0;
	/**
	 * Total review count set by setScoreAndReview and compared in setBaseContent with the number
	 * of reviews the entity carries.
	 */
	protected int reviewCount = 0;
	/**
	 * When it equals 4, initNear leaves the nearby section untouched.
	 */
	protected int page = 0;
	/**
	 * The last scroll offset seen by the getScroll polling loop; the loop stops once two polls
	 * read the same value.
	 */
	protected int lastY = 0;
	protected int touchEventId = -9983761;
	/**
	 * Cover and top-bar heights, measured on each ACTION_MOVE; before the first drag both are 0.
	 */
	protected int coverHeight = 0;
	protected int topHeight = 0;
	/**
	 * Index into userTripLists of the trip picked in the add-trip dialog; it defaults to 0, so
	 * confirming without a tap uses the first row.
	 */
	protected int pos = 0;
	/**
	 * Set in onResume.
	 */
	protected long startTime = 0;
	protected long endTime = 0;
	/**
	 * Start of the phone-dialog timing; the dialog subtracts this value from the tap time to
	 * report a duration.
	 */
	protected long phoneStartTime = 0;
	protected long pohoneEndTime = 0;
	/**
	 * Rebuilt from the comma-separated contact string each time the phone dialog opens.
	 */
	protected ArrayList<String> phoneList = new ArrayList<String>();

	/**
	 * Place identifiers taken from baseMapEntity in setBaseContent; cityId and countryId are added
	 * to a trip's city and country lists when the place is saved into a day.
	 */
	protected String cityId = "";
	protected String cityName = "";
	protected String countryId = "";
	protected String countryName = "";
	/**
	 * Display name from StringUtils.getDisplayName, passed to the info screen.
	 */
	protected String placeName = "";

	/**
	 * Chinese name when present, otherwise the plain name.
	 */
	protected String tripName = "";
	/**
	 * The text returned by getInfoString, with its paragraph tags removed, and passed to the info
	 * screen.
	 */
	protected String infoString = "";
	protected String scoreString = "";
	/**
	 * The raw parent string; setBaseContent derives countryName from the text after its first
	 * comma.
	 */
	protected String parent = "";
	/**
	 * Written as the module field of each record added to a trip day.
	 */
	protected String module = "";
	/**
	 * Prefix for the "to" value of the analytics events sent when opening the info screen or a
	 * nearby list.
	 */
	protected String moduleName = "";
	/**
	 * Kept as a field so the translation worker can read the cleaned text after the click handler
	 * returns.
	 */
	private String fromString = "";
	/**
	 * Action of the broadcast that tripUpdateReceiver waits for after TripUpdateService is
	 * started.
	 */
	public final String TRIP_UPDATE_ACTION = "trip_update";
	/**
	 * Action that triggers shareReceiver, registered in initViews.
	 */
	public final String SHARE_SUCCESS = "share_success";
	/**
	 * The current-filter DAOs; gotoNearActivity copies each one into its matching history DAO
	 * below before clearing it.
	 */
	protected ActivityFilterPreferenceDAO activityFilterDAO;
	protected AttractionFilterPreferenceDAO attractionFilterDAO;
	protected HotelFilterPreferenceDAO hotelFilterDAO;
	protected RestaurantFilterPreferenceDAO restaurantFilterDAO;
	protected ShoppingFilterPreferenceDAO shoppingFilterDAO;
	protected RentalFilterPreferenceDAO rentalFilterDAO;
	protected HotelFilterHistoryPreferenceDAO hotelFilterHistoryDAO;
	protected ActivityFilterHistoryPreferenceDAO activityFilterHistoryDAO;
	protected AttractionFilterHistoryPreferenceDAO attractionFilterHistoryDAO;
	protected RestaurantFilterHistoryPreferenceDAO restaurantFilterHistoryDAO;
	protected ShoppingFilterHistoryPreferenceDAO shoppingFilterHistoryDAO;
	protected RentalFilterHistoryPreferenceDAO rentalFilterHistoryDAO;
	/**
	 * The "detailGuide" preferences, which hold the detail_count value.
	 */
	protected SharedPreferences preferences;
	/**
	 * Set by setBaseContent; the trip-day dialog and the phone dialog read it, so both need
	 * setBaseContent to have run first.
	 */
	protected BaseMapEntity baseMapEntity;
	protected UserTripDAO userTripDAO;
	/**
	 * The trips shown in the add-trip dialog, reloaded from the local table each time initTripData
	 * completes.
	 */
	protected ArrayList<UserTripEntity> userTripLists;
	/**
	 * Two pairs of parallel lists, where index i of an id list matches index i of its name list;
	 * setBaseContent seeds them with this place, and showAddDayDialog rebuilds them from the
	 * chosen trip.
	 */
	protected ArrayList<String> cityIdList;
	protected ArrayList<String> cityNameList;
	protected ArrayList<String> countryIdList;
	protected ArrayList<String> countryNameList;
	/**
	 * Gives access to the login state, the session id, currency settings, the first-add flag and
	 * the trip-select position.
	 */
	protected CommonPreferenceDAO preferenceDAO;
	// 分项评分适配器
	protected DimensionScoresAdapter scoresAdapter;
	// 评分
	protected ArrayList<DimensionScoresEntity> scoresList;
	/**
	 * The adapter for the trip list in showAddTripAlert; it is rebuilt each time that dialog
	 * opens.
	 */
	protected DetailAddTripAdapter addTripAdapter;
	/**
	 * Shared by the trip picker, the go-to-trip prompt and the phone dialog; each one overwrites
	 * it, so only the dialog opened last can be dismissed through this field.
	 */
	protected AlertDialog alertDialog;
	/**
	 * The day-picker adapter and dialog created by showAddDayDialog.
	 */
	protected UserTripAddConDayAdapter dayAdapter;
	protected AlertDialog dayAlertDialog;
	protected ListView dayListView;
	/**
	 * Adapter for the numbers in the phone dialog.
	 */
	protected DetailPhoneAdapter detailPhoneAdapter;

	/**
	 * Launch mode from the "isAddTrip" extra: the share, collect and add-trip buttons are hidden
	 * and the add-this-destination bar is shown instead.
	 */
	protected boolean isAddTrip = false;
	/**
	 * The "position" extra, -1 when absent, which is stored as the trip-select position when the
	 * destination bar is tapped.
	 */
	protected int position = -1;
	/**
	 * From the "download" extra; together with isConnect it hides the online-only controls in
	 * setBaseContent.
	 */
	protected boolean isDownload = false;
	/**
	 * A network check taken once in initViews; it is not refreshed later.
	 */
	protected boolean isConnect = true;
	/**
	 * Used only by the translation worker; initTripData builds its own TravelService.
	 */
	private TravelService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view lookup has to finish before initViews and initClicks, which attach listeners
		// to these views and change their visibility.
		detailGuideImageView = (ImageView) findViewById(R.id.detailGuideImageView);
		rightContentImageView = (ImageView) findViewById(R.id.rightContentImageView);
		adressDividerImageView = (ImageView) findViewById(R.id.adressDividerImageView);
		mapImageButton = (ImageView) findViewById(R.id.mapImageButton);
		hotelDetailBack = (ImageView) findViewById(R.id.hotelDetailBack);
		hotelShare = (ImageButton) findViewById(R.id.hotelShare);
		hotelAddTrip = (ImageButton) findViewById(R.id.hotelAddTrip);
		hotelCollect = (ImageButton) findViewById(R.id.hotelCollect);
		hotelcommentLinearLayout = (LinearLayout) findViewById(R.id.hotelcommentLinearLayout);
		allReviewListView = (NoScrollListview) findViewById(R.id.allReviewListView);
		reviewRatingBar = (RatingBar) findViewById(R.id.reviewRatingBar);
		baseRelativeLayout = (RelativeLayout) findViewById(R.id.baseRelativeLayout);
		otherContentRelativeLayout = (RelativeLayout) findViewById(R.id.otherContentRelativeLayout);
		policyRelativeLayout = (RelativeLayout) findViewById(R.id.policyRelativeLayout);
		infoRelativeLayout = (RelativeLayout) findViewById(R.id.infoRelativeLayout);
		addressRelativeLayout = (RelativeLayout) findViewById(R.id.adressRelativeLayout);
		phoneRelativeLayout = (RelativeLayout) findViewById(R.id.phoneRelativeLayout);
		starRelativeLayout = (RelativeLayout) findViewById(R.id.starRelativeLayout);
		ticketRelativeLayout = (RelativeLayout) findViewById(R.id.ticketRelativeLayout);
		openRelativeLayout = (RelativeLayout) findViewById(R.id.openRelativeLayout);
		labelRelativeLayout1 = (RelativeLayout) findViewById(R.id.labelRelativeLayout1);
		viewRelativeLayout = (RelativeLayout) findViewById(R.id.viewRelativeLayout);
		foodRelativeLayout = (RelativeLayout) findViewById(R.id.foodRelativeLayout);
		hotelRelativeLayout = (RelativeLayout) findViewById(R.id.hotelRelativeLayout);
		shopRelativeLayout = (RelativeLayout) findViewById(R.id.shopRelativeLayout);
		activityRelativeLayout = (RelativeLayout) findViewById(R.id.activityRelativeLayout);
		carRelativeLayout = (RelativeLayout) findViewById(R.id.carRelativeLayout);
		nearRelativeLayout = (RelativeLayout) findViewById(R.id.nearRelativeLayout);
		coverRelativeLayout = (RelativeLayout) findViewById(R.id.coverRelativeLayout);
		detailTopRelativeLayout = (RelativeLayout) findViewById(R.id.detailTopRelativeLayout);
		checkRelativeLayout = (RelativeLayout) findViewById(R.id.checkRelativeLayout);
		stayRelativeLayout = (RelativeLayout) findViewById(R.id.stayRelativeLayout);
		durationRelativeLayout = (RelativeLayout) findViewById(R.id.durationRelativeLayout);
		trafficRelativeLayout = (RelativeLayout) findViewById(R.id.trafficRelativeLayout);
		tipRelativeLayout = (RelativeLayout) findViewById(R.id.tipRelativeLayout);
		moneyRelativeLayout = (RelativeLayout) findViewById(R.id.moneyRelativeLayout);
		reviewStarView = (StarListLinearView) findViewById(R.id.reviewStarView);
		contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
		hotelName = (TextView) findViewById(R.id.hotelName);
		titleCnTextView = (TextView) findViewById(R.id.titleCnTextView);
		titleEnTextView = (TextView) findViewById(R.id.titleEnTextView);
		scoreContentTextView = (TextView) findViewById(R.id.scoreContentTextView);
		infoTextView = (TextView) findViewById(R.id.infoTextView);
		addressTextView = (TextView) findViewById(R.id.addressTextView);
		distanceTextView = (TextView) findViewById(R.id.distanceTextView);
		phoneTextView = (TextView) findViewById(R.id.phoneTextView);
		starTextView = (TextView) findViewById(R.id.starTextView);
		ticketTextView = (TextView) findViewById(R.id.ticketTextView);
		openTextView = (TextView) findViewById(R.id.openTextView);
		labelTextView = (TextView) findViewById(R.id.labelTextView);
		policyTextView = (TextView) findViewById(R.id.policyTextView);
		checkTextView = (TextView) findViewById(R.id.checkTextView);
		stayTextView = (TextView) findViewById(R.id.stayTextView);
		durationTextView = (TextView) findViewById(R.id.durationTextView);
		trafficTextView = (TextView) findViewById(R.id.trafficTextView);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		moneyTextView = (TextView) findViewById(R.id.moneyTextView);
		moneyTextViewS = (TextView) findViewById(R.id.moneyTextViewS);
		commentmoreTextView = (TextView) findViewById(R.id.commentmoreTextView);
		addTripRelativeLayout = (RelativeLayout) findViewById(R.id.addTripRelativeLayout);
		addThisDestTextView = (TextView) findViewById(R.id.addThisDestTextView);
		hotelinternetLinearLayout = (RelativeLayout) findViewById(R.id.hotelinternetLinearLayout);
		translateImageButton = (TextView) findViewById(R.id.translateImageButton);
		translateContent = (TextView) findViewById(R.id.translateContent);
		tv_read_more = (TextView) findViewById(R.id.tv_read_more);
		baseTitleRelativeLayout = (RelativeLayout) findViewById(R.id.baseTitleRelativeLayout);
		mapImg = (ImageView) findViewById(R.id.mapImg);

		// Each DAO gets the application context, so it does not hold a reference to this activity.
		activityFilterDAO = new ActivityFilterPreferenceDAO(
				getApplicationContext());
		attractionFilterDAO = new AttractionFilterPreferenceDAO(
				getApplicationContext());
		hotelFilterDAO = new HotelFilterPreferenceDAO(getApplicationContext());
		restaurantFilterDAO = new RestaurantFilterPreferenceDAO(
				getApplicationContext());
		shoppingFilterDAO = new ShoppingFilterPreferenceDAO(
				getApplicationContext());
		rentalFilterDAO = new RentalFilterPreferenceDAO(getApplicationContext());
		hotelFilterHistoryDAO = new HotelFilterHistoryPreferenceDAO(
				getApplicationContext());
		activityFilterHistoryDAO = new ActivityFilterHistoryPreferenceDAO(
				getApplicationContext());
		attractionFilterHistoryDAO = new AttractionFilterHistoryPreferenceDAO(
				getApplicationContext());
		restaurantFilterHistoryDAO = new RestaurantFilterHistoryPreferenceDAO(
				getApplicationContext());
		shoppingFilterHistoryDAO = new ShoppingFilterHistoryPreferenceDAO(
				getApplicationContext());
		rentalFilterHistoryDAO = new RentalFilterHistoryPreferenceDAO(
				getApplicationContext());
		userTripDAO = new UserTripDAO(getApplicationContext());
		userTripLists = new ArrayList<UserTripEntity>();
		cityIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		countryIdList = new ArrayList<String>();
		countryNameList = new ArrayList<String>();
		preferenceDAO = new CommonPreferenceDAO(getApplicationContext());

		// The adapter starts with an empty list and is wired to the list view here; setBaseContent
		// later swaps in the entity's dimension scores.
		scoresList = new ArrayList<DimensionScoresEntity>();
		scoresAdapter = new DimensionScoresAdapter(getApplicationContext(),
				mHandler, scoresList);
		allReviewListView.setAdapter(scoresAdapter);
		// The extras are read before initViews because initViews chooses the button layout from
		// isAddTrip.
		isAddTrip = getIntent().getBooleanExtra("isAddTrip", false);
		position = getIntent().getIntExtra("position", -1);
		isDownload = getIntent().getBooleanExtra("download", false);
		service = new TravelService();
		initViews();
		initClicks();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isGotoReview is cleared right after use, so the add-comment flow runs on only one
		// resume.
		if (isGotoReview) {
			showAddComment();
			isGotoReview = false;
		}
		startTime = System.currentTimeMillis();
	}

	/**
	 * Takes a connectivity snapshot, registers the share receiver, reads the device position,
	 * records the first visit in detail_count and picks the toolbar layout for the launch mode.
	 */
	private void initViews() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as offline, and so does one that is not available.
		isConnect = info != null && info.isAvailable();

		IntentFilter filter = new IntentFilter();
		filter.addAction(SHARE_SUCCESS);
		// The share receiver unregisters itself after its first broadcast; otherwise onDestroy
		// unregisters it.
		registerReceiver(shareReceiver, filter);

		// The device position is read once here; moving the device later does not change the
		// distance row.
		Location location = GpsUtil.getNetlatlng(getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();

		preferences = getSharedPreferences("detailGuide",
				Context.MODE_PRIVATE);
		// The first visit writes 1; later visits find a nonzero count and leave it as it is.
		int count = preferences.getInt("detail_count", 0);
		// 首次进入时记录使用次数
		if (count == 0) {
			Editor edit = preferences.edit();
			count++;
			edit.putInt("detail_count", count);
			edit.commit();
		}
		// Tapping the guide overlay only hides it for this session.
		detailGuideImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				detailGuideImageView.setVisibility(View.GONE);
			}
		});
		// Add-trip mode swaps the three toolbar actions for the add-this-destination bar; the
		// normal mode does the reverse.
		if (isAddTrip) {
			hotelShare.setVisibility(View.GONE);
			hotelCollect.setVisibility(View.GONE);
			hotelAddTrip.setVisibility(View.GONE);
			addTripRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			hotelShare.setVisibility(View.VISIBLE);
			hotelCollect.setVisibility(View.VISIBLE);
			hotelAddTrip.setVisibility(View.VISIBLE);
			addTripRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the translate toggle, the destination bar, the read-more link, the score row, the
	 * scroll-tracking touch listener and the add-to-trip button.
	 */
	private void initClicks() {
		translateImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button works as a toggle: when the translation is showing it hides it
				// and restores the translate label, and otherwise it starts a new translation.
				if (translateContent.getVisibility() == View.VISIBLE) {
					translateContent.setVisibility(View.GONE);
					translateImageButton.setText(getResources().getString(
							R.string.translate));
				} else {
					// The text sent for translation is the address label's text, read when the
					// button is tapped.
					fromString = addressTextView.getText().toString();
					if (!TextUtils.isEmpty(fromString)) {

						// Bold tags are removed, full-width commas and periods become ASCII
						// punctuation plus a space, and CRLF becomes a space; for example "A，B。"
						// becomes "A, B. ".
						fromString = fromString.replaceAll("<b>", "");
						fromString = fromString.replaceAll("</b>", "");
						fromString = fromString.replaceAll("，", ", ");
						fromString = fromString.replaceAll("\r\n", " ");
						fromString = fromString.replaceAll("。", ". ");
						// The request runs on the httpManager pool, and every UI change is posted
						// back through mHandler.
						httpManager.submit(new Runnable() {
							String translateString = "";

							@Override
							public void run() {
								try {

									// The text is URL-encoded as UTF-8 and sent with source "auto"
									// and target "zh".
									translateString = service
											.invokeTranslate(
													URLEncoder.encode(
															fromString,
															"utf8"), "auto",
													"zh");
									// Literal "null" substrings and bold tags are removed from the
									// reply before it is shown.
									if (translateString.contains("null")) {
										translateString = translateString
												.replaceAll("null", "");
									}
									if (translateString.contains("<b>")) {
										translateString = translateString
												.replaceAll("<b>", "");
									}
									if (translateString.contains("</b>")) {
										translateString = translateString
												.replaceAll("</b>", "");
									}
								} catch (ServiceException e) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											ToastUtil.centerShow(
													DetailBaseActivity.this,
													R.string.no_translate);
										}
									});
								} catch (Exception e) {
								} finally {
									// finally runs on both paths, so after a ServiceException or
									// any swallowed exception the panel still opens, showing an
									// empty string, and the button still switches to its hide
									// label.
									mHandler.post(new Runnable() {
										public void run() {
											translateContent
													.setText(translateString);
											translateContent
													.setVisibility(View.VISIBLE);
											translateImageButton
													.setText(getResources()
															.getString(
																	R.string.translate_no));
										}
									});
								}
							}
						});
					}
				}
			}
		});
		addThisDestTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the launch position so the caller can read it after this screen finishes.
				preferenceDAO.setTripSelectPosition(position);
				finish();
			}
		});
		// 介绍.
		tv_read_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoInfoActivity();
			}
		});
		// The base gotoReviewActivity does nothing; -1 is the mode passed when the score row is
		// tapped.
		otherContentRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoReviewActivity(-1);
			}
		});

		// Returning false lets the ScrollView handle the event itself. On a drag the heights are
		// measured and the bar restyled at once; on release getScroll keeps polling so the bar
		// keeps up with a fling.
		contentScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					getScroll();
					break;
				case MotionEvent.ACTION_MOVE:
					coverHeight = coverRelativeLayout.getHeight();
					topHeight = detailTopRelativeLayout.getHeight();
					setTop();
					break;
				}
				return false;
			}
		});
		// A user who is not logged in is sent to LoginActivity instead of the trip flow; addUmeng
		// runs in both cases.
		hotelAddTrip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = preferenceDAO.isLogined();
				if (isLogin) {
					initTripData();
				} else {
					Intent intent = new Intent(DetailBaseActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				addUmeng();
			}
		});
	}

	/**
	 * An empty hook that the add-trip click always calls; subclasses can override it to log the
	 * tap.
	 */
	protected void addUmeng() {

	}

	/**
	 * Fetches all trips for the session id, refreshes the local table under the rule in the
	 * comment inside, then on the main thread reloads every stored trip and opens the picker. A
	 * failed fetch shows a network toast, but the picker still opens with whatever is stored.
	 */
	private void initTripData() {
		if (!isLoading) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService service = new TravelService();
						String sessionId = preferenceDAO.getSessionId();
						ArrayList<UserTripEntity> lists = service
								.invokeAllTrip(sessionId);
						// The local trip table is replaced only once the fetch has answered, and
						// only while no stored trip waits to be sent, so a failed request or an
						// unsent change leaves the stored trips for the finally block to offer.
						if (userTripDAO.query(null, "status in (?, ?, ?)", new String[] {
								"" + UserTripEntity.STATE_LOCAL, "" + UserTripEntity.STATE_UPDATE,
								"" + UserTripEntity.STATE_DELETE }, null).isEmpty()) {
							// An empty where clause with no arguments clears the whole trip table
							// before the server list is inserted.
							userTripDAO.delete("", new String[] {});
							if (lists.size() > 0) {
								userTripDAO.insert(lists);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										R.string.network_bad,
										Toast.LENGTH_SHORT).show();
							}
						});
					} finally {
						// When the table is empty a default trip is added to the list only and
						// hasTrip is set to false, so a later day choice inserts it instead of
						// updating it.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								userTripLists = userTripDAO.query(null, "",
										new String[] {}, null);
								hasTrip = true;
								if (userTripLists.size() == 0) {
									addDefaultItem();
									hasTrip = false;
								}
								showAddTripAlert();
								isLoading = false;
							}
						});
					}

				}
			});
		}

	}

	/**
	 * Builds a local trip in memory with four empty day lists and an empty unplanned list,
	 * carrying the current city and country lists. It is appended to userTripLists only; nothing
	 * is written to the table here.
	 */
	private void addDefaultItem() {
		ArrayList<UserTripContentEntity> unPlanLists = new ArrayList<UserTripContentEntity>();
		ArrayList<ArrayList<UserTripContentEntity>> planLists = new ArrayList<ArrayList<UserTripContentEntity>>();
		UserTripEntity entity = new UserTripEntity();
		for (int i = 0; i < 4; i++) {
			ArrayList<UserTripContentEntity> list = new ArrayList<UserTripContentEntity>();
			planLists.add(list);
		}

		String timeString = StringUtils
				.convertSecondsToMMDDHHMMSSString(System.currentTimeMillis());
		String planlist = entity.convertListsToString(planLists);
		String unPlanString = entity.convertListsToStringUN(unPlanLists);
		String citys = entity.convertListsToCitys(cityIdList, cityNameList);
		String countrys = entity.convertListsToCountrys(countryIdList,
				countryNameList);
		// The base name comes from the tripText resource filled with countryName.
		String newTripName = getResources().getString(R.string.tripText, countryName);
		int count = 0;
		// Counts the existing names that contain the base name; for example, with the plain name
		// and the name followed by 1 already present, the count is 2 and the new trip gets the
		// base name followed by 2.
		for (int i = 0; i < userTripLists.size(); i++) {
			if (userTripLists.get(i).getName().contains(newTripName)) {
				count++;
			}
		}
		if (count == 0) {
			entity.setName(newTripName);
		} else {
			entity.setName(newTripName + count);
		}
		// The id comes from the DAO's local id source, and status STATE_LOCAL marks the trip as
		// not yet on the server.
		entity.setId(userTripDAO.getNewLocalId());
		entity.setCTime(timeString);
		entity.setStatus(UserTripEntity.STATE_LOCAL);
		entity.setUserId(preferenceDAO.getSessionId());
		entity.setPlanlist(planlist);
		entity.setUnplanlist(unPlanString);
		entity.setDeparture(timeString);
		entity.setCitys(citys);
		entity.setCountrys(countrys);
		userTripLists.add(entity);
	}

	/**
	 * A picker dialog over userTripLists: a tap records pos and checks that row, OK opens the day
	 * picker for that trip, and the add row appends a new default trip.
	 */
	private void showAddTripAlert() {
		alertDialog = new AlertDialog.Builder(this).create();
		// The custom content is set on the window after show(), once the dialog has built its own
		// layout.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.detail_add_trip_dialog_view);
		RelativeLayout okSetRelativeLayout = (RelativeLayout) window
				.findViewById(R.id.okRelativeLayout);
		RelativeLayout cancelSetRelativeLayout = (RelativeLayout) window
				.findViewById(R.id.cancelRelativeLayout);
		final RelativeLayout tripAddRelativeLayout = (RelativeLayout) window
				.findViewById(R.id.tripAddRelativeLayout);
		ListView tripListView = (ListView) window
				.findViewById(R.id.tripListView);
		addTripAdapter = new DetailAddTripAdapter(getApplicationContext(),
				mHandler, userTripLists);
		tripListView.setAdapter(addTripAdapter);
		tripListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pos = position;
						addTripAdapter.setCheckItem(position);
						addTripAdapter.notifyDataSetChanged();
					}
				});
		okSetRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the trip at pos, which is the last row tapped or the new trip's index.
				UserTripEntity entity = userTripLists.get(pos);
				showAddDayDialog(entity);
				alertDialog.dismiss();
			}
		});
		cancelSetRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// The add row hides itself, so each opening of the dialog adds at most one new trip; the
		// new trip is selected and hasTrip becomes false.
		tripAddRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tripAddRelativeLayout.setVisibility(View.GONE);
				addDefaultItem();
				pos = userTripLists.size() - 1;
				addTripAdapter.setCheckItem(pos);
				addTripAdapter.notifyDataSetChanged();
				hasTrip = false;
			}
		});
	}

	/**
	 * A full-width dialog at the bottom of the screen listing one row per day in the trip's
	 * planlist. Choosing a day appends this place to that day's JSON array, updates the trip's
	 * cities and countries, saves the trip and starts the sync service.
	 */
	private void showAddDayDialog(final UserTripEntity entity) {
		dayAlertDialog = new AlertDialog.Builder(this).create();
		dayAlertDialog.show();
		Window window = dayAlertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = windowWidth;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.user_trip_add_content_day_view);
		ImageView addCancelImageView = (ImageView) window
				.findViewById(R.id.addCancelImageView);
		dayListView = (ListView) window.findViewById(R.id.dayListView);
		ArrayList<String> dayList = new ArrayList<String>();
		// planlist is a JSON array holding one array per day, so its length is the number of day
		// rows; a default trip gives four.
		final String planString = entity.getPlanlist();
		JSONArray planArray = null;
		try {
			planArray = new JSONArray(planString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		int dayNum = planArray.length();
		for (int i = 0; i < dayNum; i++) {
			Convert c = new Convert();
			String dayString = c.convert(i + 1);
			// Each label wraps Convert's rendering of the 1-based day number.
			String dayName = "第" + dayString + "天";
			dayList.add(dayName);
		}
		dayAdapter = new UserTripAddConDayAdapter(getApplicationContext(),
				mHandler, dayList);
		dayListView.setAdapter(dayAdapter);
		dayAdapter.notifyDataSetChanged();
		addCancelImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dayAlertDialog.dismiss();
			}
		});
		dayListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						JSONObject entityObj = new JSONObject();
						try {

							// planString is parsed again on each tap, so the record is added to a
							// fresh copy of the saved plan.
							JSONArray planArray = new JSONArray(planString);
							entityObj.put("placeId",
									baseMapEntity.getCityId());
							entityObj.put("recordId",
									baseMapEntity.getId());
							// The record takes the Chinese name when there is one and the plain
							// name otherwise, in the same way as tripName.
							String nameString = baseMapEntity.getNameCn();
							if (TextUtils.isEmpty(nameString)) {
								nameString = baseMapEntity.getName();
							}
							entityObj.put("name", nameString);
							entityObj.put("parent",
									baseMapEntity.getParent());
							entityObj.put("lat", baseMapEntity.getLat());
							entityObj.put("lng", baseMapEntity.getLng());
							entityObj.put("module", module);
							((JSONArray) planArray.get(position))
									.put(entityObj);
							String unPlanNew = "";
							if (!(planArray instanceof JSONArray)) {
								unPlanNew = planArray.toString();
							} else {
								// The array is serialized through
								// JSONArrayInstrumentation.toString rather than calling toString
								// on it directly.
								unPlanNew = JSONArrayInstrumentation
										.toString(planArray);
							}

							entity.setPlanlist(unPlanNew);
							String cityString = entity.getCitys();
							String countryString = entity.getCountrys();
							// Both lists are rebuilt from the trip's own stored values, and then
							// this place's city and country are appended if missing, which keeps
							// each id list aligned with its name list.
							getCityIdList(cityString);
							getCountryList(countryString);
							if (!cityIdList.contains(cityId)) {
								cityIdList.add(cityId);
								cityNameList.add(cityName);
							}
							if (!countryIdList.contains(countryId)) {
								countryIdList.add(countryId);
								countryNameList.add(countryName);
							}
							String citys = entity.convertListsToCitys(
									cityIdList, cityNameList);
							String countrys = entity.convertListsToCountrys(
									countryIdList, countryNameList);
							entity.setCitys(citys);
							entity.setCountrys(countrys);
							// An existing trip is marked STATE_UPDATE and rewritten by id; a new
							// default trip is inserted as STATE_LOCAL. Both states are among those
							// initTripData checks before replacing the local table.
							if (hasTrip) {
								entity.setStatus(UserTripEntity.STATE_UPDATE);
								userTripDAO.update(entity, "id = ?",
										new String[] { entity.getId() });
							} else {
								entity.setStatus(UserTripEntity.STATE_LOCAL);
								userTripDAO.insert(entity);
							}

							// The receiver is registered before the service starts so that the
							// result broadcast is not missed; it unregisters itself when that
							// broadcast arrives.
							IntentFilter filter = new IntentFilter();
							filter.addAction(TRIP_UPDATE_ACTION);
							registerReceiver(tripUpdateReceiver, filter);
							startService(new Intent(getApplicationContext(),
									TripUpdateService.class));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The go-to-trip prompt appears only while the first-add flag is still
						// set; showGotoTripDialog clears it.
						if (preferenceDAO.getFirstAddTrip()) {
							showGotoTripDialog();
						}
						dayAlertDialog.dismiss();
					}
				});
	}

	/**
	 * Parses a JSON-like map into the country lists: {"1":"A","2":"B"} loses its braces and
	 * quotes, becomes 1:A,2:B, and then splits into ids 1, 2 and names A, B at the first colon of
	 * each entry. An entry with no colon throws and stops the parse, keeping the entries already
	 * read; an empty string leaves both lists empty.
	 */
	private void getCountryList(String citys) {
		countryIdList.clear();
		countryNameList.clear();
		try {
			citys = citys.replace("{", "").replace("}", "").replace("\"", "");
			String[] array = citys.split(",");
			for (int i = 0; i < array.length; i++) {
				String allString = array[i];
				int index = allString.indexOf(":");
				String key = allString.substring(0, index);
				String value = allString.substring(index + 1,
						allString.length());
				countryIdList.add(key);
				countryNameList.add(value);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same parsing as getCountryList, but into the city id and name lists; both lists are cleared
	 * first, so the result reflects only the given string.
	 */
	private void getCityIdList(String citys) {
		cityIdList.clear();
		cityNameList.clear();
		try {
			citys = citys.replace("{", "").replace("}", "").replace("\"", "");
			String[] array = citys.split(",");
			for (int i = 0; i < array.length; i++) {
				String allString = array[i];
				int index = allString.indexOf(":");
				String key = allString.substring(0, index);
				String value = allString.substring(index + 1,
						allString.length());
				cityIdList.add(key);
				cityNameList.add(value);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the first-add flag before building the prompt, so it appears once. The bottom sheet
	 * is 90dp tall and full width; OK opens UserTripSlideActivity and the other button just closes
	 * it.
	 */
	protected void showGotoTripDialog() {
		preferenceDAO.setFirstAddTrip(false);
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = DensityUtil.dip2px(this, 90);
		params.width = windowWidth;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.detail_goto_trip_view);
		RelativeLayout returnRelativeLayout = (RelativeLayout) window
				.findViewById(R.id.returnRelativeLayout);
		TextView tripOkTextView = (TextView) window
				.findViewById(R.id.tripOkTextView);
		tripOkTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						UserTripSlideActivity.class);
				startActivity(intent);
				alertDialog.cancel();
			}
		});
		returnRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	/**
	 * After the finger lifts, polls the scroll offset every 5 ms: while the offset keeps changing
	 * it records it, restyles the bar and polls again; once a poll sees the same value, for
	 * example 120, 180 and then 180, it restyles one last time and stops.
	 */
	private void getScroll() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lastY == contentScrollView.getScrollY()) {
					setTop();
				} else {
					lastY = contentScrollView.getScrollY();
					setTop();
					mHandler.postDelayed(this, 5);
				}
			}
		}, 5);
	}

	/**
	 * Styles the top bar from the scroll offset in three bands. With coverHeight 600 and topHeight
	 * 100, offsets up to 500 get getWhite0 and the light icons, 501 to 599 get getWhite1 and the
	 * pressed icons, and above 600 get getWhite4. An offset of exactly 600 matches no band and
	 * keeps the previous look.
	 */
	@SuppressLint("NewApi")
	protected void setTop() {

		int scrollY = contentScrollView.getScrollY();
		if (scrollY <= (coverHeight - topHeight)) {
			detailTopRelativeLayout.setBackgroundColor(ColorUtils
					.getWhite0());
			hotelDetailBack
					.setImageResource(R.drawable.button_click_back_detail);
			hotelShare.setImageResource(R.drawable.detail_share_click);
			hotelAddTrip.setImageResource(R.drawable.left_icon_travel);
			if (isCollect) {
				hotelCollect
						.setImageResource(R.drawable.hotel_detail_collect_click);
			} else {
				hotelCollect
						.setImageResource(R.drawable.hotel_detail_uncollect_click);
			}
		} else if (scrollY > (coverHeight - topHeight)
				&& scrollY < coverHeight) {
			detailTopRelativeLayout.setBackgroundColor(ColorUtils.getWhite1());
			hotelDetailBack
					.setImageResource(R.drawable.button_click_hotel_back);
			hotelShare.setImageResource(R.drawable.share);
			hotelAddTrip.setImageResource(R.drawable.left_icon_travel_press);
			if (isCollect) {
				hotelCollect
						.setImageResource(R.drawable.hotel_detail_collect_click);
			} else {
				hotelCollect.setImageResource(R.drawable.detail_heart_green);
			}
		} else if (scrollY > coverHeight) {
			detailTopRelativeLayout.setBackgroundColor(ColorUtils.getWhite4());
			hotelDetailBack
					.setImageResource(R.drawable.button_click_hotel_back);
			hotelShare.setImageResource(R.drawable.share);
			hotelAddTrip.setImageResource(R.drawable.left_icon_travel_press);
			if (isCollect) {
				hotelCollect
						.setImageResource(R.drawable.hotel_detail_collect_click);
			} else {
				hotelCollect.setImageResource(R.drawable.detail_heart_green);
			}
		}
	}

	/**
	 * An empty hook; subclasses open their review screen here.
	 */
	protected void gotoReviewActivity(int reviewMode) {

	}

	/**
	 * Each title line is shown only when its text is non-empty, so a place with only a plain name
	 * shows a single line.
	 */
	protected void setTitle(String titleCn, String titleEn) {
		if (!TextUtils.isEmpty(titleCn)) {
			titleCnTextView.setVisibility(View.VISIBLE);
			titleCnTextView.setText(titleCn);
		} else {
			titleCnTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(titleEn)) {
			titleEnTextView.setVisibility(View.VISIBLE);
			titleEnTextView.setText(titleEn);
		} else {
			titleEnTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * After 500 ms it takes focus from touch and scrolls the content back to the top.
	 */
	protected void setScroll() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				contentScrollView.requestFocusFromTouch();
				contentScrollView.scrollTo(0, 0);
			}
		}, 500);
	}

	/**
	 * Builds the score line: a non-empty score gives the formatted score followed by 分, and a
	 * positive count adds " / N点评", or "N点评" alone when there is no score. When both are missing
	 * the whole score row is hidden. A failure while converting the score to stars is ignored and
	 * leaves the rating bar as it was.
	 */
	protected void setScoreAndReview(String score, int totalcount) {
		// 评论数
		this.reviewCount = totalcount;
		String scoreAndReview = "";
		if (!TextUtils.isEmpty(score)) {
			String initScore = StringUtils.initScore(score);
			scoreAndReview += initScore + "分";
			try {
				float f = StringUtils.getStarScore(initScore);
				reviewRatingBar.setRating(f);
			} catch (Exception e) {
			}

		} else {
			scoreAndReview = "";
		}
		if (totalcount > 0) {
			if (!TextUtils.isEmpty(scoreAndReview)) {
				scoreAndReview += " / " + totalcount + "点评";
			} else {
				scoreAndReview = totalcount + "点评";
			}
			// The arrow to the reviews appears only when there is at least one review.
			rightContentImageView.setVisibility(View.VISIBLE);
		} else {
			rightContentImageView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(scoreAndReview)) {
			otherContentRelativeLayout.setVisibility(View.GONE);
			scoreContentTextView.setVisibility(View.GONE);
		} else {
			otherContentRelativeLayout.setVisibility(View.VISIBLE);
			scoreContentTextView.setVisibility(View.VISIBLE);
			scoreContentTextView.setText(scoreAndReview);
		}

	}

	/**
	 * Fills every info row from the entity and hides each row whose data is empty. initBaseViews
	 * must run first, because the more-reviews link compares reviewCount with the entity's review
	 * list. ticketPrice must not be null, because equals is called on it before the empty check.
	 */
	protected void setBaseContent(BaseMapEntity baseMapEntity, int star,
			String ticketPrice, String serv) {
		this.baseMapEntity = baseMapEntity;
		String price = baseMapEntity.getPrice();
		String priceinfo = baseMapEntity.getPriceinfo();
		if (!TextUtils.isEmpty(price) && !price.equals("0")) {
			moneyRelativeLayout.setVisibility(View.VISIBLE);
			// For a default currency other than CNY, the price is multiplied by the stored rate
			// and rounded to two places; for example "100" at a rate of 0.1456 becomes
			// round(1456.0)/100.0, shown as 14.56.
			if (!"CNY".equals(preferenceDAO.getDefaultCurrenryEn())) {
				moneyTextViewS.setText(preferenceDAO.getDefaultCurrenryEn());
				float fromNum = Float.parseFloat(price);
				float toNum = fromNum * preferenceDAO.getExchangeRate();
				moneyTextView.setText(Math.round(toNum * 100.0f) / 100.0
						+ "");
			} else {
				moneyTextView.setText(price);
			}
		} else {
			moneyRelativeLayout.setVisibility(View.GONE);
		}
		parent = baseMapEntity.getParent();
		cityId = baseMapEntity.getCityId() + "";
		cityName = baseMapEntity.getCityName();
		countryId = baseMapEntity.getCountryId() + "";
		// Seeds the trip lists with this place, so a default trip built later already carries its
		// city and country.
		cityIdList.add(cityId);
		cityNameList.add(cityName);
		countryIdList.add(countryId);
		// A local variable that hides the field: for "Paris,France" the country name becomes
		// "France", and a value with no comma is used whole.
		String parent = baseMapEntity.getParent();
		if (parent.contains(",")) {
			try {
				int comma = parent.indexOf(",");
				parent = parent.substring(comma + 1, parent.length());
			} catch (Exception e) {
			}
		}
		countryName = parent;
		countryNameList.add(parent);
		if (isAddTrip) {
			hotelAddTrip.setVisibility(View.GONE);
			hotelShare.setVisibility(View.GONE);
		} else {
			hotelAddTrip.setVisibility(View.VISIBLE);
			hotelShare.setVisibility(View.VISIBLE);
		}
		placeName = StringUtils.getDisplayName(baseMapEntity);
		tripName = baseMapEntity.getNameCn();
		if (TextUtils.isEmpty(tripName)) {
			tripName = baseMapEntity.getName();
		}
		// A coordinate that does not parse leaves nearLat and nearLng at their earlier values, 0
		// on first load, which hides the nearby section.
		try {
			nearLat = Double.valueOf(baseMapEntity.getLat());
			nearLng = Double.valueOf(baseMapEntity.getLng());
		} catch (Exception e) {
		}

		// The adapter now reads the entity's list; the list created in onCreate is dropped.
		scoresList = baseMapEntity.getDimensionScores();
		scoresAdapter.setDataSource(scoresList);
		scoresAdapter.notifyDataSetChanged();
		String totalString = "";
		infoString = getInfoString(baseMapEntity);
		if (!TextUtils.isEmpty(infoString)) {
			totalString += infoString;
			baseRelativeLayout.setVisibility(View.VISIBLE);
			infoRelativeLayout.setVisibility(View.VISIBLE);
			baseTitleRelativeLayout.setVisibility(View.VISIBLE);
			infoTextView.setText(infoString.trim());
		}

		String address = baseMapEntity.getAddress();
		if (TextUtils.isEmpty(address)) {
			addressTextView.setVisibility(View.GONE);
		} else {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			addressRelativeLayout.setVisibility(View.VISIBLE);
			addressTextView.setVisibility(View.VISIBLE);
			addressTextView.setText(address);
		}

		// A failed distance calculation leaves 0, and 0 means no distance text is shown.
		Double disString = 0.0;
		try {
			disString = GpsUtil.calcDistance(currentLat, currentLng, nearLat,
					nearLng);
		} catch (Exception e) {
		}

		String distance = "";
		if (disString != 0) {
			distance = GpsUtil.calDisplayDistance(disString);
		}
		if (TextUtils.isEmpty(distance)) {
			distanceTextView.setVisibility(View.GONE);
		} else {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			addressRelativeLayout.setVisibility(View.VISIBLE);
			String distanceString = getString(R.string.hotel_detail_distance_before)
					+ " " + distance;
			distanceTextView.setVisibility(View.VISIBLE);
			distanceTextView.setText(distanceString);
		}
		totalString += address;
		totalString += distance;
		String traffic = baseMapEntity.getTraffic();
		if (TextUtils.isEmpty(traffic)) {
			trafficRelativeLayout.setVisibility(View.GONE);
		} else {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			trafficRelativeLayout.setVisibility(View.VISIBLE);
			trafficTextView.setText(traffic);
			totalString += traffic;
		}
		String contact = baseMapEntity.getContact();
		if (TextUtils.isEmpty(contact)) {
			phoneRelativeLayout.setVisibility(View.GONE);
		} else {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			phoneRelativeLayout.setVisibility(View.VISIBLE);
			phoneTextView.setText(contact);
			totalString += contact;
		}
		if (star > 0) {
			starRelativeLayout.setVisibility(View.VISIBLE);
			starTextView.setText(star
					+ getResources().getString(R.string.hotel_detail_star));
			totalString += star;
		}
		// A nonzero ticket price takes precedence; priceinfo is shown only when the price is empty
		// or "0".
		if ((!ticketPrice.equals("0") && !TextUtils.isEmpty(ticketPrice))
				|| !TextUtils.isEmpty(priceinfo)) {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			ticketRelativeLayout.setVisibility(View.VISIBLE);
			if (!ticketPrice.equals("0") && !TextUtils.isEmpty(ticketPrice)) {
				ticketTextView.setText(getResources().getString(
						R.string.hotel_price)
						+ ticketPrice);
				totalString += ticketPrice;
			} else {
				ticketTextView.setText(priceinfo);
				totalString += priceinfo;
			}
		} else {
			ticketRelativeLayout.setVisibility(View.GONE);
		}
		String openTime = baseMapEntity.getOpeningTime();
		if (TextUtils.isEmpty(openTime)) {
			openRelativeLayout.setVisibility(View.GONE);
		} else {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			openRelativeLayout.setVisibility(View.VISIBLE);
			openTextView.setText(openTime);
			totalString += openTime;
		}
		String duration = baseMapEntity.getDuration();
		if (TextUtils.isEmpty(duration)) {
			durationRelativeLayout.setVisibility(View.GONE);
		} else {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			durationRelativeLayout.setVisibility(View.VISIBLE);
			durationTextView.setText(duration);
			totalString += duration;
		}
		String tip = baseMapEntity.getTip();
		if (TextUtils.isEmpty(tip)) {
			tipRelativeLayout.setVisibility(View.GONE);
		} else {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			tipRelativeLayout.setVisibility(View.VISIBLE);
			tipTextView.setText(tip);
			totalString += tip;
		}
		String label = baseMapEntity.getTagCn();
		if (TextUtils.isEmpty(label)) {
			label = baseMapEntity.getTag();
		}
		if (!TextUtils.isEmpty(label)) {
			label = label.replaceAll(",", ", ");
			baseRelativeLayout.setVisibility(View.VISIBLE);
			labelRelativeLayout1.setVisibility(View.VISIBLE);
			labelTextView.setText(label);
			totalString += label;
		}
		if (!TextUtils.isEmpty(serv) && !serv.equals("null")) {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			policyRelativeLayout.setVisibility(View.VISIBLE);
			serv = serv.replaceAll(",", ", ");
			policyTextView.setText(serv);
			totalString += serv;
		}
		// Check-in and check-out are joined as "in, out"; when there is no check-in, the check-out
		// time is shown alone.
		String check = baseMapEntity.getCheckIn();
		if (TextUtils.isEmpty(check)) {
			check = baseMapEntity.getCheckOut();
		} else {
			check += ", " + baseMapEntity.getCheckOut();
		}
		if (!TextUtils.isEmpty(check)) {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			checkRelativeLayout.setVisibility(View.VISIBLE);
			checkTextView.setText(check);
			totalString += check;

		}
		// The children line ends with a newline, so when both are present the pets line appears
		// below it.
		String stay = "";
		String children = baseMapEntity.getChildren();
		String pets = baseMapEntity.getPets();
		if (!TextUtils.isEmpty(children)) {
			stay = getResources().getString(R.string.hotel_detail_children)
					+ " " + children + "\n";
		}
		if (!TextUtils.isEmpty(pets)) {
			stay += getResources().getString(R.string.hotel_detail_pets) + " "
					+ pets;
		}
		if (!TextUtils.isEmpty(stay)) {
			baseRelativeLayout.setVisibility(View.VISIBLE);
			stayRelativeLayout.setVisibility(View.VISIBLE);
			stayTextView.setText(stay);
			totalString += stay;
		}
		// The more-reviews link appears only when the total count is larger than the number of
		// reviews carried by the entity.
		if (reviewCount > baseMapEntity.getReviewEntity().size()) {
			hotelcommentLinearLayout.setVisibility(View.VISIBLE);
			commentmoreTextView
					.setText(getResources().getString(
							R.string.attraction_more_info, "" + reviewCount));
		} else {
			hotelcommentLinearLayout.setVisibility(View.GONE);
		}
		String placeName = baseMapEntity.getNameCn();
		if (TextUtils.isEmpty(placeName)) {
			placeName = baseMapEntity.getName();
		}
		// The nearby lists are titled with the Chinese or plain name here, not with the placeName
		// field built by getDisplayName.
		initNear(placeName);
		// A downloaded page opened offline hides the share, add-trip and collect buttons while
		// keeping their space, and removes the nearby and network rows.
		if (isDownload) {
			if (!isConnect) {
				hotelShare.setVisibility(View.INVISIBLE);
				hotelAddTrip.setVisibility(View.INVISIBLE);
				hotelCollect.setVisibility(View.INVISIBLE);
				nearRelativeLayout.setVisibility(View.GONE);
				hotelinternetLinearLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Does nothing when page is 4. Otherwise it shows the nearby section and wires the six
	 * category rows only when both coordinates are nonzero: hotel 0, restaurant 1, attraction 2,
	 * shopping 3, activity 4, rental 5.
	 */
	protected void initNear(final String placeName) {
		if (page != 4) {
			if (nearLat != 0 && nearLng != 0) {
				nearRelativeLayout.setVisibility(View.VISIBLE);
				viewRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoNearActivity(placeName, nearLat, nearLng,
								"attraction",
								ServiceCommonListActivity.class, 2);
					}
				});
				foodRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoNearActivity(placeName, nearLat, nearLng,
								"restaurant",
								ServiceCommonListActivity.class, 1);
					}
				});
				hotelRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoNearActivity(placeName, nearLat, nearLng,
								"hotel",
								ServiceCommonListActivity.class, 0);
					}
				});
				shopRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoNearActivity(placeName, nearLat, nearLng,
								"shopping",
								ServiceCommonListActivity.class, 3);
					}
				});
				activityRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoNearActivity(placeName, nearLat, nearLng,
								"activity",
								ServiceCommonListActivity.class, 4);
					}
				});
				carRelativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoNearActivity(placeName, nearLat, nearLng,
								"rental",
								ServiceCommonListActivity.class, 5);
					}
				});
			} else {
				nearRelativeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the info screen with the display name, the translation flag and the cleaned info, then
	 * logs a "detailjianjie" event tagged with moduleName.
	 */
	private void gotoInfoActivity() {
		Intent intent = new Intent();
		intent.putExtra("placeName", placeName);
		intent.putExtra("isTranslat", isTranslat);
		intent.putExtra("infoString", infoString);
		intent.setClass(getApplicationContext(), DetailInfoActiviy.class);
		startActivity(intent);
		String to = moduleName + "-简介";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("to", to);
		MobclickAgent.onEvent(getApplicationContext(), "detailjianjie", map);
	}

	/**
	 * Prefers the Chinese info; falling back to the plain info also sets isTranslat as a side
	 * effect. Paragraph tags are removed, and an empty result is returned unchanged.
	 */
	protected String getInfoString(BaseMapEntity baseMapEntity) {
		String info = baseMapEntity.getInfoCn();
		if (TextUtils.isEmpty(info)) {
			isTranslat = true;
			info = baseMapEntity.getInfo();
		}
		if (!TextUtils.isEmpty(info)) {
			info = info.replaceAll("</p>", "");
			info = info.replaceAll("<p>", "");
		}
		return info;
	}

	/**
	 * Hides the two score blocks only when scoreString is exactly "0" and gratReviewLv is 0; the
	 * default empty scoreString never hides them.
	 */
	protected void setScoreAndGood() {
		if (scoreString.equals("0") && gratReviewLv == 0) {
			findViewById(R.id.shuziRelativeLayout).setVisibility(View.GONE);
			findViewById(R.id.fenTitleRelativeLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * For the chosen category, copies the current filter into its history DAO, clears it and sorts
	 * by distance, then opens the list in location mode, with empty place id and name, centred on
	 * the given coordinates. An unknown page skips the filter step and logs an empty suffix.
	 */
	protected void gotoNearActivity(String placeName, double lat, double lng,
			String module, Class<?> cls, int page) {
		String goString = "";
		switch (page) {
		case 0:
			goString = "周酒";
			hotelFilterHistoryDAO.setPreference(hotelFilterDAO);
			hotelFilterDAO.clearFilter();
			hotelFilterDAO.setSortId("distance");
			break;
		case 1:
			goString = "周餐";
			restaurantFilterHistoryDAO.setPreference(restaurantFilterDAO);
			restaurantFilterDAO.clearFilter();
			restaurantFilterDAO.setSortId("distance");
			break;
		case 2:
			goString = "周景";
			attractionFilterHistoryDAO.setPreference(attractionFilterDAO);
			attractionFilterDAO.clearFilter();
			attractionFilterDAO.setSortId("distance");
			break;
		case 3:
			goString = "周购";
			shoppingFilterHistoryDAO.setPreference(shoppingFilterDAO);
			shoppingFilterDAO.clearFilter();
			shoppingFilterDAO.setSortId("distance");
			break;
		case 4:
			goString = "周活";
			activityFilterHistoryDAO.setPreference(activityFilterDAO);
			activityFilterDAO.clearFilter();
			activityFilterDAO.setSortId("distance");
			break;
		case 5:
			goString = "周租";
			rentalFilterHistoryDAO.setPreference(rentalFilterDAO);
			rentalFilterDAO.clearFilter();
			rentalFilterDAO.setSortId("distance");
			break;
		default:
			break;
		}
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		intent.putExtra("page", page);
		intent.putExtra("module", module);
		intent.putExtra("location", true);
		intent.putExtra("placeId", "");
		intent.putExtra("placeName", "");
		intent.putExtra("locationPlaceName", placeName);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		// The list is started with FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		String to = moduleName + "-" + goString;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("to", to);
		MobclickAgent.onEvent(getApplicationContext(), "detailzhoubian", map);
	}

	/**
	 * Despite its name, opens the phone picker: the contact string is split on commas into one row
	 * per number. A tap opens the dialer with that number through ACTION_DIAL rather than calling
	 * it. Both a tap and cancel report the time since phoneStartTime as a "dianhuaTime" duration,
	 * cast to int.
	 */
	protected void showExitGameAlert() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.hotel_detail_phone_view);
		ListView phoneListView = (ListView) window
				.findViewById(R.id.phoneListView);
		RelativeLayout cancelRelativeLayout = (RelativeLayout) window
				.findViewById(R.id.cancelRelativeLayout);
		String contact = baseMapEntity.getContact();
		phoneList.clear();
		String[] strArray = contact.split(",");
		for (int i = 0; i < strArray.length; i++) {
			phoneList.add(strArray[i]);
		}
		detailPhoneAdapter = new DetailPhoneAdapter(getApplicationContext(),
				mHandler, phoneList);
		phoneListView.setAdapter(detailPhoneAdapter);
		phoneListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String num = phoneList.get(position);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.DIAL");
						intent.setData(Uri.parse("tel:" + num));
						startActivity(intent);
						alertDialog.cancel();
						pohoneEndTime = System.currentTimeMillis();
						int time = (int) (pohoneEndTime - phoneStartTime);
						MobclickAgent.onEventDuration(getApplicationContext(),
								"dianhuaTime", time);
					}
				});
		cancelRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				pohoneEndTime = System.currentTimeMillis();
				int time = (int) (pohoneEndTime - phoneStartTime);
				MobclickAgent.onEventDuration(getApplicationContext(),
						"dianhuaTime", time);
			}
		});
	}

	/**
	 * Loads a 300 by 300 cover, sets the titles and passes the sum of positive, neutral and
	 * negative review counts to setScoreAndReview; for example 5, 3 and 1 give 9.
	 */
	protected <T extends BaseMapEntity> void initBaseViews(T t) {
		try {
			String imageUrl = ImageUtils.converImageUrl(300, 300, "f",
					t.getCover());
			coverImageLoadView.setImageUrl(imageUrl, mHandler);
		} catch (OutOfMemoryError e) {

		}
		setTitle(t.getNameCn(), t.getName());
		int greatecount = t.getPositionReviewCount();
		int goodcount = t.getNeutralReviewCount();
		int badcount = t.getNegativeReviewCount();
		int totalcount = greatecount + goodcount + badcount;
		setScoreAndReview(t.getScore(), totalcount);
	}

	@Override
	protected void onDestroy() {
		try {
			// shareReceiver may already have unregistered itself after a share; the exception from
			// a second unregister is caught here.
			unregisterReceiver(shareReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	/**
	 * Reports the outcome of the trip sync from the "success" extra, which is treated as a failure
	 * when absent, and then unregisters itself, so each day saved gets a single toast.
	 */
	private BroadcastReceiver tripUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isTrip = intent.getBooleanExtra("success", false);

			if (isTrip) {
				ToastUtil.show(getApplicationContext(),
						getResources().getString(R.string.hotel_detail_trip_ok));
			} else {
				ToastUtil.show(getApplicationContext(),
						getResources().getString(R.string.hotel_detail_intent_trip_fail));
			}
			unregisterReceiver(tripUpdateReceiver);
		}
	};

	/**
	 * When a share succeeds it starts the add-comment flow and unregisters itself, so only the
	 * first share in this activity triggers it.
	 */
	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showAddComment();
			unregisterReceiver(shareReceiver);
		}
	};

}
