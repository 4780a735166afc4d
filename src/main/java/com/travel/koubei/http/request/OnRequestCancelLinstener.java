/*
 * Single hook that is invoked to cancel a request while it is in flight.
 */
package com.travel.koubei.http.request;

public interface OnRequestCancelLinstener {
    void onCancel();
}
