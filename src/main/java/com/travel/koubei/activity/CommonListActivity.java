/*
 * Base screen for the place lists (hotels, restaurants, attractions, shopping, activities,
 * rentals), chosen by the integer page, which can flip between a list view and a map frame.
 * onCreate builds views, preferences and listeners in a fixed order; each onResume reloads
 * location and filter state, rebuilds the sort label and heading, and calls the refresh hook.
 * Typing in the search box waits 500 ms, queries TravelService for the current page's type, fills
 * the shared names list plus one entity list, and hands the names to a Handler that shows them as
 * a dropdown whose entries map back to those entities by index. Many protected no-op methods mark
 * the points where an extending activity supplies loading and layout.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.xlistview.XCommonListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps all list, filter and search state in protected fields, so an extending activity reads and
 * writes the same values that the search, title and refresh paths here use.
 */
public class CommonListActivity extends BaseMapActivity {
	protected boolean isHasData = true;
	protected CommonPreferenceDAO commonPreferenceDAO;
	protected FilterPreferenceDAO filterPreferenceDAO;
	protected RentalDAO rentalDAO;
	protected TextView filterTextView, sortTextView;
	protected TextView commonkindorderTextView;
	protected TextView commontopTextView;
	protected ImageView jiantouImageView;
	protected XCommonListView commonListView;
	/**
	 * Names from the latest search; position i names entity i of the list for the current page,
	 * and this same instance is sent as the LOAD_SEARCH message object.
	 */
	protected List<String> lists;
	protected RelativeLayout searchRel, listRelativeLayout, searchRelativeLayout, topRelativeLayout;
	/**
	 * One result list per place type; initSearchData replaces only the one matching page, and the
	 * suggestion click reads it by the index of the chosen name.
	 */
	protected ArrayList<HotelEntity> hotelEntities;
	protected ArrayList<ActivityEntity> activityEntities;
	protected ArrayList<AttractionEntity> attractionEntities;
	protected ArrayList<RestaurantEntity> restaurantEntities;
	protected ArrayList<ShoppingEntity> shoppingEntities;
	protected ArrayList<RentalEntity> rentalEntities;
	protected ProgressBar progressBar;
	protected ImageView progressImageView, companyImageButton;
	protected AnimationDrawable commonAnimaition;
	protected RelativeLayout processRelativeLayout, returnRelativeLayout, noWifiView;
	/**
	 * isLabbelLoading guards the no-argument initTabelData; isSearchCurrent is set by
	 * setCurrentLevel and makes resetLatlngPlaceid keep the coordinates.
	 */
	protected boolean isInForeign = false, isLoading = false, isLabbelLoading = false, isLoadMore = false, isPlaceExist = false, isRefresh = false, isSearchCurrent = false, isSetCity = false, showTop = false;
	/**
	 * A zero coordinate counts as unknown: setDistance tests both for non-zero, and
	 * resetLatlngPlaceid zeroes them when a query should go by place instead.
	 */
	protected double currentLat = 0;
	protected double currentLng = 0;
	protected int score = 0;
	/**
	 * Starting search radius; setCurrentLevel replaces it with the value derived from the map
	 * level, and resetLatlngPlaceid copies it into distanceString.
	 */
	protected int distance = 20000;
	protected int currentPage = 1;
	protected int cityType = 0;
	/**
	 * Selects the place type in every switch here: 0 hotels, 1 restaurants, 2 attractions, 3
	 * shopping, 4 activities, 5 rentals; any other value matches no case and does nothing.
	 */
	protected int page = 0;
	protected Animation up, down, kindUp, kindDown;
	/**
	 * Minimum vertical finger travel, in touch-event units, before a move counts as a drag up or
	 * down.
	 */
	protected int listScrollDis = 20;
	protected final static int LOAD_MORE = 0, LOAD_SEARCH = 1;
	protected int recordType;
	protected RelativeLayout noWifiRelativeLayout, noSearchRelativeLayout;
	protected RelativeLayout searchLinearLayout;
	protected AutoCompleteTextView searchEditText;
	protected ArrayAdapter<String> aAdapter;
	/**
	 * Backing list of the dropdown adapter; its order must match lists and the entity list for
	 * page, because onItemClick maps a chosen name back to an entity through indexOf on it.
	 */
	protected List<String> PlaceSugList;
	protected final int LOAD_CITY = 1;
	protected String rentalSeats = "", rentalCompany = "", rentalSeatsName = "", rentalCompanyName = "", lowPrice = "", highPrice = "";
	/**
	 * Start as "" rather than null; getOrderString calls order.equals, so order must never become
	 * null.
	 */
	protected String placeId = "", placeName = "", hotelName = "", order = "", preferences = "", module = "", titleString = "", hotelStarCount = "", distanceString = "", category = "", tag = "", facility = "",
			categoryName = "", facilityName = "", tagName = "", countryId = "", tagPlaceId = "", locationPlaceName = "";
	/**
	 * isUp and isUpTop are re-armed by the touch listener when the finger lifts; tabShow and
	 * tabHide clear isUp.
	 */
	protected boolean isUp = true, isUpTop = true, isFresh = true, isLocation = false;
	/**
	 * Paired flags for onScroll that take turns: one arms the other so stopRefresh runs once per
	 * pass.
	 */
	protected boolean isScorll = false, isScorllTop = false;

	/**
	 * Order matters: initViews finds the views and creates the lists, initData needs
	 * commonListView and creates the preference DAOs, and initClick attaches listeners to views
	 * from initViews; countryId is read last because commonPreferenceDAO only exists after
	 * initData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		initClick();
		countryId = commonPreferenceDAO.getCountryId();
	}

	/**
	 * Runs again each time the screen returns, for example from FilterActivity or SortActivity. It
	 * reloads filter state, the set-city flag and coordinates, and calls addUserLocation(0, 0)
	 * when either stored coordinate is empty. setDistance then rebuilds the label and triggers
	 * onRefresh, setTitle redraws the heading, and HideEdit closes any open search bar.
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	protected void onResume() {
		super.onResume();
		initFilter();
		isSetCity = filterPreferenceDAO.getIsSetCity();
		setNearLatlng();
		if (TextUtils.isEmpty(commonPreferenceDAO.getLatitude()) || TextUtils.isEmpty(commonPreferenceDAO.getLongitude())) {
			addUserLocation(0, 0);
		}
		setDistance();
		setTitle();
		HideEdit();
	}

	/**
	 * No-op here; onResume calls it first, before the set-city flag and coordinates are read.
	 */
	protected void initFilter() {

	}

	/**
	 * Its lasting effect is to rebuild the sort label. It maps order to a label string and an
	 * arrow span, folds the label with the filter values into a title, passes all three to
	 * initKind, then calls onRefresh and clears isRefresh.
	 */
	protected void setDistance() {
		if (currentLat != 0 && currentLng != 0) {
			if (isInForeign) {
				String nameString = commonPreferenceDAO.getCityName();
				if (!TextUtils.isEmpty(nameString)) {
				}
			} else {
			}
		} else {
		}
		if (recordType != 0) {
		}
		isFresh = true;
		// Example: order "preference" gives the preference label but a null span, because
		// getOrderImage has no case for it; "" gives an empty label and a null span.
		String orderString = getOrderString(order);
		ImageSpan imageSpan = getOrderImage(order);
		String titleString = getTitleName(orderString);
		initKind(titleString, orderString, imageSpan);
		onRefresh();
		isRefresh = false;
	}

	/**
	 * No-op here; setDistance hands it the composed title, the bare sort label and the arrow span,
	 * which may be null.
	 */
	protected void initKind(String titleString, String orderString, ImageSpan imageSpan) {

	}

	/**
	 * Combines the sort label with score, distance, price range, star count and the tag, facility
	 * and category names through convertToTitle, with "" as the last argument.
	 */
	protected String getTitleName(String orderString) {
		String title = convertToTitle(orderString, score, distance, lowPrice, highPrice, hotelStarCount, tagName, facilityName, categoryName, "");
		return title;
	}

	/**
	 * Maps the order key to its localized label; any unmatched key, including "", yields "", and a
	 * null key would throw at the first equals.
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
	 * Builds both arrow spans first, then returns the up arrow for distance and price, the down
	 * arrow for score and review, and null for an empty or other key.
	 */
	private ImageSpan getOrderImage(String order) {
		// An ImageSpan draws its drawable within the drawable's bounds, so each drawable is given
		// its intrinsic size before it is wrapped.
		Drawable drawableUp = getResources().getDrawable(R.drawable.up_jiantou);
		drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());// 图片的适配
		ImageSpan imgUpSpan = new ImageSpan(drawableUp, ImageSpan.ALIGN_BASELINE);
		Drawable drawableDown = getResources().getDrawable(R.drawable.down_jiantou);
		drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());// 图片的适配
		ImageSpan imgDownSpan = new ImageSpan(drawableDown, ImageSpan.ALIGN_BASELINE);
		if (!TextUtils.isEmpty(order)) {
			if (order.equals("distance")) {
				return imgUpSpan;
			} else if (order.equals("score")) {
				return imgUpSpan = imgDownSpan;
			} else if (order.equals("price")) {
				return imgUpSpan;
			} else if (order.equals("review")) {
				return imgUpSpan = imgDownSpan;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Measures the pixel width of display with the view's own paint and adds DensityUtil.dip2px of
	 * 50. Example: if that returns 150 and the text measures 300 against a windowWidth of 400, 450
	 * > 400, so the text is forced onto one line and the button is shown. Otherwise the text may
	 * wrap and the button turns INVISIBLE, so it still keeps its space.
	 */
	private void calculeTextLengh(TextView textView, String display, ImageButton imageButton) {
		Rect bounds = new Rect();
		TextPaint paint;
		paint = textView.getPaint();
		paint.getTextBounds(display, 0, display.length(), bounds);
		int width = bounds.width(); // 这就是我们要求的文字宽度
		if ((DensityUtil.dip2px(getApplicationContext(), 50) + width) > windowWidth) {
			textView.setSingleLine(true); // 设置为单行显示
			imageButton.setVisibility(View.VISIBLE);
		} else {
			textView.setSingleLine(false);
			imageButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * No-op here; setDistance calls it after the label is rebuilt, so it runs on every onResume.
	 */
	protected void onRefresh() {

	}

	/**
	 * Uses the titleString field; the local of the same name built in setDistance does not change
	 * it. An explicit placeName wins. Otherwise a domestic, non-location view uses the fixed
	 * ForeignStringUtil prefix, and foreign or location views use the "near" string, placed after
	 * locationPlaceName when the intent supplied one.
	 */
	private void setTitle() {
		// 设置标题
		if (!TextUtils.isEmpty(placeName)) {
			commontopTextView.setText(placeName + titleString);
		} else {
			if (!isInForeign && !isLocation) {
				setCityTitle(ForeignStringUtil.LIST_COMMON_TITLE + titleString);
			} else {
				if (TextUtils.isEmpty(locationPlaceName)) {
					setCityTitle(getResources().getString(R.string.near_common_title) + titleString);
				} else {
					setCityTitle(locationPlaceName + getResources().getString(R.string.near_common_title));
				}
			}
		}
	}

	/**
	 * Must run before initData and initClick, which dereference the views found here.
	 * locationPlaceName is null when the intent lacks it, and setTitle treats that as empty
	 * through TextUtils.isEmpty.
	 */
	protected void initViews() {
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		companyImageButton = (ImageView) findViewById(R.id.companyImageButton);
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
		topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
		searchRel = (RelativeLayout) findViewById(R.id.searchRel);
		filterTextView = (TextView) findViewById(R.id.filterTextView);
		sortTextView = (TextView) findViewById(R.id.sortTextView);
		commonkindorderTextView = (TextView) findViewById(R.id.commonkindorderTextView);
		commontopTextView = (TextView) findViewById(R.id.commontopTextView);
		jiantouImageView = (ImageView) findViewById(R.id.jiantouImageView);
		commonListView = (XCommonListView) findViewById(R.id.commonListView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
		noSearchRelativeLayout = (RelativeLayout) findViewById(R.id.noSearchRelativeLayout);
		listRelativeLayout = (RelativeLayout) findViewById(R.id.listRelativeLayout);
		searchEditText = (AutoCompleteTextView) findViewById(R.id.searchEditText);
		searchLinearLayout = (RelativeLayout) findViewById(R.id.searchLinearLayout);
		returnRelativeLayout = (RelativeLayout) findViewById(R.id.returnRelativeLayout);
		noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
		noWifiView = (RelativeLayout) findViewById(R.id.noWifiView);
		PlaceSugList = new ArrayList<String>();
		lists = new ArrayList<String>();
		hotelEntities = new ArrayList<HotelEntity>();
		activityEntities = new ArrayList<ActivityEntity>();
		attractionEntities = new ArrayList<AttractionEntity>();
		restaurantEntities = new ArrayList<RestaurantEntity>();
		shoppingEntities = new ArrayList<ShoppingEntity>();
		rentalEntities = new ArrayList<RentalEntity>();
		up = AnimationUtils.loadAnimation(this, R.anim.actionbar_up);
		down = AnimationUtils.loadAnimation(this, R.anim.actionbar_down);
		kindUp = AnimationUtils.loadAnimation(this, R.anim.actionbar_up);
		kindDown = AnimationUtils.loadAnimation(this, R.anim.actionbar_down_tab);
		searchEditText.setDropDownBackgroundResource(R.drawable.white_bg);
		isLocation = getIntent().getBooleanExtra("location", false);
		locationPlaceName = getIntent().getStringExtra("locationPlaceName");
	}

	/**
	 * The place comes from the intent first and is copied into the filter preferences. With no
	 * place in the intent, setNearLatlng runs, which also refreshes isInForeign before the check
	 * below. A domestic, non-location view then falls back to the place stored in the common
	 * preferences.
	 */
	protected void initData() {
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		filterPreferenceDAO = new FilterPreferenceDAO(getApplicationContext());
		recordType = getIntent().getIntExtra("recordType", 0);
		commonListView.setXListViewListener(xlistener);
		cityType = GpsUtil.CITY_TYPE;
		placeId = getIntent().getStringExtra("placeId");
		placeName = getIntent().getStringExtra("placeName");
		if (!TextUtils.isEmpty(placeId)) {
			filterPreferenceDAO.setPlaceId(placeId);
			filterPreferenceDAO.setPlaceName(placeName);
		} else {
			setNearLatlng();
		}
		if (TextUtils.isEmpty(placeId) && !isInForeign && !isLocation) {
			placeId = commonPreferenceDAO.getPlaceId();
			placeName = commonPreferenceDAO.getPlaceName();
			if (!TextUtils.isEmpty(placeId)) {
				filterPreferenceDAO.setPlaceId(placeId);
				filterPreferenceDAO.setPlaceName(placeName);
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The full screen width and height become the dropdown size, and windowWidth is also the
		// limit in calculeTextLengh.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		windowWidth = width;
		windowHeight = height;

		searchEditText.setDropDownWidth(windowWidth);
		searchEditText.setDropDownHeight(windowHeight);
	}

	/**
	 * Wires the cancel button and the no-network view, plus the touch and scroll listeners that
	 * track drag direction on the list.
	 */
	protected void initClick() {
		findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideEdit();
			}
		});
		noWifiView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefreshRecommendData();
			}
		});
		// Records the finger's y on down and compares it on each move. Example: down at 100, move
		// to 125 gives 25 >= 20, a downward drag. Returning false leaves the event to the list, so
		// scrolling itself is unaffected.
		commonListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollLast = event.getY();

					break;
				// Lifting the finger re-arms both flags for the next gesture.
				case MotionEvent.ACTION_UP:
					isUp = true;
					isUpTop = true;
					break;
				case MotionEvent.ACTION_MOVE:
					scrollNow = event.getY();

					if (scrollNow - scrollLast >= listScrollDis) {
						// At the top of the list a downward drag re-arms isUp even while the
						// finger is still down.
						if( commonListView.getFirstVisiblePosition() == 0&&!isUp){
							isUp = true;
						}
						if (isUp) {
							if (searchRel.getVisibility() == View.VISIBLE) {
							}
						}
						
						
					} else if (scrollLast - scrollNow >= listScrollDis) {
						if (isUp) {
							if (searchRel.getVisibility() != View.VISIBLE) {
							}
						}
					}

					break;
				}
				return false;
			}
		});
		// When the top row is reached while isScorllTop is set, isScorll is armed; a later scroll
		// whose last visible row is not the final item calls stopRefresh once and hands the turn
		// back to isScorllTop.
		commonListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if (commonListView.getFirstVisiblePosition() == 0 && isScorllTop) {
					isScorll = true;
					isScorllTop=false;
				} else if ((commonListView.getFirstVisiblePosition() >= 0) && commonListView.getLastVisiblePosition() != totalItemCount - 1 && isScorll) {
					commonListView.stopRefresh();
					isScorll = false;
					isScorllTop=true;
				}

			}
		});
	}

	/**
	 * Refreshes isInForeign and takes coordinates from GpsUtil.getNetlatlng. A location-mode
	 * launch then replaces them with the intent's lat and lng, which are 0 when absent, and passes
	 * them to setAdapterLatLng.
	 */
	protected void setNearLatlng() {
		isInForeign = commonPreferenceDAO.getIsForeign();
		Location location = GpsUtil.getNetlatlng(getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
		if (isLocation) {
			currentLat = getIntent().getDoubleExtra("lat", 0);
			currentLng = getIntent().getDoubleExtra("lng", 0);
			setAdapterLatLng(currentLat, currentLng);
		}
	}

	/**
	 * No-op here; setNearLatlng calls it only in location mode, with the coordinates from the
	 * intent.
	 */
	protected void setAdapterLatLng(double currentLat, double currentLng) {

	}

	/**
	 * Every heading in setTitle except the explicit-place case goes through this method, so an
	 * override can restyle those headings.
	 */
	protected void setCityTitle(String nameString) {
		commontopTextView.setText(nameString);
	}

	/**
	 * Click handler shared by the navigation views. Each id check is separate, and the search
	 * listeners in between are attached on each call regardless of which view was clicked.
	 */
	public void onNaviBtnClick(View v) {
		if (v.getId() == R.id.filterLinearLayout) {
			// Exceptions from opening the filter screen are caught and ignored, so a failed start
			// leaves the list as it was.
			try {
				gotoFilterActivity();
			} catch (Exception e) {

			}
		}
		// kind选择
		if (v.getId() == R.id.sortLinearLayout) {
			try {
				// The sort screen gets page, record type, place name and the location flag; unlike
				// the filter screen it gets no place id or coordinates.
				Intent intent = new Intent();
				intent.putExtra("page", page);
				intent.putExtra("recordType", recordType);
				intent.putExtra("placeName", placeName);
				intent.putExtra("isLocation", isLocation);
				intent.setClass(CommonListActivity.this, SortActivity.class);
				startActivity(intent);
			} catch (Exception e) {

			}

		}

		// 搜索
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit goes through addDelay, so a query only runs after typing pauses.
				addDelay(s.toString());
			}
		});

		// 点击选中搜索内提示的地址
		searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter filters its items, so position counts within the filtered dropdown;
				// the chosen string is mapped back through indexOf into PlaceSugList. A duplicate
				// name resolves to its first match, and a name not found gives -1, which get
				// rejects with an exception.
				position = PlaceSugList.indexOf(parent.getItemAtPosition(position));
				switch (page) {
				case 0:
					int hotelid = hotelEntities.get(position).getId();
					gotoDetailAdtivity(hotelid);
					break;
				case 1:
					gotoDetailAdtivity(restaurantEntities.get(position).getId());
					break;
				case 2:
					gotoDetailAdtivity(attractionEntities.get(position).getId());
					break;
				case 3:
					gotoDetailAdtivity(shoppingEntities.get(position).getId());
					break;
				case 4:
					gotoDetailAdtivity(activityEntities.get(position).getId());
					break;
				case 5:
					// Rentals are also passed to rentalDAO.insert before the detail screen opens.
					rentalDAO.insert(rentalEntities.get(position));
					gotoDetailAdtivity(rentalEntities.get(position).getId());
					break;
				default:
					break;
				}
			}
		});

		// 打开搜索
		if (v.getId() == R.id.noSearchBtn || v.getId() == R.id.searchLinearLayout) {
			try {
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
				new Timer().schedule(new TimerTask() {
					public void run() {
						InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						methodManager.showSoftInput(searchEditText, 0);
					}
				}, 500);
				commontopTextView.setVisibility(View.INVISIBLE);
				returnRelativeLayout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		// 关闭搜索
		returnRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideEdit();
			}
		});

		// applyRotation reads isMapShow to pick the frame to show, so the flag is flipped only
		// after it returns. Going to the map hides both toggle buttons; going back shows only the
		// map button.
		if (v.getId() == R.id.mapLinearLayout || v.getId() == R.id.listLinearLayout) {
			isRefresh = false;
			if (!isMapShow) {
				findViewById(R.id.mapLinearLayout).setVisibility(View.INVISIBLE);
				findViewById(R.id.listLinearLayout).setVisibility(View.INVISIBLE);
				// 显示地图
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, 90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				// Only the switch to the map calls fitBounds.
				fitBounds();
			} else {
				findViewById(R.id.mapLinearLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.listLinearLayout).setVisibility(View.INVISIBLE);
				// 显示 列表
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
			}
			isMapShow = !isMapShow;
		}

		// 地图加载更多
		if (v.getId() == R.id.mapLoadMoreBtn) {
			onLoadMoreRecommendData();
		}
	}

	public void onSetLocationClick(View v) {

	}

	/**
	 * When the text differs from lastSearchKw, any pending timer is cancelled and a new one runs
	 * initSearchData after 500 ms, so only the last change within that window queries. Example:
	 * typing "ab" quickly cancels the "a" timer and queries once. Identical text schedules
	 * nothing, and lastSearchKw is updated either way. initSearchData reads the field's current
	 * text, not name.
	 */
	private void addDelay(final String name) {
		if (!name.equals(CommonListActivity.this.lastSearchKw)) {
			if (CommonListActivity.this.timer != null) {
				CommonListActivity.this.timer.cancel();
				CommonListActivity.this.timer = null;
			}

			CommonListActivity.this.timer = new java.util.Timer();

			CommonListActivity.this.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					initSearchData();
				}
			}, 500);
		}
		lastSearchKw = name;
	}

	/**
	 * The top back image returns from the map to the list with the same steps as the toggle in
	 * onNaviBtnClick, or finishes the activity when the list is already shown; other ids do
	 * nothing.
	 */
	@Override
	public void onBackClick(View v) {
		if (v.getId() == R.id.hotelstopImageView) {
			if (isMapShow) {
				findViewById(R.id.mapLinearLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.listLinearLayout).setVisibility(View.INVISIBLE);
				// 显示 列表
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				isMapShow = !isMapShow;
			} else {
				finish();
			}
		}
	}

	/**
	 * Restores the normal title bar and empties the field. Through an attached watcher, emptying
	 * the field reaches addDelay, and the query it may schedule returns at once for empty text.
	 */
	protected void HideEdit() {
		searchRelativeLayout.setVisibility(View.GONE);
		topRelativeLayout.setVisibility(View.VISIBLE);
		searchLinearLayout.setVisibility(View.VISIBLE);
		searchEditText.setVisibility(View.GONE);
		commontopTextView.setVisibility(View.VISIBLE);
		returnRelativeLayout.setVisibility(View.GONE);
		searchEditText.setText("");

		// 隐藏软键盘，释放手机屏幕
		try {
			InputMethodManager imm;
			imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	/**
	 * Runs only for non-empty text. It posts a clear of the dropdown, then submits a query for the
	 * current place type. Each result is named by getNameCn, falling back to getName when that is
	 * empty, and the names go into lists in result order.
	 */
	protected void initSearchData() {
		final String kw = this.searchEditText.getText().toString();

		if (!TextUtils.isEmpty(kw)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					PlaceSugList.clear();
					aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.place_sug_item, PlaceSugList);
					searchEditText.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			});
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						TravelService service = new TravelService();
						switch (page) {
						case 0:

							// Runs before every query and decides whether it goes by place id or
							// by coordinates.
							resetLatlngPlaceid();
							hotelEntities = service.invokeHotels(placeId, 100, 1, "", "", "", "", "", kw, placeName, "", currentLat, currentLng, category, tag, facility, countryId, preferences);
							lists.clear();
							for (HotelEntity entity : hotelEntities) {
								String nameString = entity.getNameCn();
								if (TextUtils.isEmpty(nameString)) {
									nameString = entity.getName();
								}
								lists.add(nameString);
							}
							break;
						case 1:

							resetLatlngPlaceid();
							restaurantEntities = service.invokeRestaurants(placeId, 100, 1, "", "", "", "", kw, placeName, "", currentLat, currentLng, category, tag, facility, countryId, preferences);
							lists.clear();
							for (RestaurantEntity entity : restaurantEntities) {
								String nameString = entity.getNameCn();
								if (TextUtils.isEmpty(nameString)) {
									nameString = entity.getName();
								}
								lists.add(nameString);
							}
							break;
						case 2:

							resetLatlngPlaceid();
							attractionEntities = service.invokeAttractions(placeId, 100, 1, "", "", kw, placeName, "", currentLat, currentLng, category, tag, facility, countryId, preferences);
							lists.clear();
							for (AttractionEntity entity : attractionEntities) {
								String nameString = entity.getNameCn();
								if (TextUtils.isEmpty(nameString)) {
									nameString = entity.getName();
								}
								lists.add(nameString);
							}
							break;
						case 3:

							resetLatlngPlaceid();
							shoppingEntities = service.invokeShoppings(placeId, 100, 1, "", "", kw, placeName, "", currentLat, currentLng, category, tag, facility, countryId, preferences);
							lists.clear();
							for (ShoppingEntity entity : shoppingEntities) {
								String nameString = entity.getNameCn();
								if (TextUtils.isEmpty(nameString)) {
									nameString = entity.getName();
								}
								lists.add(nameString);
							}
							break;
						case 4:

							resetLatlngPlaceid();
							activityEntities = service.invokeActivitys(placeId, 100, 1, "", "", kw, placeName, "", currentLat, currentLng, category, tag, facility, countryId, preferences);
							lists.clear();
							for (ActivityEntity entity : activityEntities) {
								String nameString = entity.getNameCn();
								if (TextUtils.isEmpty(nameString)) {
									nameString = entity.getName();
								}
								lists.add(nameString);
							}
							break;
						case 5:
							resetLatlngPlaceid();
							rentalEntities = service.invokeRentals(20, 1, placeId, "", "", "", "", kw, "", currentLat, currentLng, category, tag, rentalSeats, rentalCompany, countryId);
							lists.clear();
							for (RentalEntity entity : rentalEntities) {
								String nameString = entity.getNameCn();
								if (TextUtils.isEmpty(nameString)) {
									nameString = entity.getName();
								}
								lists.add(nameString);
							}
							break;
						default:
							break;
						}
					} catch (ServiceException e) {
						int status = e.getErrorCode();
						if (status == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {

								}
							});
						}
					} catch (Exception e) {
					} finally {
						// kw is non-empty here, so the message is sent even after a failure. If
						// the query threw before lists.clear, lists still holds the previous
						// search's names, which match the unchanged entity list.
						if (!TextUtils.isEmpty(kw)) {
							Message message = new Message();
							message.what = LOAD_SEARCH;
							message.obj = lists;
							handler.sendMessage(message);
						}
					}
				}
			});
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it handles
	 * messages on that thread's looper. LOAD_SEARCH copies the names into PlaceSugList, rebuilds
	 * the adapter and opens the dropdown; a null or empty list leaves the dropdown empty.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SEARCH:
				// msg.obj is the same lists instance the search task fills, not a copy, so addAll
				// reads whatever it holds at that moment.
				ArrayList<String> list = (ArrayList<String>) msg.obj; // 获取消息内容
				PlaceSugList.clear();
				if (list != null && list.size() > 0) {
					PlaceSugList.addAll(list);
				}
				aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.place_sug_item, PlaceSugList);
				searchEditText.setAdapter(aAdapter);
				aAdapter.notifyDataSetChanged();

				try {
					searchEditText.showDropDown();
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	/**
	 * Both angles go unused; it only swaps visibility, showing the map frame while isMapShow is
	 * still false and the list otherwise.
	 */
	protected void applyRotation(float fromDegree, float toDegree) {
		if (!isMapShow) {
			listRelativeLayout.setVisibility(View.GONE);
			mapframlayout.setVisibility(View.VISIBLE);
		} else {
			mapframlayout.setVisibility(View.GONE);
			listRelativeLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Passes place, coordinates and mode so the filter screen starts from the current search
	 * scope.
	 */
	protected void gotoFilterActivity() {
		Intent intent = new Intent();
		intent.putExtra("page", page);
		intent.putExtra("recordType", recordType);
		intent.putExtra("placeName", placeName);
		intent.putExtra("placeId", placeId);
		intent.putExtra("lat", currentLat);
		intent.putExtra("lng", currentLng);
		intent.putExtra("isLocation", isLocation);
		intent.setClass(CommonListActivity.this, FilterActivity.class);
		startActivity(intent);
	}

	/**
	 * Chooses between a place query and a coordinate query. A null placeName becomes "" first.
	 * With a place id or name, the coordinates are zeroed. With neither, a domestic view that is
	 * neither a map-centre search nor a location launch also zeroes them. Otherwise the
	 * coordinates stay, distanceString takes distance (20000 gives "20000") and both place fields
	 * are cleared.
	 */
	protected void resetLatlngPlaceid() {
		if (placeName == null) {
			placeName = "";
		}
		if (TextUtils.isEmpty(placeId) && TextUtils.isEmpty(placeName)) {
			if (!isInForeign && !isSearchCurrent && !isLocation) {
				currentLat = 0;
				currentLng = 0;
				placeId = "";
			} else {
				distanceString = distance + "";
				placeId = "";
				placeName = "";
			}
		} else {
			currentLat = 0;
			currentLng = 0;
		}
	}

	/**
	 * Called from JavaScript in a WebView, which does not happen on the UI thread, so the field
	 * updates are posted through mHandler. It stores the map centre and converts level with
	 * caculateDistance, truncated to int. It then marks isSearchCurrent so resetLatlngPlaceid
	 * keeps the coordinates, and reloads.
	 */
	@JavascriptInterface
	public void setCurrentLevel(final double lat, final double lng, final int level) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				currentLat = lat;
				currentLng = lng;
				distance = (int) caculateDistance(level);
				isSearchCurrent = true;
				onRefreshRecommendData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * No-op here; the no-network view and setCurrentLevel both call it to reload the list.
	 */
	protected void onRefreshRecommendData() {

	}

	protected void onLoadMoreRecommendData() {

	}

	/**
	 * No-op here; the suggestion click passes the chosen entity's id for every place type, not
	 * only hotels.
	 */
	protected void gotoDetailAdtivity(int hotelId) {

	}

	/**
	 * Skips the request while isLabbelLoading is set. The flag is raised inside the submitted task
	 * and cleared through mHandler after either success or failure.
	 */
	protected void initTabelData() {
		if (!isLabbelLoading) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLabbelLoading = true;
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						service.invokeItemtags(placeId, module, currentLat + "", currentLng + "", countryId);
					} catch (ServiceException e) {
						int status = e.getErrorCode();
						if (status == 0) {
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

	/**
	 * Slides searchRel in and clears isUp, so the touch listener ignores drags until the finger
	 * lifts or the list is back at its top.
	 */
	protected void tabShow() {
		searchRel.startAnimation(up);
		searchRel.setVisibility(View.VISIBLE);
		isUp = false;
		setRelVisible();
	}

	protected void setRelVisible() {
	}

	/**
	 * searchRel is set to GONE only when the down animation ends, so it stays on screen during the
	 * slide.
	 */
	protected void tabHide() {
		searchRel.startAnimation(down);
		setRelInVisible();
		down.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				searchRel.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		isUp = false;
	}

	protected void setRelInVisible() {

	}

	/**
	 * Y positions from the list's touch events: scrollLast at finger down, scrollNow at the latest
	 * move.
	 */
	protected float scrollNow, scrollLast;

	/**
	 * Pull-to-refresh does nothing for commonListView; load-more at the bottom calls
	 * onLoadMoreRecommendData.
	 */
	protected XCommonListView.IXListViewListener xlistener = new XCommonListView.IXListViewListener() {

		@Override
		public void onRefresh(XCommonListView listView) {
			switch (listView.getId()) {
			case R.id.commonListView:
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadMore(XCommonListView listView) {
			switch (listView.getId()) {
			case R.id.commonListView:
				onLoadMoreRecommendData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unlike the no-argument form it has no isLabbelLoading guard, though it still sets and clears
	 * the flag. Inside the task, module means the parameter, not the field. Example: module
	 * "hotel" deletes mta/hoteltags.txt under external storage before the request.
	 */
	protected void initTabelData(final String module) {
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					isLabbelLoading = true;
					TravelService service = new TravelService();
					resetLatlngPlaceid();
					// The request uses a copy, so placeId stays unchanged when a city id has to be
					// looked up.
					tagPlaceId = placeId;
					String pathString = Environment.getExternalStorageDirectory() + File.separator + "mta" + File.separator + module + "tags.txt";
					ImageUtils.DeleteFolder(pathString);
					// 城市id为空时
					if (TextUtils.isEmpty(tagPlaceId)) {
						// Coordinates are sent as text, so 31.2 becomes "31.2", and a value zeroed
						// by resetLatlngPlaceid is sent as "0.0".
						CityEntity cityEntity = service.invokeCity(currentLat + "", currentLng + "", "");
						if (cityEntity != null) {
							// If invokeCity returns null, tagPlaceId stays empty and the tag
							// request goes out without a place.
							tagPlaceId = cityEntity.getId() + "";
						}
					}
					service.invokeItemtags(tagPlaceId, module, currentLat + "", currentLng + "", countryId);
				} catch (ServiceException e) {
					int status = e.getErrorCode();
					if (status == 0) {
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
