/*
 * Callback through which a list fragment reports how many orders its latest response held.
 */
package com.travel.koubei.activity.order.fragment;

public interface OnCountRetrieveListener {
    void onCountRetrieve(int count);
}
