/*
 * Hosts a map page inside a WebView and drives it through a two-way JavaScript bridge for the
 * activities that extend it. Java pushes data by loading "javascript:" URLs whose string arguments
 * go through escapeJs, and the page calls back the @JavascriptInterface methods, which either post
 * UI work to mHandler or forward to empty protected hooks that subclasses override. Marker, trip,
 * track and user-track data are kept as JSON strings. Each init method stores its string and sends
 * it at once only when isMapLoaded is set, and LoadFinish replays whatever was stored before the
 * page reported itself loaded. Navigation inside the WebView is limited to the origins of the two
 * map pages in GpsUtil, and onPause empties the page when the activity is finishing.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.adapter.CustomInfoWindowAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.MapSelectActivity;

public class BaseMapActivity extends BaseActivity {

	protected WebView mWebView;

	protected ImageButton loadMoreButton;

	protected CommonPreferenceDAO commonPreferenceDAO;

	/**
	 * Set by initUserTrackMarkers when more than one point is given; only the replay in LoadFinish
	 * reads it to decide whether to fit the user track into view.
	 */
	protected boolean isBounds = false;

	/**
	 * Set only by the page's LoadFinish callback; every method that pushes data straight into the
	 * page checks it first, and before it is set data is only stored for replay.
	 */
	protected boolean isMapLoaded = false;

	protected boolean isMapShow = false;

	/**
	 * A value of 0.0 in either coordinate counts as "no fix", which makes showMyLocation and
	 * setMyLocation ask GpsUtil for a network location instead.
	 */
	protected double myLat = 0.0;
	protected double myLng = 0.0;

	private int moudle = 0;

	private boolean isInTaiguo = false;

	protected FrameLayout mapframlayout;

	private ImageButton dingweiImageButton;
	private ImageButton mapSwitchBtn;

	private CustomInfoWindowAdapter customInfoWindowAdapter;

	/**
	 * Last marker JSON built by initMarkers, initCurrentMarkers or initMarker; LoadFinish always
	 * replays it through refreshMarkers, whichever of the three built it.
	 */
	protected String jsonString;

	/**
	 * Stored trip, track and user-track JSON, each replayed by LoadFinish when non-empty.
	 */
	protected String jsonTripString;
	protected String jsonTrackString;
	protected String jsonUserTrackString;
	// 直线距离,缩放距离
	public final double RADIUS_OF_EARTH_METERS = 6371009;
	/**
	 * Read by caculateDistance with index zoom level minus 2, so its 19 entries cover levels 2 to
	 * 20.
	 */
	protected int[] distanceStrings = { 5096807, 2548403, 1274201, 637100,
			318550, 159275, 79637, 21236, 20573, 10618, 5309, 2654, 1327, 663,
			318, 61, 79, 39, 21 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		// Kept as the raw preference strings and spliced unquoted into setCurrentCenter(...) by
		// LoadFinish.
		currentLat = commonPreferenceDAO.getPlaceLat();
		currentLng = commonPreferenceDAO.getPlaceLng();

		String dcimDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DCIM/";
		mapframlayout = (FrameLayout) findViewById(R.id.mapframlayout);
		loadMoreButton = (ImageButton) findViewById(R.id.mapLoadMoreBtn);
		dingweiImageButton = (ImageButton) findViewById(R.id.dingweiImageButton);
		mapSwitchBtn = (ImageButton) findViewById(R.id.mapSwitchBtn);

		isInForeign = commonPreferenceDAO.getIsForeign();

		// findViewById only finds the WebView if the content view is already set by the time this
		// runs; when it is null the activity finishes instead of setting up the map.
		mWebView = (WebView) findViewById(R.id.webview);
		if (mWebView == null) {
			finish();
		} else {
			setUpWebMap();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception from the subclass hook or the WebView is swallowed, so resuming never
		// fails here.
		try {
			setUpMapIfNeeded();
			// Undoes pauseTimers from onPause; these calls affect the JavaScript timers of every
			// WebView in the process, not only this one.
			mWebView.resumeTimers();
		} catch (Exception e) {
		}
	}

	/**
	 * isTripMap is read only in setUpWebMap, which onCreate runs, so calling this afterwards does
	 * not change which page was loaded.
	 */
	protected void setTripMap(boolean isTripMap) {
		this.isTripMap = isTripMap;
	}

	/**
	 * Loads the other page and shows map_switch while the OSM page is up and map_switch_a while
	 * the Google page is up; the stored JSON strings survive the reload.
	 */
	protected void changeMapType() {
		if (isGoogleMap) {
			mWebView.loadUrl(GpsUtil.MTA_OSM);
			mapSwitchBtn.setImageResource(R.drawable.map_switch);
		} else {
			mWebView.loadUrl(GpsUtil.MTA_GOOGLE);
			mapSwitchBtn.setImageResource(R.drawable.map_switch_a);
		}

		isGoogleMap = !isGoogleMap;

		commonPreferenceDAO.setChangeMapType(false);

	}

	protected void setUpWebMap() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewC());
		mWebView.addJavascriptInterface(this, "android");

		if (!commonPreferenceDAO.getInchina()) {
			mWebView.loadUrl(GpsUtil.MTA_GOOGLE);
			isGoogleMap = true;
		} else {
			if (isTripMap) {
				mWebView.loadUrl(GpsUtil.MTA_GOOGLE);
			} else {
				mWebView.loadUrl(GpsUtil.MTA_OSM);
			}

			isGoogleMap = false;
		}
	}

	/*********************** 用java调用js的方法开始 *********************/

	protected void getTripTrafficInfo(ArrayList<UserTripContentEntity> list) {
		// The list goes in as a bare JSON literal, not a quoted string, so the page receives an
		// array value and escapeJs is not applied.
		final String jsonTripInfo = StringUtils.object2JsonString(list);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:getTripTraffic(" + jsonTripInfo
						+ ");");
			}
		});
	}

	/**
	 * The page receives the arguments in the order numC, pointA, pointB, mode, with mode moved to
	 * the end; every value is quoted and escaped.
	 */
	protected void getTripRange(final String numC, final String mode,
			final String pointA, final String pointB) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:getTripRange('" + escapeJs(numC) + "','"
						+ escapeJs(pointA) + "','" + escapeJs(pointB) + "','"
						+ escapeJs(mode) + "');");
			}
		});
	}

	/**
	 * Same argument order as getTripRange, but it calls the page's getTripRangeAgain.
	 */
	protected void getTripRangeAgain(final String numC, final String mode,
			final String pointA, final String pointB) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:getTripRangeAgain('" + escapeJs(numC)
						+ "','" + escapeJs(pointA) + "','" + escapeJs(pointB) + "','"
						+ escapeJs(mode) + "');");
			}
		});
	}

	/** js语法 */
	protected void fitBounds() {

		// The Timer runs its task on its own background thread after 300 ms, so the WebView call
		// is handed to mHandler instead of being made there.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:fitBounds();");
					}
				});

			}
		}, 300);

	}

	/**
	 * Called from the page; shows a toast whose number is i + 1, so i = 0 shows 1.
	 */
	@JavascriptInterface
	public void clickOnAndroid(final int i) {

		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(),
						"测试调用java" + (i + 1), Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Bridge methods run on the WebView's bridge thread, so overrides of setFirstIcon and the
	 * other forwarded hooks must post any UI work themselves.
	 */
	@JavascriptInterface
	public void clickTripOpen(final int num) {

		setFirstIcon(num);
	}

	@JavascriptInterface
	public void clickTripNavigation(String mode, String response) {

		showTripNavigation(mode, response);
	}

	protected void showTripNavigation(String mode, String response) {
	}

	protected void setFirstIcon(int num) {
	}

	/**
	 * pointB is the only parameter not declared final; all five values reach showTripRange
	 * unchanged.
	 */
	@JavascriptInterface
	public void setTripRange(final String num, final String tripRange,
			final String mode, final String pointA, String pointB) {

		showTripRange(num, tripRange, mode, pointA, pointB);
	}

	protected void showTripRange(String num, String tripRange,
			String mode, String pointA, String pointB) {
	}

	/**
	 * Module 1 to 5 picks the hotel, restaurant, attraction, shopping or activity detail screen,
	 * and recordId goes along as the "recordId" extra. For example, clickOpen(3, 42) opens
	 * AttractionDetailActivity with recordId 42; any other module value opens nothing.
	 */
	@JavascriptInterface
	public void clickOpen(final int module, final int recordId) {

		mHandler.post(new Runnable() {
			public void run() {
				switch (module) {
				case 1:
					// 订房
					Intent intent = new Intent();
					intent.putExtra("recordId", recordId);
					intent.setClass(BaseMapActivity.this, HotelDetailActivity.class);
					startActivity(intent);
					break;
				case 2:
					// 订餐
					Intent intentRes = new Intent();
					intentRes.putExtra("recordId", recordId);
					intentRes.setClass(BaseMapActivity.this, RestaurantDetailActivity.class);
					startActivity(intentRes);
					break;
				case 3:
					// 景点
					Intent intentAtt = new Intent();
					intentAtt.putExtra("recordId", recordId);
					intentAtt.setClass(BaseMapActivity.this, AttractionDetailActivity.class);
					startActivity(intentAtt);
					break;
				case 4:
					// 购物
					Intent intentShop = new Intent();
					intentShop.putExtra("recordId", recordId);
					intentShop.setClass(BaseMapActivity.this, ShoppingDetailActivity.class);
					startActivity(intentShop);
					break;
				case 5:
					// 活动
					Intent intentActi = new Intent();
					intentActi.putExtra("recordId", recordId);
					intentActi.setClass(BaseMapActivity.this, ActivityDetailActivity.class);
					startActivity(intentActi);
					break;
				default:
					break;
				}
			}
		});
	}

	@JavascriptInterface
	public void setCurrentLevel(final int level) {
		mHandler.post(new Runnable() {
			public void run() {

			}
		});

	}

	/** java调用js的方法 */
	protected void initCurrentCenter() {
	}

	/**
	 * Called from every onResume inside its catch-all, so overrides run each time the activity
	 * comes back to the front.
	 */
	protected void setUpMapIfNeeded() {

	}

	protected void setupMap() {

	}

	/**
	 * Field initializers run at construction, before onCreate replaces these with the saved place
	 * coordinates.
	 */
	private String currentLat = "";
	private String currentLng = "";

	/**
	 * 用js监听地图加载完成
	 */
	@JavascriptInterface
	public void LoadFinish() {
		// Called by the page once it has loaded; from this point the init methods push data
		// directly instead of only storing it.
		isMapLoaded = true;
		// Centering goes first, 50 ms after load, through a Timer thread and then mHandler.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:setCurrentCenter("
								+ currentLat + "," + currentLng + ");");
					}
				});
			}
		}, 50);

		// 1.5 s after load the stored data is replayed in a fixed order: markers, then trip, then
		// track, then user track.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Markers come back through refreshMarkers and also place the user's own position
				// through setMyLocation.
				if (!TextUtils.isEmpty(jsonString)) {
					mWebView.loadUrl("javascript:refreshMarkers('"
							+ escapeJs(jsonString) + "');");
					setMyLocation();
				}

				if (!TextUtils.isEmpty(jsonTripString)) {
					mWebView.loadUrl("javascript:initTripMarks('"
							+ escapeJs(jsonTripString) + "');");
					fitBounds();
				}

				if (!TextUtils.isEmpty(jsonTrackString)) {
					mWebView.loadUrl("javascript:initTrackMarks('"
							+ escapeJs(jsonTrackString) + "');");
					fitBounds();
				}

				if (!TextUtils.isEmpty(jsonUserTrackString)) {
					mWebView.loadUrl("javascript:initUserTrackMarks('"
							+ escapeJs(jsonUserTrackString) + "');");
					// The user track is fitted into view only when initUserTrackMarkers saw more
					// than one point.
					if (isBounds) {
						fitBounds();
					}
				}
			}
		}, 1500);

		// Runs right away on the bridge thread rather than through mHandler; onPageFinished calls
		// the same hook, so it can run twice for one load.
		initCurrentCenter();

	}

	/**
	 * When the map is not loaded yet the data is only stored, and LoadFinish later replays it
	 * through refreshMarkers rather than refreshCurrentMarkers.
	 */
	protected <T extends BaseMapEntity> void initCurrentMarkers(ArrayList<T> memberList,
			int module, boolean isInTaiguo, int page) {

		jsonString = StringUtils.object2JsonString(memberList, module, page);
		if (isMapLoaded) {

			mWebView.loadUrl("javascript:refreshCurrentMarkers('" + escapeJs(jsonString)
					+ "');");

			// initialize() is sent after refreshCurrentMarkers, in the same order the calls are
			// queued in the page.
			mWebView.loadUrl("javascript:initialize();");
			// Together with the 300 ms delay inside fitBounds, the view is fitted about 1.8 s
			// after the markers are sent.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fitBounds();
				}
			}, 1500);

		}

	}

	private String filePath = "";
	private boolean isInForeign;
	private boolean isTripMap;

	@SuppressLint("SimpleDateFormat")
	protected void initTripMarks(ArrayList<ArrayList<UserTripContentEntity>> planLists) {
		// The days are flattened in order, so [[a, b], [c]] becomes [a, b, c] and the points are
		// numbered across days.
		ArrayList<UserTripContentEntity> list = new ArrayList<UserTripContentEntity>();
		for (int i = 0; i < planLists.size(); i++) {
			for (UserTripContentEntity infoEntity : planLists.get(i)) {
				list.add(infoEntity);
			}
		}

		Bitmap bitmap = null;
		// 用序号图标标记每个行程点
		for (int i = 0; i < list.size(); i++) {
			// The icon shows the 1-based label while setNum below stores the 0-based index: the
			// third point gets icon "3" and num 2.
			int j = i + 1;
			bitmap = getIconBitmap(j + "");
			if (bitmap != null) {
				// 获取sd卡根目录路径
				String saveDir = ImageUtils.getCameraSaveDir(getApplicationContext());
				String path;
				// The camera directory gives "<n>.png" and the cache directory fallback gives
				// "<n>.jpg"; the name depends only on the position, so each call overwrites the
				// previous files.
				if (saveDir != null) {
					path = saveDir + File.separator + j + ".png";
				} else {
					String dir = ImageUtils.getAvailableCacheDir(getApplicationContext());
					path = dir + File.separator + j + ".jpg";// 返回的是文件的路径
				}

				// 将Bitmap对象压缩到本地
				filePath = ImageUtils.compressImage(path, bitmap);
				// An IOException from the EXIF step is ignored, and the point still gets its
				// picture URL below.
				try {
					ExifInterface exif = new ExifInterface(filePath);
					exif.setAttribute(ExifInterface.TAG_DATETIME,
							new SimpleDateFormat("yyyy:MM:dd hh:mm:ss")
									.format(System.currentTimeMillis()));
					exif.saveAttributes();
					bitmap.recycle();
				} catch (IOException e) {
				}
				String picString = "file://" + filePath;
				list.get(i).setPic(picString);
				list.get(i).setNum(i);
			}
		}

		// 用不同的图标表示moduleType
		for (int i = 0; i < list.size(); i++) {
			// If the module type matches no case, recid stays 0 and nameString stays empty; the
			// bitmap null check below decides whether the entry gets an icon at all.
			int recid = 0;
			String nameString = "";

			switch (list.get(i).getModuleType()) {

			case UserTripContentEntity.MODULE_HOTEL:
				recid = R.drawable.trip_hotel;
				nameString = "hotel";
				break;

			case UserTripContentEntity.MODULE_RESTAURANT:
				recid = R.drawable.trip_restaurant;
				nameString = "restaurant";
				break;

			case UserTripContentEntity.MODULE_ATTRACTION:
				recid = R.drawable.trip_attraction;
				nameString = "attraction";
				break;

			case UserTripContentEntity.MODULE_SHOPPING:
				recid = R.drawable.trip_shopping;
				nameString = "shopping";
				break;

			case UserTripContentEntity.MODULE_ACTIVITY:
				recid = R.drawable.trip_activity;
				nameString = "activity";
				break;
			}

			bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(),
					recid);
			if (bitmap != null) {
				// 获取sd卡根目录路径
				String saveDir = ImageUtils.getCameraSaveDir(getApplicationContext());
				String path;
				if (saveDir != null) {
					path = saveDir + File.separator + nameString + ".png";
				} else {
					String dir = ImageUtils.getAvailableCacheDir(getApplicationContext());
					path = dir + File.separator + "attraction" + ".jpg";// 返回的是文件的路径
				}

				// 将Bitmap对象压缩到本地
				filePath = ImageUtils.compressImage(path, bitmap);
				try {
					ExifInterface exif = new ExifInterface(filePath);
					exif.setAttribute(ExifInterface.TAG_DATETIME,
							new SimpleDateFormat("yyyy:MM:dd hh:mm:ss")
									.format(System.currentTimeMillis()));
					exif.saveAttributes();
					bitmap.recycle();
				} catch (IOException e) {
				}
				String picString = "file://" + filePath;
				list.get(i).setIcon(picString);
			}

		}

		// Serialized only after both loops, so the JSON carries each entry's pic, num and icon.
		jsonTripString = StringUtils.object2JsonString(list);

		/**** 以下也添加判断地图加载完成 ****/
		if (isMapLoaded) {
			// Unlike initTrackMarkers, this push goes through mHandler, so callers need not be on
			// the handler's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:initTripMarks('"
							+ escapeJs(jsonTripString) + "');");
				}
			});
		}
	}

	/**
	 * Calls the WebView directly, so it has to be called on the WebView's thread.
	 */
	protected void initTrackMarkers(ArrayList<TrackEntity> trackList) {

		jsonTrackString = StringUtils.objectTrackJsonString(trackList);
		/**** 以下也添加判断地图加载完成 ****/
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:initTrackMarks('" + escapeJs(jsonTrackString)
					+ "');");
		}
	}
	
	/**
	 * Two or more longitudes set isBounds; one or zero clear it. Only the replay in LoadFinish
	 * reads the flag, and the immediate push below never fits bounds.
	 */
	protected void initUserTrackMarkers(ArrayList<String> listLat, ArrayList<String> listLng) {
		if(listLng.size()>1){
			isBounds = true;
		}else{
			isBounds = false;
		}
		jsonUserTrackString = StringUtils.objectUserTrackJsonString(listLat, listLng);
		Log.i("info", jsonUserTrackString);
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:initUserTrackMarks('" + escapeJs(jsonUserTrackString)
					+ "');");
		}
	}

	/**
	 * After an immediate push the user's position is also shown; before load, LoadFinish later
	 * pairs the replay with setMyLocation instead.
	 */
	protected <T extends BaseMapEntity> void initMarkers(ArrayList<T> memberList,
			int module, boolean isInTaiguo, int page) {
		jsonString = StringUtils.object2JsonString(memberList, module, page);
		
		if (isMapLoaded) {

			mWebView.loadUrl("javascript:refreshMarkers('" + escapeJs(jsonString) + "');");
			showMyLocation();
		}

	}

	private Boolean isdingwei = true;

	private Boolean isSingle = false;

	/**
	 * Sends the page's refreshMarker (singular), but a replay from LoadFinish uses refreshMarkers.
	 */
	protected <T extends BaseMapEntity> void initMarker(ArrayList<T> memberList, int module,
			boolean single, int page) {

		jsonString = StringUtils.object2JsonString(memberList, module, page);
		isSingle = single;
		if (isMapLoaded) {

			mWebView.loadUrl("javascript:refreshMarker('" + escapeJs(jsonString) + "');");
		}

	}
	
	/**
	 * 列表顶部的筛选条：排序名（其后留一个字符给排序箭头）、评分、距离、价格、星级和所选的各项名称，
	 * 都没有时为空串
	 */
	protected String convertToTitle(String orderTitle, int score, int distance, String lowPrice,
			String highPrice, String starCount, String name1, String name2, String name3, String name4) {
		// For example, score 4, a distance under 20000, lowPrice "100", highPrice null and name1
		// "Pool" give four parts: the score text, the distance text, the currency sign plus
		// "100-", and "Pool". A distance of 0 or of 20000 and up is left out.
		ArrayList<String> parts = new ArrayList<String>();
		if (score > 0) {
			parts.add(getString(R.string.filter_score_above, score));
		}
		if (distance > 0 && distance < 20000) {
			parts.add(getString(R.string.filter_distance_within, GpsUtil.calDisplaymTokm(distance)));
		}
		if (!TextUtils.isEmpty(lowPrice) || !TextUtils.isEmpty(highPrice)) {
			parts.add(getString(R.string.RMB_char) + (lowPrice == null ? "" : lowPrice) + "-" + (highPrice == null ? "" : highPrice));
		}
		if (!TextUtils.isEmpty(starCount)) {
			parts.add(getString(R.string.filter_star, starCount));
		}
		for (String name : new String[] { name1, name2, name3, name4 }) {
			if (!TextUtils.isEmpty(name)) {
				parts.add(name);
			}
		}
		String filters = TextUtils.join(" ", parts);
		if (TextUtils.isEmpty(orderTitle)) {
			return filters;
		}
		// With orderTitle "Price" and filters "A B" the result is "Price   A B" (three spaces);
		// with no filters it is "Price" followed by two spaces.
		return orderTitle + "  " + (filters.length() > 0 ? " " + filters : "");
	}

	protected void markCurPosition(String lat,String lng){
		
	}

	@Override
	public Bitmap invertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	protected void addUserLocation(double lat, double lng) {
		myLat = lat;
		myLng = lng;
	}

	/**
	 * If either stored coordinate is 0.0 (say 0.0, 12.5) a network fix is fetched and stored. When
	 * none is known a toast is shown and the page is not called; once stored, later calls reuse
	 * the coordinates.
	 */
	protected void showMyLocation() {
		if (0.0 == myLat || 0.0 == myLng) {
			Location location = GpsUtil.getNetlatlng(getApplicationContext());
			if (!GpsUtil.isKnown(location)) {
				ToastUtil.show(getApplicationContext(), R.string.no_gps);
				return;
			}
			addUserLocation(location.getLatitude(), location.getLongitude());
		}
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:showMyLocation(" + myLat + "," + myLng
					+ ");");
		}
	}

	/**
	 * Same fallback as showMyLocation, but it calls the page's setMyLocation.
	 */
	protected void setMyLocation() {
		if (0.0 == myLat || 0.0 == myLng) {
			Location location = GpsUtil.getNetlatlng(getApplicationContext());
			if (!GpsUtil.isKnown(location)) {
				ToastUtil.show(getApplicationContext(), R.string.no_gps);
				return;
			}
			addUserLocation(location.getLatitude(), location.getLongitude());
		}
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:setMyLocation(" + myLat + "," + myLng
					+ ");");
		}
	}

	/**
	 * Not checked against isMapLoaded, unlike the clear methods below.
	 */
	protected void getCurrentLevel() {
		mWebView.loadUrl("javascript:getCurrentLevel();");
	}

	protected void clearSearchPlace() {
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:clearSearchPlace();");
		}
	}

	protected void clearMyLocation() {
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:clearMyLocation();");
		}
	}

	protected void clearMyNowLocation() {
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:clearMyNowLocation();");
		}
	}

	/**
	 * The three view ids are checked separately rather than in an else chain, so each click runs
	 * at most the branch for its own id.
	 */
	public void onLocationBtnClick(View v) {

		if (v.getId() == R.id.dingweiImageButton) {
			dingweiImageButton
					.setImageResource(R.drawable.navigation_position_press);
			setMyLocation();
		}
		if (v.getId() == R.id.mapSwitchBtn) {
			Intent in = new Intent(this, MapSelectActivity.class);
			in.putExtra("googleMapType", isGoogleMap);
			startActivity(in);
		}

		if (v.getId() == R.id.searchCurrentImageButton) {
			getCurrentLevel();
		}
	}

	/**
	 * 根据当前缩放级别缩放距离
	 */
	protected double caculateDistance(int currentlevel) {
		// Level 2 reads the first entry and level 20 the last; levels below 2 or above 20 return
		// 0.
		if ((currentlevel - 2) < 0 || (currentlevel - 2) >= distanceStrings.length) {
			return 0;
		} else {
			return distanceStrings[currentlevel - 2];
		}
	}

	private boolean isGoogleMap = false;

	@Override
	public void onPause() {
		super.onPause();
		mWebView.pauseTimers();
		// When the activity is finishing, the page is blanked and the content view replaced, which
		// detaches the WebView from the window.
		if (isFinishing()) {
			mWebView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

	protected class WebViewC extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			// Always returns true, so the WebView never navigates by itself: URLs on a map page's
			// origin are reloaded explicitly and all others are dropped.
			if (isMapOrigin(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				android.graphics.Bitmap favicon) {
			System.out.println("onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished:" + url);
			super.onPageFinished(view, url);
			// Each finished page load, including about:blank from onPause, runs initCurrentCenter.
			initCurrentCenter();
		}
	}

	@JavascriptInterface
	public void showMessage(final String msg) {
		// Posted because bridge calls arrive off the thread mHandler serves, and the toast is
		// shown from there.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(BaseMapActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	@JavascriptInterface
	public void clickTripNum(final int num) {
		getTripNum(num);
	}

	@JavascriptInterface
	public void clickTripToHere(final int num) {
		navigationToHere(num);
	}

	protected void navigationToHere(int num) {

	}

	protected void getTripNum(final int num) {

	}

	protected void tripNavigation(final int num, final String mode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A negative num sends nothing to the page; mode is quoted and escaped.
				if (num >= 0) {
					mWebView.loadUrl("javascript:tripNavigation(" + num + ",'"
							+ escapeJs(mode) + "');");
				}
			}
		});
	}

	public static boolean isMapOrigin(String url) {
		Uri target = Uri.parse(url);
		for (String page : new String[] { GpsUtil.MTA_GOOGLE, GpsUtil.MTA_OSM }) {
			Uri base = Uri.parse(page);
			if (TextUtils.equals(base.getScheme(), target.getScheme())
					&& TextUtils.equals(base.getHost(), target.getHost())
					&& base.getPort() == target.getPort()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string in a javascript: URL. Null
	 * comes back as null, and concatenating it into a call gives the literal text 'null'.
	 */
	public static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// The extra 16 characters leave room for a few escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '<' || c == '>' || c == '%' || c < 0x20
					|| c == (char) 0x2028 || c == (char) 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
