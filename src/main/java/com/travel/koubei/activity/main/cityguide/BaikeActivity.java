/*
 * Shows a web page, whose address comes in the "url" intent extra, inside an in-app WebView, with
 * a waiting overlay that follows the load. onCreate sets up the WebView, installs the inner
 * client, reads the url and then starts the load and the spinner through initViews; the overlay's
 * retry reloads the same url. The client moves the overlay to success or to the no-network state
 * as pages finish or fail. A title-bar button hands the same url to whatever app handles
 * ACTION_VIEW.
 */
package com.travel.koubei.activity.main.cityguide;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApi;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

public class BaikeActivity extends NewBaseActivity {

	private WebView contentWebView;
	private String url;
	private WaitingLayout waitingLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baike);
		activityName = "指南--百度百科";
		contentWebView = ((WebView) findViewById(R.id.contentWebView));
		waitingLayout = ((WaitingLayout) findView(R.id.waitingLayout));
		
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists, even a stale one, and the network is used
		// only when nothing is cached.
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The client is installed through the instrumentation helper rather than by calling
		// setWebViewClient directly.
		WebViewInstrumentation.setWebViewClient(contentWebView, new WebViewC());
		url = getIntent().getStringExtra("url");
		initViews();
		initClicks();
	}

	private void initClicks() {
		waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
			@Override
			public void onRestart() {
				contentWebView.loadUrl(url);
			}
		});
	}

	private void initViews() {
		contentWebView.setVisibility(View.VISIBLE);
		
		((TitleView)findViewById(R.id.titleView)).setTitleRightImageButton(R.drawable.interview, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
		contentWebView.loadUrl(url);
		waitingLayout.startLoading();
	}
	
	@Override
	protected void onDestroy() {
		try {
			if (contentWebView != null) {
				// Exceptions from destroy are swallowed, so super.onDestroy still runs.
				contentWebView.destroy();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	protected class WebViewC extends WebViewClient {
		private PelrovoWebViewClientApi api;
		/**
		 * Set by onReceivedError and consumed by the next onPageFinished, so an error overlay is
		 * not replaced by the success state when the failed page still reports finished.
		 */
		private boolean loadFailed;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The api is created lazily by whichever callback runs first; both callbacks share it.
			if (api == null) {
				api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			}
			if (!api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url) ) {
				view.loadUrl(url);
			}
			// Returning true stops the WebView from navigating on its own. Unless the api claims
			// the link, it is loaded in this same view.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (api == null) {
				api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			}
			api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
			super.onPageFinished(view, url);
			// Clears the overlay on every finished page, except one whose load reported an error.
			if (loadFailed) {
				loadFailed = false;
			} else {
				waitingLayout.successfulLoading();
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// The user chooses. Continue calls proceed and loads despite the certificate problem,
			// and cancel aborts the load.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton(getString(R.string.tips_continue), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.proceed();
				}
			});
			builder.setNegativeButton(getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadFailed = true;
			waitingLayout.showNoWifi();
		}
	}
	
}
