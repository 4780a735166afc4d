/*
 * Loads a bundled map page into a WebView with JavaScript, zoom controls and an "android" bridge
 * bound to this activity. The JSON text from the intent's "list" extra is handed to the page's
 * test function whenever a page finishes loading. Navigation goes through WebViewC, which loads
 * only URLs that isMapOrigin accepts.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserDAO;

public class WebMapActivity extends BaseActivity {

	public static final String THIRD_PARTY_TYPE = "third_party_type";

	public static final int GENDER_UNKOWN = 0;
	public static final int GENDER_MAN = 1;
	public static final int GENDER_WOMAN = 2;

	public static final int SHARE_BIND = 1;
	public static final int SHARE_LOGIN = 2;

	private ImageView closeImage;
	private TextView titleText;
	private WebView mWebView;
	private String url;
	private boolean isLoading = false;
	private CommonPreferenceDAO cpd;
	private UserDAO ud;
	private String jsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_map);
		jsonString = getIntent().getStringExtra("list");
		initView();
		initData();
	}

	protected void initView() {
		titleText = (TextView) findViewById(R.id.web_map_title);
		closeImage = (ImageView) findViewById(R.id.close_image);

		mWebView = (WebView) findViewById(R.id.webview);

		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				url="http://203.0.113.10:8089/map?module=attraction";
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	private void initData() {
		cpd = new CommonPreferenceDAO(WebMapActivity.this);
		ud = new UserDAO(WebMapActivity.this);
		titleText.setText("地图测试");

		url = "http://203.0.113.10:8089/map";
		// The later assignment wins, so the page that loads is the bundled map.html asset.
		url="file:///android_asset/map.html";
		
		// Passing true also removes disk-cached files, so each visit fetches the page's resources
		// again.
		mWebView.clearCache(true);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new WebViewC());
		
		// The page reaches clickOnAndroid through this name; the bridge is added before loadUrl so
		// that the first page already sees it.
		mWebView.addJavascriptInterface(this, "android");
		

		mWebView.loadUrl(url);
	}
	
	@JavascriptInterface
	public void clickOnAndroid(final int clicks){
		// Bridge calls arrive off the main thread, so the toast is posted through mHandler; it
		// shows clicks plus one, so 0 shows 1.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(WebMapActivity.this, "测试调用java"+String.valueOf(clicks+1), Toast.LENGTH_LONG).show();
			}
		});
	}

	private void clearCache(WebView webview) {
		CookieManager.getInstance().removeAllCookie();
		CookieManager.getInstance().removeExpiredCookie();
		CookieManager.getInstance().removeSessionCookie();
		WebViewDatabase.getInstance(this).clearUsernamePassword();
		WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
		webview.clearSslPreferences();
		webview.clearView();
		webview.clearFormData();
		webview.clearHistory();
		webview.clearCache(true);
		webview.clearMatches();
		webview.freeMemory();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class WebViewC extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			// Only the map page loads beside the "android" bridge; links to other sites are not followed.
			if (BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
			// Returning true in every case keeps the WebView from navigating by itself; rejected
			// URLs are simply dropped.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("onPageStarted:" + url);
			// Pages whose URL contains "hotel" skip the default onPageStarted handling.
			if(url.contains("hotel")){
				
			}else{
			super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished:" + url);
			super.onPageFinished(view, url);
			// This runs after every finished page, including reloads and followed links, so test
			// may be called several times; a missing extra reaches it as the string 'null'.
			mWebView.loadUrl("javascript:test("+toJsStringLiteral(jsonString)+");");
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
				sb.append("\\u").append(
						Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		sb.append('\'');
		return sb.toString();
	}
}
