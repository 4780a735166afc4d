/*
 * Hosts a web-page map inside a WebView and drives it by running named JavaScript functions
 * through loadUrl, while page scripts call back into Java through the methods exposed under the
 * name "android". onCreate binds the views and loads the map page. Marker data is kept in
 * jsonString first and sent to the page only once isMapLoaded is set. When the page finishes
 * loading it replays the stored JSON, so markers set before the load are not lost. Calls from page
 * scripts arrive off the UI thread, so each one is posted to mHandler before it shows a toast or
 * starts an activity.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.CustomInfoWindowAdapter;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;

public class MineBaseMapActivity extends BaseActivity {

	protected FrameLayout mapframlayout;
	protected ImageButton loadMoreButton;
	protected boolean isMapLoaded=false;	
	protected boolean isMapShow=false;
	/**
	 * Last marker JSON built by initMarkers or initCurrentMarkers; onPageFinished sends it to the
	 * page again after each load.
	 */
	protected String jsonString;
	/**
	 * A value of exactly 0 means the location is unknown; setMyLocation then looks it up again.
	 */
	protected double myLat=0,myLng=0;
	protected WebView mWebView;
	private ImageButton dingweiImageButton;
	private CustomInfoWindowAdapter customInfoWindowAdapter;
	private int moudle=0;
	private boolean isInTaiguo=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mapframlayout =(FrameLayout)findViewById(R.id.mapframlayout);
		loadMoreButton = (ImageButton) findViewById(R.id.mapLoadMoreBtn); 
		dingweiImageButton = (ImageButton) findViewById(R.id.dingweiImageButton);
		mWebView = (WebView)findViewById(R.id.webview);
		setUpWebMap();
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy(); 
	} 
	@Override
    protected void onResume() {
		super.onResume();
		// Any exception thrown by a subclass's setUpMapIfNeeded is caught here and dropped, so
		// onResume itself still completes.
		try {
        	setUpMapIfNeeded();
        } catch (Exception e) {
        }		
    }
	
	protected void setUpWebMap() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewC());
        // Registers this activity so page scripts can call the @JavascriptInterface methods below,
        // for example android.clickOpen(module, id).
        mWebView.addJavascriptInterface(this, "android");
        mWebView.loadUrl(GpsUtil.MTA_GOOGLE);          
	}
	
	/**
	 * 延迟调整地图视野以包含所有标记
	 */
	protected void fitBounds() {
		// Waits 50 ms on a fresh Timer thread, then posts to mHandler so that loadUrl runs on the
		// UI thread. Every call creates a new Timer.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:fitBounds();");
					}
				});
			}
		}, 50L);
	}
	
	/**
	 * Empty hooks for subclasses; onResume calls setUpMapIfNeeded each time the activity resumes.
	 */
	protected void setUpMapIfNeeded() {
	}
	protected void setupMap() {
    }
	
	/**
	 * 放入webview,测试调用java
	 */
	@JavascriptInterface
	public void clickOnAndroid(final int index) {
	   mHandler.post(new Runnable() {
	       public void run() {
	           // The index from the page is zero-based, so index 0 is shown as 1.
	           Toast.makeText(getApplicationContext(), "测试调用java"+String.valueOf(index+1), Toast.LENGTH_LONG).show();
	       }
	   });
	}
	
	
	/**
	 * 放入webview,跳到详情页面
	 */
	@JavascriptInterface
	public void clickOpen(final int module,final int recordId) {
		
	   mHandler.post(new Runnable() {
	       public void run() {									
			// Module codes: 1 hotel, 2 restaurant, 3 attraction, 4 shopping, 5 activity. Any other
			// value opens nothing. The record id is passed as the int extra "recordId".
			switch(module){
			case 1:{
				Intent intent = new Intent();		
				intent.putExtra("recordId", recordId);				
				intent.setClass(MineBaseMapActivity.this, HotelDetailActivity.class);
				startActivity(intent);
				break;
			}
			case 2:{
				Intent intent = new Intent();		
				intent.putExtra("recordId", recordId);	
				intent.setClass(MineBaseMapActivity.this, RestaurantDetailActivity.class);
				startActivity(intent);
				break;
			}
			case 3:{
				Intent intent = new Intent();		
				intent.putExtra("recordId", recordId);		
				intent.setClass(MineBaseMapActivity.this, AttractionDetailActivity.class);
				startActivity(intent);
				break;
			}
			case 4:{
				Intent intent = new Intent();
				intent.putExtra("recordId", recordId);
				intent.setClass(MineBaseMapActivity.this, ShoppingDetailActivity.class);
				startActivity(intent);
				break;
			}
			case 5:{
				Intent intent = new Intent();		
				intent.putExtra("recordId", recordId);		
				intent.setClass(MineBaseMapActivity.this, ActivityDetailActivity.class);
				startActivity(intent);
				break;
			}}
	       }
	   });
	}
	
	
	/**
	 * 放入webview 返回缩放等级
	 */
	@JavascriptInterface
	public void setCurrentLevel(final int level) {
		
	   mHandler.post(new Runnable() {
	       public void run() {
	    	   
		   }
	   });
	}
	
	protected  class WebViewC extends WebViewClient {
		
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	System.out.println("shouldOverrideUrlLoading:"+url);
	        // Always returns true, so the WebView never follows a link by itself. Only URLs that
	        // BaseMapActivity.isMapOrigin accepts are loaded again in this view.
	        if (BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
	        return true;
	    }
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	System.out.println("onPageStarted:"+url);
	        super.onPageStarted(view, url, favicon);
	    } 
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	System.out.println("onPageFinished:"+url);
	        super.onPageFinished(view, url);	        
            // The flag is set before the scripts run, so later marker and location calls go
            // straight to the page. The stored JSON is sent with refreshMarkers, then initialize
            // runs.
            isMapLoaded=true;
            //添加标记
            mWebView.loadUrl("javascript:refreshMarkers('" + BaseMapActivity.escapeJs(jsonString) + "');");                    
            mWebView.loadUrl("javascript:initialize();");                  
	    }
	}
	
	/**
	 * 开始放置标签
	 */
	protected <T extends BaseMapEntity> void initCurrentMarkers(ArrayList<T> t,int module,boolean isInTaiguo){
		
		// The JSON is stored even while the map is still loading, so onPageFinished can send it
		// later.
		jsonString = StringUtils.object2JsonString(t, module,0);		
    	if(isMapLoaded)
    	{
    		//添加标记
            mWebView.loadUrl("javascript:refreshCurrentMarkers('" + BaseMapActivity.escapeJs(jsonString) + "');");      
            mWebView.loadUrl("javascript:initialize();");                
    	}	
	}
	/**
	 * 放入webview，添加标记
	 */
	protected <T extends BaseMapEntity> void initMarkers(ArrayList<T> t,int module,boolean isInTaiguo){
		
		jsonString = StringUtils.object2JsonString(t, module,0);	
    	if(isMapLoaded)
    	{    	
    		//添加标记
            mWebView.loadUrl("javascript:refreshMarkers('" + BaseMapActivity.escapeJs(jsonString) + "');");               
    		// The location is only marked when the caller passes true; this parameter hides the
    		// field of the same name.
    		if(isInTaiguo) {
    			
           	 setMyLocation();
            }
    	}	
	}
	
	@Override
	public Bitmap invertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED gives the view its natural size, and layout applies that size
		// before the drawing cache is built.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}	
	
	protected void addUserLocation(double lat,double lng){
		myLat=lat;
		myLng=lng;
	}
	/**
	 * 对我的位置标记
	 */
	protected void setMyLocation(){
		
		// If either coordinate is 0, the network location is used. If there is none, a toast is
		// shown and the map is left unchanged.
		if(0==myLat||0==myLng)
		{
			Location loc = GpsUtil.getNetlatlng(this.getApplicationContext());
			if(loc==null)
	         {
	          ToastUtil.show(this.getApplicationContext(), R.string.no_gps);
	          return;
	         }
			addUserLocation(loc.getLatitude(),loc.getLongitude());
		}
		if(isMapLoaded)
		{
			// The doubles are joined into the script text, for example setMyLocation(13.75,100.5).
			mWebView.loadUrl("javascript:setMyLocation(" + myLat + "," + myLng + ");"); 
		}
	}
	
	/**
	 * 请求地图当前的缩放等级
	 */
	protected void getCurrentLevel(){
		
		// No isMapLoaded check is made here; the page sends its answer back through
		// setCurrentLevel.
		mWebView.loadUrl("javascript:getCurrentLevel();"); 
	}
	
	protected void clearSearchPlace(){
		if(isMapLoaded)
		{
			mWebView.loadUrl("javascript:clearSearchPlace();"); 
		}
	}
	
	
	protected void clearMyLocation(){
		if(isMapLoaded)
		{
			mWebView.loadUrl("javascript:clearMyLocation();"); 
		}
	}
	

	public void onLocationBtnClick(View v)
	{
		// One click handler is shared by both buttons and chooses its action by view id.
		if ( v.getId() == R.id.dingweiImageButton ) 
			setMyLocation();
		if ( v.getId() == R.id.searchCurrentImageButton ) 
			getCurrentLevel();
	}
	
 
	/**
	 * 各缩放等级对应的粗略距离值
	 */
	protected int [] distanceStrings = 
		{ 5096807, 2548403, 1274201, 637100, 318550, 159275, 79637,39818, 20573, 10618, 5309, 2654, 1327, 663, 318, 159, 79, 39, 21};
	public final double RADIUS_OF_EARTH_METERS = 6371009.0;
    /**
     * 计算粗略距离（单位：米）
     * @param level
     * @return
     */
	protected double caculateDistance(int level)
	{
	    double result = 0;
	    // Table entry i belongs to zoom level i+2, and each entry is about half the one before.
	    // Level 2 gives 5096807 m and level 10 gives index 8, which is 20573 m. Levels below 2 or
	    // above 20 fall outside the 19 entries and return 0.
	    int index = level - 2;
	    if(index>=0 && index<distanceStrings.length)
	    {
	        result = distanceStrings[level-2];
	    }
	    return result;
    }
}
