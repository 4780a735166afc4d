/*
 * Two WebViewClient hooks. Every link is loaded into the same WebView, and a certificate error
 * opens an AlertDialog on the given context whose buttons proceed with or cancel the load.
 */
package com.travel.koubei.http;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.travel.koubei.R;
import com.travel.koubei.utils.L;

/**
 * WebViewClient of the app's map and page views: links open in the same view, and a page with a
 * bad certificate loads only when the user agrees to continue.
 */
public class WebViewC extends WebViewClient {

    private final Context context;

    public WebViewC(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        L.e("shouldOverrideUrlLoading:" + url);
        // Returning true tells the WebView the link is handled here; loadUrl then loads it in
        // place instead of passing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton(context.getString(R.string.tips_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(context.getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        // The load stays paused on handler until one of the buttons calls proceed or cancel.
        builder.create().show();
    }
}
