// Stand-in for the OneAPM agent's bridge from Android's script callback to the agent's.
package com.blueware.agent.android.util.performance;

class NativeJsCallback implements android.webkit.ValueCallback<String> {
    private final ValueCallback<String> callback;

    NativeJsCallback(NativeWebViewAdapter adapter, ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
