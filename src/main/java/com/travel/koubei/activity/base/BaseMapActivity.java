/*
 * Hosts a map page inside a WebView and passes map data between it and the Android side. onCreate
 * reads the saved place center and calls setUpWebMap, which loads the map page and registers this
 * activity as the JavaScript object "android". The page calls the @JavascriptInterface methods.
 * When it reports LoadFinish, the activity pushes the center and replays whichever GPS, trip,
 * track and user-track JSON strings subclasses cached earlier. Most trip and navigation callbacks
 * forward to empty protected hooks that subclasses override. Work that touches views is posted
 * through mHandler, because bridge calls arrive on a thread other than the UI thread.
 */
package com.travel.koubei.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.blueware.agent.android.util.performance.PelrovoWebViewClientApi;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class BaseMapActivity extends BaseActivity {
	protected WebView mWebView;
	protected FrameLayout mapframlayout;
	/**
	 * Set by initUserTrackMarkers to true only when there is more than one user-track point;
	 * LoadFinish then reads it to decide whether to fit bounds after drawing the user track.
	 */
	protected boolean isBounds = false;
	/**
	 * Becomes true only in LoadFinish. Until then the init methods just cache their JSON, and
	 * LoadFinish replays it later.
	 */
	protected boolean isMapLoaded=false;
	protected boolean isMapShow=false;

	protected ImageButton dingweiImageButton;
	/**
	 * 0.0 in either coordinate means "no location yet". showMyLocation and setMyLocation then fall
	 * back to the application-wide coordinates.
	 */
	protected double myLat = 0.0;
	protected double myLng = 0.0;

	private int moudle;
	/**
	 * These cached strings are what LoadFinish replays. An empty or null string skips that layer.
	 */
	protected String jsonString; // GPS
	protected String jsonTripString; // GPS 行程
	protected String jsonTrackString;// Track of map
	protected String jsonUserTrackString; // UserTrack of map
	public final double RADIUS_OF_EARTH_METERS = 6371009;
	private boolean isInTaiguo = false;
	protected String jsonTripMapInfo;

	protected int[] distanceStrings = { 5096807, 2548403, 1274201, 637100,
			318550, 159275, 79637, 39818, 20573, 10618, 5309, 2654, 1327, 663,
			318, 159, 79, 39, 21 };
	private String filePath = "";
	private String filePath2 = "";
	/**
	 * Filled from preferences in onCreate and later concatenated unchanged into the
	 * setCurrentCenter call.
	 */
	private String currentLat = "";
	private String currentLng = "";

	private Boolean isdingwei = true;
	private Boolean isSingle = false;
	protected Boolean isGoogleMap = false;
	private boolean isInForeign = false;
	protected boolean isTripMap = false;
	protected CommonPreferenceDAO commonPreferenceDAO;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences are read before setUpWebMap so that the center is ready when the page calls
		// LoadFinish. A layout without R.id.webview ends the activity immediately.
		super.onCreate(savedInstanceState);
		commonPreferenceDAO = new CommonPreferenceDAO(
				getApplicationContext());
		currentLat = commonPreferenceDAO.getPlaceLat();
		currentLng = commonPreferenceDAO.getPlaceLng();
		mapframlayout = (FrameLayout) findViewById(R.id.mapframlayout);
		dingweiImageButton = (ImageButton) findViewById(R.id.dingweiImageButton);
		isInForeign = commonPreferenceDAO.getIsForeign();
		mWebView = (WebView) findViewById(R.id.webview);
		if (mWebView!=null) {
			setUpWebMap();
		}else {
			finish();
		}
	}

	protected void hindNavigation() {
	}

	protected void showNavigation() {
	}

	@Override
	protected void onDestroy() {
		// Exceptions from destroying the WebView are ignored so that super.onDestroy still runs.
		try {
			if (mWebView != null) {
				mWebView.destroy();
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setUpMapIfNeeded is an empty hook here. resumeTimers undoes the pauseTimers call made in
		// onPause.
		try {
			setUpMapIfNeeded();
			mWebView.resumeTimers();
		} catch (Exception e) {

		}
	}

	private int countTag=0;
	protected void setUpWebMap() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewC());
		mWebView.addJavascriptInterface(this, "android");
		mWebView.loadUrl(GpsUtil.MTA_GOOGLE);
		isGoogleMap = true;
	}
	
	@JavascriptInterface
	public void addMapTrip(final int num) {
		addListMapTrip(num);
	}
	
	protected void addListMapTrip(int num) {
		
	}
	
	@JavascriptInterface
	public void clickTripOpen(final int num) {
		setFirstIcon(num);
	}
	
	protected void setFirstIcon(int num) {
		
	}
	
	@JavascriptInterface
	public void setTripRange(final String num,final String tripRange,final String mode,final String pointA,final String pointB) {
		showTripRange(num,tripRange,mode,pointA,pointB);
	}
	
	protected void showTripRange(String num, String tripRange, String mode,
			String pointA, String pointB) {
		
	}

	/**
	 * The info text is inserted into the script unescaped, so it must already be a valid
	 * JavaScript expression. stopWaitAnim runs right away rather than after the posted script
	 * runs.
	 */
	private void markTripMap(final String info,final int countTag) {
		
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl("javascript:initTripMapList(" + info + ","+countTag+ ");");
				}
			});
			stopWaitAnim();
	}

	
	
	@JavascriptInterface
	public void showMessage(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(BaseMapActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@JavascriptInterface
	public void clickTripNum(final int num) {
		getTripNum(num);
	}

	protected void getTripNum(int num) {

	}

	@JavascriptInterface
	public void clickOnAndroid(final int position) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				int selectedModule = position + 1;
			}
		});
	}

	@JavascriptInterface
	public void clickOpen(final int module, final int recordId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				switch (module) {
				case 1:
					intent.setClass(BaseMapActivity.this,
							HotelDetailActivity.class);
					break;
				case 2:
					intent.setClass(BaseMapActivity.this,
							RestaurantDetailActivity.class);
					break;
				case 3:
					intent.setClass(BaseMapActivity.this,
							AttractionDetailActivity.class);
					break;
				case 4:
					intent.setClass(BaseMapActivity.this,
							ShoppingDetailActivity.class);
					break;
				case 5:
					intent.setClass(BaseMapActivity.this,
							ActivityDetailActivity.class);
					break;

				default:
					break;
				}
				Bundle bundle = new Bundle();
				bundle.putString("recordId", "" + recordId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	protected void initCurrentCenter() {
	}

	protected void setUpMapIfNeeded() {
	}

	@JavascriptInterface
	public void LoadFinish() {
		isMapLoaded = true;
		new Timer().schedule(new TimerTask() { 
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:setCurrentCenter(" + currentLat + ","
								+ currentLng + ");");
					}
				});
			}
		}, 50);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				if (!TextUtils.isEmpty(jsonString))// GPS
				{
					// Because setUpWebMap sets isGoogleMap to true, refreshMarkers runs only if a
					// subclass changes that flag. setMyLocation runs either way.
					if (!isGoogleMap) {
						mWebView.loadUrl("javascript:refreshMarkers('"
								+ com.travel.koubei.activity.BaseMapActivity.escapeJs(jsonString) + "');");
					}
					setMyLocation();
				}

				if (!TextUtils.isEmpty(jsonTripString)) // 行程
				{
					mWebView.loadUrl("javascript:initTripMarks('"
							+ com.travel.koubei.activity.BaseMapActivity.escapeJs(jsonTripString) + "');");
					// fitBounds waits another 300 ms, so the view fits the trip markers after they
					// are drawn.
					fitBounds();
				}
				// Track of Map
				if (!TextUtils.isEmpty(jsonTrackString)) {
					mWebView.loadUrl("javascript:initTrackMarks('"
							+ com.travel.koubei.activity.BaseMapActivity.escapeJs(jsonTrackString) + "');");
					fitBounds();
				}
				if (!TextUtils.isEmpty(jsonUserTrackString)) {
					mWebView.loadUrl("javascript:initUserTrackMarks('"
							+ com.travel.koubei.activity.BaseMapActivity.escapeJs(jsonUserTrackString) + "');");
					// A single user-track point does not trigger fitBounds, because isBounds is
					// false for one point.
					if (isBounds) {
						fitBounds();
					}
				}
			}
		}, 1500);
		initCurrentCenter();
	}

	@JavascriptInterface
	public void setCurrentLevel(int level) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void clickTripToHere(final int num) {
		navigationToHere(num);
	}

	protected void navigationToHere(int num) {

	}

	protected void initTrackMarkers(ArrayList<TrackEntity> trackList) {
		// The JSON is always cached. It is pushed now only if the page has loaded; otherwise
		// LoadFinish sends it.
		jsonTrackString = StringUtils.objectTrackJsonString(trackList);
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:initTrackMarks('" + com.travel.koubei.activity.BaseMapActivity.escapeJs(jsonTrackString)
					+ "');");
		}
	}

	protected void initUserTrackMarkers(ArrayList<String> latList,
			ArrayList<String> lngList) {
		// For example, two longitude entries make isBounds true, and one entry leaves it false.
		// Only lngList's size is checked.
		isBounds = lngList.size() > 1 ? true : false;
		jsonUserTrackString = StringUtils.objectUserTrackJsonString(latList,
				lngList);
		// The built JSON is logged with tag "info" at info level.
		Log.i("info", jsonUserTrackString);
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:initUserTrackMarks('"
					+ com.travel.koubei.activity.BaseMapActivity.escapeJs(jsonUserTrackString) + "');");
		}
	}

	protected void addUserLocation(double lat, double lng) {
		myLat = lat;
		myLng = lng;
	}

	/**
	 * This method differs from setMyLocation only in the page function it calls. Before the map
	 * has loaded it just fills myLat and myLng.
	 */
	protected void showMyLocation() {
		if (0.0 == myLat || 0.0 == myLng) {
			addUserLocation(MtaTravelApplication.lat, MtaTravelApplication.lng);
		}
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:showMyLocation(" + myLat + "," + myLng
					+ ");");
		}
	}

	protected void setMyLocation() {
		if (0.0 == myLat || 0.0 == myLng) {
			addUserLocation(MtaTravelApplication.lat, MtaTravelApplication.lng);
		}
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:setMyLocation(" + myLat + "," + myLng
					+ ");");
		}
	}

	/**
	 * The monitoring api object is created on the first callback that needs it, and later
	 * callbacks reuse it. A fresh adapter wraps the view on every call.
	 */
	protected class WebViewC extends WebViewClient {

		private PelrovoWebViewClientApi api;
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (api == null) {
				api = PelrovoWebViewClientApiImpl
						.newApi(WebViewAdapterFactory
								.newWebViewAdapter(view));
			}
			// Returning true stops the WebView from navigating on its own. The URL is loaded only
			// when the monitoring api does not claim it and isMapOrigin accepts it.
			if (!api.shouldOverrideUrlLoading(WebViewAdapterFactory
					.newWebViewAdapter(view), url)) {
				System.out.println("shouldOverrideUrlLoading:" + url);
				if (com.travel.koubei.activity.BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (api == null) {
				api = PelrovoWebViewClientApiImpl
						.newApi(WebViewAdapterFactory
								.newWebViewAdapter(view));
			}
			api.onPageFinished(WebViewAdapterFactory
					.newWebViewAdapter(view), url);
			System.out.println("onPageFinished:" + url);
			super.onPageFinished(view, url);
			// initCurrentCenter runs after every finished page load, in addition to the call from
			// LoadFinish.
			initCurrentCenter();
		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BaseMapActivity.this);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton(
					getString(R.string.tips_continue),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			builder.setNegativeButton(getString(R.string.tips_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// pauseTimers pauses JavaScript timers for all WebViews in the process, not just this one.
		// onResume resumes them.
		mWebView.pauseTimers();
		if (isFinishing()) {

			// When finishing, the activity loads a blank page and swaps in an empty layout, which
			// detaches the map view before onDestroy destroys it.
			mWebView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

	protected void stopWaitAnim() {

	}

	protected void getTripRange(final String numC, final String mode, final String pointA, final String pointB) {
		// Each argument is passed through escapeJs and placed in its own single-quoted literal.
		// Note that the page receives mode last, after pointA and pointB.
		mHandler.post(new Runnable() {
			@Override
			public void run() {mWebView.loadUrl("javascript:getTripRange('"+com.travel.koubei.activity.BaseMapActivity.escapeJs(numC)+"','"+ com.travel.koubei.activity.BaseMapActivity.escapeJs(pointA)+"','"+com.travel.koubei.activity.BaseMapActivity.escapeJs(pointB)+"','"+com.travel.koubei.activity.BaseMapActivity.escapeJs(mode)+"');");
			}});
	}

	protected void fitBounds() {
		
		// Every call starts a new Timer. After 300 ms the script is handed to mHandler, because
		// WebView calls belong on the UI thread, not the timer thread.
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
	
	public void onLocationBtnClick(View v) {
		// Only the locate button reacts. It switches to the pressed icon and recenters on the
		// user's position through setMyLocation.
		switch (v.getId()) {
		case R.id.dingweiImageButton:
			dingweiImageButton.setImageResource(R.drawable.navigation_position_press);
			setMyLocation();
			break;
		default:
			break;
		}
	}
}
