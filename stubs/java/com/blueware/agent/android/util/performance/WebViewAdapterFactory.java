// Stand-in for the OneAPM agent's adapter factory: wraps Android's WebView.
package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

public class WebViewAdapterFactory {
    public static WebViewAdapter newWebViewAdapter(WebView webView) {
        return new NativeWebViewAdapter(webView);
    }
}
