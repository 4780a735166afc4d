// Stand-in for the OneAPM agent's script-result callback.
package com.blueware.agent.android.util.performance;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
