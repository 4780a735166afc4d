// Stand-in for the OneAPM agent's per-WebView page-timing record: keeps nothing.
package com.blueware.agent.android.extension;

public class WebViewExtension {
    public static WebViewExtension newInstance(int webViewId) {
        return new WebViewExtension();
    }
}
