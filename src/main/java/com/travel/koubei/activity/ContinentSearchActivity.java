/*
 * Activity for searching destinations. Text typed into searchEditText is debounced by 500 ms and
 * sent to TravelService on httpManager's worker; the results replace placeList and appear through
 * searchAdapter below pinned "当前位置" and, when setLocationType is 0, "假设我在" rows. With empty text
 * the list shows the five newest history entries from ContientHistoryDAO, and a footer grid shows
 * hot cities loaded from RecommendDAO. A tap stores the item in history with the current time,
 * then writes the place into CommonPreferenceDAO and restarts the main screen, opens the country
 * places list, or opens a detail page by recordId. Worker results reach the UI thread through
 * mHandler.
 */
package com.travel.koubei.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.ContinentSearchListAdapter;
import com.travel.koubei.adapter.HotSearchAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContientHistoryDAO;
import com.travel.koubei.service.dao.HotelDAO;
import com.travel.koubei.service.dao.RecommendDAO;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;

/**
 * 大洲国家查询
 */
public class ContinentSearchActivity extends BaseActivity {
	/**
	 * Called when the activity is first created.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the base class's
		// onCreate runs.
		activityName = "ContinentSearchActivity";
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.continent_search_view);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchListview = (ListView) findViewById(R.id.searchListview);
		searchProcessRel = (RelativeLayout) findViewById(R.id.searchProcessRel);
		curLocationRel = (RelativeLayout) findViewById(R.id.curLocationRel);
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());

		placeHistoryDAO = new ContientHistoryDAO(getApplicationContext());
		placeList = new ArrayList<ContientEntity>();
		hotelDAO = new HotelDAO(getApplicationContext());
		// typeFrom defaults to 1 when the extra is absent. A value of 0 sends city picks to
		// MainActivity and makes gotoPlaces close this screen; any other value uses
		// NoSlideMainActivity.
		typeFrom = getIntent().getIntExtra("type", 1);
		// Only 0 adds the "假设我在" row; the default of 1 leaves it out.
		setLocationType = getIntent().getIntExtra("setLocationType", 1);

		recommendDAO = new RecommendDAO(getApplicationContext());
		// The query below has six placeholders, so hot_search_city must supply six names to bind
		// as the selection arguments.
		selections = getResources().getStringArray(R.array.hot_search_city);
		// 获取数据表里面的这6个城市
		recommendList = recommendDAO.query(null,
				"name_cn=? or name_cn=? or name_cn=? or name_cn=? or name_cn =? or name_cn = ?",
				selections, null);
		// Must run after the query because it reads recommendList, and before the adapter is built
		// because the adapter takes the list it creates.
		addHotSearchCity();
		hotSearchCityAdapter = new HotSearchAdapter(this, recommendContientList);

		// placeList is still empty here, so addPlace seeds it with only the placeholder rows that
		// the adapter shows first.
		addPlace();
		searchAdapter = new ContinentSearchListAdapter(this, placeList, false);
		initView();
		attachActionToView();
	}

	/**
	 * 添加本地地址
	 */
	private void addPlace() {
		// For a non-empty list, placeholders are inserted at index 0 and 1 only when those slots
		// don't already hold them, compared by name, so repeated calls add no duplicates. Example:
		// results [A, B] with setLocationType 0 become [当前位置, 假设我在, A, B], and a second call
		// leaves the list unchanged.
		if (placeList.size() > 0) {
			if (!placeList.get(0).getNameCn().equals("当前位置")) {
				ContientEntity currPlace = new ContientEntity();
				currPlace.setNameCn("当前位置");
				currPlace.setModule("currentLocation");
				placeList.add(0, currPlace);
			}

			if (placeList.size() > 1 && setLocationType == 0) {
				// Index 1 is checked by name so the second placeholder is inserted at most once.
				if (!placeList.get(1).getNameCn().equals("假设我在")) {
					ContientEntity currPlace = new ContientEntity();
					currPlace.setNameCn("假设我在");
					currPlace.setModule("setLocation");
					placeList.add(1, currPlace);
				}
			}
		} else {
			placeList.clear();
			// An empty list gets only the placeholders: [当前位置], or [当前位置, 假设我在] when
			// setLocationType is 0.
			ContientEntity currPlace = new ContientEntity();
			currPlace.setNameCn("当前位置");
			currPlace.setModule("currentLocation");
			placeList.add(0, currPlace);

			if (setLocationType == 0) {
				currPlace = new ContientEntity();
				currPlace.setNameCn("假设我在");
				currPlace.setModule("setLocation");
				placeList.add(1, currPlace);
			}
		}
	}

	/**
	 * Backs the hot-city grid in the list footer; its data is recommendContientList.
	 */
	private HotSearchAdapter hotSearchCityAdapter;
	// 初始化是不是国外
	private boolean isInForeign = false;
	private ContinentSearchListAdapter searchAdapter;
	private String[] selections;
	private HotelDAO hotelDAO;
	// 数据类型
	private int typeFrom = 1;
	/**
	 * Guards initForeign so that a tap made while a lookup is still running starts no second
	 * request; a post to the UI thread clears it when the request ends.
	 */
	private boolean isLoading = false;
	// 纬度 经度
	private double lat = 0, lng = 0;
	private RecommendDAO recommendDAO;
	// 六个城市对象集合
	private ArrayList<RecommendEntity> recommendList;
	/**
	 * The hot cities are held as history beans because that is the item type HotSearchAdapter and
	 * the grid click handler work with.
	 */
	private ArrayList<SearchedPlaceBean> recommendContientList;
	// 设置城市类型
	private int setLocationType = 1;
	// 标识
	public final String SET_LOCATION = "set_location";
	// 收到设置位置的广播后关闭本页
	private BroadcastReceiver setLocationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered only when the "假设我在" row is tapped. When the SET_LOCATION broadcast
			// arrives, this screen closes and removes the receiver.
			finish();
			unregisterReceiver(setLocationReceiver);
		}
	};

	// 初始化渲染数据
	private void initView() {
		// 判断是不是国外
		isInForeign = commonPreferenceDAO.getIsForeign();
		// isInForeign is first read from preferences and can later be changed by initForeign's
		// lookup; the curLocationRel click decides from it.
		searchListview.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
		searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row's moduleType picks the action: placeholder rows handle location,
				// hot-search rows do nothing, and every other row is recorded in history and then
				// routed by type.
				ContientEntity contientEntity = searchAdapter.getDataSource()
						.get(position);
				// 判断item属于那个模块
				int moduleType = contientEntity.getModuleType();

				// Current location starts the reverse city lookup; the screen changes only after
				// the lookup ends, in setUrl.
				if (moduleType == ContientEntity.MODULE_CURRENT_LOCATION) {// 当前地址
					initForeign();
					// 友盟统计
					MobclickAgent.onEvent(getApplicationContext(), "soudang");
				} else if (moduleType == ContientEntity.MODULE_SET_LOCATION) {// 假设我在
					// The receiver is registered before SetSupposeLocationActivity starts, so the
					// SET_LOCATION broadcast can close this screen later.
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(SET_LOCATION);
					registerReceiver(setLocationReceiver, intentFilter);

					Intent intent = new Intent();
					intent.putExtra("type", typeFrom);
					intent.setClass(getApplicationContext(),
							SetSupposeLocationActivity.class);
					startActivity(intent);
					// 友盟统计
					MobclickAgent.onEvent(getApplicationContext(), "soushe");

				} else if (moduleType == ContientEntity.MODULE_HOT_SEARCH) {
					// Rows of this module are ignored here; hot cities are handled by the grid's
					// own listener.
					return;
				} else {
					// 记录查询的东西存入本地数据库
					String curTime = System.currentTimeMillis() + "";
					// History is upserted by recordId. A new record is inserted with cTime set to
					// now; an existing one only gets a fresh cTime, which moves it to the top of
					// showHistory's newest-first order.
					SearchedPlaceBean hasContientEntity = placeHistoryDAO.getOne(
							null, "recordId = ?",
							new String[] { contientEntity.getRecordId() + "" });
					if (hasContientEntity == null) {
						contientEntity.setCTime(curTime);
						placeHistoryDAO.insert(toHistory(contientEntity));
					} else {
						hasContientEntity.setCTime(curTime);
						placeHistoryDAO.update(
								hasContientEntity,
								"recordId = ?",
								new String[] { contientEntity.getRecordId()
										+ "" });
					}
					// Only the listed module types are routed; any other type is just recorded in
					// history.
					switch (moduleType) {
					case ContientEntity.MODULE_CITY:// 城市
					{
						// The fallback to the English name only feeds the analytics event map
						// below.
						String placeName = contientEntity.getNameCn();
						if (TextUtils.isEmpty(placeName)) {
							placeName = contientEntity.getName();
						}

						Intent intent = new Intent();
						if (typeFrom == 0) {
							intent.setClass(getApplicationContext(),
									MainActivity.class);
						} else {
							intent.setClass(getApplicationContext(),
									NoSlideMainActivity.class);
						}
						// Selecting a city resets the slide index, flags the main screen for
						// refresh, and stores the id and both names. It also clears the
						// coordinates and the suppose and foreign flags, so the place is treated
						// as a chosen city and not a GPS position.
						commonPreferenceDAO.setSlideNum(0);
						commonPreferenceDAO.setSlideNeedFresh(true);
						commonPreferenceDAO.setPlaceId(contientEntity
								.getRecordId() + "");
						commonPreferenceDAO.setPlaceName(contientEntity
								.getNameCn());
						commonPreferenceDAO.setPlaceNameEn(contientEntity
								.getName());
						commonPreferenceDAO.setLatitude("");
						commonPreferenceDAO.setLongitude("");
						commonPreferenceDAO.setIsSupposeLocation(false);
						commonPreferenceDAO.setIsForeign(false);
						startActivity(intent);
						finish();
						//友盟统计事件
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("city", placeName);
						map.put("device", Build.MODEL);
						MobclickAgent.onEvent(ContinentSearchActivity.this, "searchCity", map);
					}

						break;
					case ContientEntity.MODULE_COUNTRY:// 国家
					{
						// The country's recordId becomes the countryId string passed to
						// gotoPlaces.
						int countryId = contientEntity.getRecordId();
						String countryTitle = contientEntity.getNameCn();
						if (TextUtils.isEmpty(countryTitle)) {
							countryTitle = contientEntity.getName();
						}
						gotoPlaces(countryId + "", countryTitle);
						//友盟统计事件
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("country", countryTitle);
						map.put("device", Build.MODEL);
						MobclickAgent.onEvent(ContinentSearchActivity.this, "SearchCountryId", map);
					}

						break;
					case ContientEntity.MODULE_HOTEL:// 酒店
						// Detail screens receive only the recordId extra, and this screen stays on
						// the back stack because finish is not called.
						gotoActivity(contientEntity, HotelDetailActivity.class);
						break;
					case ContientEntity.MODULE_RESTAURANT:// 餐馆
						gotoActivity(contientEntity,
								RestaurantDetailActivity.class);
						break;
					case ContientEntity.MODULE_ATTRACTION:// 景点
						gotoActivity(contientEntity,
								AttractionDetailActivity.class);
						break;
					case ContientEntity.MODULE_SHOPPING:// 购物
						gotoActivity(contientEntity,
								ShoppingDetailActivity.class);
						break;
					case ContientEntity.MODULE_ACTIVITY:// 活动
						gotoActivity(contientEntity,
								ActivityDetailActivity.class);
						break;
					case ContientEntity.MODULE_HOT_SEARCH_CITY://热门城市
					{
						// Hot-search cities follow exactly the same preference writes and
						// navigation as the city branch above.
						String placeName = contientEntity.getNameCn();
						if (TextUtils.isEmpty(placeName)) {
							placeName = contientEntity.getName();
						}

						Intent intent = new Intent();
						if (typeFrom == 0) {
							intent.setClass(getApplicationContext(),
									MainActivity.class);
						} else {
							intent.setClass(getApplicationContext(),
									NoSlideMainActivity.class);
						}
						commonPreferenceDAO.setSlideNum(0);
						commonPreferenceDAO.setSlideNeedFresh(true);
						commonPreferenceDAO.setPlaceId(contientEntity
								.getRecordId() + "");
						commonPreferenceDAO.setPlaceName(contientEntity
								.getNameCn());
						commonPreferenceDAO.setPlaceNameEn(contientEntity
								.getName());
						commonPreferenceDAO.setLatitude("");
						commonPreferenceDAO.setLongitude("");
						commonPreferenceDAO.setIsSupposeLocation(false);
						commonPreferenceDAO.setIsForeign(false);
						startActivity(intent);
						finish();
						//友盟统计事件
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("city", placeName);
						map.put("device", Build.MODEL);
						MobclickAgent.onEvent(ContinentSearchActivity.this, "searchCity", map);
					}
					break;
					}
				}
			}
		});

		// 设置热搜城市
		View viewFooter = LayoutInflater.from(this).inflate(
				R.layout.hotsearch_footview, null);
		// The grid sits in a footer of searchListview, so it scrolls below either history or
		// search results.
		gv_hotsearch = (GridView) viewFooter.findViewById(R.id.gv_hotsearch);
		gv_hotsearch.setAdapter(hotSearchCityAdapter);
		
		searchListview.addFooterView(viewFooter);
		hotSearchCityAdapter.notifyDataSetChanged();
		gv_hotsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Grid items are SearchedPlaceBean values and are converted to ContientEntity, so
				// the same history upsert and preference writes as a city row apply.
				ContientEntity item = fromHistory(hotSearchCityAdapter.getData().get(position));
				//记录查询的东西存入本地数据库
				String curTime = System.currentTimeMillis() + "";
				SearchedPlaceBean hasContientEntity = placeHistoryDAO.getOne(
						null, "recordId = ?",
						new String[] { item.getRecordId() + "" });
				if (hasContientEntity == null) {
					item.setCTime(curTime);
					placeHistoryDAO.insert(toHistory(item));
				} else {
					hasContientEntity.setCTime(curTime);
					placeHistoryDAO.update(
							hasContientEntity,
							"recordId = ?",
							new String[] { item.getRecordId()
									+ "" });
				}
			
				String placeName = item.getNameCn();
				if (TextUtils.isEmpty(placeName)) {
					placeName = item.getName();
				}

				Intent intent = new Intent();
				if (typeFrom == 0) {
					intent.setClass(getApplicationContext(),
							MainActivity.class);
				} else {
					intent.setClass(getApplicationContext(),
							NoSlideMainActivity.class);
				}
				commonPreferenceDAO.setSlideNum(0);
				commonPreferenceDAO.setSlideNeedFresh(true);
				commonPreferenceDAO.setPlaceId(item
						.getRecordId() + "");
				commonPreferenceDAO.setPlaceName(item
						.getNameCn());
				commonPreferenceDAO.setPlaceNameEn(item
						.getName());
				commonPreferenceDAO.setLatitude("");
				commonPreferenceDAO.setLongitude("");
				commonPreferenceDAO.setIsSupposeLocation(false);
				commonPreferenceDAO.setIsForeign(false);
				startActivity(intent);
				finish();
			}
		});
		
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// 友盟统计事件
				MobclickAgent.onEvent(getApplicationContext(), "souqu");
			}
		});
		// Enter hides the keyboard and searches at once, in addition to the debounced search that
		// the text watcher schedules.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏软件盘
					InputMethodManager imm = (InputMethodManager) searchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					startSearch();
				}
				return false;
			}
		});

		// Inside the foreign region, the place becomes the stored foreign country name with an
		// empty place id, and the main screen restarts. Otherwise only a toast is shown.
		curLocationRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInForeign) {
					Intent intent = new Intent();
					if (typeFrom == 0) {
						intent.setClass(getApplicationContext(),
								MainActivity.class);
					} else {
						intent.setClass(getApplicationContext(),
								NoSlideMainActivity.class);
					}
					commonPreferenceDAO.setPlaceId("");
					commonPreferenceDAO.setPlaceName(commonPreferenceDAO.getForeignCountryName());
					commonPreferenceDAO.setLatitude("");
					commonPreferenceDAO.setLongitude("");
					commonPreferenceDAO.setIsSupposeLocation(false);
					commonPreferenceDAO.setIsForeign(false);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.centerShow(getApplicationContext(),
							R.string.choice_country_notInFor);
				}
			}
		});
	}

	/**
	 * 国外判断
	 */
	private void initForeign() {
		// A lat or lng of exactly 0 counts as having no location fix. The else branch then resets
		// to the domestic GpsUtil pair and shows a toast.
		if (!isLoading) {
			// 开辟新的线程，进行网络请求
			Location locationMap = GpsUtil
					.getTrueNetlatlng(getApplicationContext());
			lat = locationMap.getLatitude();
			lng = locationMap.getLongitude();

			if (lat != 0 && lng != 0) {
				// On the worker, the coordinates are sent as strings for a reverse city lookup.
				// The outcome is written to preferences in finally, and setUrl is always posted
				// back to the UI thread.
				httpManager.submit(new Runnable() {

					@Override
					public void run() {
						CityEntity cityEntity = null;
						try {
							isLoading = true;
							TravelService travelService = new TravelService();
							cityEntity = travelService.invokeCity(lat + "", lng
									+ "", "");

							// The English name is used when the Chinese one is empty. isInForeign
							// is set to true only if one of the two is non-empty.
							String name = cityEntity.getNameCn();
							if (TextUtils.isEmpty(name)) {
								name = cityEntity.getName();
							}
							if (!TextUtils.isEmpty(name)) {
								isInForeign = true;
								commonPreferenceDAO.setIsFreshLocation(false);
							}
						} catch (ServiceException e) {
							e.printStackTrace();
							final ServiceException e2 = e;
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// Only error code 0 marks the user as not in the foreign
									// region; other error codes leave isInForeign unchanged.
									if (e2.getErrorCode() == 0) {
										isInForeign = false;
										commonPreferenceDAO.setIsForeign(false);
									}
								}
							});
						} finally {
							// Runs whenever a CityEntity came back, even one with empty names. The
							// place id is left empty while the coordinates and the foreign flag
							// are stored.
							if (cityEntity != null) {
								commonPreferenceDAO.setPlaceId("");
								commonPreferenceDAO.setPlaceName(cityEntity
										.getNameCn());
								commonPreferenceDAO.setPlaceNameEn(cityEntity
										.getName());
								commonPreferenceDAO.setLatitude(lat + "");
								commonPreferenceDAO.setLongitude(lng + "");
								commonPreferenceDAO.setIsSupposeLocation(false);
								commonPreferenceDAO.setIsForeign(true);
								commonPreferenceDAO.setPlaceCover(cityEntity
										.getCover());
								commonPreferenceDAO.setForeignCountryId(cityEntity.getId() + "");
							}

							// 更改域名
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									isLoading = false;
									setUrl();
								}
							});
						}
					}
				});
			} else {
				// With no fix, the globals are set directly and no request is made, so isLoading
				// is never touched.
				isInForeign = false;
				commonPreferenceDAO.setIsForeign(false);
				GpsUtil.MTA_DOMAIN = "http://www.koubeilvxing.com";
				GpsUtil.MTA_GOOGLE = "file:///android_asset/mapcn.html";
				ToastUtil.centerShow(getApplicationContext(),
						R.string.choice_country_notLocation);
			}
		}
	}

	/**
	 * MTA_DOMAIN and MTA_GOOGLE on GpsUtil are static, so the pair chosen from isInForeign lasts
	 * beyond this activity. When foreign, the main screen opens and this one closes; otherwise the
	 * user sees the not-in-foreign toast.
	 */
	private void setUrl() {
		if (isInForeign) {
			GpsUtil.MTA_DOMAIN = "http://amazon.koubeilvxing.com";
			GpsUtil.MTA_GOOGLE = "file:///android_asset/map.html";
		} else {
			GpsUtil.MTA_DOMAIN = "http://www.koubeilvxing.com";
			GpsUtil.MTA_GOOGLE = "file:///android_asset/mapcn.html";
		}
		if (isInForeign) {
			String cover = commonPreferenceDAO.getForeignCountryCover();
			Intent intent = new Intent();
			if (typeFrom == 0) {
				intent.setClass(getApplicationContext(), MainActivity.class);
			} else {
				intent.setClass(getApplicationContext(),
						NoSlideMainActivity.class);
			}
			startActivity(intent);
			finish();
		} else {
			ToastUtil.centerShow(getApplicationContext(),
					R.string.choice_country_notInFor);
		}
	}

	/**
	 * Opens targetClz with only the recordId extra and leaves this screen open.
	 */
	private void gotoActivity(ContientEntity contientEntity, Class<?> targetClz) {
		Intent intent = new Intent();
		intent.setClass(this, targetClz);
		intent.putExtra("recordId", contientEntity.getRecordId());
		startActivity(intent);
	}

	/**
	 * On the worker, fetches the item by recordId and module, saves it as a single-element
	 * HotelEntity list through hotelDAO, then posts the opening of HotelDetailActivity from
	 * finally, so the detail screen opens even when the fetch fails.
	 */
	private void initHotelData(final int recordId, final String module) {
		httpManager.submit(new Runnable() {

			@Override
			public void run() {
				try {
					TravelService travelService = new TravelService();
					BaseMapEntity entity = travelService.invokeItemInfo(
							recordId + "", module, "");
					ArrayList<HotelEntity> entitys = new ArrayList<HotelEntity>();
					HotelEntity hotelEntity = new HotelEntity();
					hotelEntity.setId(entity.getId());
					hotelEntity.setCover(entity.getCover());
					hotelEntity.setName(entity.getName());
					hotelEntity.setNameCn(entity.getNameCn());
					hotelEntity.setPrice(entity.getPrice());
					hotelEntity.setContact(entity.getContact());
					hotelEntity.setLat(entity.getLat());
					hotelEntity.setLng(entity.getLng());
					entitys.add(hotelEntity);
					hotelDAO.insert(entitys);
				}catch(ServiceException e) {
					
				}
				catch (Exception e) {
					e.printStackTrace();
				} finally {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(ContinentSearchActivity.this,
									HotelDetailActivity.class);
							intent.putExtra("recordId", recordId);
							startActivity(intent);
						}
					});

				}
			}
		});
	}

	/**
	 * The country id goes both to preferences and to the static GpsUtil.COUNTRYID, and the title
	 * builds the ForeignStringUtil strings. Example: title "X" gives HOT_PLACE_TITLE "X热门城市". When
	 * typeFrom is 0 this screen finishes and the place refresh flag is false; otherwise the flag
	 * is true and this screen stays open.
	 */
	private void gotoPlaces(String countryId, String countryTitle) {
		commonPreferenceDAO.setCountryId(countryId);
		GpsUtil.COUNTRYID = countryId;
		ForeignStringUtil.LIST_COMMON_TITLE = countryTitle;
		ForeignStringUtil.SET_LOCATION_TITLE = "您不在" + countryTitle
				+ "境内，请设置旅行所在地";
		ForeignStringUtil.HOT_PLACE_TITLE = countryTitle + "热门城市";

		Intent intent = new Intent();

		intent.putExtra("isSearchGo", true);

		if (typeFrom == 0) {
			commonPreferenceDAO.setPlaceNeedFresh(false);
			finish();
		} else {
			commonPreferenceDAO.setPlaceNeedFresh(true);
		}
		intent.putExtra("type", typeFrom);
		intent.setClass(ContinentSearchActivity.this, PlacesActivity.class);
		ContinentSearchActivity.this.startActivity(intent);
	}

	private CommonPreferenceDAO commonPreferenceDAO;

	private ListView searchListview;

	private RelativeLayout searchProcessRel;

	private EditText searchEditText;

	private TextView cancelTextView;

	private RelativeLayout curLocationRel;

	private ContientHistoryDAO placeHistoryDAO;

	private GridView gv_hotsearch;
	/**
	 * 列表显示的地点
	 */
	private ArrayList<ContientEntity> placeList;

	/**
	 * 开始搜索
	 */
	private void startSearch() {
		// content is trimmed and captured once; the stale check below compares it with the current
		// trimmed text.
		final String content = searchEditText.getText().toString().trim();
		
		//友盟
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("device", Build.MODEL);
		MobclickAgent.onEvent(this, "search", map);
		
		// The list drops back to the placeholder rows right away, so old results are gone while
		// the request runs.
		placeList.clear();
		addPlace();
		searchAdapter.setDataSource(placeList, false);
		searchAdapter.notifyDataSetChanged();
		// Empty text stops here: only the placeholders remain and no request or progress view is
		// shown.
		if (!TextUtils.isEmpty(content)) {
			searchProcessRel.setVisibility(View.VISIBLE);
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					ArrayList<ContientEntity> result = null;
					try {
						TravelService travelService = new TravelService();
						// The result is kept in a local and handed to placeList only on the UI
						// thread below, and only while the text still matches this search.
						// When the request fails, placeList keeps the list cleared above.
						result = travelService
								.invokeSearchContient(DensityUtil
										.toURLEncoder(content));
					} catch (ServiceException e) {
						// Error code 0 shows the no-results toast; any other error code shows
						// nothing.
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ContinentSearchActivity.this,
											R.string.destination_search_nonehint,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} finally {
						final ArrayList<ContientEntity> found = result;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								searchProcessRel.setVisibility(View.GONE);
								// Stale responses are dropped. Example: a request for "par"
								// returns after the text became "paris", so this reply is skipped
								// and only the later search fills the list. The progress view is
								// hidden either way.
								if (!content.equals(searchEditText.getText().toString().trim())) {
									return;
								}
								if (found != null) {
									placeList = found;
								}
								searchListview.setVisibility(View.VISIBLE);
								// Placeholders are pinned again on top of the new results.
								addPlace();
								searchAdapter.setDataSource(placeList, false);
								searchAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
		}
	}

	protected void onResume() {
		super.onResume();
		// Clearing the text fires afterTextChanged; the last seen text is reset first, so no
		// debounced search is scheduled. Below, the history is shown directly.
		if (this.timer != null) {
			// The debounce timer is cancelled so a search scheduled before the pause cannot fire
			// over the history list.
			this.timer.cancel();
			this.timer = null;
		}
		lastSearchKw = "";
		searchEditText.setText("");
		searchEditText.requestFocus();
		// A separate local Timer asks for the soft keyboard 500 ms later. It is not the debounce
		// timer, so addDelay never cancels it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				inputMethodManager.showSoftInput(searchEditText, 0);

			}

		}, 500);

		// The text was cleared just above, so history is shown on every resume.
		if (TextUtils.isEmpty(searchEditText.getText().toString())) {
			showHistory();
		}
	}

	/**
	 * 显示最近的搜索历史
	 */
	private void showHistory() {

		// Every history row is loaded, converted, and sorted newest first, and at most the first
		// five are kept. Example: seven rows give the five newest, while three rows give all
		// three.
		placeList.clear();

		ArrayList<ContientEntity> placeEntities = new ArrayList<ContientEntity>();
		for (SearchedPlaceBean history : placeHistoryDAO.query(null, "", new String[] {}, null)) {
			placeEntities.add(fromHistory(history));
		}
		// 对历史记录进行排序
		if (placeEntities.size() > 1) {
			Collections.sort(placeEntities, descComparator);
		}

		if (placeEntities.size() > 5) {
			for (int i = 0; i < 5; i++) {
				placeList.add(placeEntities.get(i));
			}
		} else {
			// With five or fewer entries, placeList is replaced by the converted list itself
			// rather than copied into the cleared one.
			placeList = placeEntities;
		}
		addPlace();
		// The true flag puts the adapter in its history mode; the search paths pass false.
		searchAdapter.setDataSource(placeList, true);
		searchAdapter.notifyDataSetChanged();
	}

	// 降序
	/**
	 * 搜索历史表存的是 SearchedPlaceBean：存入时从搜索结果复制，读出时复制回搜索结果
	 */
	private static SearchedPlaceBean toHistory(ContientEntity entity) {
		// Copies eleven fields one by one, and fromHistory copies the same eleven back. A round
		// trip therefore keeps recordId, moduleType and cTime, which the click handlers and the
		// sort rely on.
		SearchedPlaceBean history = new SearchedPlaceBean();
		history.setRecordId(entity.getRecordId());
		history.setModule(entity.getModule());
		history.setName(entity.getName());
		history.setNameCn(entity.getNameCn());
		history.setParent(entity.getParent());
		history.setParentCn(entity.getParentCn());
		history.setcTime(entity.getCTime());
		history.setCountryId(entity.getCountryId());
		history.setModuleType(entity.getModuleType());
		history.setLat(entity.getLat());
		history.setLng(entity.getLng());
		return history;
	}

	/**
	 * Inverse of toHistory over the same eleven fields. It lets history rows and hot-city beans
	 * reuse the ContientEntity click handling.
	 */
	private static ContientEntity fromHistory(SearchedPlaceBean history) {
		ContientEntity entity = new ContientEntity();
		entity.setRecordId(history.getRecordId());
		entity.setModule(history.getModule());
		entity.setName(history.getName());
		entity.setNameCn(history.getNameCn());
		entity.setParent(history.getParent());
		entity.setParentCn(history.getParentCn());
		entity.setCTime(history.getcTime());
		entity.setCountryId(history.getCountryId());
		entity.setModuleType(history.getModuleType());
		entity.setLat(history.getLat());
		entity.setLng(history.getLng());
		return entity;
	}

	/**
	 * Sorts by cTime strings in descending order. Millisecond strings with the same digit count
	 * compare like numbers, so "1700000000500" comes before "1700000000100".
	 */
	private Comparator<ContientEntity> descComparator = new Comparator<ContientEntity>() {

		@Override
		public int compare(ContientEntity info1, ContientEntity info2) {
			return (info1.getCTime().compareTo(info2.getCTime()) > 0 ? -1
					: (info1.getCTime().compareTo(info2.getCTime()) == 0 ? 0 : 1));
		}

	};

	/**
	 * Each recommendation becomes a city-type entry whose recordId and countryId are both the
	 * recommendation's id, with module "hotcitysearch". It is then stored as a history bean for
	 * the grid adapter.
	 */
	private void addHotSearchCity() {
		recommendContientList = new ArrayList<SearchedPlaceBean>();
		for (RecommendEntity recommendEntity : recommendList) {
			ContientEntity contientEntity = new ContientEntity();
			contientEntity.setNameCn(recommendEntity.getNameCn());
			contientEntity.setModuleType(ContientEntity.MODULE_CITY);
			contientEntity.setName(recommendEntity.getName());
			contientEntity.setRecordId(recommendEntity.getId());
			contientEntity.setCountryId(recommendEntity.getId());
			contientEntity.setModule("hotcitysearch");

			recommendContientList.add(toHistory(contientEntity));
		}
	}

	/**
	 * Every text change, including programmatic ones such as the clear in onResume, is passed to
	 * addDelay.
	 */
	private void attachActionToView() {

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				addDelay(s.toString());
			}
		});
	}

	/**
	 * Debounces search by 500 ms. Text equal to lastSearchKw schedules nothing; new text cancels
	 * any pending timer and starts a fresh one, and lastSearchKw is always updated. Example:
	 * typing "a" then "ab" within 500 ms runs only the "ab" search. The timer thread posts to
	 * mHandler, so startSearch runs on the UI thread.
	 */
	private void addDelay(final String name) {
		if (!name.equals(lastSearchKw)) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							startSearch();
							// 友盟统计
							MobclickAgent.onEvent(getApplicationContext(),
									"soushu");
						}
					});
				}

			}, 500);
		}
		lastSearchKw = name;
	}

}
