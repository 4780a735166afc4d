/*
 * Adapts the callbacks of XListView to a listener typed on XCommonListView. A wrapper forwards
 * each refresh and load-more call together with this view.
 */
package com.travel.koubei.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The XListView of the older module lists (CommonListActivity and its subclasses): the same list,
 * whose listener is handed this view.
 */
public class XCommonListView extends XListView {

    public interface IXListViewListener {
        void onRefresh(XCommonListView listView);

        void onLoadMore(XCommonListView listView);
    }

    public XCommonListView(Context context) {
        super(context);
    }

    public XCommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(final IXListViewListener listener) {
        // The argument is typed XListView.IXListViewListener, so this call resolves to the
        // parent's setter, not to this method. A null listener clears the parent's listener.
        setXListViewListener(listener == null ? null : new XListView.IXListViewListener() {
            @Override
            public void onRefresh(XListView listView) {
                listener.onRefresh(XCommonListView.this);
            }

            @Override
            public void onLoadMore(XListView listView) {
                listener.onLoadMore(XCommonListView.this);
            }
        });
    }
}
