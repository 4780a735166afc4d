/*
 * Drives a WebView map by loading javascript: URLs. markTripMap centres the map and sends the
 * first JSON string from jsonStringList with flag 0. The page then calls isClustering through the
 * JavaScript bridge, and each call schedules the next string, flagged 2 when it is the last and 1
 * otherwise. Once every string has been sent, clusterFinish is called. mHandler, mWebView and
 * isMapLoaded come from the base class.
 */
package com.travel.koubei.activity.newtrip.add;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;

import java.util.List;

public class UserTripAddContentMapActivity extends NewBaseMapActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so the value is already set while the base onCreate
		// runs.
		isTripMap = true;
		super.onCreate(savedInstanceState);
		findViewById(R.id.ll_jiashe).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

			}
		});
	}

	protected void setTrueCurrentLocation(String currentLat, String currentLng) {
		// Does nothing until the map is loaded. The coordinates are spliced into the script
		// unquoted, so they must be numeric text.
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:setCurrentLocation(" + currentLat + "," + currentLng + ");");
		}
	}

	protected void setSupposeLocation(String myLat, String myLng) {
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:setSupposeLocation(" + myLat + "," + myLng + ");");
		}
	}

	protected List<String> jsonStringList;
	protected String lastModule;

	private int currentStringItem;
	protected void markTripMap() {
		// Restarts the sequence at the first string and cancels any chunk still waiting from an
		// earlier run.
		currentStringItem = 0;
		if (loadingRunnable != null) {
			mHandler.removeCallbacks(loadingRunnable);
		}
		if (jsonStringList != null && jsonStringList.size() > 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl("javascript:setCurrentCenter(" + currentLat + "," + currentLng + ");");
					mWebView.loadUrl("javascript:initTripMapList(" + jsonStringList.get(0) + ",0);");
				}
			});
		}
	}
	private Runnable loadingRunnable;
	final long DURATION = 5000;
	@JavascriptInterface
	public void isClustering() {
		currentStringItem++;
		if (currentStringItem == jsonStringList.size()) {
			clusterFinish();
		} else {
			final String s;
			if(currentStringItem == jsonStringList.size() -1 ){
				s = "javascript:initTripMapList(" + jsonStringList.get(currentStringItem) + ",2);";
			}else{
				s = "javascript:initTripMapList(" + jsonStringList.get(currentStringItem) + ",1);";
			}
			loadingRunnable = new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(s);
				}
			};
			// The delay grows with the index through integer division: items 1 to 9 wait 5000 ms,
			// and item 12 waits 5000 * (12/10 + 1) = 10000 ms.
			mHandler.postDelayed(loadingRunnable,DURATION*(currentStringItem/10 + 1));
		}
	}

	@JavascriptInterface
	public void clusterFinish() {

	}

}
