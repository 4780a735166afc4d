/*
 * Fragment counterpart of the WebView map bridge: it has the same JavaScript interface, WebViewC
 * client and javascript: calls, but is bound to the hosting activity. onCreate captures the
 * activity as mContext, creates mHandler on the main thread and fills the centre from preferences.
 * It never finds or sets up the WebView itself, so a subclass must assign mWebView and call
 * setUpWebMap before any map method runs. After the page calls LoadFinish, the map is centred and
 * afterLoad runs. clickOpen starts detail screens from mContext, and the pause, resume and destroy
 * methods manage the WebView's timers and instance.
 */
package com.travel.koubei.activity.base.newmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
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
import com.travel.koubei.base.AbstractFragment;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.L;

/**
 * 基础类MapFragment
 */
public abstract class NewBaseMapFragment extends AbstractFragment {

	protected WebView mWebView;
	protected String currentLat, currentLng;
	protected boolean isTripMap; // 是否是行程地图
	/** map加载是否完成 */
	protected boolean isMapLoaded;
	protected CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * Bound to the main looper because it is created in onCreate; LoadFinish and showAlertMessage
	 * post to it, so they need onCreate to have run.
	 */
	private Handler mHandler;
	/**
	 * The hosting activity captured in onCreate, used to build detail intents and the SSL dialog.
	 */
	private Context mContext;
	/** 当前位置 */
	private double myLat, myLng;
	protected boolean isGoogleMap;// 初始化google地图
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mHandler = new Handler();
		commonPreferenceDAO = new CommonPreferenceDAO(getActivity());
		// The centre is filled from preferences only while still null, so values a subclass sets
		// first are kept.
		if (currentLat == null) {
			currentLat = commonPreferenceDAO.getPlaceLat();
		}
		if (currentLng == null) {
			currentLng = commonPreferenceDAO.getPlaceLng();
		}
	}

	/**
	 * 加载map
	 */
	@SuppressLint("JavascriptInterface")
	protected void setUpWebMap() {
		mWebView.getSettings().setJavaScriptEnabled(true); // enable JavaScript
		mWebView.getSettings().setSupportZoom(true);
		WebViewInstrumentation.setWebViewClient(mWebView, new WebViewC());
		// Exposes this fragment to page script as "android" before the page loads, so its
		// @JavascriptInterface methods are reachable.
		mWebView.addJavascriptInterface(this, "android"); // add the object to
		// JavaScript
		mWebView.loadUrl(GpsUtil.MTA_GOOGLE);
		isGoogleMap = true;
	}

	/**
	 * 提供给中间层调用的接口回调Map加载完成
	 */
	@JavascriptInterface
	public void LoadFinish() {
		isMapLoaded = true;
		// Bridge calls come on a WebView background thread, so centring and afterLoad are posted
		// to the main-thread handler with a 50 ms delay, centre first and then the subclass hook.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initCenter(); // 定位
				afterLoad();
			}
		}, 50);
	}

	/**
	 * 地图加载完成后的处理
	 */
	protected void afterLoad() {
	}

	/**
	 * 设置地图中心点
	 */
	protected void initCenter() {
		// Raw concatenation: currentLat "31.2" and currentLng "121.5" produce
		// javascript:setCurrentCenter(31.2,121.5);.
		mWebView.loadUrl("javascript:setCurrentCenter(" + currentLat + ","
				+ currentLng + ");");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Exceptions, including one from a still-null mWebView, are swallowed; resumeTimers is
		// process-wide and pairs with pauseTimers in onPause.
		try {
			mWebView.resumeTimers();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示提示消息
	 * 
	 * @param msg
	 */
	@JavascriptInterface
	public void showAlertMessage(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				L.e(msg);
			}
		});
	}

	/**
	 * 显示我的位置
	 */
	protected void showMyLocation() {
		// Uses MtaTravelApplication.lat/lng while either cached value is 0.0, then keeps them once
		// both are non-zero.
		if (0.0 == myLat || 0.0 == myLng) {
			myLat = MtaTravelApplication.lat;
			myLng = MtaTravelApplication.lng;
		}
		mWebView.loadUrl("javascript:showMyLocation(" + myLat + "," + myLng
				+ ");");
	}

	/**
	 * 行程地图
	 * 
	 * @param isTripMap
	 */
	protected void setTripMap(boolean isTripMap) {
		this.isTripMap = true;
	}

	/**
	 * 自动缩放并居中，缩放大小根据地图中心点自适应
	 */
	protected void fitBounds() {
		mWebView.loadUrl("javascript:fitBounds();");
	}

	protected void fitMapBounds() {
		mWebView.loadUrl("javascript:fitMapBounds();");
	}

	/**
	 * 定位到我所在的位置
	 * 
	 * @param v
	 *            我的位置button
	 */
	public void onLocationBtnClick(View v) {
		// Unlike the activity version, no button image changes here; only showMyLocation is sent.
		if (v.getId() == R.id.dingweiImageButton) {
			showMyLocation();
		}
	}

	/**
	 * Module 1-5 maps to hotel, restaurant, attraction, shopping and activity detail screens, with
	 * id passed as the string "recordId"; the intent is built on mContext and started through the
	 * fragment.
	 */
	@JavascriptInterface
	public void clickOpen(int module, int id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("recordId", "" + id);
		intent.putExtras(bundle);
		Context context = mContext;
		switch (module) {
		case 1:
			intent.setClass(context, HotelDetailActivity.class);
			break;
		case 2:
			intent.setClass(context, RestaurantDetailActivity.class);
			break;
		case 3:
			intent.setClass(context, AttractionDetailActivity.class);
			break;
		case 4:
			intent.setClass(context, ShoppingDetailActivity.class);
			break;
		case 5:
			intent.setClass(context, ActivityDetailActivity.class);
			break;
		}
		startActivity(intent);
	}

	/**
	 * 自定义WebViewClient，每次被链接都通过此方法跳转打开新页面
	 * 
	 */
	public class WebViewC extends WebViewClient {

		private PelrovoWebViewClientApi api;

		/*
		 * 对Url进行重定向
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Created once from the first WebView seen and reused for later callbacks.
			if (api == null) {
				api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			}

			if (!api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url)) {
				L.e("shouldOverrideUrlLoading:" + url);
				if (com.travel.koubei.activity.BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
			} 
	        // Returning true keeps every navigation under this method's control; URLs the api does
	        // not handle and isMapOrigin rejects are dropped.
	        return true;
		}

		/*
		 * 页面加载完毕
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (api == null) {
				api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			} 
			api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);

			L.e("onPageFinished:" + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			// Built on mContext, the activity captured in onCreate; the user's choice either
			// proceeds with or cancels the pending load.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton(getString(R.string.tips_continue),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.proceed();
						}
					});
			builder.setNegativeButton(getString(R.string.tips_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			L.e("onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Only timers are paused; there is no about:blank or view swap as in the activity, and the
		// WebView is released in onDestroy.
		mWebView.pauseTimers();
	}

	@Override
	public void onDestroy() {
		// Guards against a WebView that was never assigned; exceptions from destroy are ignored so
		// super.onDestroy still runs.
		try {
			if (mWebView != null) {
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
