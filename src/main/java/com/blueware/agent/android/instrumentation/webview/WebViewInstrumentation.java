package com.blueware.agent.android.instrumentation.webview;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.pelrovo.agent.android.core.utils.AgentSwitches;

public class WebViewInstrumentation
{
	@ReplaceCallSite
	public static void setWebChromeClient(WebView view, WebChromeClient client)
	{
		// With a null view or a null client, nothing is called at all.
		if ((view != null) && (client != null))
		{
			view.setWebChromeClient(client);
			if ((AgentSwitches.SWITCH_WEBVIEW) && (Build.VERSION.SDK_INT != 21) && (Build.VERSION.SDK_INT >= 11))
			{
				if (view.getTag(-1) == null)
				{
					// Building the api object turns on JavaScript and registers the bridge
					// interface on this view, so the tag check keeps that setup to once per view.
					view.setTag(-1, new PelrovoWebViewClientApiImpl(WebViewAdapterFactory.newWebViewAdapter(view)));
				}
			}
		}
	}

	@ReplaceCallSite
	public static void setWebViewClient(WebView view, WebViewClient client)
	{
		if ((view != null) && (client != null))
		{
			view.setWebViewClient(client);
			if ((AgentSwitches.SWITCH_WEBVIEW) && (Build.VERSION.SDK_INT != 21) && (Build.VERSION.SDK_INT >= 11))
			{
				if (view.getTag(-1) == null)
				{
					view.setTag(-1, new PelrovoWebViewClientApiImpl(WebViewAdapterFactory.newWebViewAdapter(view)));
				}
			}
		}
	}
}
