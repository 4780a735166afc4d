// Stand-in for the OneAPM agent's adapter base: holds the WebView; its id is the view's identity.
package com.blueware.agent.android.util.performance;

import android.view.View;

public abstract class BaseWebViewAdapter<T extends View> implements WebViewAdapter {
    private final T webView;

    protected BaseWebViewAdapter(T webView) {
        this.webView = webView;
    }

    protected T getWebView() {
        return webView;
    }

    @Override
    public int getWebViewId() {
        return System.identityHashCode(webView);
    }

    @Override
    public Object getTag() {
        return webView == null ? null : webView.getTag();
    }
}
