/*
 * Runs two WebViews that load the same map page and reach this activity through one "android"
 * JavaScript bridge. A subclass sets its layout before super.onCreate, then passes two marker
 * strings to initOneTripMarks, which stores them and sends them at once only if isMapLoaded is
 * set. Each LoadFinish sends the stored strings to both views after 1500 ms and then calls
 * fitBounds.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.GpsUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class UserTripBaseMapActivity extends BaseActivity {
	protected WebView webviewOne;
	protected WebView webviewTwo;
	protected boolean isMapLoaded = false;
	protected ImageButton loadMoreButton;
	protected FrameLayout mapframlayout;
	protected boolean isMapShow = false;
	protected CommonPreferenceDAO commonPreferenceDAO;
	protected double myLat = 0, myLng = 0;

	public final double RADIUS_OF_EARTH_METERS = 6371009;

	/**
	 * caculateDistance reads this at zoom level minus two, so the 19 entries cover zoom levels 2
	 * to 20.
	 */
	protected int[] distanceStrings = new int[] { 5096807, 2548403, 1274201,
			637100, 318550, 159275, 79637, 21236, 20573, 10618, 5309, 2654,
			1327, 663, 318, 61, 79, 39, 21 };
	/**
	 * webviewOne always receives fromString and webviewTwo receives toString; both start empty, so
	 * an early LoadFinish sends '' to each page.
	 */
	protected String fromString = "", toString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());

		webviewOne = (WebView) findViewById(R.id.webviewOne);

		webviewTwo = (WebView) findViewById(R.id.webviewTwo);

		setUpWebMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			setUpMapIfNeeded();
			webviewOne.resumeTimers();

			webviewTwo.resumeTimers();

		} catch (Exception e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void setUpWebMap() {

		webviewOne.getSettings().setJavaScriptEnabled(true);
		webviewOne.getSettings().setSupportZoom(true);
		webviewOne.setWebViewClient(new WebViewC());
		webviewOne.addJavascriptInterface(this, "android");

		webviewOne.loadUrl(GpsUtil.MTA_GOOGLE);

		webviewTwo.getSettings().setJavaScriptEnabled(true);
		webviewTwo.getSettings().setSupportZoom(true);
		webviewTwo.setWebViewClient(new WebViewC());
		webviewTwo.addJavascriptInterface(this, "android");

		webviewTwo.loadUrl(GpsUtil.MTA_GOOGLE);
	}

	protected void initCurrentCenter() {

	}

	protected void setUpMapIfNeeded() {

	}

	protected void setupMap() {

	}

	protected void fitBounds() {
		// Timer tasks run on a background thread, so each task is posted to mHandler to reach its
		// WebView on the main thread; each fitBounds call starts two new Timers.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						webviewOne.loadUrl("javascript:fitBounds();");
					}
				});
			}
		}, 300);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						webviewTwo.loadUrl("javascript:fitBounds();");
					}
				});
			}
		}, 300);
	}

	@JavascriptInterface
	public void clickOnAndroid(final int clicks) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						"测试调用java" + String.valueOf(clicks + 1),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@JavascriptInterface
	public void LoadFinish() {
		// Either page can call this, and every call schedules its own refresh of both views; the
		// strings are read when the delayed task runs, not at this point.
		isMapLoaded = true;


		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				webviewOne.loadUrl("javascript:refreshMarkers("
						+ toJsStringLiteral(fromString) + ");");
				webviewTwo.loadUrl("javascript:refreshMarkers("
						+ toJsStringLiteral(toString) + ");");
				fitBounds();
			}
		}, 1500);
	}

	@SuppressLint("SimpleDateFormat")
	protected void initOneTripMarks(String fromString, String toString) {
		this.fromString = fromString;
		this.toString = toString;

		// Before the map has loaded, the strings are only stored, and they reach the pages later
		// through refreshMarkers.
		if (isMapLoaded) {
			webviewOne.loadUrl("javascript:initTripMarks("
					+ toJsStringLiteral(fromString) + ");");
			webviewTwo.loadUrl("javascript:initTripMarks("
					+ toJsStringLiteral(toString) + ");");
		}
	}

	private static String toJsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// OR-ing with 0x10000 forces five hex digits, and substring(1) keeps the last four
				// with leading zeros: a space, 0x20, becomes 10020 and then 0020.
				sb.append("\\u").append(
						Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	// Looks up the distance for a map zoom level; the table starts at level 2
	protected double caculateDistance(int zoomlevel) {
		double distance;

		// Zoom 2 yields 5096807 and zoom 20 yields 21; zoom 1 or zoom 21 falls outside the table
		// and yields 0.
		if (zoomlevel - 2 >= 0 && zoomlevel - 2 < distanceStrings.length) {
			distance = distanceStrings[zoomlevel - 2];
		} else {
			distance = 0;
		}

		return distance;
	}

	protected class WebViewC extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			// Only the map page loads in this WebView; other pages are not followed.
			if (BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
			// Returning true in every case keeps the WebView from navigating by itself, so only
			// isMapOrigin decides what loads.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished:" + url);
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// When finishing, each view loads about:blank and the layout is replaced by an empty
		// FrameLayout, which detaches the views from the window.
		webviewOne.pauseTimers();
		if (isFinishing()) {
			webviewOne.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}

		webviewTwo.pauseTimers();
		if (isFinishing()) {
			webviewTwo.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

}
