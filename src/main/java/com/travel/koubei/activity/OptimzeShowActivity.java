/*
 * Shows a trip's stops on two map WebViews side by side: the original order, and an order
 * recomputed by GuihuaTsp. It also labels how far apart the two total route lengths are. onCreate
 * finds the views and loads the map page into both WebViews. It then reads the per-day lists from
 * the Intent, builds the reordered lists, turns each set into JSON carrying numbered marker and
 * type-icon images, and computes the distance gap. The JSON is pushed into the pages through
 * JavaScript calls, and pushed again when a page calls LoadFinish through the "android" bridge;
 * confirming hands the reordered lists on and opens the trip content screen.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.common.Dijkstra.GuihuaTsp;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OptimzeShowActivity extends BaseActivity {
	private TextView opOkTextView;
	private TextView opCancelTextView;
	private WebView old_route_map;
	private WebView new_route_map;
	
	/**
	 * Created in setUpWebMap; it supplies the stored place coordinates and records the optimize
	 * flag when the user confirms.
	 */
	private CommonPreferenceDAO cpd;
	
	/**
	 * JSON of the original stops, kept so LoadFinish can send it again once the old map's page is
	 * ready; it is null until initTripMarks runs for the original lists.
	 */
	private String jsonTripString;
	/**
	 * JSON of the reordered stops, kept for the same resend in LoadFinish; it stays null if
	 * building the reordered lists fails before initTripMarks runs.
	 */
	private String newJsonTripString;
	/**
	 * Both coordinates are placed unquoted into setCurrentCenter(lat,lng), so they must be plain
	 * numeric text for the call to parse.
	 */
	private String currentLat;
	private String currentLng;
	/**
	 * Created on the main thread, so posted runnables run there, which is where the WebView calls
	 * below have to happen.
	 */
	private Handler mHandler = new Handler();
	/**
	 * "0" means the whole trip; any other value is shown as "Day" plus the value, and only the
	 * first inner list is optimized.
	 */
	private String dayNum;
	private ArrayList<ArrayList<UserTripContentEntity>> mapList;
	/**
	 * Reordered stops, one inner list per optimized day, in the same day order as mapList.
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> chooseList;
	private double diffDistance = 0;
	
	private TextView tv_optimize;
	
	/**
	 * Path of the last image written by initTripMarks; each saved image overwrites it.
	 */
	private String filePath;

	/**
	 * Order matters: initView finds the views and creates cpd before the listeners and initData
	 * use them, and calaDistance needs both lists filled by initData.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optimize_show_view);
		initView();
		initClickLinsener();
		initData();
		calaDistance();
	}

	/**
	 * Sums the leg distances of every day in each list when dayNum is "0", otherwise of the first
	 * day only. Every leg is added; a day with 5 stops adds legs 0-1, 1-2, 2-3 and 3-4. A day with
	 * fewer than 2 stops adds nothing.
	 */
	private void calaDistance() {
		// Any failure, such as a latitude that does not parse, ends the method before setText, so
		// the label keeps its layout text.
		try {
			double oldDistance = 0;
			double newDistance = 0;
			if (mapList!=null&&mapList.size()>0) {
				int oldDays = "0".equals(dayNum) ? mapList.size() : 1;
				for (int d = 0; d < oldDays; d++) {
					ArrayList<UserTripContentEntity> oldList = mapList.get(d);
					for (int i = 0; i < oldList.size()-1; i++) {
						UserTripContentEntity dici = oldList.get(i);
						UserTripContentEntity dicj = oldList.get(i+1);
						double lat1 = Double.parseDouble(dici.getLat());
						double lng1 = Double.parseDouble(dici.getLng());
						double lat2 = Double.parseDouble(dicj.getLat());
						double lng2 = Double.parseDouble(dicj.getLng());
						double value = GpsUtil.calcDistance(lat1, lng1, lat2, lng2);
						oldDistance += value;
					}
				}
			}
			if (chooseList!=null&&chooseList.size()>0) {
				int newDays = "0".equals(dayNum) ? chooseList.size() : 1;
				for (int d = 0; d < newDays; d++) {
					ArrayList<UserTripContentEntity> newList = chooseList.get(d);
					for (int i = 0; i < newList.size()-1; i++) {
						UserTripContentEntity dici = newList.get(i);
						UserTripContentEntity dicj = newList.get(i+1);
						double lat1 = Double.parseDouble(dici.getLat());
						double lng1 = Double.parseDouble(dici.getLng());
						double lat2 = Double.parseDouble(dicj.getLat());
						double lng2 = Double.parseDouble(dicj.getLng());
						double value = GpsUtil.calcDistance(lat1, lng1, lat2, lng2);
						newDistance += value;
					}
				}
			}
			
			// Only the size of the gap is shown, not which route is shorter; e.g. old 12.5 and new
			// 10.25 give 2.25, formatted as "2.25".
			diffDistance = Math.abs(oldDistance-newDistance);
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数
			String dayName = null;
			if ("0".equals(dayNum)) {
				dayName = "全程";
			}else {
				dayName = "Day"+dayNum;
			}
			tv_optimize.setText(String.format(getString(R.string.optimze_day_num), dayName,df.format(diffDistance)));
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the original markers first, then builds chooseList by running GuihuaTsp on every day
	 * for the whole trip, or only on mapList's first entry for a single day, and sends those
	 * markers.
	 */
	private void initData() {
		mapList = (ArrayList<ArrayList<UserTripContentEntity>>) getIntent().getSerializableExtra("maplist");
		dayNum = (String) getIntent().getCharSequenceExtra("dayNum");

		initTripMarks(mapList, false);
		ArrayList<UserTripContentEntity> list;
		chooseList = new ArrayList<ArrayList<UserTripContentEntity>>();
		if ("0".equals(dayNum)) {
			for (int i = 0; i < mapList.size(); i++) {
				list = mapList.get(i);
				GuihuaTsp guihuaTsp=new GuihuaTsp(list);
				ArrayList<UserTripContentEntity> newList = guihuaTsp.getList();
				chooseList.add(newList);
			}
			initTripMarks(chooseList, true);
		}else {
			// If the first entry is missing or GuihuaTsp throws, chooseList stays empty and the
			// new map gets no markers.
			try {
				list = mapList.get(0);
				GuihuaTsp guihuaTsp=new GuihuaTsp(list);
				ArrayList<UserTripContentEntity> newList = guihuaTsp.getList();
				chooseList.add(0, newList);
				initTripMarks(chooseList, true);
			} catch (Exception e) {
			}
		}
	}
	
	private void initTripMarks(ArrayList<ArrayList<UserTripContentEntity>> planLists, final boolean isOptimize) {
		ArrayList<UserTripContentEntity> list = new ArrayList<UserTripContentEntity>();

		for (int i = 0; i < planLists.size(); i++) {
			ArrayList<UserTripContentEntity> planList = planLists.get(i);
			for (UserTripContentEntity etnity : planList) {
				list.add(etnity);
			}
		}

	
		for (int i = 0; i < list.size(); i++) {
			// The image is drawn for the 1-based position while num stores the 0-based index; the
			// file name depends only on the position, so the original and optimized calls write
			// the same files.
			Bitmap bitmap = getIconBitmap((i + 1) + "");
			if (bitmap != null) {
				String imageSavePath = "";
				String cameraPath = ImageUtils.getCameraSaveDir(getApplicationContext());
				if (cameraPath != null) {
					// The camera directory is preferred; the cache directory is used only when it
					// returns null.
					imageSavePath = cameraPath + File.separator + (i + 1) + ".png";
				} else {
					String subPath = ImageUtils.getAvailableCacheDir(getApplicationContext());
					imageSavePath = subPath + File.separator + (i + 1) + ".jpg";
				}
				filePath = ImageUtils.compressImage(imageSavePath, bitmap);
				try {
					// Stamps the saved file's EXIF date with the current time; an IOException
					// skips both the stamp and bitmap.recycle(), but the path is still set on the
					// entity.
					ExifInterface exif = new ExifInterface(filePath);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd hh:mm:ss");
					String time = sdf.format(System.currentTimeMillis());
					exif.setAttribute(ExifInterface.TAG_DATETIME, time);
					exif.saveAttributes();
					bitmap.recycle();

				} catch (IOException e1) {
				}
				String picString = "file://" + filePath;
				// setPic and setNum change the entity objects themselves, so the objects inside
				// planLists carry these URLs afterwards.
				list.get(i).setPic(picString);
				list.get(i).setNum(i);
			}
		}

		for (int j = 0; j < list.size(); j++) {
			// The entity's module types (hotel to activity) map to the type icons. Any other type
			// keeps resId 0 and the default name.
			int moduleType = list.get(j).getModuleType();
			int resId = 0;
			String nameString = "";
			switch (moduleType) {
			case UserTripContentEntity.MODULE_HOTEL:
				resId = R.drawable.trip_hotel;
				nameString = "hotel";
				break;
			case UserTripContentEntity.MODULE_RESTAURANT:
				resId = R.drawable.trip_restaurant;
				nameString = "restaurant";
				break;
			case UserTripContentEntity.MODULE_ATTRACTION:
				resId = R.drawable.trip_attraction;
				nameString = "attraction";
				break;
			case UserTripContentEntity.MODULE_SHOPPING:
				resId = R.drawable.trip_shopping;
				nameString = "shopping";
				break;
			case UserTripContentEntity.MODULE_ACTIVITY:
				resId = R.drawable.trip_activity;
				nameString = "activity";
				break;
			default:
				break;
			}
			// Icon files are named by type, so every stop of one type reuses one file.
			Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), resId);
			if (bitmap != null) {
				String iconSavePath = "";
				String cameraPath = ImageUtils.getCameraSaveDir(getApplicationContext());
				if (cameraPath != null) {
					iconSavePath = cameraPath + File.separator + nameString + ".png";
				} else {
					String subPath = ImageUtils.getAvailableCacheDir(getApplicationContext());
					iconSavePath = subPath + File.separator + "attraction.jpg";
				}
				filePath = ImageUtils.compressImage(iconSavePath, bitmap);
				try {
					ExifInterface exif = new ExifInterface(filePath);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd hh:mm:ss");
					String time = sdf.format(System.currentTimeMillis());
					exif.setAttribute(ExifInterface.TAG_DATETIME, time);
					exif.saveAttributes();
					bitmap.recycle();
				} catch (IOException e1) {
				}
				String picString = "file://" + filePath;
				list.get(j).setIcon(picString);
			}
		}

		// Only the field for this map is replaced, so JSON stored by the earlier call for the
		// other map stays available to LoadFinish.
		if (isOptimize) {
			newJsonTripString = StringUtils.object2JsonString(list);
		} else {
			jsonTripString = StringUtils.object2JsonString(list);
		}
		// Posted so loadUrl runs on the main thread; if the page has not finished loading yet,
		// LoadFinish sends the same JSON again.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isOptimize) {
					new_route_map.loadUrl("javascript:initOptimizeTripMarks('" + escapeJsString(newJsonTripString) + "');");
				} else {
					old_route_map.loadUrl("javascript:initTripMarks('" + escapeJsString(jsonTripString) + "');");

				}
			}
		});

	
	}

	private void initClickLinsener() {
		opCancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Hands chooseList to StringUtils, sets the optimize flag in preferences, then opens the
		// trip content screen and closes this one.
		opOkTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				StringUtils.setOptimizeList(chooseList);
				cpd.setOptimizeRoute(true);
				intent.setClass(OptimzeShowActivity.this, UserTripContentActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initView() {
		opOkTextView = (TextView)findViewById(R.id.opOkTextView);
		opCancelTextView = (TextView)findViewById(R.id.opCancelTextView);
		
		old_route_map = (WebView)findViewById(R.id.old_route_map);
		new_route_map = (WebView)findViewById(R.id.new_route_map);
		
		tv_optimize = (TextView)findViewById(R.id.tv_optimize);
		
		setUpWebMap();
	}

	/**
	 * Both WebViews get JavaScript, zoom, the same client and this activity as the "android"
	 * bridge object, then load the same map page; LoadFinish is the bridge method the page can
	 * call.
	 */
	@SuppressLint("JavascriptInterface")
	private void setUpWebMap() {
		cpd = new CommonPreferenceDAO(this);
		currentLat = cpd.getPlaceLat();//纬度 Latitude
		currentLng = cpd.getPlaceLng();//经度 Longitude
		
		old_route_map.getSettings().setJavaScriptEnabled(true);
		old_route_map.getSettings().setSupportZoom(true);
		old_route_map.setWebViewClient(new WebViewC());
		old_route_map.addJavascriptInterface(this, "android");	
		
		new_route_map.getSettings().setJavaScriptEnabled(true);
		new_route_map.getSettings().setSupportZoom(true);
		new_route_map.setWebViewClient(new WebViewC());
		new_route_map.addJavascriptInterface(this, "android");	
		
		old_route_map.loadUrl(GpsUtil.MTA_GOOGLE);
		new_route_map.loadUrl(GpsUtil.MTA_GOOGLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			new_route_map.resumeTimers();
			old_route_map.resumeTimers();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Runs on a JavaScript bridge thread, not the main thread, so all WebView work is posted to
	 * mHandler. Because both WebViews share this object, a call from either page recenters both
	 * maps after 50 ms, resends whichever JSON exists, and fits both maps 300 ms later.
	 */
	@JavascriptInterface
	public void LoadFinish() {
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						new_route_map.loadUrl("javascript:setCurrentCenter(" + currentLat + "," + currentLng + ");");				
						old_route_map.loadUrl("javascript:setCurrentCenter(" + currentLat + "," + currentLng + ");");
					}
				});
			}
		}, 50);

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(jsonTripString)) {
					old_route_map.loadUrl("javascript:initTripMarks('" + escapeJsString(jsonTripString) + "');");
				}
				if (!TextUtils.isEmpty(newJsonTripString)) {
					new_route_map.loadUrl("javascript:initOptimizeTripMarks('" + escapeJsString(newJsonTripString) + "');");
				}
				fitBounds();
			}
		});
	}

	/**
	 * Makes a string fit inside a single-quoted JavaScript literal by replacing quotes, backslash,
	 * control characters, the HTML-special characters, '%' and the two Unicode line separators
	 * with a backslash-u escape of four hex digits; e.g. the apostrophe in a'b becomes
	 * backslash-u0027. Null gives an empty string.
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Waits 300 ms on a Timer thread, then posts to the main thread, so fitBounds is queued after
	 * the marker calls posted just before it.
	 */
	private void fitBounds() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						old_route_map.loadUrl("javascript:fitBounds();");
						new_route_map.loadUrl("javascript:fitBounds();");
					}
				});
			}
		}, 300);
	}
	
	/**
	 * Returning true means the WebView never navigates on its own; the url is loaded again only
	 * when BaseMapActivity.isMapOrigin accepts it, and the other two overrides only log.
	 */
	protected class WebViewC extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			// Only the map page loads in this WebView; other pages are not followed.
			if (BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			System.out.println("onPageStarted:" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished:" + url);
			super.onPageFinished(view, url);
		}
	};
}
