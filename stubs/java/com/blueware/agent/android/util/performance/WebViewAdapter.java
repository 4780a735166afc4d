// Stand-in for the OneAPM agent's view of a WebView (Android's or X5's).
package com.blueware.agent.android.util.performance;

public interface WebViewAdapter {
    void initSetting();

    void initJavascript(Object object, String name);

    void loadUrl(String url);

    void evaluateJavascript(String js, ValueCallback<String> callback);

    int getWebViewId();

    Object getTag();
}
