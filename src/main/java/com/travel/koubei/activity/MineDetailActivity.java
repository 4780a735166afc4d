package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.adapter.MineCollectAdapter;
import com.travel.koubei.adapter.MineCountryCollectAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.service.dao.HotelDAO;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;

@SuppressLint("HandlerLeak")
public class MineDetailActivity extends MineBaseMapActivity {
	private TextView mineName;
	private ImageButton mineSetting;
	private ImageView tabSliderImageView;
	private GridView allGridView;
	private TextView thisColTextView;
	private TextView countryColTextView;
	private RelativeLayout tipsNoRelativeLayout;
	private TextView tipsTextView;
	private TextView tipsbtnTextView;
	private MineCollectAdapter allMineCollectAdapter;
	private boolean isFresh = false;
	private CommonPreferenceDAO commonPreferenceDAO;
	private static boolean isShowDingWei = false;
	private int tabIndex = 0;
	private int preTabIndex = 0;
	private ArrayList<FavourEntity> allMaps;
	private FavourDAO favourDAO;
	private HotelDAO hotelDAO;
	private RestaurantDAO restaurantDAO;
	private AttractionDAO attractionDAO;
	private ActivityDAO activityDAO;
	private int rows = 1000;
	private ShoppingDAO shoppingDAO;
	private ArrayList<HotelEntity> hotelList;
	private ArrayList<RestaurantEntity> restaurantList;
	private ArrayList<AttractionEntity> attractionList;
	private ArrayList<ShoppingEntity> shoppingList;
	private ArrayList<ActivityEntity> activityList;
	private ArrayList<FavourEntity> currentFavourList;
	private int countryId = 0;
	private ArrayList<String> countryList;
	private ArrayList<Integer> countryIdList;
	private ArrayList<Integer> countryCountList;
	private ListView countryColListView;
	private MineCountryCollectAdapter mineCountryCollectAdapter;
	private AlertDialog alertDialog;
	private ExitReceiver exitReceiver;// 广播接收者对象
	private long startTime = 0;
	private long endTime = 0;
	private final int TAB_ALL = 0;
	private final int TAB_ATTRACTION = 1;
	private final int TAB_HOTEL = 2;
	private final int TAB_RESTAURANT = 3;
	private final int TAB_SHOPPING = 4;
	private final int TAB_ACTIVITY = 5;
	private final int MESSAGE_ALL = 0;

	private String module = "";
	private int windowWidth;
	private String sessionId;
	private String countryName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mine_detail_view);
		activityName = "MineDetailActivity";
		super.onCreate(savedInstanceState);
		mineName = (TextView) findViewById(R.id.mineName);
		mineName.setTypeface(texTypefaceNormal);
		allGridView = (GridView) findViewById(R.id.allGridView);
		tabSliderImageView = (ImageView) findViewById(R.id.tabSliderView);
		mineSetting = (ImageButton) findViewById(R.id.mineSetting);
		tipsNoRelativeLayout = (RelativeLayout) findViewById(R.id.tipsNoRelativeLayout);
		tipsTextView = (TextView) findViewById(R.id.tipsTextView);
		tipsbtnTextView = (TextView) findViewById(R.id.tipsbtnTextView);
		thisColTextView = (TextView) findViewById(R.id.thisColTextView);
		countryColTextView = (TextView) findViewById(R.id.countryColTextView);
		allMineCollectAdapter = new MineCollectAdapter(this, mHandler,
				new ArrayList<FavourEntity>());
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lParams = tabSliderImageView.getLayoutParams();
		lParams.width = windowWidth / 6;
		tabSliderImageView.setLayoutParams(lParams);
		allGridView.setAdapter(allMineCollectAdapter);

		favourDAO = new FavourDAO(this);
		hotelDAO = new HotelDAO(this);
		restaurantDAO = new RestaurantDAO(this);
		attractionDAO = new AttractionDAO(this);
		activityDAO = new ActivityDAO(this);
		shoppingDAO = new ShoppingDAO(this);
		hotelList = new ArrayList<HotelEntity>();
		restaurantList = new ArrayList<RestaurantEntity>();
		attractionList = new ArrayList<AttractionEntity>();
		shoppingList = new ArrayList<ShoppingEntity>();
		activityList = new ArrayList<ActivityEntity>();
		currentFavourList = new ArrayList<FavourEntity>();
		countryList = new ArrayList<String>();
		countryIdList = new ArrayList<Integer>();
		countryCountList = new ArrayList<Integer>();
		commonPreferenceDAO = new CommonPreferenceDAO(this);
		allMaps = new ArrayList<FavourEntity>();
		sessionId = commonPreferenceDAO.getSessionId();
		exitReceiver = new ExitReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("EXITLOGIN");
		registerReceiver(exitReceiver, intentFilter);

		intiviews();
		initAllData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFresh = commonPreferenceDAO.getIsCollectFresh();
		if (isFresh) {
			module = "";
			initAllData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(exitReceiver);
		} catch (Exception e) {
		}
	}

	private void intiviews() {
		findViewById(R.id.mineLocation).setVisibility(View.VISIBLE);
		tipsTextView.setTypeface(texTypefaceNormal);
		tipsbtnTextView.setTypeface(texTypefaceNormal);

		// 长按设置按钮超过3秒切换定位入口的显示
		mineSetting.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					endTime = System.currentTimeMillis();
					break;
				}
				if ((endTime - startTime) > 3000) {
					if (!isShowDingWei) {
						isShowDingWei = true;
						findViewById(R.id.mineLocation).setVisibility(
								View.VISIBLE);
					} else {
						isShowDingWei = false;
						findViewById(R.id.mineLocation).setVisibility(
								View.GONE);
					}
				} else {
					consumed = false;
				}
				return consumed;
			}
		});

		mineSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonPreferenceDAO.setIsCollectFresh(false);
				Intent intent = new Intent();
				intent.setClass(MineDetailActivity.this,
						MineSettingsActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.mineLocation).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commonPreferenceDAO.setIsCollectFresh(false);
						Intent intent = new Intent();
						intent.setClass(MineDetailActivity.this,
								MineLocationActivity.class);
						startActivity(intent);
					}
				});

		allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				FavourEntity fEntity = allMineCollectAdapter.getDataSource()
						.get(position);
				goToActivity(fEntity);
			}
		});

		tipsbtnTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonPreferenceDAO.setCountryId(countryId + "");
				GpsUtil.COUNTRYID = countryId + "";
				ForeignStringUtil.LIST_COMMON_TITLE = countryName;
				switch (tabIndex) {
				case TAB_ALL:
					Intent intent = new Intent();
					intent.setClass(MineDetailActivity.this,
							PlacesActivity.class);
					startActivity(intent);
					break;
				case TAB_HOTEL:
					gotoActivity("hotel");
					break;
				case TAB_RESTAURANT:
					gotoActivity("restaurant");
					break;
				case TAB_ATTRACTION:
					gotoActivity("attraction");
					break;
				case TAB_SHOPPING:
					gotoActivity("shopping");
					break;
				case TAB_ACTIVITY:
					gotoActivity("activity");
					break;

				default:
					break;
				}
			}
		});
		thisColTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		countryColTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCountryCollect();
			}
		});
	}

	private void showCountryCollect() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.mine_detail_country_collect_view);
		countryColListView = (ListView) window
				.findViewById(R.id.countryColListView);
		mineCountryCollectAdapter = new MineCountryCollectAdapter(
				getApplicationContext(), mHandler, countryList, countryCountList);
		countryColListView.setAdapter(mineCountryCollectAdapter);
		mineCountryCollectAdapter.notifyDataSetChanged();
		countryColListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (countryIdList.size() > 0) {
					countryId = countryIdList.get(position);
					countryName = countryList.get(position);
					if (TextUtils.isEmpty(module)) {
						currentFavourList = favourDAO.query(
								null,
								"countryId = ? order by cTime desc",
								new String[] { countryId + "" }, null);
					} else {
						currentFavourList = favourDAO
								.query(null,
										" module = ? and countryId = ? order by cTime desc",
										new String[] { module, countryId + "" },
										null);
					}
					if (countryList.size() > 0) {
						thisColTextView.setText("本次旅行收藏("
								+ countryList.get(position) + "):");
					}
					setFavDisplay();
					alertDialog.dismiss();
				}

			}
		});
	}

	private void goToVisActivity(Class<?> cls, String moduleVis) {
		commonPreferenceDAO.setIsCollectFresh(false);
		Intent intent = new Intent();
		intent.putExtra("recordType", 0);
		intent.putExtra("module", moduleVis);
		intent.setClass(MineDetailActivity.this, cls);
		startActivity(intent);
	}

	@SuppressLint("NewApi")
	private void gotoActivity(String moduleVis) {
		Intent intent = new Intent();
		intent.putExtra("module", moduleVis);
		intent.putExtra("recordType", 0);
		if (moduleVis.equals("hotel")) {
			intent.putExtra("page", 0);
			intent.setClass(this, ServiceCommonListActivity.class);
		} else if (moduleVis.equals("restaurant")) {
			intent.putExtra("page", 1);
			intent.setClass(MineDetailActivity.this,
					ServiceCommonListActivity.class);
		} else if (moduleVis.equals("shopping")) {
			intent.putExtra("page", 3);
			intent.setClass(MineDetailActivity.this,
					ServiceCommonListActivity.class);
		} else if (moduleVis.equals("activity")) {
			intent.putExtra("page", 4);
			intent.setClass(MineDetailActivity.this,
					ServiceCommonListActivity.class);
		} else {
			intent.putExtra("page", 2);
			intent.setClass(MineDetailActivity.this,
					ServiceCommonListActivity.class);
		}
		startActivity(intent);
	}

	private void goToActivity(FavourEntity fEntity) {
		commonPreferenceDAO.setIsCollectFresh(false);
		Intent intent = new Intent();
		switch (fEntity.getModuleType()) {
		case FavourEntity.MODULE_HOTEL:
			intent.putExtra("recordId", fEntity.getRecordId());
			intent.setClass(MineDetailActivity.this, HotelDetailActivity.class);
			break;
		case FavourEntity.MODULE_RESTAURANT:
			intent.putExtra("recordId", fEntity.getRecordId());
			intent.setClass(MineDetailActivity.this,
					RestaurantDetailActivity.class);
			break;
		case FavourEntity.MODULE_ATTRACTION:
			intent.putExtra("recordId", fEntity.getRecordId());
			intent.setClass(MineDetailActivity.this,
					AttractionDetailActivity.class);
			break;
		case FavourEntity.MODULE_SHOPPING:
			intent.putExtra("recordId", fEntity.getRecordId());
			intent.setClass(MineDetailActivity.this,
					ShoppingDetailActivity.class);
			break;
		case FavourEntity.MODULE_ACTIVITY:
			intent.putExtra("recordId", fEntity.getRecordId());
			intent.setClass(MineDetailActivity.this,
					ActivityDetailActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	private void initAllData() {
		httpManager.submit(new Runnable() {

			@Override
			public void run() {
				try {
					TravelService travelService = new TravelService();
					allMaps = travelService.invokeAllFavour(sessionId, module,
							rows, 1);
					favourDAO.delete("", new String[] {});
					ArrayList<FavourEntity> addList = new ArrayList<FavourEntity>();
					for (FavourEntity entity : allMaps) {
						switch (entity.getModuleType()) {
						case FavourEntity.MODULE_HOTEL:
							hotelDAO.insert(entity.getHotelEntity());
							FavourEntity favourEntity = new FavourEntity();
							favourEntity.setId(entity.getId());
							favourEntity.setState(FavourEntity.STATE_NET);
							favourEntity.setRecordId(entity.getRecordId());
							favourEntity.setModule(entity.getModule());
							addList.add(favourEntity);
							hotelList.add(entity.getHotelEntity());
							break;
						case FavourEntity.MODULE_RESTAURANT:
							restaurantDAO.insert(entity.getRestaurantEntity());
							FavourEntity favourEntity1 = new FavourEntity();
							favourEntity1.setId(entity.getId());
							favourEntity1.setState(FavourEntity.STATE_NET);
							favourEntity1.setRecordId(entity.getRecordId());
							favourEntity1.setModule(entity.getModule());
							addList.add(favourEntity1);
							restaurantList.add(entity.getRestaurantEntity());
							break;
						case FavourEntity.MODULE_ATTRACTION:
							attractionDAO.insert(entity.getAttractionEntity());
							FavourEntity favourEntity2 = new FavourEntity();
							favourEntity2.setId(entity.getId());
							favourEntity2.setState(FavourEntity.STATE_NET);
							favourEntity2.setRecordId(entity.getRecordId());
							favourEntity2.setModule(entity.getModule());
							addList.add(favourEntity2);
							attractionList.add(entity.getAttractionEntity());
							break;
						case FavourEntity.MODULE_SHOPPING:
							shoppingDAO.insert(entity.getShoppingEntity());
							FavourEntity favourEntity3 = new FavourEntity();
							favourEntity3.setId(entity.getId());
							favourEntity3.setState(FavourEntity.STATE_NET);
							favourEntity3.setRecordId(entity.getRecordId());
							favourEntity3.setModule(entity.getModule());
							addList.add(favourEntity3);
							shoppingList.add(entity.getShoppingEntity());
							break;
						case FavourEntity.MODULE_ACTIVITY:
							activityDAO.insert(entity.getActivityEntity());
							FavourEntity favourEntity4 = new FavourEntity();
							favourEntity4.setId(entity.getId());
							favourEntity4.setState(FavourEntity.STATE_NET);
							favourEntity4.setRecordId(entity.getRecordId());
							favourEntity4.setModule(entity.getModule());
							addList.add(favourEntity4);
							activityList.add(entity.getActivityEntity());
							break;

						default:
							break;
						}
					}
					favourDAO.insert(allMaps);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MineDetailActivity.this,
									R.string.network_bad, Toast.LENGTH_SHORT)
									.show();
						}
					});
				} finally {
					handler.sendEmptyMessage(MESSAGE_ALL);
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				currentFavourList.clear();
				countryList.clear();
				countryIdList.clear();
				countryCountList.clear();
				if (allMaps.size() > 0) {
					Collections.sort(allMaps, descComparator);
					countryId = allMaps.get(0).getCountryId();
					for (int i = 0; i < allMaps.size(); i++) {
						FavourEntity fEntity = allMaps.get(i);
						if (countryId == fEntity.getCountryId()) {
							currentFavourList.add(fEntity);
						}
						String countryName = fEntity.getCountryNameCn();
						if (TextUtils.isEmpty(countryName)) {
							countryName = fEntity.getCountryName();
						}
						if (countryList.contains(countryName)) {
							int index = countryList.indexOf(countryName);
							int countryCount = countryCountList
									.get(index);
							countryCount++;
							countryCountList.set(index, countryCount);
						} else {
							countryList.add(countryName);
							countryIdList.add(fEntity.getCountryId());
							countryCountList.add(1);
						}
					}
					if (countryList.size() > 0) {
						thisColTextView.setText("本次旅行收藏:("
								+ countryList.get(0) + "):");
						countryName = countryList.get(0);
					}
				}
				if (isFresh) {
					initFreshData();
				}
				setFavDisplay();
				break;
			}
		}
	};

	private void initFreshData() {
		switch (preTabIndex) {
		case TAB_ALL:
			currentFavourList = favourDAO.query(null,
					"countryId = ? order by cTime desc",
					new String[] { countryId + "" }, null);
			break;
		case TAB_ATTRACTION:
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "attraction", countryId + "" }, null);
			break;
		case TAB_HOTEL:
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "hotel", countryId + "" }, null);
			break;
		case TAB_RESTAURANT:
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "restaurant", countryId + "" }, null);
			break;
		case TAB_SHOPPING:
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "shopping", countryId + "" }, null);
			break;
		case TAB_ACTIVITY:
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "activity", countryId + "" }, null);
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.Tab_all) {
			try {
				setCurrentTab(TAB_ALL);
				module = "";
				tipsTextView.setText(this.getResources().getString(
						R.string.mine_tips_all));
				tipsbtnTextView.setText(this.getResources().getString(
						R.string.mine_tips_btn_all));
				currentFavourList = favourDAO.query(null,
						"countryId = ? order by cTime desc",
						new String[] { countryId + "" }, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (v.getId() == R.id.Tab_hotel) {
			setCurrentTab(TAB_HOTEL);
			module = "hotel";
			tipsTextView.setText(this.getResources().getString(
					R.string.mine_tips_hotel));
			tipsbtnTextView.setText(this.getResources().getString(
					R.string.mine_tips_btn_hotel));
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "hotel", countryId + "" }, null);
		}
		if (v.getId() == R.id.Tab_restaurant) {
			setCurrentTab(TAB_RESTAURANT);
			module = "restaurant";
			tipsTextView.setText(this.getResources().getString(
					R.string.mine_tips_restaurant));
			tipsbtnTextView.setText(this.getResources().getString(
					R.string.mine_tips_btn_restaurant));
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "restaurant", countryId + "" }, null);
		}
		if (v.getId() == R.id.Tab_attraction) {
			setCurrentTab(TAB_ATTRACTION);
			module = "attraction";
			tipsTextView.setText(this.getResources().getString(
					R.string.mine_tips_attraction));
			tipsbtnTextView.setText(this.getResources().getString(
					R.string.mine_tips_btn_attraction));
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "attraction", countryId + "" }, null);
		}
		if (v.getId() == R.id.Tab_shopping) {
			setCurrentTab(TAB_SHOPPING);
			module = "shopping";
			tipsTextView.setText(this.getResources().getString(
					R.string.mine_tips_shopping));
			tipsbtnTextView.setText(this.getResources().getString(
					R.string.mine_tips_btn_shopping));
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "shopping", countryId + "" }, null);
		}
		if (v.getId() == R.id.Tab_activity) {
			setCurrentTab(TAB_ACTIVITY);
			module = "activity";
			tipsTextView.setText(this.getResources().getString(
					R.string.mine_tips_activity));
			tipsbtnTextView.setText(this.getResources().getString(
					R.string.mine_tips_btn_activity));
			currentFavourList = favourDAO.query(null,
					" module = ? and countryId = ? order by cTime desc",
					new String[] { "activity", countryId + "" }, null);
		}
		setFavDisplay();
	}

	/**
	 * 设置当前显示的tab
	 */
	@SuppressLint("ResourceAsColor")
	private void setCurrentTab(int index) {
		tabIndex = index;
		if (tabIndex != preTabIndex) {
			float fromx = preTabIndex;
			float tox = index;
			TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF,fromx,
					Animation.RELATIVE_TO_SELF, tox, Animation.RELATIVE_TO_SELF,0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ani.setFillAfter(true);
			ani.setDuration(300);
			tabSliderImageView.startAnimation(ani);
			preTabIndex = tabIndex;
		}
	}

	private void setFavDisplay() {
		if (currentFavourList.size() == 0) {
			if (allMaps.size() > 0) {
				tipsNoRelativeLayout.setVisibility(View.VISIBLE);
				allGridView.setVisibility(View.GONE);
			}else {
				tipsNoRelativeLayout.setVisibility(View.VISIBLE);
				allGridView.setVisibility(View.VISIBLE);
				allMineCollectAdapter.setDataSource(currentFavourList);
				allMineCollectAdapter.notifyDataSetChanged();
				initAllMarkers(currentFavourList);
			}
			initAllMarkers(currentFavourList);
		} else {
			tipsNoRelativeLayout.setVisibility(View.GONE);
			allGridView.setVisibility(View.VISIBLE);
			allMineCollectAdapter.setDataSource(currentFavourList);
			allMineCollectAdapter.notifyDataSetChanged();
			initAllMarkers(currentFavourList);
		}
	}

	/**
	 * 刷新地图
	 */
	@SuppressLint("NewApi")
	protected void initAllMarkers(ArrayList<FavourEntity> filterList) {
		JSONArray json = new JSONArray();
		try {
			for (FavourEntity entity : filterList) {
				String nameString = entity.getNameCn();
				if (TextUtils.isEmpty(nameString)) {
					nameString = entity.getName();
				} else {
					nameString += ("(" + entity.getName() + ")");
				}
				JSONObject jb = new JSONObject();
				jb.put("id", entity.getRecordId() + "");
				jb.put("name", nameString.replace("'", "&#39;"));
				jb.put("nameCn", entity.getNameCn());
				jb.put("lat", entity.getLat());
				jb.put("lng", entity.getLng());
				jb.put("score", entity.getScore());
				jb.put("cover", entity.getCover());
				jb.put("reviewCount", entity.getReviewCount());
				jb.put("module", entity.getModuleType());
				json.put(jb);
			}
			jsonString = !(json instanceof JSONArray) ? 
					json.toString() : JSONArrayInstrumentation.toString(json);
		} catch (JSONException e) {
		}
		if (isMapLoaded) {
			mWebView.loadUrl("javascript:refreshMineMarkers('"
					+ toScriptLiteral(jsonString) + "');");
		} else {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mWebView.loadUrl("javascript:refreshMineMarkers('"
									+ toScriptLiteral(jsonString) + "');");
						}
					});
				}
			}, 500);
		}
	}

	private static String toScriptLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "\\u0027").replace("%", "\\u0025");
	}

	private Comparator<FavourEntity> descComparator = new Comparator<FavourEntity>() {

		@Override
		public int compare(FavourEntity fEntity1, FavourEntity fEntity2) {
			return fEntity1.getCTime().compareTo(fEntity2.getCTime()) > 0 ? -1
					: fEntity1.getCTime()
							.compareTo(fEntity2.getCTime()) == 0 ? 0 : 1;
		}
	};

	public class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("onReceive......");
			MineDetailActivity.this.finish();
		}

	}
}
