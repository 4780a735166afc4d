/*
 * Shows a URL passed in the intent extras inside a WebView, with its own back, forward,
 * reload/stop and close buttons. onCreate reads the extras, then initViews binds views and either
 * shows a transition overlay with the site logo and an animation or skips it, and
 * setWebViewSetting configures the WebView and starts loading. MyWebViewClient callbacks share
 * state with onClick: onPageStarted sets isRefresh and turns the reload icon into a stop icon,
 * onPageFinished clears it and hides the overlay. onDestroy destroys the WebView and deletes cache
 * databases and directories on a background thread.
 */
package com.travel.koubei.activity.order;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApi;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.L;
import com.travel.koubei.widget.TitleBar;

import java.io.File;

/**
 * @ClassName: WebViewActivity
 * @Description: 在WebView中加载传入的url
 * 
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	/** 主要的WebView控件 */
	private WebView mWebView;
	/** 当前的WebView的Url */
	private String refreshUrl;
	private ImageView webClose, webBack, webNext, webRefresh, tag_3, tag_load;
	private RelativeLayout top_title_bar;
	/**
	 * isRefresh is true while a page loads, and onClick uses it to choose stop or reload; isFirst
	 * is checked in onPageFinished before hiding the overlay.
	 */
	private boolean isRefresh = true, isFirst = true;
	private RelativeLayout tag;
	private TextView tag_tips;
	private ProgressBar progressBar;
	private AnimationDrawable animation;
	/**
	 * Read from the "skip" extra, defaulting to false, which picks whether the transition overlay
	 * is shown.
	 */
	private boolean skipAnimation;
	/**
	 * 传过来的Title名称
	 */
	private String title;
	/**
	 * 网站名称
	 */
	private String siteName;
	/**
	 * 网站logo
	 */
	private String siteLogo;
	private TitleBar titleView;
	/**
	 * Appended to the app's files directory path to locate a cache folder that clearWebViewCache
	 * deletes.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = "商品H5跳转";
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_web_view);

		Bundle bundle = getIntent().getExtras();
		// Without extras the activity finishes at once and no views are bound, so mWebView stays
		// null; initViews must run before setWebViewSetting, which uses mWebView.
		if (bundle != null) {
			refreshUrl = bundle.getString("jump_to_platform");
			L.e(refreshUrl);
			title = bundle.getString("jump_to_platform_name");
			siteName = bundle.getString("jump_to_platform_sitename");
			siteLogo = bundle.getString("jump_to_platform_id");
			skipAnimation = bundle.getBoolean("skip", false);
			initViews();
			setWebViewSetting();
		} else {
			finish();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		top_title_bar = (RelativeLayout) findViewById(R.id.topbar);
		webBack = (ImageView) findViewById(R.id.web_view_back);
		webNext = (ImageView) findViewById(R.id.web_view_next);
		webRefresh = (ImageView) findViewById(R.id.web_view_reload);
		webClose = (ImageView) findViewById(R.id.web_view_close);
		tag_3 = findView(R.id.tag_3);
		tag_load = findView(R.id.tag_load);
		tag_tips = findView(R.id.tag_tips);
		tag = findView(R.id.tag);
		titleView = findView(R.id.titleView);

		webBack.setOnClickListener(this);
		webNext.setOnClickListener(this);
		webRefresh.setOnClickListener(this);
		webClose.setOnClickListener(this);
		if (skipAnimation) {
			tag.setVisibility(View.GONE);
			titleView.setTitle(title);
		} else {
			// Reads the logo's layout params and sets them back unchanged, which only requests a
			// new layout pass.
			ViewGroup.LayoutParams lp = tag_load.getLayoutParams();
			tag_load.setLayoutParams(lp);
			SingleImageLoader.getInstance().setLogoImage(tag_load, siteLogo, ImageView.ScaleType.FIT_XY);
			// String concatenation means a missing siteName shows as "null" after the tip text.
			tag_tips.setText(getString(R.string.turn_tips) + siteName);
			// The cast needs tag_3's background to be an AnimationDrawable; any other drawable
			// throws ClassCastException here.
			animation = (AnimationDrawable) tag_3.getBackground();
			tag.setVisibility(View.VISIBLE);
			animation.start();
			titleView.setTitle("");
			// Hidden while the overlay plays; onPageStarted makes it visible again.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 导入WebView的功能设置
	 */
	private void setWebViewSetting() {
		// resumeTimers resumes JavaScript timers for every WebView in the process, not just this
		// one.
		mWebView.resumeTimers();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置出现缩放工具
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 设置可以支持缩放
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(true);
		// 自适应屏幕
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// PelroVo mobile browser monitoring
		WebViewInstrumentation.setWebViewClient(mWebView, new MyWebViewClient());
		// Both clients are installed through the monitoring wrapper; the chrome client passes load
		// progress from 0 to 100 straight to the progress bar.
		WebViewInstrumentation.setWebChromeClient(mWebView, new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

		});

		// refreshUrl comes from the "jump_to_platform" extra, so it is null if that key was
		// absent.
		mWebView.loadUrl(refreshUrl);
		L.e("webview:" + refreshUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Exceptions are swallowed here.
		try {
			mWebView.resumeTimers();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.web_view_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.web_view_next:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
		case R.id.web_view_reload:
			// While a page is loading the button stops it; once loading has finished it reloads
			// the current page.
			if (isRefresh) {
				mWebView.stopLoading();
			} else {
				mWebView.reload();
			}
			break;
		case R.id.web_view_close:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Guards the case where onCreate finished early and mWebView was never bound.
			if (mWebView != null) {
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
		// Cache deletion runs off the main thread, after the WebView has been destroyed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearWebViewCache();
			}
		}).start();
	}

	public void clearWebViewCache() {

		// 清理Webview缓存数据库
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);

		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteDir(webviewCacheDir);
		}
		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteDir(appCacheDir);
		}
	}

	/**
	 * Recurses depth-first so each directory is emptied before its own delete, since File.delete
	 * fails on a non-empty directory; listFiles returns null for plain files, which ends the
	 * recursion.
	 */
	private void deleteDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * Created lazily by whichever of the two callbacks runs first, then reused by both.
		 */
		private PelrovoWebViewClientApi api;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (api == null) {
                api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            }
            // If the monitoring API handles the URL, returning true keeps the WebView from loading
            // it; otherwise the URL is remembered and false lets the WebView load it itself.
            if(api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url)){
                return true;
            }else {
    			refreshUrl = url;
    			return false;
            }
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (api == null) {
				api = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			}
			api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
			// Re-enables image loading that onPageStarted blocked, so images load after the HTML.
			view.getSettings().setBlockNetworkImage(false);
			if (isFirst) {

				titleView.setTitle(title);
				tag.setVisibility(View.GONE);
				if (animation != null) {
					animation.stop();
				}
			}

			progressBar.setVisibility(View.INVISIBLE);
			webRefresh.setImageResource(R.drawable.web_view_refresh);
			// Clearing the flag makes the next tap on the reload button reload instead of stop.
			isRefresh = false;
			if (mWebView.canGoBack()) {
				webBack.setImageResource(R.drawable.web_view_back_normal);
			} else {
				webBack.setImageResource(R.drawable.web_view_back_press);
			}

			if (mWebView.canGoForward()) {
				webNext.setImageResource(R.drawable.web_view_next_normal);
			} else {
				webNext.setImageResource(R.drawable.web_view_next_press);
			}
		}

		@Override
		public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler,
				android.net.http.SslError error) {
			// The load waits on the handler until the user answers: proceed continues despite the
			// certificate error, and cancel aborts the load.
			AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton(getString(R.string.tips_continue), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.proceed();
				}
			});
			builder.setNegativeButton(getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			L.e("test", url);
			// 完成html的解析才去加载图片
			view.getSettings().setBlockNetworkImage(true);
			progressBar.setVisibility(View.VISIBLE);
			webRefresh.setImageResource(R.drawable.web_view_close);
			// Marks the page as loading, so the reload button now acts as a stop button.
			isRefresh = true;

			if (mWebView.canGoBack()) {
				webBack.setImageResource(R.drawable.web_view_back_press);
			} else {
				webBack.setImageResource(R.drawable.web_view_back_normal);
			}
			if (mWebView.canGoForward()) {
				webNext.setImageResource(R.drawable.web_view_next_press);
			} else {
				webNext.setImageResource(R.drawable.web_view_next_normal);
			}
			super.onPageStarted(view, url, favicon);
		}
	}
}
