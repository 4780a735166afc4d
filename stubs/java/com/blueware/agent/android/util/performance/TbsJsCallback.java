// Stand-in for the OneAPM agent's bridge from the X5 WebView's script callback to the agent's.
package com.blueware.agent.android.util.performance;

class TbsJsCallback implements android.webkit.ValueCallback<String> {
    private final ValueCallback<String> callback;

    TbsJsCallback(TbsWebViewAdapter adapter, ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
