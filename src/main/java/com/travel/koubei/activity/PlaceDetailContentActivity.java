/*
 * Shows one guide item, either as plain text in a scroll view or, when listNum is 9, as a web
 * page. onCreate reads the title, content and listNum extras before initViews picks the mode. In
 * web mode the looping progress animation runs until WebViewC.onPageFinished stops it, load errors
 * show the no-network panel whose icon reloads the content, and the interview icon hands the URL
 * to another app through ACTION_VIEW.
 */
package com.travel.koubei.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 攻略的具体内容
 */
public class PlaceDetailContentActivity extends BaseActivity {
	private ImageView placeDetailBack, progressImageView,noWifiImageView,interview;
	private TextView placeDetailTitle,contentTextView;
	private String title,content;
	private WebView contentWebView;
	private ScrollView sv;
	private AnimationDrawable commonAnimaition;
	private RelativeLayout processRelativeLayout,noWifiRelativeLayout;
	/**
	 * Defaults to 0 when the extra is missing, which selects text mode.
	 */
	private int listNum = 0;
	private ProgressDialog pd;
	
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "PlaceDetailContentActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.older_place_detail_content_view);
		placeDetailBack = (ImageView) findViewById(R.id.placeDetailBack);
		placeDetailTitle = (TextView) findViewById(R.id.placeDetailTitle);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		contentWebView = (WebView) findViewById(R.id.contentWebView);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
		noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
		noWifiImageView= (ImageView) findViewById(R.id.noWifiImageView);
		interview = (ImageView) findViewById(R.id.interview);
		
		contentWebView.getSettings().setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists; the network is used only when nothing is
		// cached.
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Set before initViews calls loadUrl so the first page and its links are handled by
		// WebViewC.
		contentWebView.setWebViewClient(new WebViewC());
		
		sv  = (ScrollView) findViewById(R.id.contentScrollView);
		title = getIntent().getStringExtra("title");
		content  = getIntent().getStringExtra("content");
		listNum = getIntent().getIntExtra("listNum", 0);
		//初始化界面控件
		initViews();
		//初始化点击事件
		initClicks();
	}
	
	
	/**初始化界面显示内容**/
	private void initViews(){
		noWifiRelativeLayout.setVisibility(View.GONE);
		placeDetailTitle.setText(title);
		
		if(listNum == 9){
			/**网页内容*/
			contentWebView.setVisibility(View.VISIBLE);
			interview.setVisibility(View.VISIBLE);
			sv.setVisibility(View.GONE);
			/**使用webview加载网页显示内容*/
			contentWebView.loadUrl(content);
			processRelativeLayout.setVisibility(View.VISIBLE);
			progressImageView.setBackgroundResource(R.anim.process_anim);
			commonAnimaition = (AnimationDrawable)progressImageView.getBackground();
			commonAnimaition.setOneShot(false);
			commonAnimaition.start();
		}else{
			contentWebView.setVisibility(View.GONE);
			interview.setVisibility(View.GONE);
			// The progress view is hidden but keeps its layout space.
			processRelativeLayout.setVisibility(View.INVISIBLE);
			sv.setVisibility(View.VISIBLE);
			/**其他类型，使用textview显示内容*/
			contentTextView.setText(content);
		}
	}
	
	
	
	/**初始化各种点击事件 **/
	private void initClicks(){
		//无网络时点击重新加载
		noWifiImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				noWifiRelativeLayout.setVisibility(View.GONE);
				// Retry hides the panel and loads content as a URL again.
				contentWebView.loadUrl(content);
			}
		});
		//返回按钮
		placeDetailBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//浏览器打开
		interview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Lets whatever app handles the URL open it outside this screen.
				Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(content));
				startActivity(intent);
			}
		});
	}
	/**使用webViewClient加载webview显示网页**/
	protected class WebViewC extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each followed link loads in this same view; returning true tells the WebView the app
			// handled it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Stops the animation started in initViews and hides the progress view once a page
			// finishes.
			commonAnimaition.stop();
			processRelativeLayout.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the no-network panel over the web view on a load error; the web view itself
			// stays visible.
			noWifiRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
}
