/*
 * Adapts ObservableScrollView scroll callbacks into an abstract listener. Each scroll change is
 * forwarded along with a boolean flag that callers can set and read, so subclasses get the flag
 * with every scroll event.
 */
package com.travel.koubei.activity.order.product.detail;

import com.travel.koubei.widget.ObservableScrollView;

public abstract class ProductScrollListener implements ObservableScrollView.ScrollViewListener {
    private boolean isStatusChanged;

    public boolean isStatusChanged() {
        return isStatusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        isStatusChanged = statusChanged;
    }

    public ProductScrollListener(boolean isStatusChanged){
        this.isStatusChanged = isStatusChanged;
    }

    @Override
    public void onScrollChanged(ObservableScrollView v, int x, int y, int oldx, int oldy) {
        // Passes the flag's value at the time of the call.
        onScrollChahged(v, x, y, oldx, oldy, isStatusChanged);
    }

    public abstract void onScrollChahged(ObservableScrollView v, int x, int y, int oldx, int oldy, boolean isStatusChanged);
}
