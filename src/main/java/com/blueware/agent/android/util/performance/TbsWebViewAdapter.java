/*
 * Same adapter contract as NativeWebViewAdapter, but it drives com.tencent.smtt.sdk.WebView, so
 * the agent code can work on that view type too.
 */
package com.blueware.agent.android.util.performance;

import android.annotation.SuppressLint;
import android.os.Build;

import com.tencent.smtt.sdk.WebView;

public class TbsWebViewAdapter extends BaseWebViewAdapter<WebView>
{
	public TbsWebViewAdapter(WebView webview)
	{
		super(webview);
	}

	@Override
	public void evaluateJavascript(String js, ValueCallback<String> callback)
	{
		WebView webView = getWebView();
		// There is no API-level check here, unlike the native adapter, and the result goes to the
		// callback wrapped in a TbsJsCallback.
		if (webView != null)
			webView.evaluateJavascript(js, new TbsJsCallback(this, callback));
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void initJavascript(Object object, String name)
	{
		WebView webView = getWebView();
		if (webView != null)
		{
			// Adding the interface and removing searchBoxJavaBridge_ are gated on the device's
			// Build level, in the same way as the native adapter.
			if (Build.VERSION.SDK_INT >= 17)
			{
				webView.addJavascriptInterface(object, name);
			}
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
			// DOM storage is enabled with no version check.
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
