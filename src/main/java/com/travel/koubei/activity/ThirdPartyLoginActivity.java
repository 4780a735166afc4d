/*
 * Every link the WebView follows passes through onAuthorized. Ordinary pages load as usual. The
 * first address that carries an access_token is turned into a Share, saved through
 * ShareBindManager under shareType and echoed back in the result, and then the page finishes.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.common.share.Share;
import com.travel.koubei.common.share.ShareBindManager;

/**
 * 第三方账号授权页：在 WebView 中打开授权地址（extra "url"）。授权成功后页面跳到带
 * access_token 的回调地址，此时保存该账号（extra "share" 为账号类型）并以 RESULT_OK 返回；
 * 用户返回则不保存。
 */
public class ThirdPartyLoginActivity extends BaseActivity {
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_login);
        activityName = "第三方授权";
        // The type defaults to 0 when the extra is missing. It is both the key for the save and
        // the "share" extra in the result.
        shareType = getIntent().getIntExtra("share", 0);
        WebView webView = findView(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for a token address stops the WebView from loading the callback
                // page. Other addresses fall through to the default handling.
                return onAuthorized(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * @return true when the url carries the token, which is then saved
     */
    private boolean onAuthorized(String url) {
        // The token comes in the fragment (implicit grant) or in the query.
        Uri uri = Uri.parse(url.replace('#', url.contains("?") ? '&' : '?'));
        // The rewrite above turns "cb#access_token=abc&expires_in=60" into
        // "cb?access_token=abc&expires_in=60", and "cb?x=1#access_token=abc" into
        // "cb?x=1&access_token=abc". An opaque address such as a mailto: link has no query to
        // read, so it is left to the WebView.
        if (!uri.isHierarchical()) {
            return false;
        }
        String token = uri.getQueryParameter("access_token");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        Share share = new Share();
        share.accessToken = token;
        // Falls back to openid when uid is absent. It stays null if neither is present.
        share.uid = uri.getQueryParameter("uid") != null ? uri.getQueryParameter("uid") : uri.getQueryParameter("openid");
        String expiresIn = uri.getQueryParameter("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            // expires_in is in seconds, so 7200 gives now + 7,200,000 ms. A missing or non-numeric
            // value leaves expiresTime unset.
            share.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        // The save comes before setResult and finish, so the account is already stored when the
        // caller receives RESULT_OK.
        new ShareBindManager(this).saveBindShareData(shareType, share);
        Intent data = new Intent();
        data.putExtra("share", shareType);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }
}
