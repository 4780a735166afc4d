/*
 * Callback for a host fragment to pass a result event on to the child it shows.
 */
package com.travel.koubei.activity.order.fragment;

public interface OnResultListener {
    void onResult();
}
