/*
 * Shows a web page for one event, loading the url passed as an intent extra under a fixed title.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 活动内容
 */
public class EventsContentActivity extends BaseActivity{

    private TextView nameTabTextView;
    private WebView contentWebView;
    private String url = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityName = "EventsContentActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_content_view);
        nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
        contentWebView = (WebView) findViewById(R.id.contentWebView);
        url = getIntent().getStringExtra("url");
        initviews();
    }
    /**
     * 初始View
     */
    private void initviews(){
        nameTabTextView.setText(getResources().getString(R.string.events_setting_content_title));
        // A null or empty url leaves the WebView blank instead of loading anything.
        if(!TextUtils.isEmpty(url)){
            contentWebView.loadUrl(url);
        }
    }
}
