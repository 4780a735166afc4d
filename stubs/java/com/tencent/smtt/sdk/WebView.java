// Stand-in for the Tencent X5 WebView: without the X5 core it is Android's own WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
