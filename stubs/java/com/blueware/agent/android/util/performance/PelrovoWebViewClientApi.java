// Stand-in for the OneAPM agent's WebView client hooks.
package com.blueware.agent.android.util.performance;

public interface PelrovoWebViewClientApi {
    boolean shouldOverrideUrlLoading(WebViewAdapter adapter, String url);

    void onPageFinished(WebViewAdapter adapter, String url);
}
