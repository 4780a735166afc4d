/*
 * Shows a place on a web map beside the user's start point, lets the user pick driving, transit or
 * walking, and hands the route to an installed map app. onCreate builds a two-entry list, start
 * then destination. afterLoad turns that list into a JSON array and passes it to the page's
 * mapDetail script function. The mode string set by the three travel-mode buttons is shared with
 * showMapChooseDialog, which writes it into the chosen app's route URI. The title-bar button opens
 * that chooser directly. The navigation button opens it only after checking that start and
 * destination differ.
 */
package com.travel.koubei.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.SearchBean.SearchEntity;
import com.travel.koubei.dialog.ListDialog;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.ApkUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailMapActivity extends NewBaseMapActivity implements OnClickListener {

	private ImageView iv_car, iv_bus, iv_feet, local_image;
	/**
	 * Holds one of "driving", "transit" or "walking". onCreate starts it at "transit", and it is
	 * read each time a map app is launched.
	 */
	private String mode;// 模式
	private SearchBean.SearchEntity startEntity, endEntity;
	/**
	 * Start entity at index 0, destination at index 1, in the order the page receives them.
	 */
	private List<SearchBean.SearchEntity> list;
	private ListDialog listDialog;
	/**
	 * These labels are shown as the dialog rows and matched again by the switch in its click
	 * handler, so both sides must use the same constant.
	 */
	private static final String GAODE_MAP = "高德地图";
	private static final String TENCENT_MAP = "腾讯地图";
	private static final String BAIDU_MAP = "百度地图";
	private static final String GOOGLE_MAP = "谷歌地图";
	/**
	 * Filled on the first call to showMapChooseDialog and reused afterwards.
	 */
	List<String> mapList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hotel_detail_map_view);
		super.onCreate(savedInstanceState);
		activityName = "服务详情--地图";
		// The destination comes in as a serialized extra, and the screen closes at once when it is
		// absent.
		endEntity = (SearchEntity) getIntent().getExtras().getSerializable("ATTRACTIONLDETAIL");
		if (endEntity == null) {
			finish();
			return;
		}
		// The module field travels into the JSON for the page: "1" marks the destination here and
		// "0" marks the start below.
		endEntity.setModule("1");
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitleName(StringUtils.getLanguageString(endEntity.getName_cn(), endEntity.getName()));
		titleView.setTitleRightImageButton(R.drawable.story_more, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMapChooseDialog();
			}
		});
		list = new ArrayList<SearchBean.SearchEntity>();
		CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO(this);
		startEntity = new SearchBean.SearchEntity();
		String lat;
		String lng;
		// Uses the coordinates saved in preferences when that flag is on, otherwise the
		// application's current lat/lng converted to strings.
		if (preferenceDAO.getIsSupposeLocation()) {
			lat = preferenceDAO.getPlaceLat();
			lng = preferenceDAO.getPlaceLng();
		} else {
			lat = String.valueOf(MtaTravelApplication.lat);
			lng = String.valueOf(MtaTravelApplication.lng);
		}
		startEntity.setLat(lat);
		startEntity.setLng(lng);
		startEntity.setModule("0");
		list.add(startEntity);
		list.add(endEntity);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		iv_car.setOnClickListener(this);
		iv_bus = (ImageView) findViewById(R.id.iv_bus);
		iv_bus.setOnClickListener(this);
		iv_feet = (ImageView) findViewById(R.id.iv_feet);
		iv_feet.setOnClickListener(this);
		local_image = (ImageView) findViewById(R.id.local_image);
		local_image.setOnClickListener(this);
		// Preselects the bus button so the UI matches the initial "transit" mode.
		iv_bus.setSelected(true);
		mode = "transit";
		findViewById(R.id.btn_begin_navigation).setOnClickListener(this);
		findViewById(R.id.llTravelMode).setVisibility(View.VISIBLE);
	}

	@Override
	protected void afterLoad() {
		local_image.setVisibility(View.VISIBLE);
		// Pushes both points to the page as markers and reveals the button that recenters on them.
		initMarkers(list);
	}

	private void initMarkers(List<SearchBean.SearchEntity> list) {
		String array = objectToJsonString(list);
		// objectToJsonString returns null only for a null list, so with a list the script call
		// always runs.
		if (array != null) {
			mWebView.loadUrl("javascript:mapDetail(" + array + ");");
		}
	}

	private void moveToPoiCenter() {
		mWebView.loadUrl("javascript:moveMapDetailPoiCenter();");
	}

	/**
	 * Converts each non-null entity to a JSON object, skipping any whose latitude is the string
	 * "0". The display name is "cn(eng)" when both language strings are non-empty, otherwise
	 * whichever one is non-empty, otherwise empty.
	 */
	private static String objectToJsonString(List<SearchBean.SearchEntity> list) {
		if (list == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				SearchEntity search = list.get(i);
				if (search != null) {
					if (!"0".equals(search.getLat())) {
						String name = "";
						String name_cn = StringUtils.getLanguageString(search.getName_cn(), search.getName());
						String name_eng = StringUtils.getLanguageString(search.getName(), "");
						if (!TextUtils.isEmpty(name_cn) && !TextUtils.isEmpty(name_eng)) {
							name += name_cn + "(" + name_eng + ")";
						} else if (!TextUtils.isEmpty(name_cn)) {
							name += name_cn;
						} else if (!TextUtils.isEmpty(name_eng)) {
							name += name_eng;
						}
						JSONObject json = new JSONObject();
						json.put("id", search.getId() + "");
						json.put("name", StringUtils.replaceHtml(name));
						json.put("nameCn", StringUtils.replaceHtml(search.getName_cn()));
						json.put("lat", search.getLat());
						json.put("lng", search.getLng());
						json.put("score", search.getScore());
						json.put("cover", search.getCover());
						json.put("reviewCount", search.getReviewCount());
						json.put("module", search.getModule());
						array.put(json);
					}
				}
			}
		} catch (JSONException e) {
			// Returns an empty string rather than null, so initMarkers still calls mapDetail, with
			// no argument.
			return "";
		}
		return array.toString();
	}

	@Override
	public void onBackPressed() {
		// Steps back through the web view's page history before leaving the activity.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_image:
			moveToPoiCenter();
			break;
		case R.id.iv_car:
			// Each mode button clears the other two, so exactly one stays selected and matches
			// mode.
			if (iv_bus.isSelected()) {
				iv_bus.setSelected(false);
			}
			if (iv_feet.isSelected()) {
				iv_feet.setSelected(false);
			}
			iv_car.setSelected(true);
			mode = "driving";
			break;

		case R.id.iv_bus:
			if (iv_car.isSelected()) {
				iv_car.setSelected(false);
			}
			if (iv_feet.isSelected()) {
				iv_feet.setSelected(false);
			}
			iv_bus.setSelected(true);
			mode = "transit";
			break;

		case R.id.iv_feet:
			if (iv_car.isSelected()) {
				iv_car.setSelected(false);
			}
			if (iv_bus.isSelected()) {
				iv_bus.setSelected(false);
			}
			iv_feet.setSelected(true);
			mode = "walking";
			break;

		case R.id.btn_begin_navigation:

			// Does nothing until the start point has both coordinates.
			if (TextUtils.isEmpty(startEntity.getLat()) || TextUtils.isEmpty(startEntity.getLng())) {
				return;
			}

			// Compares parsed numbers rather than strings, so "31.2" and "31.20" count as the same
			// place.
			if (Double.parseDouble(startEntity.getLat()) == Double.parseDouble(endEntity.getLat())
					&& Double.parseDouble(startEntity.getLng()) == Double.parseDouble(endEntity.getLng())) {
				T.show(this, "起点和终点为同一地点");
				return;
			}
			showMapChooseDialog();
			break;
		}
	}

	private void showMapChooseDialog() {
		// The order of the checks below fixes the row order in the dialog. Only the apps found on
		// the first call are offered for the rest of this activity's life.
		if (mapList == null) {
			// 地图列表
			mapList = new ArrayList<String>();
			// 如果已经安装谷歌地图
			if (ApkUtils.checkApkExist(this, "com.google.android.apps.maps")) {
				mapList.add(GOOGLE_MAP);
			}
			// 如果已经安装百度地图
			if (ApkUtils.checkApkExist(this, "com.baidu.BaiduMap")) {
				mapList.add(BAIDU_MAP);
			}
			// 如果已经安装高德地图
			if (ApkUtils.checkApkExist(this, "com.autonavi.minimap")) {
				mapList.add(GAODE_MAP);
			}
			// 如果安装了腾讯地图
			if (ApkUtils.checkApkExist(this, "com.tencent.map")) {
				mapList.add(TENCENT_MAP);
			}
		}
		// With none of the four apps installed, a plain geo: URI is sent carrying only the
		// destination, leaving the choice of handler to the system.
		if (mapList.size() == 0) {
			//如果手机中没有安装任何能解决此scheme的应用，系统将抛出一个异常和中断你的应用
			try {
				Uri mUri = Uri.parse("geo:" + endEntity.getLat() + "," + endEntity.getLng());
				Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
				startActivity(mIntent);
			} catch (Exception e) {
				T.showLong(this, R.string.no_map_software);
			}
		} else {
			// The dialog and listener are built once. The listener reads mode and both entities at
			// click time, so a mode changed later still applies.
			if (listDialog == null) {
				listDialog = new ListDialog(this, mapList);
				listDialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
					@Override
					public void onClick(String name, View view, int pos) {
						switch (name) {
						case GOOGLE_MAP:
							try {
								// Passes start, destination and mode, and targets the maps
								// activity by class name so the browser is not offered.
								Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + startEntity.getLat() + "," + startEntity.getLng() + "&daddr=" + endEntity.getLat() + "," + endEntity.getLng() + "&directionsmode=" + mode);
								Intent baiduIntent = new Intent(Intent.ACTION_VIEW, uri);
								baiduIntent.addFlags(0);
								baiduIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								startActivity(baiduIntent);
							} catch (Exception e) {
							}
							break;
						case BAIDU_MAP:
							// 百度地图方式
							Intent intent = new Intent();
							intent.setData(Uri.parse("baidumap://map/direction?origin=" + startEntity.getLat() + "," + startEntity.getLng() + "&destination=" + endEntity.getLat() + "," + endEntity.getLng() + "&mode=" + mode + "&src=ktravel"));
							startActivity(intent);
							break;

						case GAODE_MAP:
							// 高德地图 方式
							intent = new Intent();
							// This URI carries only the destination. The start point and mode are
							// not passed.
							intent.setData(Uri.parse("androidamap://navi?sourceApplication=ktravel&poiname=&lat=" + endEntity.getLat() + "&lon=" + endEntity.getLng() + "&dev=1&style=2"));
							startActivity(intent);
							break;

						case TENCENT_MAP:
							// 腾讯地图方式
							intent = new Intent();
							// 转换模式
							String patnTYpe = "bus";
							// Maps the shared mode to this app's values: walking→walk,
							// transit→bus, driving→drive, with bus as the fallback.
							switch (mode) {
							case "walking":
								patnTYpe = "walk";
								break;

							case "transit":
								patnTYpe = "bus";
								break;

							case "driving":
								patnTYpe = "drive";
								break;
							}

							intent.setData(Uri.parse("qqmap://map/routeplan?from=我的位置&fromcoord=" + startEntity.getLat() + "," + startEntity.getLng() + "&to=终点&tocoord=" + endEntity.getLat() + "," + endEntity.getLng() + "&coord_type=1&policy=0&referer=ktravel&type=" + patnTYpe));
							startActivity(intent);
							break;

						default:
							break;
						}
					}
				});
			}
			listDialog.show();
		}
	}
}
