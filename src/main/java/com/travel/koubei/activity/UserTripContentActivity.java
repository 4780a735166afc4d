/*
 * Shows one multi-day trip as an editable list and as a map, and saves it back to the local trip
 * table when the user leaves. The model is planLists (one list of places per day) plus hotelList
 * (one optional hotel per night); convertToMessage flattens both into mMessageItems, the rows
 * SlideAdapter draws, and into planMessageLists, the same rows grouped by day. Edits made on the
 * rows themselves (drag, swipe delete) are read back into the model by resetData, while other
 * edits change planLists or hotelList directly; either way addEditItem and then freshAdapter must
 * follow so rows, collapsed days and the day menu stay in step. Results from other screens arrive
 * in onResume through static StringUtils holders and preference flags, and goFinish serialises the
 * model into a UserTripEntity for update or insert.
 */
package com.travel.koubei.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.activity.newtrip.routerecommend.RouteRecommendActivity;
import com.travel.koubei.R;
import com.travel.koubei.adapter.TripDateAdapter;
import com.travel.koubei.adapter.TripSearchListAdapter;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.common.Dijkstra.GuihuaTsp;
import com.travel.koubei.common.update.TripUpdateService;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.DistanceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.bean.entity.DistanceEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.service.parser.ItemInfoParser;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ListViewCompat;
import com.travel.koubei.views.SlideView;
import com.travel.koubei.views.SlidingMenu;
import com.travel.koubei.views.TripDayListView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;

/**
 * 
 * 功能描述:行程详细页面
 * 
 */
public class UserTripContentActivity extends BaseMapActivity implements
		OnItemClickListener, OnClickListener, SlideView.OnSlideListener {
	private RelativeLayout tripContentBackRel; // 返回按钮
	private TextView cancelTextView; // 搜索取消
	private TextView addDayTextView; // 添加day
	private TextView optimizationTextView; // 路线优化
	private TextView addDestTextView; // 添加目的地
	private TextView opCancelTextView; // 路线优化取消
	private TextView opOkTextView; // 路线优化确认
	private ListViewCompat tripListViewCompat; // 行程列表
	private ListView searchListview; // 搜索列表
	private EditText searchEditText; // 搜索关键字输入框
	private EditText tripContentTitleName; // 行程名称
	private LinearLayout dayLinearLayout; // 行程天数排列
	private LinearLayout optimizeOkLinearLayout;
	private RelativeLayout optimizeRelativeLayout;
	private RelativeLayout searchRelativeLayout;
	private RelativeLayout tripContentTopRelativeLayout;
	private RelativeLayout searchProcessRel;
	private ImageView progressImageView;
	private ImageView setTripImageView; // 设置按钮
	private Button btn_begin_navigation; // 开始导航按钮
	private TripDayListView day_list; // 行程 天数列表主窗体
	private ImageView iv_car; // 自驾父布局
	private ImageView iv_bus; // 公交布局
	private ImageView iv_feet; // 徒步父布局
	private TextView traffic_info; // 智能交通
	private TextView route_optimize; // 智能优化
	private TextView tv_navigation_des; // 导航费时提示
	private TextView day_num; // 选中的大都天数
	private LinearLayout ll_map_navigation; // 交通地图导航布局
	private RelativeLayout listRelativeLayout;
	private TextView route_recommend;

	private boolean isMapShow = false; // 是否显示地图 默认为否
	private boolean isRefreshMarks = false;

	private final String TAG = "MainActivity";
	/**
	 * Values of planFlag: with UNPLAN a picked search result is treated as unplanned, with any
	 * other value it is appended to the day held in index.
	 */
	private final int UNPLAN = 0;
	private final int PLAN = 1;
	private final int ENTITY_TYPE_DAY = -2;// 分割线类型 为天
	/**
	 * The hotel module constant doubles as a marker: an entry whose getModuleType() equals it is a
	 * hotel, which convertToMessage, resetData, setOptimizeResult and setRecommendList keep out of
	 * the per-day plan lists.
	 */
	private final int ENTITY_TYPE_UNPLAN = UserTripContentEntity.MODULE_HOTEL;// 分割线 为未放置的数据

	private final int DAY_UNNAME = -1;
	private final int DAY_UNPLAN = 0;

	private int day1Pos = 0; // Day1位置
	private int planFlag = UNPLAN;
	/**
	 * 0-based day that a picked search result is appended to when planFlag is not UNPLAN.
	 */
	private int index = 0;
	private int dayNum = 0; // 有多少天
	/**
	 * 0 means all days and N means day N; set from the day popup and read by optimisation,
	 * navigation, route recommendation and setFirstIcon.
	 */
	private int chooseDay = 0;
	/**
	 * Day shown on the map's tab bar, using the same 0 = all convention as chooseDay but set
	 * separately by the tabs freshDay builds.
	 */
	private int mapDay = 0;
	private long startTime = 0;
	private long endTime = 0;
	private String beginDate = "";
	private String tripName = "";
	private String itemId = "";
	/**
	 * Departure date string; getView parses it to label each day header with a date, and goFinish
	 * saves it as the departure.
	 */
	private String tripDate = "";
	private String filePath = "";
	String[] preStrArray = null;

	private String countryId = "";
	private String countryName = "";
	private String countryCover = "";

	/**
	 * Day-picker popup, kept in a field so the day entries and the return area can dismiss it.
	 */
	private PopupWindow pw;

	private Handler handler = new Handler();
	/**
	 * Together with fileName this selects an offline copy: when set, initData reads
	 * USER_TRIP_PATH/fileName into jo on a worker thread, and gotoActivity takes detail records
	 * from jo.
	 */
	private boolean isDownload = false;
	private String fileName = "";
	/**
	 * Offline detail data keyed by module name plus record id, for example the key hotel123; stays
	 * null until the background read finishes, and also if that read fails.
	 */
	private JSONObject jo = null;
	/**
	 * 滚动出列表的菜单
	 */
	private SlidingMenu tripDayMenu;
	/**
	 * Labels of the sliding day menu: Day1..DayN followed by the Day+ entry that appends a day.
	 */
	private List<String> dayDataList;
	private TripDateAdapter dayAdapter;

	private AnimationDrawable searchAnimaition;

	private UserTripEntity userTripEntity;

	private TripSearchListAdapter searchListAdapter;

	private UserTripDAO userTripDAO; // 行程数据库访问对象

	private CommonPreferenceDAO preferenceDAO; // 公共偏好设置数据库访问对象

	private ArrayList<UserTripContentEntity> userTripContentLists;// 搜索返回结果

	int position;
	ArrayList<UserTripContentEntity> preList;

	/**
	 * Index i holds day i+1's places in visit order, without hotels; hotelList, planMessageLists
	 * and dayNameList are indexed the same way.
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> planLists;// 行程列表

	/**
	 * Entry i is the hotel for the night after day i, or null; convertToMessage shows it at the
	 * end of day i and again at the start of day i+1. Its size is kept at least planLists.size()
	 * so lookups by day index succeed.
	 */
	private ArrayList<UserTripContentEntity> hotelList;

	/**
	 * Reordered trip prepared by the optimisation preview, or by the optimisation button for the
	 * compare screen; it is copied into planLists only when confirmed.
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> newPlanLists;

	/**
	 * Point lists drawn on the map, one per shown day, each wrapped by freshMapList with the
	 * previous night's hotel and that night's hotel.
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> mapList;
	private ArrayList<UserTripEntity> userTripLists;
	private ArrayList<ArrayList<UserTripContentEntity>> removePlanLists;
	/**
	 * Per-day rows built by convertToMessage, hotel rows included and header excluded; used to
	 * count rows before a day and to put a collapsed day's rows back.
	 */
	private ArrayList<ArrayList<MessageItem>> planMessageLists;
	/**
	 * 0-based indexes of collapsed days; addEditItem keeps their rows out of mMessageItems until
	 * the header is tapped again.
	 */
	private ArrayList<Integer> removePositionList;
	/**
	 * Positions of day headers and hotel rows, collected by getView while rows are drawn and
	 * handed to the list view by freshAdapter.
	 */
	private ArrayList<Integer> longClickList;
	private ArrayList<String> cityIdList; // 城市ID列表
	private ArrayList<String> cityNameList; // 城市名称列表
	/**
	 * Entry i joins the distinct first parts of the parent fields of day i+1's places; an empty
	 * string means there are none.
	 */
	private ArrayList<String> dayNameList; // 每天途经的地点名称

	private ArrayList<String> countryIdList; // 国家ID列表
	private ArrayList<String> countryNameList; // 国家名称列表

	private DistanceDAO distanceDAO;
	/**
	 * Route summaries received for the shown day and not yet stored; they are moved into the
	 * distance table through finalDistanceList when route display is switched off.
	 */
	private ArrayList<DistanceEntity> distanceList;
	private ArrayList<DistanceEntity> finalDistanceList;

	// 页面编辑标识 0 编辑 1 添加
	private int editFlag = 0;

	private SlideAdapter slideAdapter;
	/**
	 * The one row currently slid open, closed by onSlide when a different row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private static final int MODULE_HOTEL = UserTripContentEntity.MODULE_HOTEL;
	private static final int MODULE_RESTAURANT = UserTripContentEntity.MODULE_RESTAURANT;
	private static final int MODULE_ATTRACTION = UserTripContentEntity.MODULE_ATTRACTION;
	private static final int MODULE_SHOPPING = UserTripContentEntity.MODULE_SHOPPING;
	private static final int MODULE_ACTIVITY = UserTripContentEntity.MODULE_ACTIVITY;
	/**
	 * Row kinds stored in MessageItem.type: 0 for a place or the tip row, 2 for a day header, 4
	 * for the trailing Day+ row; getView also draws kind 1 as an add row.
	 */
	private static final int ENTITY_DAY = 2;
	private static final int ENTITY_NORMAL = 0;
	private static final int ENTITY_PLUS = 4;

	private final String DRIVING = "DRIVING";// 自驾
	private final String TRANSIT = "TRANSIT";// 公交
	private final String WALKING = "WALKING";// 徒步
	/**
	 * Segment or marker number last chosen on the map, used by the mode icons and by the
	 * begin-navigation button; -1 until one is chosen.
	 */
	private int tripNum = -1;

	/**
	 * Flipped by the traffic button; switching it off stores the queued route summaries.
	 */
	private boolean showTrafficInfo = false;
	private boolean optimizeRoute = false;
	private boolean isEdit = false;
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	/**
	 * Flat row list drawn by SlideAdapter: row 0 is the tip row, then each day's header followed
	 * by that day's rows, and the Day+ row last.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	/**
	 * 1-based day numbers whose rows currently show the route strip between places.
	 */
	private ArrayList<Integer> showTrafficDay = new ArrayList<Integer>();

	/**
	 * Parses the unplanlist JSON array of userTripEntity into entries; placeId is optional and the
	 * other keys are required. A JSONException stops the loop and the entries read so far are
	 * returned, so the result is never null.
	 */
	private ArrayList<UserTripContentEntity> getUplanList() {
		ArrayList<UserTripContentEntity> unplanList = new ArrayList<UserTripContentEntity>();
		JSONArray sourceArray;
		try {
			sourceArray = JSONArrayInstrumentation.init(userTripEntity.getUnplanlist());
			for (int i = 0; i < sourceArray.length(); i++) {
				UserTripContentEntity userTripContentEntity = new UserTripContentEntity();
				JSONObject arrayObject = (JSONObject) sourceArray.get(i);
				if (arrayObject.has("placeId")) {
					userTripContentEntity.setPlaceId(Integer
							.valueOf(arrayObject.getString("placeId")));
				}
				userTripContentEntity.setRecordId(Integer.valueOf(arrayObject
						.getString("recordId")));
				userTripContentEntity.setParent(arrayObject
						.getString("parent"));
				userTripContentEntity.setLat(arrayObject.getString("lat"));
				userTripContentEntity.setLng(arrayObject.getString("lng"));
				userTripContentEntity.setModule(arrayObject
						.getString("module"));
				userTripContentEntity.setName(arrayObject.getString("name"));
				unplanList.add(userTripContentEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return unplanList;
	}

	/**
	 * Reads the countrys string, an object such as {"12":"Spain"}, by dropping braces and quotes,
	 * splitting on commas and cutting each pair at its first colon, which gives id 12 and name
	 * Spain. Any exception, such as a null string or a pair with no colon, ends the loop silently
	 * and keeps the pairs already added, so ids and names stay index-aligned.
	 */
	private void getCountryList() {
		countryIdList.clear();
		countryNameList.clear();
		String countrys = userTripEntity.getCountrys();
		try {
			String ss = countrys.replace("{", "").replace("}", "")
					.replace("\"", "");
			String[] arrays = ss.split(",");
			for (int i = 0; i < arrays.length; i++) {
				String allString = arrays[i];
				int index = allString.indexOf(":");
				String key = allString.substring(0, index);
				String value = allString.substring(index + 1, allString.length());
				countryIdList.add(key);
				countryNameList.add(value);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Same parsing as getCountryList, applied to the citys string and filling cityIdList and
	 * cityNameList.
	 */
	private void getCityIdList() {
		cityIdList.clear();
		cityNameList.clear();
		String citys = userTripEntity.getCitys();
		try {
			String ss = citys.replace("{", "").replace("}", "")
					.replace("\"", "");
			String[] arrays = ss.split(",");
			for (int i = 0; i < arrays.length; i++) {
				String allString = arrays[i];
				int index = allString.indexOf(":");
				String key = allString.substring(0, index);
				String value = allString.substring(index + 1, allString.length());
				cityIdList.add(key);
				cityNameList.add(value);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Receives one route result for a segment of the day held in showTraffiIndexDay; the distance
	 * argument carries the segment's index, not a length. A usable result is written onto the
	 * segment's first row and queued for the distance table. Any failure, such as a missing JSON
	 * key or a row index past the list, drops the result silently.
	 */
	@Override
	protected void showTripRange(final String distance, String trafficInfo, String trafficMode,String origin,String end) {
		try {
			String trafficMessage = "";
			int trafficPos=0;
			// An empty or "null" result for transit is requested again by car; for other modes
			// trafficMessage stays empty, so nothing is written further down.
			if (!TextUtils.isEmpty(trafficInfo) && !"null".equals(trafficInfo)) {
			JSONObject trafficObject =JSONObjectInstrumentation.init(trafficInfo);
			JSONObject duration=trafficObject.getJSONObject("duration");
			String time=duration.getString("text");
			JSONObject deseance=trafficObject.getJSONObject("distance");
			String desDeseance=deseance.getString("text");
			int distanceValue=Integer.parseInt(deseance.getString("value"));
			// A non-walking route shorter than 1000 metres is requested again on foot and this
			// result is dropped; for example a 600 m drive becomes a walking request for the same
			// segment.
			if(!WALKING.equals(trafficMode)&&distanceValue<1000){
				Log.i("distanceValue", distance+origin+end);
				String newOrgin=StringUtils.converLatlngToString(origin);
				String newEnd=StringUtils.converLatlngToString(end);
				getTripRangeAgain(distance, WALKING, newOrgin, newEnd);
				return;
			}
			trafficMessage = "时间:" + time + ","  + "距离:"
					+ desDeseance;
			trafficPos=Integer.parseInt(distance);
			 

			} else {
				if(TRANSIT.equals(trafficMode)){
					String newOrgin=StringUtils.converLatlngToString(origin);
					String newEnd=StringUtils.converLatlngToString(end);
					getTripRangeAgain(distance, DRIVING, newOrgin, newEnd);
				}else{ 
					trafficMessage = "";
				}
			}
			// Finds the row: start at 1, Day1's header after the tip row, and for each earlier day
			// add its header plus its rows, which lands on the header of showTraffiIndexDay; then
			// step trafficPos+1 rows. Example: day 2 with three rows in day 1 gives 1+1+3 = 5, and
			// segment 0 gives row 6, the first row of day 2.
			int index=1;
			for (int j = 0; j <=showTraffiIndexDay-2; j++) {
				index++;
				index+=planMessageLists.get(j).size();
			}
			index=index+(trafficPos+1);
			if (mMessageItems.get(index).type == ENTITY_NORMAL
					&& !TextUtils.isEmpty(trafficMessage)) {
				mMessageItems.get(index).entity
						.setTrafficInfo(trafficMessage);
				mMessageItems.get(index).entity
						.setTrafficMode(trafficMode);
				// The key is the record ids of this row and the next, for example 15-27, the same
				// id getDbTrafficInfo looks up later.
				if (index + 1 < mMessageItems.size()) {
					if (mMessageItems.get(index + 1).type == ENTITY_NORMAL) {
						DistanceEntity distanceEntity = new DistanceEntity();
						String id = String.valueOf(mMessageItems.get(index).entity.getRecordId())
								+ "-"
								+ String.valueOf(mMessageItems.get(index+1).entity.getRecordId());
						distanceEntity.setId(id);
						distanceEntity
								.setTrafficInfo(trafficMessage);
						distanceEntity.setMode(trafficMode);
						distanceList.add(distanceEntity);
					}
				}

				// The redraw is posted to mHandler and skipped when no day's routes are shown,
				// that is when showTraffiIndexDay is -1.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(showTraffiIndexDay>0){
							freshAdapter();
						}
						
					}
				});
			}
		}catch(Exception e){

		}
	}


	
	/**
	 * Parses planlist, a JSON array holding one array of place objects per day, into the shape of
	 * planLists. An element that is not a JSONObject is parsed again from its text; placeId,
	 * parent, score, reviewCount and cover are optional. A JSONException ends parsing and returns
	 * the days read so far.
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> getPlanList() {
		ArrayList<ArrayList<UserTripContentEntity>> unplanLists = new ArrayList<ArrayList<UserTripContentEntity>>();
		JSONArray sourceArray;
		try {
			sourceArray = JSONArrayInstrumentation.init(userTripEntity.getPlanlist());
			for (int i = 0; i < sourceArray.length(); i++) {
				ArrayList<UserTripContentEntity> unplanList = new ArrayList<UserTripContentEntity>();
				JSONArray objectArray = (JSONArray) sourceArray.get(i);
				for (int j = 0; j < objectArray.length(); j++) {
					UserTripContentEntity userTripContentEntity = new UserTripContentEntity();
					JSONObject arrayObject;
					try {
						arrayObject = (JSONObject) objectArray.get(j);
					} catch (Exception e) {
						arrayObject = JSONObjectInstrumentation.init(objectArray.get(j)
								.toString());
					}
					if (arrayObject.has("placeId")) {
						userTripContentEntity.setPlaceId(Integer
								.valueOf(arrayObject.getString("placeId")));
					}
					userTripContentEntity.setRecordId(Integer
							.valueOf(arrayObject.getString("recordId")));
					if (arrayObject.has("parent")) {
						userTripContentEntity.setParent(arrayObject
								.getString("parent"));
					}
					userTripContentEntity.setLat(arrayObject.getString("lat"));
					userTripContentEntity
							.setLng(arrayObject.getString("lng"));
					userTripContentEntity.setModule(arrayObject
							.getString("module"));
					userTripContentEntity.setName(arrayObject.getString("name"));
					if (arrayObject.has("score"))
						userTripContentEntity.setScore(arrayObject
								.getString("score"));
					if (arrayObject.has("reviewCount"))
						userTripContentEntity.setReviewCount(arrayObject
								.getString("reviewCount"));
					if (arrayObject.has("cover"))
						userTripContentEntity.setCover(arrayObject
								.getString("cover"));
					unplanList.add(userTripContentEntity);
				}
				unplanLists.add(unplanList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return unplanLists;
	}

	/**
	 * Builds one hotel slot per day from the hotels JSON array: an element holding a "hotel"
	 * object gives an entry, anything else gives null. planLists must already be filled, because
	 * the result is padded with nulls to its size; for example 4 days and 2 array elements give
	 * [h0, h1, null, null].
	 */
	private ArrayList<UserTripContentEntity> getHotelList() {
		ArrayList<UserTripContentEntity> unplanList = new ArrayList<UserTripContentEntity>();
		JSONArray sourceArray;
		try {
			String hotelStringList = userTripEntity.getHotels();
			if (!TextUtils.isEmpty(hotelStringList)) {
				sourceArray =JSONArrayInstrumentation.init(userTripEntity.getHotels());
			} else {
				sourceArray = new JSONArray();
			}
			if (sourceArray.length() == 0) {
				for (int i = 0; i < planLists.size(); i++) {
					unplanList.add(null);
				}
			}
			for (int i = 0; i < sourceArray.length(); i++) {
				UserTripContentEntity userTripContentEntity = null;
				JSONObject arrayObject;
				try {
					arrayObject = (JSONObject) sourceArray.get(i);
				} catch (Exception e) {
					arrayObject = new JSONObject();
				}
				if (arrayObject.has("hotel")) {
					userTripContentEntity = new UserTripContentEntity();
					JSONObject objectArray = arrayObject.getJSONObject("hotel");
					if (objectArray.has("placeId")) {
						userTripContentEntity.setPlaceId(Integer
								.valueOf(objectArray.getString("placeId")));
					}
					// A recordId holding the literal text null leaves the record id unset instead
					// of failing in Integer.valueOf.
					if (!"null".equals(objectArray.getString("recordId"))) {
						userTripContentEntity.setRecordId(Integer
								.valueOf(objectArray.getString("recordId")));

					}
					userTripContentEntity.setParent(objectArray
							.getString("parent"));
					userTripContentEntity
							.setLat(objectArray.getString("lat"));
					userTripContentEntity
							.setLng(objectArray.getString("lng"));
					userTripContentEntity.setModule(objectArray
							.getString("module"));
					userTripContentEntity.setName(objectArray.getString("name"));
					if (objectArray.has("cover")) {
						userTripContentEntity.setCover(objectArray
								.getString("cover"));
					}
				}
				unplanList.add(userTripContentEntity);
			}
			if (unplanList.size() < planLists.size()) {
				int missing = planLists.size() - unplanList.size();
				for (int i = 0; i < missing; i++) {
					unplanList.add(null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return unplanList;
	}

	/**
	 * 拖动开始时记录的状态
	 */
	private boolean dragBegin = true;
	/**
	 * dragBegin is true between drags; the first onChange of a drag stores the start row, its day
	 * and its itemFlag here so that onChangeConfig can put a duplicate back.
	 */
	private int dragBeginPos = 0;
	private int dragBeginEntityType = -1;
	private int dragBeginEntityFlag = 0;
	/**
	 * 1-based day whose routes were last opened, or -1; showTrafficInfo, showTripRange and
	 * getDbTrafficInfo locate rows from it.
	 */
	private int showTraffiIndexDay=-1;

	/**
	 * Sets the layout and the trip-map flag before the base class's onCreate, then runs initViews,
	 * initClicks and initData in that order: initData builds the day menu from planLists, which
	 * initViews fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_trip_content_view);
		activityName = "UserTripContentActivity";
		setTripMap(true);
		super.onCreate(savedInstanceState);
		initViews();
		initClicks();
		initData();
	}

	/**
	 * Prepares the distance cache and the day menu. When isDownload is set, the offline trip file
	 * is read into jo on httpManager's worker; a missing or unreadable file is only logged and
	 * leaves jo null.
	 */
	private void initData() {
		chooseDay = 0;
		mapDay = 0;
		distanceDAO = new DistanceDAO(this);
		distanceList = new ArrayList<DistanceEntity>();
		finalDistanceList = new ArrayList<DistanceEntity>();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		if (isDownload) {
			httpManager.submit(new Runnable() {
				public void run() {
					try {
						String testFile = ApiConstant.USER_TRIP_PATH
								+ File.separator + fileName;
						FileInputStream fin = new FileInputStream(testFile);
						if (fin != null) {
							// available() is taken as the whole file size and a single read fills
							// the buffer, which is decoded as UTF-8.
							int length = fin.available();
							byte[] buffer = new byte[length];
							fin.read(buffer);
							String res = EncodingUtils.getString(buffer, "UTF-8");
							fin.close();
							jo = JSONObjectInstrumentation.init(res);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		dayDataList = getTripDateList();
		dayAdapter = new TripDateAdapter(
				UserTripContentActivity.this, dayDataList);
		day_list.setAdapter(dayAdapter);
		day_list.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Any entry except the last scrolls the trip list to that day's header; the last
				// entry, Day+, appends an empty day.
				if (arg2 != dayDataList.size() - 1) {
					int position = getTripListViewPosition(arg2);

					tripListViewCompat.smoothScrollToPositionFromTop(
							position, 0);
				} else if (arg2 == dayDataList.size() - 1) {
					// The new day is numbered from dayNameList.size(), which equals the day count,
					// and its header goes in before the Day+ row so that row stays last;
					// planLists, hotelList, planMessageLists and dayNameList each get one slot so
					// they stay aligned.
					int size = dayNameList.size();
					MessageItem dayItem = new MessageItem();
					UserTripContentEntity uTripContentEntity = new UserTripContentEntity();
					uTripContentEntity.setName("Day" + (dayNameList.size() + 1));
					uTripContentEntity.setType(2);
					uTripContentEntity.setDay(-1);
					dayItem.type = ENTITY_DAY;
					dayItem.entityType = size + 1;
					uTripContentEntity.setRecordId(size);
					dayItem.entity = uTripContentEntity;
					ArrayList<UserTripContentEntity> pList = new ArrayList<UserTripContentEntity>();
					planLists.add(pList);
					hotelList.add(null);
					ArrayList<MessageItem> dItemList = new ArrayList<MessageItem>();
					planMessageLists.add(dItemList);
					mMessageItems.add(mMessageItems.size() - 1, dayItem);
					dayNameList.add("");
					dayNum++;
					freshAdapter();
				}
			}
		});
	}

	/**
	 * Returns the row index of the header of the 0-based day, scanning from row 1; number equals
	 * the loop index when the header is found, so day 0 gives 1. If no header matches, the result
	 * is mMessageItems.size().
	 */
	protected int getTripListViewPosition(int day) {
		int number = 1;
		for (int i = 1; i < mMessageItems.size(); i++) {
			MessageItem item = mMessageItems.get(i);
			if (item.entityType - 1 == day && item.type == ENTITY_DAY) {
				break;
			}
			number++;
		}
		return number;
	}

	/**
	 * Labels Day1..DayN for planLists.size() days plus a final Day+ entry; 3 days give [Day1,
	 * Day2, Day3, Day+].
	 */
	private List<String> getTripDateList() {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= planLists.size(); i++) {
			list.add("Day" + i);
		}
		list.add("Day+");
		return list;
	}

	/**
	 * Binds the views, creates every list and DAO, and builds the model from the intent: editFlag
	 * 0 loads saved trip itemId from the database, while editFlag 1, the default, starts a new
	 * trip from intent extras. A saved trip that cannot be found finishes the activity at once.
	 */
	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		tripContentTitleName = (EditText) findViewById(R.id.tripContentTitleName);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		setTripImageView = (ImageView) findViewById(R.id.setTripImageView);
		dayLinearLayout = (LinearLayout) findViewById(R.id.dayLinearLayout);
		optimizeOkLinearLayout = (LinearLayout) findViewById(R.id.optimizeOkLinearLayout);
		tripListViewCompat = (ListViewCompat) findViewById(R.id.tripListViewCompat);
		searchListview = (ListView) findViewById(R.id.searchListview);
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
		searchProcessRel = (RelativeLayout) findViewById(R.id.searchProcessRel);
		tripContentBackRel = (RelativeLayout) findViewById(R.id.tripContentBackRel);
		listRelativeLayout = (RelativeLayout) findViewById(R.id.listRelativeLayout);
		optimizeRelativeLayout = (RelativeLayout) findViewById(R.id.optimizeRelativeLayout);
		tripContentTopRelativeLayout = (RelativeLayout) findViewById(R.id.tripContentTopRelativeLayout);
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		addDayTextView = (TextView) findViewById(R.id.addDayTextView);
		optimizationTextView = (TextView) findViewById(R.id.optimizationTextView);
		addDestTextView = (TextView) findViewById(R.id.addDestTextView);
		opCancelTextView = (TextView) findViewById(R.id.opCancelTextView);
		opOkTextView = (TextView) findViewById(R.id.opOkTextView);
		ll_map_navigation = (LinearLayout) findViewById(R.id.ll_map_navigation);
		btn_begin_navigation = (Button) findViewById(R.id.btn_begin_navigation);
		tripDayMenu = (SlidingMenu) findViewById(R.id.tripDayMenu);
		day_list = (TripDayListView) findViewById(R.id.day_list);
		iv_car = (ImageView) findViewById(R.id.iv_car);
		iv_feet = (ImageView) findViewById(R.id.iv_feet);
		iv_bus = (ImageView) findViewById(R.id.iv_bus);
		day_num = (TextView) findViewById(R.id.day_num);
		traffic_info = (TextView) findViewById(R.id.traffic_info);
		route_optimize = (TextView) findViewById(R.id.route_optimize);
		tv_navigation_des = (TextView) findViewById(R.id.tv_navigation_des);
		route_recommend = (TextView) findViewById(R.id.route_recommend);
		userTripContentLists = new ArrayList<UserTripContentEntity>();
		preList = new ArrayList<UserTripContentEntity>();
		planLists = new ArrayList<ArrayList<UserTripContentEntity>>();
		hotelList = new ArrayList<UserTripContentEntity>();
		newPlanLists = new ArrayList<ArrayList<UserTripContentEntity>>();
		mapList = new ArrayList<ArrayList<UserTripContentEntity>>();
		userTripDAO = new UserTripDAO(getApplicationContext());
		userTripLists = new ArrayList<UserTripEntity>();
		removePlanLists = new ArrayList<ArrayList<UserTripContentEntity>>();
		planMessageLists = new ArrayList<ArrayList<MessageItem>>();
		removePositionList = new ArrayList<Integer>();
		longClickList = new ArrayList<Integer>();
		cityIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		dayNameList = new ArrayList<String>();

		countryIdList = new ArrayList<String>();
		countryNameList = new ArrayList<String>();

		preferenceDAO = new CommonPreferenceDAO(getApplicationContext());

		searchListAdapter = new TripSearchListAdapter(
				getApplicationContext(), userTripContentLists);
		searchListview.setAdapter(searchListAdapter);

		Intent intent = getIntent();
		editFlag = intent.getIntExtra("editFlag", 1);
		tripName = intent.getStringExtra("tripName");

		// Defaults to true, so the offline file is tried unless the caller passes false.
		isDownload = intent.getBooleanExtra("download", true);
		tripDate = intent.getStringExtra("tripDate");
		// New trip: day count, dates, cities and the single country come from the caller, and the
		// country lists are reset to that one country.
		if (editFlag == 1) {
			dayNum = getIntent().getIntExtra("dayNum", 0);
			tripDate = getIntent().getStringExtra("tripDate");
			cityIdList = getIntent().getStringArrayListExtra("cityIdList");
			cityNameList = getIntent().getStringArrayListExtra("cityNameList");
			countryId = getIntent().getStringExtra("countryId");
			countryName = getIntent().getStringExtra("countryName");
			countryCover=getIntent().getStringExtra("countryCover");

			countryIdList.clear();
			countryNameList.clear();
			countryIdList.add(countryId);
			countryNameList.add(countryName);
		}
		tripContentTitleName.setText(tripName);
		// 初始化编辑列表
		slideAdapter = new SlideAdapter();
		tripListViewCompat.setAdapter(slideAdapter);
		tripListViewCompat.setOnItemClickListener(this);
		tripListViewCompat.setXListViewListener(xlistener);

		switch (editFlag) {
		case 0:
			itemId = getIntent().getStringExtra("itemId");
			userTripEntity = userTripDAO.getOne(
					null, "id = ?", new String[] { itemId });
			if (userTripEntity == null) {
				finish();
				return;
			}
			// fileName is the trip name followed by its id, set here before initData reads the
			// offline file by that name.
			fileName = userTripEntity.getName() + userTripEntity.getId();
			// planLists is parsed first because getHotelList pads its result to planLists.size().
			planLists = getPlanList();
			hotelList = getHotelList();
			dayNum = planLists.size();
			tripDate = userTripEntity.getDeparture();
			getCityIdList();
			getCountryList();
			addEditItem();
			break;
		case 1:
			addDefaultItem();
			break;
		}
		// chooseDay starts at the first day that has places, or stays 0 (all days) when every day
		// is empty.
		for (int i = 0; i < planLists.size(); i++) {
			if (planLists.get(i).size() > 0) {
				chooseDay = i + 1;
				break;
			}
		}
		freshDay();

		// 绑定天数列表与行程列表
		tripDayMenu.setBindListView(tripListViewCompat);
		tripDayMenu.setBindTripDayListView(day_list);
		tripListViewCompat.setSlidingMenu(tripDayMenu);
	}


	/**
	 * Clears the trip-map flag in preferences whenever the activity leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		preferenceDAO.setIsTripMap(false);
	}

	/**
	 * Rebuilds the map's day tab bar: a text tab for all days (tag 0) and one per day (tag i),
	 * each followed by a 1 dp divider, so tab i is child 2*i. The tab equal to mapDay is white and
	 * the rest dimmed; tapping a tab shows that day on the map and hides the navigation panel.
	 */
	private void freshDay() {
		dayLinearLayout.removeAllViews();
		for (int i = 0; i <= dayNum; i++) {
			String dayNumber = "";
			if (i == 0) {
				dayNumber = "全部";
			} else {
				dayNumber = "第" + i + "天";
			}
			TextView textView = new TextView(getApplicationContext());
			int width = DensityUtil.dip2px(getApplicationContext(), 70);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width, LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(lp);
			textView.setTextSize(DensityUtil.dip2px(getApplicationContext(), 7));
			if (mapDay == i) {
				textView.setTextColor(ColorUtils.getWhite());
			} else {
				textView.setTextColor(ColorUtils.getWhite3());
			}
			textView.setText(dayNumber);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(i);
			dayLinearLayout.addView(textView);

			ImageView imageView = new ImageView(getApplicationContext());
			int widthImage = DensityUtil.dip2px(getApplicationContext(), 1);
			int padImage = DensityUtil.dip2px(getApplicationContext(), 28);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					widthImage, padImage);
			llp.gravity = Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(llp);
			imageView.setBackgroundColor(ColorUtils.getWhite3());
			dayLinearLayout.addView(imageView);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int day = (Integer) arg0.getTag();
					mapDay = day;
					freshDay();
					freshMapList(mapDay);
					ll_map_navigation.setVisibility(View.GONE);
					initTripMarks(mapList);
				}
			});
		}
	}

	/**
	 * Highlights the tab of a 1-based day using freshDay's text-plus-divider layout, so day 2 is
	 * child 4. A day outside 1..childCount leaves the colours unchanged.
	 */
	private void setTrafficDay(int day) {
		int childCount = dayLinearLayout.getChildCount();
		if (day > 0 && day <= childCount) {
			for (int i = 0; i < childCount; i += 2) {
				TextView textView = (TextView) dayLinearLayout.getChildAt(i);
				if (i == day * 2) {
					textView.setTextColor(ColorUtils.getWhite());
				} else {
					textView.setTextColor(ColorUtils.getWhite3());
				}

			}
		}
	}

	/**
	 * 功能描述：导航
	 * 
	 */
	@Override
	protected void navigationToHere(int num) {
		// A num of 0 or less gets the start-point toast; otherwise segment num-1 is stored and its
		// driving route requested 50 ms later.
		if (num <= 0) {
			Toast.makeText(UserTripContentActivity.this,
					R.string.is_start_point, Toast.LENGTH_SHORT).show();
		} else {
			tripNum = num - 1;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tripNavigation(num - 1, DRIVING);
				}
			}, 50);

		}
	}

	/**
	 * longClickList is emptied before the redraw because getView adds the positions again as rows
	 * are drawn; the list view then receives the current plan and the day menu is reset to
	 * dayDataList.
	 */
	private void freshAdapter() {
		longClickList.clear();
		slideAdapter.notifyDataSetChanged();
		tripListViewCompat.setItems(longClickList);
		tripListViewCompat.setBindPlanList(planLists);
		dayAdapter.setDataSource(dayDataList);
		dayAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies results left by other screens, each behind a flag or holder that is cleared after
	 * use so it runs once: compare, add content, trip settings, optimisation and recommendation.
	 * The map list is then refreshed, and startTime restarts the timer used by the analytics
	 * duration events.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (slideAdapter != null) {
			freshAdapter();
		}

		// The compare result replaces planLists only for one-day trips, matching the optimisation
		// button, which fills newPlanLists for the compare screen only in that case.
		if (preferenceDAO.getTripCompareOk()) {
			if (planLists.size() == 1) {
				planLists = new ArrayList<ArrayList<UserTripContentEntity>>(newPlanLists);
				isRefreshMarks = true;
				initTripMarks(planLists);
				ll_map_navigation.setVisibility(View.GONE);
				addEditItem();
				freshAdapter();
			}
			preferenceDAO.setTripCompareOk(false);
		}

		int addPos = StringUtils.getPosition();
		int dayCount = StringUtils.getDayCount();
		// addPos is the 1-based day the add screen edited, -1 when nothing is pending; 0 carries
		// only the city and country lists.
		if (addPos > -1) {
			ArrayList<UserTripContentEntity> preSelectList = StringUtils
					.getList();
			int deleteHotel = StringUtils.getDeleteHotel();
			if (addPos != 0) {
				// A hotel pick fills dayCount nights from day addPos: addPos 2 with dayCount 3
				// sets hotelList indexes 1, 2 and 3. Any other pick replaces that day's places,
				// and deleteHotel 1 also clears that day's hotel.
				if (preSelectList.get(0) != null
						&& preSelectList.get(0).getModule().equals("hotel")) {
					for (int i = 0; i < dayCount; i++) {
						hotelList.set(addPos - 1 + i, preSelectList.get(0));
					}
				} else {
					planLists.get(addPos - 1).clear();
					planLists.get(addPos - 1).addAll(preSelectList);
					if (deleteHotel == 1) {
						hotelList.set(addPos - 1, null);
					}
				}
			}
			cityIdList = StringUtils.getCityIdList();
			cityNameList = StringUtils.getCityNameList();
			countryIdList = StringUtils.getCountryIdList();
			countryNameList = StringUtils.getCountryNameList();

			addEditItem();
			freshAdapter();
			// The handoff values go back to their defaults so the next resume does not apply them
			// again.
			StringUtils.setPosition(-1);
			StringUtils.setDayCount(1);
			StringUtils.setDeleteHotel(-1);
			StringUtils.setList(new ArrayList<UserTripContentEntity>());
			StringUtils.setCityIdList(new ArrayList<String>());
			StringUtils.setCityNameList(new ArrayList<String>());

			StringUtils.setCountryIdList(new ArrayList<String>());
			StringUtils.setCountryNameList(new ArrayList<String>());

		}

		if (preferenceDAO.getTripSettingFresh()) {
			tripName = preferenceDAO.getTripSettingName();
			tripContentTitleName.setText(tripName);
			tripDate = preferenceDAO.getTripSettingDate();
			ArrayList<ArrayList<UserTripContentEntity>> freshPlanLists = new ArrayList<ArrayList<UserTripContentEntity>>();
			int dayNumNew = preferenceDAO.getTripSettingDayNum();
			// Fewer days keep the first dayNumNew days; more days append empty days, each with a
			// null hotel slot when hotelList is shorter.
			if (dayNumNew != dayNum) {
				if (dayNumNew < dayNum) {
					for (int i = 0; i < dayNumNew; i++) {
						freshPlanLists.add(planLists.get(i));
					}
					dayNum = dayNumNew;
				} else if (dayNumNew > dayNum) {
					freshPlanLists = planLists;
					for (int i = dayNum; i < dayNumNew; i++) {
						ArrayList<UserTripContentEntity> preSelectList = new ArrayList<UserTripContentEntity>();
						freshPlanLists.add(preSelectList);
						if (hotelList.size() < freshPlanLists.size()) {
							hotelList.add(null);
						}
					}
					dayNum = dayNumNew;
				}
				planLists = freshPlanLists;
				addEditItem();
				freshAdapter();
				preferenceDAO.setTripSettingDayNum(dayNum);
			}
			freshDay();
			preferenceDAO.setTripSettingFresh(false);
		}
		// Reduces to planLists being non-null and non-empty; otherwise the day label reads ALL.
		if ((planLists != null)
				&& (planLists == null || planLists.size() != 0)) {
			freshMapList(mapDay);
		} else {
			day_num.setText("ALL");
		}
		optimizeRoute = commonPreferenceDAO.getOptimizeRoute();
		if (optimizeRoute) {
			setOptimizeResult();
			commonPreferenceDAO.setOptimizeRoute(false);
		}
		boolean recommendFlag = commonPreferenceDAO.getRecommendList();
		if (recommendFlag) {
			setRecommendList();
			commonPreferenceDAO.setRecommendList(false);
		}
		startTime = System.currentTimeMillis();
	}

	/**
	 * 添加默认内容（默认行程显示）
	 * */
	private void addDefaultItem() {
		// Builds the rows for a new trip of dayNum empty days: the tip row, one header per day
		// numbered 1..dayNum, then Day+. planLists, planMessageLists, dayNameList and hotelList
		// get one empty slot per day; with dayNum 0 only the tip and Day+ rows exist.
		MessageItem operateItem;
		// Runs once; the tip row is always row 0, which the row arithmetic in showTripRange and
		// getDbTrafficInfo starts from.
		for (int i = 0; i < 1; i++) {
			operateItem = new MessageItem();
			UserTripContentEntity uTripContentEntity = new UserTripContentEntity();
			uTripContentEntity.setName(getString(R.string.trip_operate_tip));
			uTripContentEntity.setType(0);
			uTripContentEntity.setDay(0);
			operateItem.type = ENTITY_NORMAL;
			operateItem.entityType = 0;
			operateItem.entity = uTripContentEntity;
			mMessageItems.add(operateItem);
		}
		for (int i = 0; i < dayNum; i++) {
			operateItem = new MessageItem();
			UserTripContentEntity uTripContentEntity = new UserTripContentEntity();
			uTripContentEntity.setName("Day" + (i + 1));
			uTripContentEntity.setType(2);
			uTripContentEntity.setDay(-1);
			operateItem.type = ENTITY_DAY;
			// Day headers are numbered i+1, as convertToMessage does.
			operateItem.entityType = i + 1;
			uTripContentEntity.setRecordId(i);
			operateItem.entity = uTripContentEntity;
			ArrayList<UserTripContentEntity> pList = new ArrayList<UserTripContentEntity>();
			planLists.add(pList);
			ArrayList<MessageItem> dItemList = new ArrayList<MessageItem>();
			planMessageLists.add(dItemList);
			mMessageItems.add(operateItem);
			dayNameList.add("");
		}
		hotelList = new ArrayList<UserTripContentEntity>();
		for (int i = 0; i < dayNum; i++) {
			hotelList.add(null);
		}
		addDayPlus();
	}

	/**
	 * 添加Day+项
	 */
	private void addDayPlus() {
		// Appends the Day+ row; code that adds a day inserts at size()-1 so this row stays last.
		MessageItem dayItem = new MessageItem();
		UserTripContentEntity uTripContentEntity = new UserTripContentEntity();
		uTripContentEntity.setName("Day+");
		uTripContentEntity.setType(0);
		uTripContentEntity.setDay(0);
		dayItem.type = ENTITY_PLUS;
		dayItem.entityType = 0;
		dayItem.entity = uTripContentEntity;
		mMessageItems.add(mMessageItems.size(), dayItem);
	}

	/**
	 * Rebuilds mMessageItems and planMessageLists from planLists and hotelList. Each day gets a
	 * header, then the previous night's hotel (hotelFlag 1), its places (hotelFlag 0) and that
	 * night's hotel (hotelFlag 2). number2 counts non-header rows across the whole trip from 1 and
	 * becomes each row's itemNum; dayNameList is rebuilt alongside.
	 */
	private void convertToMessage() {
		mMessageItems.clear();
		planMessageLists.clear();
		int number2 = 1;
		MessageItem OneItem = new MessageItem();
		UserTripContentEntity oneEntity = new UserTripContentEntity();
		oneEntity.setName(getString(R.string.trip_operate_tip));
		oneEntity.setType(0);
		oneEntity.setDay(0);
		OneItem.type = ENTITY_NORMAL;
		OneItem.entityType = 0;
		OneItem.entity = oneEntity;
		mMessageItems.add(OneItem);

		dayNameList.clear();
		for (int i = 0; i < planLists.size(); i++) {
			ArrayList<UserTripContentEntity> aList = planLists.get(i);
			ArrayList<MessageItem> dItemList = new ArrayList<MessageItem>();
			MessageItem dayItem = new MessageItem();
			UserTripContentEntity uTripContentEntity = new UserTripContentEntity();
			uTripContentEntity.setName("Day" + (i + 1));
			uTripContentEntity.setType(2);
			uTripContentEntity.setDay(-1);
			dayItem.type = ENTITY_DAY;
			dayItem.entityType = i + 1;
			uTripContentEntity.setRecordId(i);
			dayItem.entity = uTripContentEntity;
			mMessageItems.add(dayItem);
			String dayName = "";
			ArrayList<String> dayNameList = new ArrayList<String>();
			// hotelList.get(i-1) is the hotel of the night before, so day 1 never gets this row;
			// when a day gets it, its header is marked with hotelFlag 3.
			UserTripContentEntity preHotel = null;
			if (i - 1 >= 0) {
				if (i - 1 < hotelList.size()) {
					preHotel = hotelList.get(i - 1);
				}
				if (preHotel != null) {
					final MessageItem operateItem = new MessageItem();
					operateItem.type = ENTITY_NORMAL;
					preHotel.setNum(0);
					preHotel.setDay(number2);
					operateItem.entity = preHotel;
					operateItem.itemFlag = 2;
					operateItem.entityType = i + 1;
					operateItem.itemNum = number2;
					operateItem.hotelFlag = 1;
					dayItem.hotelFlag = 3;
					mMessageItems.add(operateItem);
					dItemList.add(operateItem);
					number2++;
				}
			}
			// With a previous-night hotel at num 0 the places are numbered from 1, so each place's
			// num is its position in the day's point list as freshMapList builds it.
			int jbegin = 0;
			if (preHotel != null) {
				jbegin = 1;

			}
			for (int j = jbegin; j < aList.size() + jbegin; j++) {
				MessageItem operateItem = new MessageItem();
				operateItem.type = ENTITY_NORMAL;
				UserTripContentEntity uTripContentEntity2 = aList
						.get(j - jbegin);
				int moudleType = uTripContentEntity2.getModuleType();
				// Module type ENTITY_TYPE_UNPLAN is the entity's hotel. Such entries are taken out of
				// the day's plan list here because hotels live only in hotelList.
				if (moudleType == ENTITY_TYPE_UNPLAN) {
					planLists.get(i).remove(uTripContentEntity2);
				} else {
					uTripContentEntity2.setNum(j);
					uTripContentEntity2.setDay(number2);
					operateItem.entity = uTripContentEntity2;
					operateItem.itemFlag = 2;
					operateItem.entityType = i + 1;
					operateItem.itemNum = number2;
					operateItem.hotelFlag = 0;
					mMessageItems.add(operateItem);
					dItemList.add(operateItem);
					number2++;
					// Only the part of parent before the first comma names the area, so
					// "Kyoto,Japan" gives "Kyoto"; each non-empty name is listed once per day.
					String parent = uTripContentEntity2.getParent();
					if (parent.contains(",")) {
						String str = "";
						try {
							str = parent.substring(0, parent.indexOf(","));
						} catch (Exception e) {
							str = "";
						}
						parent = str;
					}
					if (!TextUtils.isEmpty(parent)
							&& !dayNameList.contains(parent)) {
						dayNameList.add(parent);
					}
				}
			}

			// This entity object is also the next day's first row, so the setNum and setDay calls
			// made for that row later in the loop replace the values set here.
			UserTripContentEntity hotelEntity = null;
			if (i < hotelList.size()) {

				hotelEntity = hotelList.get(i);
			}
			if (hotelEntity != null) {
				MessageItem operateItem = new MessageItem();
				operateItem.type = ENTITY_NORMAL;
				UserTripContentEntity uTripContentEntity2 = new UserTripContentEntity();
				uTripContentEntity2 = hotelEntity;
				uTripContentEntity2.setNum(aList.size() + 1);
				uTripContentEntity2.setDay(number2);
				operateItem.entity = uTripContentEntity2;
				operateItem.itemFlag = 2;
				operateItem.entityType = i + 1;
				operateItem.itemNum = number2;
				operateItem.hotelFlag = 2;
				mMessageItems.add(operateItem);
				dItemList.add(operateItem);
				number2++;
			}
			// Joins the day's names with the ideographic comma, so Kyoto and Nara give
			// "Kyoto、Nara".
			for (int m = 0; m < dayNameList.size(); m++) {
				if (!TextUtils.isEmpty(dayNameList.get(m))) {
					if (m != dayNameList.size() - 1) {
						dayName = dayName + dayNameList.get(m) + "\u3001";
					} else {
						dayName = dayName + dayNameList.get(m);
					}
				}
			}
			this.dayNameList.add(dayName);
			planMessageLists.add(dItemList);
		}
		// 添加Day+
		addDayPlus();
	}

	/**
	 * Rebuilds the rows from the model, drops the rows of each collapsed day in removePositionList
	 * so only its header remains, and syncs dayNum with planLists.size(). Call after any change to
	 * planLists or hotelList, followed by freshAdapter.
	 */
	private void addEditItem() {
		convertToMessage();
		for (int j = 0; j < removePositionList.size(); j++) {
			ArrayList<MessageItem> dItemLists = planMessageLists
					.get(removePositionList.get(j));
			mMessageItems.removeAll(dItemLists);
		}
		dayNum = planLists.size();
	}

	/**
	 * Updates the route panel for one result: slides it in over 500 ms if it is hidden, highlights
	 * the icon of trafficMode, and shows the mode's label followed by time and distance, for
	 * example 25 mins(12 km). An empty trafficInfo shows the no-traffic text; a JSON error leaves
	 * the previous text.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void showTripNavigation(final String trafficMode,final String trafficInfo) {
		mHandler.post(new Runnable() {
			public void run() {
				if (ll_map_navigation.getVisibility() != View.VISIBLE) {
					ll_map_navigation.setVisibility(View.VISIBLE);
					// Starts at minus the panel height, so the panel slides down into place; the
					// listener applies each frame's value as translationY.
					ValueAnimator va = ValueAnimator.ofFloat(-ll_map_navigation.getHeight(), 0);
					va.setTarget(ll_map_navigation);
					va.setDuration(500).start();
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						public void onAnimationUpdate(ValueAnimator animation) {
							ll_map_navigation.setTranslationY((Float) animation.getAnimatedValue());
						}
					});
				}
				if (trafficMode.equals(DRIVING)) {
					iv_car.setImageResource(R.drawable.map_car_press);
					iv_bus.setImageResource(R.drawable.map_bus);
					iv_feet.setImageResource(R.drawable.map_feed);
					try {
						if (!TextUtils.isEmpty(trafficInfo)) {
							JSONObject trafficObject =JSONObjectInstrumentation.init(trafficInfo);
							JSONObject duration=trafficObject.getJSONObject("duration");
							final String time=duration.getString("text");
							JSONObject deseance=trafficObject.getJSONObject("distance");
							final String desDeseance=deseance.getString("text");
							if (!TextUtils.isEmpty(time)
									&& !TextUtils.isEmpty(desDeseance)) {
								mHandler.post(new Runnable() {
									public void run() {
										tv_navigation_des.setText(getResources()
												.getString(
														R.string.detail_map_navigation_drive)
												+ time
												+ "("
												+ desDeseance
												+ ")");
									}
								});
							}
						} else {
							mHandler.post(new Runnable() {
								public void run() {
									tv_navigation_des
											.setText(getResources().getString(
													R.string.no_tranfic_info));
								}
							});
						}
					} catch (Exception e) {
					}

				}
				if (trafficMode.equals(TRANSIT)) {
					iv_bus.setImageResource(R.drawable.map_bus_press);
					iv_car.setImageResource(R.drawable.map_car);
					iv_feet.setImageResource(R.drawable.map_feed);
					try {
						if (!TextUtils.isEmpty(trafficInfo)) {
							JSONObject trafficObject =JSONObjectInstrumentation.init(trafficInfo);
							JSONObject duration=trafficObject.getJSONObject("duration");
							final String time=duration.getString("text");
							JSONObject deseance=trafficObject.getJSONObject("distance");
							final String desDeseance=deseance.getString("text");
							if (!TextUtils.isEmpty(time)
									&& !TextUtils.isEmpty(desDeseance)) {
								mHandler.post(new Runnable() {
									public void run() {
										tv_navigation_des.setText(getResources()
												.getString(
														R.string.detail_map_navigation_bus)
												+ time
												+ "("
												+ desDeseance
												+ ")");
									}
								});
							}
						} else {
							mHandler.post(new Runnable() {
								public void run() {
									tv_navigation_des
											.setText(getResources().getString(
													R.string.no_tranfic_info));
								}
							});
						}
					} catch (Exception e) {
					}
				}
				if (trafficMode.equals(WALKING)) {
					iv_bus.setImageResource(R.drawable.map_bus);
					iv_car.setImageResource(R.drawable.map_car);
					iv_feet.setImageResource(R.drawable.map_feed_press);
					try {
						if (!TextUtils.isEmpty(trafficInfo)) {
							JSONObject trafficObject =JSONObjectInstrumentation.init(trafficInfo);
							JSONObject duration=trafficObject.getJSONObject("duration");
							final String time=duration.getString("text");
							JSONObject deseance=trafficObject.getJSONObject("distance");
							final String desDeseance=deseance.getString("text");
							if (!TextUtils.isEmpty(time)
									&& !TextUtils.isEmpty(desDeseance)) {
								mHandler.post(new Runnable() {
									public void run() {
										tv_navigation_des.setText(getResources()
												.getString(
														R.string.detail_map_navigation_walk)
												+ time
												+ "("
												+ desDeseance
												+ ")");
									}
								});
							}
						} else {
							mHandler.post(new Runnable() {
								public void run() {
									tv_navigation_des
											.setText(getResources().getString(
													R.string.no_tranfic_info));
								}
							});
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Wires every button and list listener. Handlers that change the model end with addEditItem
	 * and freshAdapter, with resetData first when the change was made on the rows.
	 */
	private void initClicks() {
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideSearch();
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Every text change starts a new search; an empty field only clears the results.
			public void afterTextChanged(Editable s) {
				startSearch("", "", true);
			}
		});
		tripListViewCompat
				.setOnChangeListener(new ListViewCompat.OnChanageListener() {

					// Called as a dragged row passes another row. The first call of a drag records
					// where it began; the moving row then takes the day of the row it passes, or
					// the previous day when it passes its own day's header going up, so a day-2
					// place moved above the Day2 header becomes day 1.
					@Override
					public void onChange(final int from, final int to) {
						MessageItem fromItem = mMessageItems
								.get(from);
						MessageItem toItem = mMessageItems.get(to);

						int fromEntityType = fromItem.entityType;
						int toEntityType = toItem.entityType;
						if (dragBegin) {
							dragBeginPos = from;
							dragBeginEntityType = fromEntityType;
							dragBeginEntityFlag = fromItem.itemFlag;
							dragBegin = false;
						}
						int fromType = fromItem.type;
						int toType = toItem.type;
						if (fromEntityType != toEntityType) {
							fromItem.entityType = toEntityType;
						} else if (fromType != toType) {
							fromItem.entityType = fromEntityType - 1;
						}
						// 如果来自未放置
						int fromFlag = fromItem.itemFlag;
						int toFlag = toItem.itemFlag;
						// Entering day 0 marks the row unplanned (itemFlag 1); leaving day 0 marks
						// it placed (itemFlag 2).
						if (fromFlag == 2 && toFlag == 0
								&& fromItem.entityType == 0) {
							fromItem.itemFlag = 1;
						}
						if (fromEntityType != toEntityType
								&& fromEntityType == 0) {
							fromItem.itemFlag = 2;
						}

						// Adjacent swaps bubble the row to its new place, shifting every row in
						// between by one.
						if (from < to) {
							for (int i = from; i < to; i++) {
								Collections.swap(
										mMessageItems, i, i + 1);
							}
						} else if (from > to) {
							for (int i = from; i > to; i--) {
								Collections.swap(
										mMessageItems, i, i - 1);
							}
						}
						freshAdapter();
						// After layout, the row now at to is hidden and the row at from shown; the
						// child index is the position minus the first visible position.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								tripListViewCompat
										.getChildAt(
												to
														- tripListViewCompat
																.getFirstVisiblePosition())
										.setVisibility(View.INVISIBLE);
								tripListViewCompat
										.getChildAt(
												from
														- tripListViewCompat
																.getFirstVisiblePosition())
										.setVisibility(View.VISIBLE);
							}
						});
					}

					// Handles the drop. If the row changed day and that day already holds its
					// record id, the row is bubbled back to dragBeginPos with its original day and
					// flag and a toast explains. In every case the model is rebuilt from the row
					// order, route summaries are reset and the drag state is cleared for the next
					// drag.
					@Override
					public void onChangeConfig(final int to) {
						mHandler.post(new Runnable() {
							public void run() {
								tripListViewCompat
										.getChildAt(
												to
														- tripListViewCompat
																.getFirstVisiblePosition())
										.setVisibility(View.VISIBLE);
							}
						});
						// The record ids come from planMessageLists, built before the drag began,
						// so the dropped row is compared with the day's rows as they were.
						int toDay = mMessageItems.get(to).entityType - 1;
						ArrayList<MessageItem> messageLists = planMessageLists
								.get(toDay);
						ArrayList<Integer> repeatList = new ArrayList<Integer>();
						if (messageLists != null) {
							for (int j = 0; j < messageLists.size(); j++) {
								int entityId = Integer.parseInt(messageLists.get(j).entity
										.getRecordId());
								repeatList.add(entityId);
							}
						}
						if (dragBeginEntityType != -1
								&& dragBeginEntityType != mMessageItems
										.get(to).entityType
								&& repeatList
										.contains(Integer.valueOf(mMessageItems.get(to).entity
												.getRecordId()))) {
							int from = to;
							int end = dragBeginPos;
							if (from < end) {
								for (int i = from; i < end; i++) {
									Collections.swap(mMessageItems, i,
											i + 1);
								}
							} else if (from > end) {
								for (int i = from; i > end; i--) {
									Collections.swap(mMessageItems, i,
											i - 1);
								}
							}
							mMessageItems.get(end).entityType = dragBeginEntityType;
							mMessageItems.get(end).itemFlag = dragBeginEntityFlag;
							Toast.makeText(UserTripContentActivity.this,
									R.string.service_no_repead,
									Toast.LENGTH_SHORT).show();
						}
						resetData();
						addEditItem();
						resetTrafficINfo();
						freshAdapter();

						dragBegin = true;
						dragBeginPos = 0;
						dragBeginEntityType = -1;
						dragBeginEntityFlag = 0;

					}

				});
		day_list.setOnChangeListener(new TripDayListView.OnTripDayChanageListener() {

			// When a day drag ends the labels are regenerated as Day1..DayN, so names follow
			// position rather than the moved content.
			@Override
			public void onChangeConfig(final int to) {
				mHandler.post(new Runnable() {
					public void run() {
						day_list.getChildAt(
								to - day_list.getFirstVisiblePosition())
								.setVisibility(View.VISIBLE);
					}
				});
				dayDataList = getTripDateList();
				dayAdapter.setDataResource(dayDataList);
				dayAdapter.notifyDataSetChanged();

			}

			// Moves a day: the menu labels bubble from from to to, while planLists and hotelList
			// swap the two days directly, and the rows are rebuilt.
			@Override
			public void onChange(final int from, final int to) {

				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(dayDataList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(dayDataList, i, i - 1);
					}
				}
				Collections.swap(planLists, from, to);
				Collections.swap(hotelList, from, to);
				convertToMessage();
				freshAdapter();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						day_list.getChildAt(
								to - day_list.getFirstVisiblePosition())
								.setVisibility(View.INVISIBLE);
						day_list.getChildAt(
								from - day_list.getFirstVisiblePosition())
								.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		searchListview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						UserTripContentEntity uTripContentEntity = userTripContentLists
								.get(arg2);
						// With planFlag other than UNPLAN the picked entry is appended to day
						// index.
						if (UserTripContentActivity.this.planFlag != UNPLAN) {
							int placeCount = 0;
							for (int i = 0; i <= index; i++) {
								placeCount = placeCount + planLists.get(i).size();
							}
							final int n = placeCount + index; // 添加到的位置
							ArrayList<UserTripContentEntity> targetList = planLists
									.get(index);
							targetList.add(uTripContentEntity);
							planLists.remove(index);
							planLists.add(index, targetList);

							addEditItem();
							freshAdapter();
							hideSearch();
						} else {
							MessageItem operateItem = new MessageItem();
							uTripContentEntity.setDay(0);
							operateItem.entity = uTripContentEntity;
							operateItem.type = ENTITY_NORMAL;
							operateItem.itemFlag = 1;
							operateItem.entityType = 0;
							freshAdapter();
							hideSearch();
						}
					}
				});
		addDayTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Adds an empty day numbered planLists.size()+1 before the Day+ row; planLists,
				// hotelList and planMessageLists each get a slot, while dayNum and dayNameList
				// catch up at the next addEditItem.
				MessageItem dayItem = new MessageItem();
				UserTripContentEntity uTripContentEntity = new UserTripContentEntity();
				int size = planLists.size() + 1;
				uTripContentEntity.setName("Day" + size);
				uTripContentEntity.setType(2);
				uTripContentEntity.setDay(-1);
				dayItem.type = ENTITY_DAY;
				dayItem.entityType = size;
				uTripContentEntity.setRecordId(size - 1);
				dayItem.entity = uTripContentEntity;
				mMessageItems.add(mMessageItems.size() - 1, dayItem);
				ArrayList<UserTripContentEntity> pList = new ArrayList<UserTripContentEntity>();
				ArrayList<MessageItem> dItemList = new ArrayList<MessageItem>();
				planMessageLists.add(dItemList);
				planLists.add(pList);
				hotelList.add(null);
				freshAdapter();
			}
		});

		tripContentBackRel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				goFinish();
				MobclickAgent.onEvent(getApplicationContext(), "chengfan");
			}
		});

		optimizeRelativeLayout.setOnClickListener(new OnClickListener() {
			// Previews an optimised order on the map without touching planLists: with chooseDay 0
			// each day is reordered by GuihuaTsp, otherwise only the chosen day, and newPlanLists
			// receives the whole trip with the other days unchanged. opOk copies it in; opCancel
			// redraws mapList.
			public void onClick(View arg0) {
				optimizeOkLinearLayout.setVisibility(View.VISIBLE);
				optimizeRelativeLayout.setVisibility(View.GONE);
				ArrayList<UserTripContentEntity> optimizeList = new ArrayList<UserTripContentEntity>();
				ArrayList<ArrayList<UserTripContentEntity>> planList = new ArrayList<ArrayList<UserTripContentEntity>>();
				int planListSize = planLists.size();
				newPlanLists.clear();
				if (chooseDay == 0) {
					for (int i = 0; i < planListSize; i++) {
						ArrayList<UserTripContentEntity> pList = planLists
								.get(i);
						GuihuaTsp instance = new GuihuaTsp(pList);
						ArrayList<UserTripContentEntity> tmpList = instance
								.getList();
						newPlanLists.add(tmpList);
					}
					isRefreshMarks = true;
					initTripMarks(newPlanLists);
				} else {
					try {
						ArrayList<UserTripContentEntity> pList = planLists.get(chooseDay - 1);
						GuihuaTsp instance = new GuihuaTsp(pList);
						ArrayList<UserTripContentEntity> tmpList = instance
								.getList();
						planList.add(tmpList);
						isRefreshMarks = true;
						initTripMarks(planList);
						for (int i = 0; i < planListSize; i++) {
							ArrayList<UserTripContentEntity> pList2 = planLists
									.get(i);
							if ((chooseDay - 1) == i) {
								newPlanLists.addAll(planList);
								continue;
							}
							newPlanLists.add(pList2);
						}
					} catch (Exception e) {
					}
				}
			}
		});
		opCancelTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				optimizeOkLinearLayout.setVisibility(View.GONE);
				optimizeRelativeLayout.setVisibility(View.VISIBLE);
				isRefreshMarks = true;
				initTripMarks(mapList);
			}
		});
		opOkTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Adopts the preview: the outer list is replaced by the day lists newPlanLists
				// holds.
				optimizeOkLinearLayout.setVisibility(View.GONE);
				optimizeRelativeLayout.setVisibility(View.VISIBLE);
				if (chooseDay == 0) {
					planLists.clear();
					planLists.addAll(newPlanLists);
				} else {
					planLists.clear();
					planLists.addAll(newPlanLists);
				}
				addEditItem();
				freshAdapter();
			}
		});
		addDestTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Picks the first day at which the running row count, places plus one header per
				// day, reaches 4; day sizes [1, 2] give 2 and then 5, so day index 1. With fewer
				// rows the default 0 is sent as position.
				int day = 0;
				int rowCount = 0;
				for (int i = 0; i < planLists.size(); i++) {
					ArrayList<UserTripContentEntity> pList = planLists.get(i);
					for (int j = 0; j < pList.size(); j++) {
						rowCount++;
					}
					rowCount++;
					if (rowCount >= 4) {
						day = i;
						break;
					}
				}
				final Intent intent = new Intent();
				intent.putStringArrayListExtra("cityIdList", cityIdList);
				intent.putStringArrayListExtra("cityNameList", cityNameList);
				intent.putStringArrayListExtra("countryIdList", countryIdList);
				intent.putStringArrayListExtra("countryNameList",
						countryNameList);
				intent.putStringArrayListExtra("dayNameList", dayNameList);
				intent.putExtra("dayNum", dayNum);
				intent.putExtra("position", day);
				intent.setClass(getApplicationContext(),
						UserTripAddContentActivity.class);
				startActivity(intent);
				// Reports the time since onResume or the last switch to the map as an analytics
				// duration.
				endTime = System.currentTimeMillis();
				int durationTime = (int) (endTime - startTime);
				MobclickAgent.onEventDuration(getApplicationContext(),
						"chengtian", durationTime);
			}
		});
		// 优化
		optimizationTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Flattens all days into one list, reorders it, and renders numbered icons for
				// both orders so the compare screen can show before and after. newPlanLists keeps
				// the new order only for one-day trips, which onResume applies when the comparison
				// is accepted.
				ArrayList<UserTripContentEntity> optimizeList = new ArrayList<UserTripContentEntity>();
				int planListSize = planLists.size();
				for (int i = 0; i < planListSize; i++) {
					ArrayList<UserTripContentEntity> pList = planLists.get(i);
					for (UserTripContentEntity userTripContentEntity : pList) {
						optimizeList.add(userTripContentEntity);
					}
				}
				GuihuaTsp instance = new GuihuaTsp(optimizeList);
				ArrayList<UserTripContentEntity> tmpList = instance.getList();

				if (planLists.size() == 1) {
					newPlanLists.clear();
					newPlanLists.add(tmpList);
				}
				String fromString = getMapString(optimizeList);
				String toString = getMapString(tmpList);
				Intent intent = new Intent();
				intent.putExtra("fromString", fromString);
				intent.putExtra("toString", toString);
				intent.setClass(getApplicationContext(),
						UserTripCompareActivity.class);
				startActivity(intent);
			}
		});

		setTripImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Opens the settings screen; its changes come back through preferenceDAO and are
				// read in onResume.
				final Intent intent = new Intent();
				intent.putExtra("editFlag", 0);
				intent.putExtra("tripName", tripName);
				intent.putExtra("dayNum", dayNum);
				intent.putExtra("itemId", itemId);
				intent.putExtra("tripDate", tripDate);
				intent.putExtra("plansList", planLists);
				intent.setClass(getApplicationContext(),
						UserTripAddCompleteActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(getApplicationContext(), "chengshe");
			}
		});

		// The three mode icons request the current segment tripNum again in another mode.
		iv_car.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tripNavigation(tripNum, DRIVING);
			}
		});

		iv_bus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tripNavigation(tripNum, TRANSIT);
			}
		});

		iv_feet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tripNavigation(tripNum, WALKING);
			}
		});

		btn_begin_navigation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens external navigation to plan entry tripNum+1. For all days that entry is
				// counted across every day's places in order: sizes [2, 3] with tripNum 2 give
				// count 3, which is day index 1, entry 1. Past the last place a toast says so.
				if (chooseDay == 0) {
					int number = 0;
					int indexLast = 0;
					int indexLastNum = 0;
					int planListSize = planLists.size();
					boolean isGet = false;
					int getNum = tripNum + 1;
					for (int i = 0; i < planListSize; i++) {
						for (int j = 0; j < planLists.get(i).size(); j++) {
							if (number == getNum) {
								indexLast = j;
								indexLastNum = i;
								isGet = true;
								break;
							}
							number++;
						}
						if (isGet) {
							break;
						}
					}
					try {
						if (isGet) {
							UserTripContentEntity uE = planLists.get(
									indexLastNum).get(indexLast);
							openMapNavigation(uE.getLat(), uE.getLng());
						} else {
							Toast.makeText(UserTripContentActivity.this,
									R.string.last_point, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
					}
				} else {
					try {
						int planSize = planLists.get(chooseDay - 1).size();
						if (planSize >= tripNum + 2) {
							UserTripContentEntity uE = planLists
									.get(chooseDay - 1).get(tripNum + 1);
							openMapNavigation(uE.getLat(), uE.getLng());
						} else {
							Toast.makeText(UserTripContentActivity.this,
									R.string.last_point, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
					}
				}
			}
		});

		day_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectPopWindow();
			}
		});

		traffic_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching off moves the queued route summaries into the distance table and
				// empties both lists.
				showTrafficInfo = !showTrafficInfo;
				freshAdapter();
				if (showTrafficInfo) {
					showTrafficInfo();
					traffic_info.setText(R.string.trip_pack_up);
				} else {
					traffic_info.setText(R.string.trip_trafficInfo);
					finalDistanceList.addAll(distanceList);
					distanceDAO.insert(finalDistanceList);
					distanceList.clear();
					finalDistanceList.clear();
				}
			}
		});
		route_optimize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the optimise screen with chooseDay's points, hotels at both ends, or with
				// every day's points, and the day number as text.
				Intent intent=new Intent();
				intent.setClass(UserTripContentActivity.this,OptimzeShowActivity.class);
				freshMapList(chooseDay);
				ArrayList<ArrayList<UserTripContentEntity>> routList=new ArrayList<ArrayList<UserTripContentEntity>>();
				ArrayList<UserTripContentEntity> itemList=new ArrayList<UserTripContentEntity>();
				
				if (chooseDay != 0) {
					itemList.addAll(mapList.get(0));	
					routList.add(0, itemList);
				}else{
					routList.addAll(mapList);
				}

				intent.putExtra("maplist", routList);
				intent.putExtra("dayNum", chooseDay+"");	
				startActivity(intent);
			}
		});
		
		route_recommend.setOnClickListener(new OnClickListener() {
			//路线推荐
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("day", chooseDay);
				// split with limit -1 keeps trailing empty preference values.
				intent.putExtra("preference", commonPreferenceDAO.getTravelPreference().split(",", -1));
				UserTripEntity userEntity = new UserTripEntity();
				String planlist = userEntity.convertListsToString(planLists);
				String hotellist = userEntity.convertHotelListsToString(hotelList);
				String tripCitys = userEntity.convertListsToCitys(cityIdList,
						cityNameList);
				intent.putExtra("citys", tripCitys);
				intent.putExtra("planlist", planlist);
				intent.putExtra("hotels", hotellist);
				// A trip name found in the stored comma-separated preference list opens
				// recommendations directly; otherwise the preference screen is opened first, with
				// the name passed as tripid.
				String tripId = tripName;
				String tripPreference = commonPreferenceDAO.getTripPreferenceList();
				String[] strings = tripPreference.split(",");
				List<String> indexList = Arrays.asList(strings);
				if (!TextUtils.isEmpty(tripId)
						&& indexList.contains(tripId)) {
					intent.setClass(UserTripContentActivity.this,
							RouteRecommendActivity.class);
				} else {
					intent.putExtra("tripid", tripId);
					intent.setClass(UserTripContentActivity.this,
							TravelPreferenceSettingActivity.class);
				}
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Collects day showTraffiIndexDay's points in map order (previous night's hotel, places, that
	 * night's hotel), fills rows from the distance table and then requests fresh routes. Days
	 * below 1 are ignored.
	 */
	private void showTrafficInfo() {
		if (showTraffiIndexDay < 1) {
			return;
		}
		int index=showTraffiIndexDay-1;
		ArrayList<UserTripContentEntity> list=new ArrayList<UserTripContentEntity>();
		if (hasPreHotel(index)) {
			list.add(hotelList.get(index - 1));
		}
		list.addAll(planLists.get(index));
		if (hasHotel(index)) {
			list.add(hotelList.get(index));
		}
		getDbTrafficInfo(list);
		getTripTrafficInfo(list);
	}

	/**
	 * For each neighbouring pair the id recordA-recordB is looked up in the distance table, and a
	 * hit writes its summary and mode onto the pair's first row. That row is the day's header
	 * index, computed as in showTripRange, plus m+1; the previous-night hotel is both list item 0
	 * and the first row after the header, so the two line up.
	 */
	protected void getDbTrafficInfo(ArrayList<UserTripContentEntity> list) {
		if (list != null) {
			for (int m = 0; m < list.size()-1; m++) {
				String id = list.get(m).getRecordId()
						+ "-"
						+ list.get(m +1)
								.getRecordId();
				ArrayList<DistanceEntity> distanceList = distanceDAO
						.query(null, "id = ? ",
								new String[] { id }, null);
				if (distanceList.size() > 0) {
					int index=1;
					for (int j = 0; j <=showTraffiIndexDay-2; j++) {
						index++;
						index+=planMessageLists.get(j).size();
					}
					index=index+(m+1);
					if (mMessageItems.get(index).type == ENTITY_NORMAL) {
						
						mMessageItems.get(index).entity
								.setTrafficInfo(distanceList.get(0)
										.getTrafficInfo());
						mMessageItems.get(index).entity
								.setTrafficMode(distanceList.get(0).getMode());
					}
				}
			}
			freshAdapter();
		}
	}

	/**
	 * Pops a day picker above day_num with All and Day1..DayN; a pick sets chooseDay, switches
	 * route display off and, for a single day, scrolls the list to its header. The popup slides up
	 * over 300 ms and the arrow icon on day_num flips when the animation ends and when the popup
	 * closes.
	 */
	@SuppressLint("ResourceAsColor")
	protected void showSelectPopWindow() {
		View view = View.inflate(this, R.layout.user_tripday_sel_pop, null);
		final LinearLayout ll_days = (LinearLayout) view
				.findViewById(R.id.ll_sel_tripday);
		RelativeLayout return_rl_view = (RelativeLayout) view
				.findViewById(R.id.return_rl_view);
		ScrollView sv_tripday = (ScrollView) view.findViewById(R.id.sv_tripday);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 100), DensityUtil.dip2px(this, 50));

		SpannableString sp;
		int len = planLists.size();
		for (int i = 0; i <= len; i++) {
			final TextView tv = new TextView(UserTripContentActivity.this);
			tv.setLayoutParams(lp);
			tv.setTextColor(R.color.white);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			if (i == 0) {
				sp = new SpannableString("All");
			} else {
				sp = new SpannableString("Day" + i);
			}
			sp.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(sp);

			final int tmpDay = i;
			if (tmpDay == 0) {
				tv.setOnClickListener(new OnClickListener() {
					// 选中所有天
					@Override
					public void onClick(View v) {
						day_num.setText(tv.getText());
						day_num.setText(tv.getText());
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}
						showTrafficInfo = false;
						traffic_info.setText(getString(R.string.trip_trafficInfo));
						chooseDay = tmpDay;

					}
				});
			} else {
				tv.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						day_num.setText(tv.getText());
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}
						showTrafficInfo = false;
						traffic_info.setText(getString(R.string.trip_trafficInfo));
						chooseDay = tmpDay;
						int number=getTripListViewPosition(tmpDay-1);
						tripListViewCompat.smoothScrollToPositionFromTop(number, 0);
					}

				});
			}

			ll_days.addView(tv);
		}
		View parent = new View(this);
		int[] location = new int[2];

		LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(
					day_num.getLayoutParams().width, LayoutParams.MATCH_PARENT);
		}
		pw = new PopupWindow(view, layoutParams.width, layoutParams.height);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(
						R.drawable.trip_day_arrow_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				day_num.setCompoundDrawables(null, null, drawable, null);
			}
		});

		return_rl_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		day_num.getLocationOnScreen(location);
		// The popup is placed popTotalHeight above day_num: 50 dp per day, so 3 days give 150 dp,
		// capped at 7 days (350 dp), in which case the scroll view is also limited to 350 dp.
		int popTotalHeight = 0;
		if (planLists.size() <= 7) {
			popTotalHeight = planLists.size() * DensityUtil.dip2px(this, 50);
		} else {
			layoutParams = sv_tripday.getLayoutParams();
			((RelativeLayout.LayoutParams) layoutParams).height = DensityUtil
					.dip2px(this, 50) * 7;
			popTotalHeight = DensityUtil.dip2px(this, 50) * 7;
		}

		pw.showAtLocation(listRelativeLayout, Gravity.NO_GRAVITY,
				location[0], location[1] - popTotalHeight);

		Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		ani.setDuration(300);
		view.startAnimation(ani);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.trip_day_arrow_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				day_num.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}

	/**
	 * Hands geo:lat,lng to whatever app handles ACTION_VIEW; if starting it throws, a toast is
	 * shown instead.
	 */
	protected void openMapNavigation(String lat, String lng) {
		try {
			Uri uri = Uri.parse("geo:" + lat + "," + lng);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.about_us, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores the given segment number and requests its driving route.
	 */
	@Override
	protected void getTripNum(int num) {
		tripNum = num;
		tripNavigation(tripNum, DRIVING);
	}

	/**
	 * Back goes through goFinish, which either returns from the map to the list or saves and
	 * closes; returning false without calling super keeps the default back handling from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * From the map view this switches back to the list and stays. Otherwise it serialises
	 * planLists, hotelList, cities and countries and saves: editFlag 0 updates the loaded trip
	 * with STATE_UPDATE, editFlag 1 inserts a new local trip with STATE_LOCAL. Both paths start
	 * TripUpdateService before finishing.
	 */
	private void goFinish() {
		boolean flag = false;
		// applyRotation reads isMapShow while it is still true, so it shows the list before the
		// flag is cleared.
		if (isMapShow) {
			View mapView = findViewById(R.id.mapTripImageView);
			mapView.setVisibility(View.VISIBLE);
			View listView = findViewById(R.id.listTripImageView);
			listView.setVisibility(View.INVISIBLE);
			mapframlayout.setAnimationCacheEnabled(true);
			mapframlayout.setDrawingCacheEnabled(true);
			applyRotation(0, -90);
			mapframlayout.setAnimationCacheEnabled(false);
			mapframlayout.setDrawingCacheEnabled(false);
			isMapShow = flag ? true : false;
		} else {
			int editType = editFlag;
			switch (editType) {
			// 编辑
			case 0:
				String planlist = userTripEntity.convertListsToString(planLists);
				String hotels = userTripEntity.convertHotelListsToString(hotelList);
				String tripCitys = userTripEntity.convertListsToCitys(
						cityIdList, cityNameList);
				String tripCountrys = userTripEntity.convertListsToCountrys(
						countryIdList, countryNameList);
				userTripEntity.setName(tripContentTitleName.getText()
						.toString());
				userTripEntity.setStatus(UserTripEntity.STATE_UPDATE);
				userTripEntity.setPlanlist(planlist);
				userTripEntity.setDeparture(tripDate);
				userTripEntity.setCitys(tripCitys);
				userTripEntity.setCountrys(tripCountrys);
				userTripEntity.setHotels(hotels);
				userTripDAO.update(userTripEntity, "id = ?",
						new String[] { userTripEntity.getId() });
				startService(new Intent(getApplicationContext(),
						TripUpdateService.class));
				finish();
				break;
			// 新建
			case 1:
				// The new trip gets a new local id, the creation time, the logged-in user id and
				// the country cover; any exception skips the remaining steps, finish included, so
				// the screen stays open.
				UserTripEntity uEntity = new UserTripEntity();
				try {
					String currentTime = StringUtils
							.convertSecondsToMMDDHHMMSSString(System
									.currentTimeMillis());
					String planlist2 = uEntity.convertListsToString(planLists);
					String hotelListSs = uEntity.convertHotelListsToString(hotelList);
					String tripCitys2 = uEntity
							.convertListsToCitys(cityIdList, cityNameList);
					String tripCountrys2 = uEntity.convertListsToCountrys(
							countryIdList, countryNameList);
					uEntity.setName(tripContentTitleName.getText().toString());
					uEntity.setId(userTripDAO.getNewLocalId());
					uEntity.setCTime(currentTime);
					uEntity.setStatus(UserTripEntity.STATE_LOCAL);
					uEntity.setUserId(preferenceDAO.getLoginUserId());
					uEntity.setDeparture(tripDate);
					uEntity.setCitys(tripCitys2);
					uEntity.setPlanlist(planlist2);
					uEntity.setCountrys(tripCountrys2);
					uEntity.setHotels(hotelListSs);
					uEntity.setCover(countryCover);
					userTripDAO.insert(uEntity);
					startService(new Intent(getApplicationContext(),
							TripUpdateService.class));
					finish();
				} catch (Exception e) {

				}

				break;
			}
		}
	}

	private String getMapString(ArrayList<UserTripContentEntity> optimizeList) {
		String pathString = "";
		for (int i = 0; i < optimizeList.size(); i++) {
			// A point whose icon cannot be made keeps its previous pic.
			Bitmap mapBitmap = getIconBitmap(String.valueOf(i + 1));
			if (mapBitmap != null) {
				String cameraPath = ImageUtils
						.getCameraSaveDir(getApplicationContext());
				if (cameraPath != null) {
					pathString = cameraPath + File.separator + (i + 1) + ".png";
				} else {
					String fileCache = ImageUtils
							.getAvailableCacheDir(getApplicationContext());
					pathString = fileCache + File.separator + (i + 1) + ".jpg";
				}
				filePath = ImageUtils.compressImage(pathString, mapBitmap);
				try {
					ExifInterface exif = new ExifInterface(filePath);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy:MM:dd hh:mm:ss");
					String currentTime = sdf.format(System.currentTimeMillis());
					exif.setAttribute(ExifInterface.TAG_DATETIME, currentTime);
					exif.saveAttributes();
					mapBitmap.recycle();
				} catch (IOException e) {
				}
				String picUrl = "file://" + filePath;
				optimizeList.get(i).setPic(picUrl);
			}
		}
		return StringUtils.object2JsonString(optimizeList);

	}

	/**
	 * Leading and trailing hotel-type entries (ENTITY_TYPE_UNPLAN) added by the optimiser are removed
	 * before the day replaces its plan list.
	 */
	private void setOptimizeResult() {
		// chooseList is the optimise screen's result held in StringUtils, null when there is
		// nothing to apply. With chooseDay 0 list i replaces day i; otherwise list 0 replaces the
		// chosen day.
		ArrayList<ArrayList<UserTripContentEntity>> chooseList = StringUtils
				.getOptimizeList();
		if (chooseList != null) {
			if (chooseDay == 0) {
				for (int i = 0; i < chooseList.size(); i++) {
					ArrayList<UserTripContentEntity> optimizeList = chooseList
							.get(i);
					if (optimizeList != null) {
						if (optimizeList.size() > 0
								&& optimizeList.get(0).getModuleType() == ENTITY_TYPE_UNPLAN) {
							optimizeList.remove(0);
						}
						// Checked again after the first removal, which may have emptied the list.
						if (optimizeList.size() - 1 >= 0
								&& optimizeList.get(optimizeList.size() - 1)
										.getModuleType() == ENTITY_TYPE_UNPLAN) {
							optimizeList.remove(optimizeList.size() - 1);
						}
						planLists.remove(i);
						planLists.add(i, optimizeList);
					}

				}
				addEditItem();
				freshAdapter();
			} else {
				ArrayList<UserTripContentEntity> optimizeList = chooseList
						.get(0);
				if (optimizeList != null) {
					if (optimizeList.get(0).getModuleType() == ENTITY_TYPE_UNPLAN) {
						optimizeList.remove(0);
					}
					if (optimizeList.get(optimizeList.size() - 1)
							.getModuleType() == ENTITY_TYPE_UNPLAN) {
						optimizeList.remove(optimizeList.size() - 1);
					}
					planLists.remove(chooseDay - 1);
					planLists.add(chooseDay - 1, optimizeList);
					addEditItem();
					freshAdapter();
				}
			}
			// The holder is emptied so the same result is not applied on a later resume.
			StringUtils.setOptimizeList(new ArrayList<ArrayList<UserTripContentEntity>>());
		}
	}
	/**
	 * Applies the recommendation result in the same way as setOptimizeResult, except that a
	 * trailing hotel entry becomes that day's hotel instead of being dropped. showTrafficDay is
	 * cleared first so no day keeps route strips for the old order.
	 */
	private void setRecommendList() {
		showTrafficDay.clear();
		ArrayList<ArrayList<UserTripContentEntity>> chooseList = StringUtils
				.getRecommendList();
		if (chooseDay == 0) {
			if (chooseList != null) {
				for (int i = 0; i < chooseList.size(); i++) {
					ArrayList<UserTripContentEntity> recommendList = chooseList
							.get(i);
					if (!recommendList.isEmpty()
							&& recommendList.get(recommendList.size() - 1)
									.getModuleType() == ENTITY_TYPE_UNPLAN) {
						UserTripContentEntity uC = recommendList
								.get(recommendList.size() - 1);
						hotelList.set(i, uC);
						recommendList.remove(recommendList.size() - 1);
					}
					planLists.remove(i);
					planLists.add(i, recommendList);
				}
				addEditItem();
				freshAdapter();
			}
		} else {
			if (chooseList != null) {
				ArrayList<UserTripContentEntity> recommendList = chooseList
						.get(0);
				if (!recommendList.isEmpty()
						&& recommendList.get(recommendList.size() - 1)
								.getModuleType() == ENTITY_TYPE_UNPLAN) {
					UserTripContentEntity uC = recommendList.get(recommendList
							.size() - 1);
					hotelList.set(chooseDay - 1, uC);
					recommendList.remove(recommendList.size() - 1);
				}
				planLists.remove(chooseDay - 1);
				planLists.add(chooseDay - 1, recommendList);
				addEditItem();
				freshAdapter();
			}
		}

	}

	/**
	 * 重新设置列表数据、 重新设置unplanList的值 重新设置planLists的值 重新设置removePlanLists的值
	 * */
	private void resetData() {
		// Rebuilds planLists and hotelList from the current row order after a drag or delete. Each
		// place row goes to the day given by its entityType, and every day is found by scanning
		// all rows.
		ArrayList<UserTripContentEntity> altUnplanList = new ArrayList<UserTripContentEntity>();
		ArrayList<ArrayList<UserTripContentEntity>> altPlanLists = new ArrayList<ArrayList<UserTripContentEntity>>();
		int altPlanListsSize = 0;
		ArrayList<UserTripContentEntity> oldHotelList = new ArrayList<UserTripContentEntity>(hotelList);
		hotelList.clear();
		// Counts day headers to learn how many days exist; row 0, the tip row, is skipped.
		for (int i = 1; i < mMessageItems.size(); i++) {
			MessageItem item = mMessageItems.get(i);
			int dayType = item.type;
			if (item.entityType == 0) {
				if (dayType != ENTITY_DAY) {
					altUnplanList.add(item.entity);
				}
			}
			if (item.type == ENTITY_DAY) {
				altPlanListsSize++;
			}
		}
		for (int i = 0; i < altPlanListsSize; i++) {
			ArrayList<UserTripContentEntity> altPList = new ArrayList<UserTripContentEntity>();
			UserTripContentEntity hotelEntity = null;
			for (int j = 0; j < mMessageItems.size(); j++) {
				MessageItem item = mMessageItems.get(j);
				int type = item.type;
				int day = item.entityType;
				// Hotel-type rows (ENTITY_TYPE_UNPLAN) never go into a plan list. Only the end-of-day
				// row (hotelFlag 2) becomes that day's hotel, and previous-night copies are
				// dropped because convertToMessage recreates them.
				if ((i == day - 1)
						&& item.entity.getModuleType() == ENTITY_TYPE_UNPLAN) {
					if (item.hotelFlag == 2) {
						hotelEntity = item.entity;
					}
				} else if ((i == day - 1) && type != ENTITY_DAY) {
					altPList.add(item.entity);
				}
			}
			if (hotelEntity != null) {
				hotelList.add(hotelEntity);
			} else {
				hotelList.add(null);
			}
			altPlanLists.add(altPList);
		}
		// Collapsed days have no rows in the list, so their old places are put back in front of
		// any rows dropped into them and their old hotel is restored. The last collapsed day that
		// received exactly one dropped row is removed from removePositionList, so it shows
		// expanded.
		int index = -1;
		for (int i = 0; i < removePositionList.size(); i++) {
			int p = removePositionList.get(i);
			ArrayList<UserTripContentEntity> aList = altPlanLists.get(p);
			if (aList.size() == 1) {
				index = p;
			}
			aList.addAll(0, planLists.get(p));
			if (hotelList.get(p) == null && p < oldHotelList.size()) {
				hotelList.set(p, oldHotelList.get(p));
			}
			altPlanLists.remove(p);
			altPlanLists.add(p, aList);
		}
		planLists = altPlanLists;
		if (removePositionList.contains(index)) {
			removePositionList.remove(removePositionList.indexOf(index));
		}
	}

	/**
	 * Per-row view references, created anew for each getView call.
	 */
	private class ViewHolder {
		public TextView itemNumTextView;
		public ImageButton addItemImageButton;
		public ImageButton showTrafficImageButton;
		public TextView itemTitleTextView;
		public TextView itemDesTextView;
		public TextView itemDayDesTextView;
		public ImageView itemDividerImageView1;
		public ImageView itemTypeImageView;
		public ViewGroup deleteHolder;
		public TextView tv_trafficInfo;
		public RelativeLayout rl_traffic_info;
		public LinearLayout view_content;
		public RelativeLayout view_holder;
		public RelativeLayout rl_trip_content;
	}

	/**
	 * One list row. type is the row kind; entityType the 1-based day (0 for the tip, unplanned
	 * rows and Day+); itemFlag 2 for a placed row, 1 for unplanned, anything else drawn as the
	 * red-star tip; hotelFlag 0 place, 1 previous-night hotel, 2 that night's hotel, 3 a header
	 * followed by such a hotel; itemNum the trip-wide row number; slideView the last view drawn
	 * for it.
	 */
	public class MessageItem {
		public UserTripContentEntity entity;
		public int type;
		public int itemFlag;
		public int hotelFlag;
		public int entityType;
		public int itemNum;
		public SlideView slideView;
	}

	/**
	 * Draws mMessageItems. Rows are not recycled: each getView inflates a fresh layout and
	 * SlideView for the row kind.
	 */
	private class SlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		SlideAdapter() {
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Chooses layout and contents by the row's kind; every branch ends with the shared slide
		 * and delete wiring below the switch.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			SlideView slideView = (SlideView) convertView;
			MessageItem item = mMessageItems.get(position);
			UserTripContentEntity mUserTripContentEntity = item.entity;
			String title = "";
			int type = item.type;
			switch (type) {
			// 普通项
			case ENTITY_NORMAL:
				int flag = item.itemFlag;
				title = mUserTripContentEntity.getName();
				int day = item.itemNum;
				String one = mUserTripContentEntity.getParent();
				String two = mUserTripContentEntity.getModule();
				View holderView = mInflater.inflate(
						R.layout.older_user_trip_normal_item_view, null);
				slideView = new SlideView(UserTripContentActivity.this, type);
				slideView.setContentView(holderView);
				holder.itemTitleTextView = (TextView) slideView
						.findViewById(R.id.itemTitleTextView);
				holder.itemDesTextView = (TextView) slideView
						.findViewById(R.id.itemDesTextView);
				holder.itemNumTextView = (TextView) slideView
						.findViewById(R.id.itemNumTextView);
				holder.itemTypeImageView = (ImageView) slideView
						.findViewById(R.id.itemTypeImageView);
				holder.itemDividerImageView1 = (ImageView) slideView
						.findViewById(R.id.itemDividerImageView1);
				holder.tv_trafficInfo = (TextView) slideView
						.findViewById(R.id.tv_trafficInfo);
				holder.rl_traffic_info = (RelativeLayout) slideView
						.findViewById(R.id.rl_traffic_info);

				holder.rl_trip_content = (RelativeLayout) slideView
						.findViewById(R.id.rl_trip_content);
				holder.view_content = (LinearLayout) slideView
						.findViewById(R.id.view_content);
				holder.view_holder = (RelativeLayout) slideView
						.findViewById(R.id.holder);
				// Unplanned rows show only the title; the description text is set but kept hidden.
				if (flag == 1) {
					holder.itemTitleTextView.setText(title);
					holder.itemTitleTextView.setTextColor(ColorUtils
							.getTripTitle());
					holder.itemDesTextView.setVisibility(View.GONE);
					two = "(" + two + "、" + one + ")";
					holder.itemDesTextView.setText(two);
					holder.itemNumTextView.setVisibility(View.GONE);
				} else {
					if (flag == 2) {
						holder.itemTitleTextView.setText(title);
						holder.itemTitleTextView.setTextColor(ColorUtils
								.getTripTitle());
						holder.itemDesTextView.setVisibility(View.GONE);
						two = "(" + two + "、" + one + ")";
						holder.itemDesTextView.setText(two);
						holder.itemNumTextView.setVisibility(View.GONE);
						holder.itemTypeImageView.setVisibility(View.VISIBLE);
						if (mUserTripContentEntity.getModuleType() == MODULE_ACTIVITY) {
							holder.itemTypeImageView
									.setImageResource(R.drawable.trip_list_activity);
						} else if (mUserTripContentEntity.getModuleType() == MODULE_ATTRACTION) {
							holder.itemTypeImageView
									.setImageResource(R.drawable.trip_list_view);
						} else if (mUserTripContentEntity.getModuleType() == MODULE_HOTEL) {
							holder.itemTypeImageView
									.setImageResource(R.drawable.trip_list_hotel);
							// Hotel rows are added to longClickList; a previous-night hotel is
							// drawn in the hint colour and its slide view gets setEdit(true).
							if (!longClickList.contains(position)) {
								longClickList.add(position);
							}
							if (item.hotelFlag == 1) {
								holder.itemTitleTextView
										.setTextColor(ColorUtils.getTripHint());
								slideView.setEdit(true);
							} else {
								holder.itemTitleTextView
										.setTextColor(ColorUtils.getTripTitle());
								slideView.setEdit(false);
							}
						} else if (mUserTripContentEntity.getModuleType() == MODULE_RESTAURANT) {
							holder.itemTypeImageView
									.setImageResource(R.drawable.trip_list_restaurante);
						} else if (mUserTripContentEntity.getModuleType() == MODULE_SHOPPING) {
							holder.itemTypeImageView
									.setImageResource(R.drawable.trip_list_shopping);
						}
						// The route strip appears only between two place rows: the next row must
						// be a place and this row's day must be in showTrafficDay. It then shows
						// the summary with a mode icon (car for DRIVING, feet for WALKING, bus
						// otherwise) and the row grows from 44 dp to 64 dp.
						MessageItem nextItem = null;
						int currentDay = position + 1;
						try {
							if (currentDay < mMessageItems.size()) {
								nextItem = mMessageItems.get(position + 1);
							}
						} catch (Exception e) {
						}
						LinearLayout.LayoutParams delete_params = (LinearLayout.LayoutParams) holder.view_holder
								.getLayoutParams();
						LinearLayout.LayoutParams content_params = (LinearLayout.LayoutParams) holder.view_content
								.getLayoutParams();
						if (nextItem != null) {
							if (nextItem.type == ENTITY_NORMAL) {
								if (showTrafficDay.contains(item.entityType)) {
									holder.itemDividerImageView1
											.setVisibility(View.GONE);
									holder.rl_traffic_info
											.setVisibility(View.VISIBLE);
									if (!TextUtils.isEmpty(mUserTripContentEntity
											.getTrafficInfo())) {
										holder.tv_trafficInfo
												.setText(mUserTripContentEntity
														.getTrafficInfo());
									}
									Drawable drawableLeft = getResources()
											.getDrawable(R.drawable.trip_list_bus);
									Drawable drawable = getResources()
											.getDrawable(
													R.drawable.trip_list_right_jiantou);
									if (DRIVING.equals(mUserTripContentEntity
											.getTrafficMode())) {
										drawableLeft = getResources()
												.getDrawable(
														R.drawable.trip_list_car);
									} else if (WALKING
											.equals(mUserTripContentEntity
													.getTrafficMode())) {
										drawableLeft = getResources()
												.getDrawable(
														R.drawable.trip_list_feed);
									}
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									drawableLeft.setBounds(0, 0,
											drawableLeft.getMinimumWidth(),
											drawableLeft.getMinimumHeight());
									holder.tv_trafficInfo
											.setCompoundDrawables(drawableLeft,
													null, drawable, null);
									delete_params.height = DensityUtil
											.dip2px(UserTripContentActivity.this,
													64);
									content_params.height = DensityUtil
											.dip2px(UserTripContentActivity.this,
													64);
									holder.view_content
											.setLayoutParams(content_params);
									holder.view_holder
											.setLayoutParams(delete_params);
									// Tapping the strip opens the map on this day and requests the
									// route of segment getNum in the mode stored on the row.
									holder.rl_traffic_info
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													showTrafficMap(
															mUserTripContentEntity
																	.getNum(),
															mUserTripContentEntity
																	.getTrafficMode(),
															item.entityType);

												}
											});
								} else {
									holder.itemDividerImageView1
											.setVisibility(View.VISIBLE);
									holder.rl_traffic_info
											.setVisibility(View.GONE);
									delete_params.height = DensityUtil.dip2px(
											UserTripContentActivity.this, 44);
									content_params.height = DensityUtil.dip2px(
											UserTripContentActivity.this, 44);
									holder.view_content
											.setLayoutParams(content_params);
									holder.view_holder
											.setLayoutParams(delete_params);
								}
							}
						}
					} else {
						// The tip row is drawn as a red star followed by the text in the tip
						// colour at 13 sp.
						title = "*" + title;
						SpannableStringBuilder style = new SpannableStringBuilder(
								title);
						style.setSpan(
								new ForegroundColorSpan(ColorUtils.getRed()), 0,
								1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // *项显示为红色
						style.setSpan(new ForegroundColorSpan(ColorUtils
								.getTripTip()), 1, title.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(
								UserTripContentActivity.this, 13)), 1,
								title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.itemTitleTextView.setText(style);
						holder.itemDesTextView.setVisibility(View.GONE);
						holder.itemNumTextView.setVisibility(View.GONE);
						holder.itemDividerImageView1
								.setVisibility(View.VISIBLE);
						holder.rl_traffic_info.setVisibility(View.GONE);
					}
				}
				break;
			// 添加项
			case 1:
				holderView = mInflater.inflate(R.layout.user_trip_content_item_view,
						null);
				slideView = new SlideView(UserTripContentActivity.this, type);
				slideView.setContentView(holderView);
				holder.addItemImageButton = (ImageButton) slideView
						.findViewById(R.id.addItemImageButton);
				holder.itemTitleTextView = (TextView) slideView
						.findViewById(R.id.itemTitleTextView);
				title = mUserTripContentEntity.getName();
				holder.itemTitleTextView.setText(title);
				holder.addItemImageButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								searchRelativeLayout.setVisibility(View.VISIBLE);
								tripContentTopRelativeLayout.setVisibility(View.GONE);
								showSearch();
								planFlag = UNPLAN;
							}
						});
				break;
			// 天标题项
			case ENTITY_DAY:
				holderView = mInflater.inflate(R.layout.older_user_trip_day_item_view,
						null);
				slideView = new SlideView(UserTripContentActivity.this, type);
				slideView.setContentView(holderView);
				holder.addItemImageButton = (ImageButton) slideView
						.findViewById(R.id.addItemImageButton);
				holder.showTrafficImageButton = (ImageButton) slideView
						.findViewById(R.id.showTrafficImageButton);
				holder.itemTitleTextView = (TextView) slideView
						.findViewById(R.id.itemTitleTextView);
				holder.itemDayDesTextView = (TextView) slideView
						.findViewById(R.id.itemDayDesTextView);
				title = mUserTripContentEntity.getName();
				holder.itemTitleTextView.setText(title);
				String day1 = "";
				day = item.entityType;
				int currentDay = position + 1;
				// 第N天
				int dayPos = day - 1;
				ArrayList<UserTripContentEntity> list = planLists.get(dayPos);
				ArrayList<MessageItem> unList = planMessageLists.get(dayPos);
				int moudle = 0;
				Date date = null;
				// The route button shows only when the day has at least two rows, so at least one
				// segment.
				if (planMessageLists.get(dayPos) != null
						&& planMessageLists.get(dayPos).size() > 1) {
					holder.showTrafficImageButton.setVisibility(View.VISIBLE);
				} else {
					holder.showTrafficImageButton.setVisibility(View.GONE);
				}
				// The day number is read back from the title after "Day", so "Day12" gives 12, and
				// the header date is tripDate plus 11 days as MM.dd; a date that cannot be parsed
				// leaves the date part empty.
				try {
					moudle = Integer.valueOf(title.substring(3, title.length()));
					date = DateUtils.parseDate(tripDate);
				} catch (Exception e) {

				}
				final int day2 = moudle;
				if (dayNameList.size() >= day2) {
					if (date != null) {
						try {
							Date currentDate = DateUtils.addDays(date,
									day2 - 1);
							day1 = DateUtils.dateToString(currentDate, "MM.dd");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String tmp = dayNameList.get(day2 - 1);
					if (TextUtils.isEmpty(tmp)) {
						holder.itemDayDesTextView.setVisibility(View.VISIBLE);
						holder.itemDayDesTextView.setText("( " + day1 + " )");
					} else {
						holder.itemDayDesTextView.setVisibility(View.VISIBLE);
						holder.itemDayDesTextView.setText("( " + day1 + " "
								+ tmp + " )");
					}
				}
				if (!longClickList.contains(position)) {
					longClickList.add(position);
				}
				// Opens the add screen for this day with its places, hotel, dayIndex, and the same
				// row-count position rule the add-destination button uses.
				holder.addItemImageButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								final Intent intent = new Intent();
								int rowCount = 0;
								int day = 0;
								for (int i = 0; i < planLists.size(); i++) {
									ArrayList<UserTripContentEntity> pList = planLists
											.get(i);
									for (int j = 0; j < pList.size(); j++) {
										rowCount++;
									}
									rowCount++;
									if (rowCount >= 4) {
										day = i;
										break;
									}
								}
								intent.putStringArrayListExtra("cityIdList",
										cityIdList);
								intent.putStringArrayListExtra("cityNameList",
										cityNameList);
								intent.putStringArrayListExtra("countryIdList",
										countryIdList);
								intent.putStringArrayListExtra(
										"countryNameList", countryNameList);
								intent.putStringArrayListExtra("dayNameList",
										dayNameList);
								ArrayList<UserTripContentEntity> planList = planLists
										.get(day2 - 1);
								intent.putExtra("planList", planList);
								UserTripContentEntity hotel = hotelList
										.get(day2 - 1);
								intent.putExtra("hotel", (Serializable) hotel);
								intent.putExtra("dayNum", dayNum);
								intent.putExtra("position", day);
								intent.putExtra("dayIndex", day2);
								intent.putExtra("isDayPlus", true);
								intent.setClass(getApplicationContext(),
										UserTripAddContentActivity.class);
								startActivity(intent);
								endTime = System.currentTimeMillis();
								int durationTime = (int) (endTime - startTime);
								MobclickAgent.onEventDuration(
										getApplicationContext(), "chengtian",
										durationTime);
							}
						});
				holder.showTrafficImageButton
						.setOnClickListener(new OnClickListener() {

							// The first tap marks the day and loads its routes; the second hides
							// them, stores the queued summaries and empties the queue.
							@Override
							public void onClick(View v) {
								if (!showTrafficDay.contains(item.entityType)) {
									showTrafficDay.add(item.entityType);
									showTraffiIndexDay=item.entityType;
									showTrafficInfo();
								} else {
									showTraffiIndexDay=-1;
									showTrafficDay.remove((Integer) item.entityType);
									finalDistanceList.addAll(distanceList);
									distanceDAO.insert(finalDistanceList);
									distanceList.clear();
									finalDistanceList.clear();
									freshAdapter();
								}
							}
						});
				break;
			// Day+ reuses the header layout with the description and add button hidden.
			case ENTITY_PLUS:
				holderView = mInflater.inflate(R.layout.older_user_trip_day_item_view,
						null);
				slideView = new SlideView(UserTripContentActivity.this, type);
				slideView.setContentView(holderView);
				slideView.setEdit(true);
				holder.addItemImageButton = (ImageButton) slideView
						.findViewById(R.id.addItemImageButton);
				holder.itemTitleTextView = (TextView) slideView
						.findViewById(R.id.itemTitleTextView);
				holder.itemDayDesTextView = (TextView) slideView
						.findViewById(R.id.itemDayDesTextView);
				title = mUserTripContentEntity.getName();
				holder.itemTitleTextView.setText(title);
				holder.itemDayDesTextView.setVisibility(View.INVISIBLE);
				holder.addItemImageButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			// Every row's delete area routes to this activity's onClick; the view is kept on the
			// item so onItemClick can tell whether the row is slid open, reset() is called on each
			// fresh view, and the tag holds the row kind.
			slideView.setOnSlideListener(UserTripContentActivity.this);
			holder.deleteHolder = (ViewGroup) slideView
					.findViewById(R.id.holder);
			item.slideView = slideView;
			item.slideView.reset();
			holder.deleteHolder.setOnClickListener(UserTripContentActivity.this);
			slideView.setTag(type);
			return slideView;
		}
	}

	/**
	 * 功能描述：实现ListView的监听接口
	 */
	protected ListViewCompat.IXListViewListener xlistener = new ListViewCompat.IXListViewListener() {
		// Pull-to-refresh on the trip list only ends the refresh; nothing is reloaded.
		@Override
		public void onRefresh(ListViewCompat lv) {
			switch (lv.getId()) {
			case R.id.tripListViewCompat:
				tripListViewCompat.stopRefresh();
				break;
			}
		}

		@Override
		public void onLoadMore(ListViewCompat lv) {
		}
	};

	/**
	 * Ignores the extra position equal to the row count and any row that is slid open or mid-swipe
	 * (scroll offset not 0, or up-scroll of 10 or more). Place rows open the detail screen for
	 * their module, Day+ adds a day, and a header toggles its day between collapsed and expanded.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mMessageItems.size() == position)
			return;
		if (!mMessageItems.get(position).slideView.isClose() || mMessageItems.get(position).slideView.getScrollX()!=0 || mMessageItems.get(position).slideView.getUpScrollX()>=10) {
			return;
		}
		final MessageItem messageItem = mMessageItems.get(position);
		UserTripContentEntity mUserTripContentEntity = messageItem.entity;
		String module = mUserTripContentEntity.getModule();
		if (module.equals("hotel")) {
			gotoActivity(mUserTripContentEntity, HotelDetailActivity.class,
					module);
		} else if (module.equals("restaurant")) {
			gotoActivity(mUserTripContentEntity,
					RestaurantDetailActivity.class, module);
		} else if (module.equals("activity")) {
			gotoActivity(mUserTripContentEntity, ActivityDetailActivity.class,
					module);
		} else if (module.equals("attraction")) {
			gotoActivity(mUserTripContentEntity,
					AttractionDetailActivity.class, module);
		} else if (module.equals("shopping")) {
			gotoActivity(mUserTripContentEntity, ShoppingDetailActivity.class,
					module);
		}
		int itemType = messageItem.type;
		if (itemType == ENTITY_PLUS) {
			// Same day creation as the day menu's Day+ entry, followed by a full rebuild of the
			// rows.
			int size = dayNameList.size();
			MessageItem dayItem = new MessageItem();
			UserTripContentEntity uTripContentEntity = new UserTripContentEntity();
			uTripContentEntity.setName("Day" + (dayNameList.size() + 1));
			uTripContentEntity.setType(2);
			uTripContentEntity.setDay(-1);
			dayItem.type = ENTITY_DAY;
			dayItem.entityType = size + 1;
			uTripContentEntity.setRecordId(size);
			dayItem.entity = uTripContentEntity;
			ArrayList<UserTripContentEntity> pList = new ArrayList<UserTripContentEntity>();
			planLists.add(pList);
			hotelList.add(null);
			ArrayList<MessageItem> dItemList = new ArrayList<MessageItem>();
			planMessageLists.add(dItemList);
			mMessageItems.add(mMessageItems.size() - 1, dayItem);
			dayNameList.add("");
			dayNum++;
			convertToMessage();
			freshAdapter();
		} else if (itemType == ENTITY_DAY) {
			// Collapsing removes the rows right after the header: the day's places plus one for
			// each hotel row convertToMessage added; expanding puts back the rows kept in
			// planMessageLists.
			int day = messageItem.entityType;
			int itemDay = position + 1;
			int dayPos = day - 1;
			ArrayList<UserTripContentEntity> list = planLists.get(dayPos);
			ArrayList<MessageItem> dItemList = planMessageLists.get(dayPos);
			int moudle = list.size();
			if (!removePositionList.contains(dayPos)) {
				removePositionList.add(dayPos);
				for (int i = 0; i < moudle; i++) {
					mMessageItems.remove(itemDay);
				}
				if (hasPreHotel(day - 1)) {
					mMessageItems.remove(itemDay);
				}
				if (hasHotel(day - 1)) {
					mMessageItems.remove(itemDay);
				}
			} else {
				mMessageItems.addAll(itemDay, dItemList);
				removePositionList.remove(removePositionList.indexOf(dayPos));
			}
			slideAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * True when 0-based day j has a hotel for its night; an out-of-range j gives false instead of
	 * an exception.
	 */
	private boolean hasHotel(int j) {
		return hotelList != null && j >= 0 && j < hotelList.size()
				&& hotelList.get(j) != null;
	}

	/**
	 * True when the night before 0-based day i has a hotel; i 0 always gives false.
	 */
	private boolean hasPreHotel(int i) {
		return hasHotel(i - 1);
	}

	/**
	 * Opens a detail screen with the record id parsed as an int. With offline data loaded, the
	 * entry under module plus record id, for example hotel123, is parsed with ItemInfoParser and
	 * its first item passed as entity; a missing key is logged and the screen opens without it.
	 */
	private void gotoActivity(UserTripContentEntity mUserTripContentEntity,
			Class<?> ActivityType, String module) {
		final Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ActivityType);
		intent.putExtra("recordId", Integer.parseInt(mUserTripContentEntity.getRecordId()));
		if (isDownload && jo != null) {
			intent.putExtra("download", isDownload);
			try {
				String res = (String) jo.get(module
						+ mUserTripContentEntity.getRecordId());
				JSONObject object =JSONObjectInstrumentation.init(res);
				ItemInfoParser parser = new ItemInfoParser();
				byte[] b = res.getBytes();
				ByteArrayInputStream inputStream = new ByteArrayInputStream(b);
				BaseMapEntity entity = parser.executeToObject(inputStream).get(
						0);
				intent.putExtra("entity", entity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		startActivity(intent);
	}

	/**
	 * Keeps at most one row slid open: when a different row slides, the previous one shrinks, and
	 * a row reaching SLIDE_STATUS_ON becomes the tracked one.
	 */
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: 滑动展开状态
		if (status == SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/**
	 * Delete area of a row. A place row is removed and the model rebuilt from the remaining rows.
	 * A day header is removed at once when it has no places and no hotel, otherwise after a
	 * confirmation dialog; later days then move down one index.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.holder) {
			int position = tripListViewCompat.getPosition();
			if (position >= 0) {
				MessageItem item = mMessageItems.get(position);
				int type = item.type;
				int entityType = item.entityType;
				if (type == ENTITY_NORMAL) {
					mMessageItems.remove(position);
					resetData();
					addEditItem();
					resetTrafficINfo();
					freshAdapter();
				} else if (type == ENTITY_DAY) {
					int num = entityType - 1;
					ArrayList<UserTripContentEntity> ar = planLists.get(num);
					UserTripContentEntity hotelEntity = hotelList.get(num);
					if (ar.size() <= 0 && hotelEntity == null) {
						planLists.remove(num);
						hotelList.remove(num);
						// The removed day's collapse entry is dropped as well.
						if (removePositionList.contains(num)) {
							removePositionList.remove(removePositionList
									.indexOf(num));
						}
						addEditItem();
						freshAdapter();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								final AlertDialog alertDialog = new AlertDialog.Builder(
										UserTripContentActivity.this)
										.create();
								alertDialog.show();
								Window window = alertDialog.getWindow();
								window.setContentView(R.layout.setting_add_comment_view);
								RelativeLayout returnRelativeLayout = (RelativeLayout) window
										.findViewById(R.id.returnRelativeLayout);
								RelativeLayout cancelRelativeLayout = (RelativeLayout) window
										.findViewById(R.id.cancelRelativeLayout);
								RelativeLayout okRelativeLayout = (RelativeLayout) window
										.findViewById(R.id.okRelativeLayout);
								TextView tv_title = (TextView) window
										.findViewById(R.id.titleTextView);
								TextView tv_content = (TextView) window
										.findViewById(R.id.titleDesTextView);
								tv_title.setText(getApplicationContext()
										.getString(R.string.update_title));
								tv_content
										.setText(getApplicationContext()
												.getString(
														R.string.delete_target));
								okRelativeLayout
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												planLists.remove(num);
												hotelList.remove(num);
												if (removePositionList
														.contains(num)) {
													removePositionList
															.remove(removePositionList
																	.indexOf(num));
												}
												addEditItem();
												freshAdapter();
												alertDialog.cancel();
											}
										});
								cancelRelativeLayout
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												alertDialog.cancel();
											}
										});
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 修改要删除的item后，重新 设置交通模式
	 */
	private void resetTrafficINfo() {
		// Route summaries depend on neighbouring rows, so after rows change every stored summary
		// is cleared and, if any day is showing routes, day showTraffiIndexDay is loaded again.
		for (MessageItem item : mMessageItems) {
			item.entity.setTrafficInfo("");
			item.entity.setTrafficMode("");
		}
		if (showTrafficDay.size() > 0) {
			showTrafficInfo();
		}

	}

	/**
	 * Moves the chosen map point to the front, refused with a toast while an optimisation preview
	 * is open. For all days, position counts places across days (sizes [2, 3] with position 3 is
	 * day index 1, entry 1) and the point moves to the start of day 1; for one day it moves to the
	 * start of that day. Map and rows are rebuilt afterwards.
	 */
	@Override
	protected void setFirstIcon(int position) {
		if (optimizeOkLinearLayout.getVisibility() == View.VISIBLE) {
			Toast.makeText(getApplicationContext(), R.string.trip_youhua_toast,
					Toast.LENGTH_SHORT).show();
		} else {
			int number = 0;
			int index = 0;
			int indexNum = 0;
			int planListSize = planLists.size();
			boolean isGet = false;
			if (chooseDay == 0) {
				for (int i = 0; i < planListSize; i++) {
					for (int j = 0; j < planLists.get(i).size(); j++) {
						if (number == position) {
							index = j;
							indexNum = i;
							isGet = true;
							break;
						}
						number++;
					}
					if (isGet) {
						break;
					}
				}
				UserTripContentEntity uE = planLists.get(indexNum).get(index);
				planLists.get(indexNum).remove(index);
				planLists.get(0).add(0, uE);
			} else {
				try {
					UserTripContentEntity uE = planLists.get(chooseDay - 1)
							.get(position);
					planLists.get(chooseDay - 1).remove(position);
					planLists.get(chooseDay - 1).add(0, uE);
				} catch (Exception e) {
				}

			}
			freshMapList(chooseDay);
			initTripMarks(mapList);
			addEditItem();
			freshAdapter();
		}
	}

	/**
	 * Sets isEdit and redraws the rows.
	 */
	public void click(View view) {
		isEdit = true;
		freshAdapter();
	}

	/**
	 * Builds mapList for a day, 0 meaning every day: each day's places wrapped by the previous
	 * night's hotel and that night's hotel when present. A day past the end gives an empty list.
	 */
	private void freshMapList(int day) {
		ArrayList<ArrayList<UserTripContentEntity>> list = new ArrayList<ArrayList<UserTripContentEntity>>();
		if (day != 0 && planLists.size() > day - 1) {
			int index = day - 1;
			ArrayList<UserTripContentEntity> trafficPoints = new ArrayList<UserTripContentEntity>();
			if (hasPreHotel(index)) {
				trafficPoints.add(hotelList.get(index - 1));
			}
			trafficPoints.addAll(planLists.get(index));
			if (hasHotel(index)) {
				trafficPoints.add(hotelList.get(index));
			}
			list.add(trafficPoints);
		} else if (day == 0) {
			for (int i = 0; i < planLists.size(); i++) {

				ArrayList<UserTripContentEntity> trafficPoints = new ArrayList<UserTripContentEntity>();
				int index = i;
				if (hasPreHotel(index)) {
					trafficPoints.add(hotelList.get(index - 1));
				}
				trafficPoints.addAll(planLists.get(index));
				if (hasHotel(index)) {
					trafficPoints.add(hotelList.get(index));
				}
				list.add(trafficPoints);
			}
		}
		isRefreshMarks = true;
		mapList = list;
	}

	/**
	 * Like freshMapList for a single day; day 0 gives an empty mapList.
	 */
	private void freshTrafficMap(int day) {
		ArrayList<ArrayList<UserTripContentEntity>> list = new ArrayList<ArrayList<UserTripContentEntity>>();
		if (day != 0 && planLists.size() > day - 1) {
			int index = day - 1;
			ArrayList<UserTripContentEntity> trafficPoints = new ArrayList<UserTripContentEntity>();
			if (hasPreHotel(index)) {
				trafficPoints.add(hotelList.get(index - 1));
			}
			trafficPoints.addAll(planLists.get(index));
			if (hasHotel(index)) {
				trafficPoints.add(hotelList.get(index));
			}
			list.add(trafficPoints);
		}
		isRefreshMarks = true;
		mapList = list;
	}

	/**
	 * Toggles between list and map. applyRotation reads isMapShow before the flip at the end, so
	 * it shows the side being switched to. Going to the map rebuilds mapList for mapDay and draws
	 * markers 500 ms later; going back reports the time spent on the map as an analytics duration.
	 */
	public void onNaviBtnClick(View v) {
		boolean flag = false;
		if (v.getId() == R.id.mapTripImageView
				|| v.getId() == R.id.listTripImageView) {
			// 转向地图
			if (!isMapShow) {
				View mapView = findViewById(R.id.mapTripImageView);
				mapView.setVisibility(View.INVISIBLE);
				View listView = findViewById(R.id.listTripImageView);
				listView.setVisibility(View.VISIBLE);
				ll_map_navigation.setVisibility(View.GONE);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, 90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				freshMapList(mapDay);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						initTripMarks(mapList);
					}
				}, 500);
				freshDay();
				startTime = System.currentTimeMillis();
				MobclickAgent.onEvent(getApplicationContext(), "chengdi");
			} else {// 转向列表
				View mapView = findViewById(R.id.mapTripImageView);
				mapView.setVisibility(View.VISIBLE);
				View listView = findViewById(R.id.listTripImageView);
				listView.setVisibility(View.INVISIBLE);
				ll_map_navigation.setVisibility(View.GONE);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				endTime = System.currentTimeMillis();
				int durationTime = (int) (endTime - startTime);
				MobclickAgent.onEventDuration(getApplicationContext(),
						"chengliebiao", durationTime);
			}
			isMapShow = isMapShow ? false : true;
		}
	}

	/**
	 * Switches to the map, highlights the day on the tab bar and, 500 ms later, draws that day's
	 * markers and requests segment num in trafficMode. It expects to be called from the list,
	 * since applyRotation shows the map only while isMapShow is still false.
	 */
	private void showTrafficMap(final int num, final String trafficMode,
			int day) {
		View mapView = findViewById(R.id.mapTripImageView);
		mapView.setVisibility(View.INVISIBLE);
		View listView = findViewById(R.id.listTripImageView);
		listView.setVisibility(View.VISIBLE);
		ll_map_navigation.setVisibility(View.GONE);
		mapframlayout.setAnimationCacheEnabled(true);
		mapframlayout.setDrawingCacheEnabled(true);
		applyRotation(0, -90);
		mapframlayout.setAnimationCacheEnabled(false);
		mapframlayout.setDrawingCacheEnabled(false);
		freshMapList(day);
		setTrafficDay(day);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				initTripMarks(mapList);
				tripNum = num;
				tripNavigation(tripNum, trafficMode);
			}
		}, 500);
		isMapShow = true;
	}

	/**
	 * 功能描述：切换地图与列表的显示
	 */
	private void applyRotation(float start, float end) {
		// Shows the map when isMapShow is false and the list when it is true; callers flip the
		// flag afterwards.
		if (!isMapShow) {
			listRelativeLayout.setVisibility(View.GONE);
			tripListViewCompat.setVisibility(View.GONE);
			mapframlayout.setVisibility(View.VISIBLE);
		} else {
			mapframlayout.setVisibility(View.GONE);
			listRelativeLayout.setVisibility(View.VISIBLE);
			tripListViewCompat.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示搜索并弹出键盘
	 */
	private void showSearch() {
		// The keyboard is requested from a Timer thread 500 ms after focus is requested.
		searchEditText.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEditText, 0);
			}
		}, 500);
	}

	/**
	 * 隐藏搜索及键盘
	 */
	private void hideSearch() {
		// Hiding the keyboard fails quietly when nothing has focus. Clearing the text fires the
		// text watcher, whose empty search only clears the results.
		try {
			InputMethodManager imm = (InputMethodManager) searchEditText
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
		searchRelativeLayout.setVisibility(View.GONE);
		tripContentTopRelativeLayout.setVisibility(View.VISIBLE);
		searchEditText.setText("");
		searchListview.setVisibility(View.GONE);
	}

	/**
	 * 功能描述：开始搜索
	 */
	private void startSearch(final String placeid, final String module,
			boolean searchStringFlag) {
		// Results are cleared first, so an empty query with searchStringFlag true leaves an empty
		// list. Otherwise a spinner runs while TravelService searches on httpManager's worker;
		// error code 0 shows a no-result toast, and the finally block always hides the spinner and
		// shows whatever list userTripContentLists then holds.
		final String content = searchEditText.getText().toString().trim();
		userTripContentLists.clear();
		searchListAdapter.setDataSource(userTripContentLists);
		searchListAdapter.notifyDataSetChanged();
		if (TextUtils.isEmpty(content) && searchStringFlag) {
			return;
		}
		searchProcessRel.setVisibility(View.VISIBLE);
		progressImageView.setBackgroundResource(R.anim.process_anim);
		searchAnimaition = (AnimationDrawable) progressImageView
				.getBackground();
		searchAnimaition.setOneShot(false);
		searchAnimaition.start();
		searchListview.setVisibility(View.GONE);
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					TravelService travelService = new TravelService();
					String encodeString = DensityUtil.toURLEncoder(content);
					userTripContentLists = travelService.invokeSearchTrip(
							encodeString, placeid, module);
				} catch (ServiceException e) {
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										R.string.destination_search_nonehint,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} finally {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							searchProcessRel.setVisibility(View.GONE);
							if (searchAnimaition != null) {
								searchAnimaition.stop();
							}
							searchListview.setVisibility(View.VISIBLE);
							searchListAdapter
									.setDataSource(userTripContentLists);
							searchListAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
}
