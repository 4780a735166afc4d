/*
 * WebViewAdapter for the platform android.webkit.WebView. Each method first checks that the held
 * view is non-null, and some also check the API level that the call needs.
 */
package com.blueware.agent.android.util.performance;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebView;

@SuppressWarnings("deprecation")
public class NativeWebViewAdapter extends BaseWebViewAdapter<WebView>
{
	public NativeWebViewAdapter(WebView webview)
	{
		super(webview);
	}

	@Override
	@SuppressLint("NewApi")
	public void evaluateJavascript(String js, ValueCallback<String> callback)
	{
		WebView webView = getWebView();
		// Below API 19 this does nothing and the callback is never called. Otherwise the result
		// reaches the callback through a NativeJsCallback that wraps this adapter.
		if ((webView != null) && (Build.VERSION.SDK_INT >= 19))
			webView.evaluateJavascript(js, new NativeJsCallback(this, callback));
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void initJavascript(Object object, String name)
	{
		WebView webView = getWebView();
		if (webView != null)
		{
			// The object is exposed to pages only on API 17 and higher; on older versions the add
			// is skipped.
			if (Build.VERSION.SDK_INT >= 17)
			{
				webView.addJavascriptInterface(object, name);
			}
			// The searchBoxJavaBridge_ interface is removed separately from the add, on API 11 and
			// higher.
			if (Build.VERSION.SDK_INT >= 11)
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	@Override
	public void initSetting()
	{
		WebView webView = getWebView();
		if (webView != null)
		{
			webView.getSettings().setJavaScriptEnabled(true);
			// JavaScript is always enabled when the view exists; DOM storage is enabled only from
			// API 7.
			if (Build.VERSION.SDK_INT >= 7)
				webView.getSettings().setDomStorageEnabled(true);
		}
	}

	@Override
	public void loadUrl(String url)
	{
		WebView webView = getWebView();
		if (webView != null)
			webView.loadUrl(url);
	}
}
