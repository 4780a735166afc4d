/*
 * Lets the user pick places of one kind (attraction, restaurant, hotel, shopping or activity) for
 * a trip, either from a paged list for a chosen city or from a keyword search. onCreate reads
 * cities, days, existing plan items and a hotel from the intent; initViews builds day labels, and
 * freshData runs the first startSearch. Requests are submitted to httpManager: list pages come
 * back as LOAD_MORE messages that handler appends, and keyword results are posted through
 * mHandler. The add button checks the selection, may ask for a day or a night count, stores the
 * result through StringUtils setters, finishes, and starts TripUpdateService.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.TripContentSearchAdapter;
import com.travel.koubei.adapter.TripContentSearchListAdapter;
import com.travel.koubei.adapter.UserTripAddConCityAdapter;
import com.travel.koubei.adapter.UserTripAddConDayAdapter;
import com.travel.koubei.adapter.UserTripAddConKindAdapter;
import com.travel.koubei.adapter.UserTripAddConSortAdapter;
import com.travel.koubei.common.update.TripUpdateService;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.Convert;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.xlistview.XListView;
import com.travel.koubei.views.xlistview.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Selection state is spread over posArrayList, hasedPlaceList, posSearchArrayList and
 * cityNameDisList. setPlaceSeleced, startSearch and the add paths must update these together.
 */
public class UserTripAddContentActivity extends BaseActivity
{	
	/**
	 * Set true by a tap in the keyword result list and false by a tap in the main list, so the add
	 * button uses only the selection touched last.
	 */
	private boolean issearchModule = false;// 判断单个内容选择，还是搜索结果选择
	
	private RelativeLayout addRelativeLayout, desSearchRel,topRelativeLayout,searchRelativeLayout,searchResRelativeLayout,cityRelativeLayout,kindRelativeLayout,sortRelativeLayout, searchProcessRel, searchProRelativeLayout; 
	
	private TextView cityTextView,kindTextView,addTextView,cityNameTextView,userTripAddContentTitle,sortTextView;
	
	private UserTripAddConKindAdapter kindAdapter;
	private UserTripAddConCityAdapter cityAdapter;
	private UserTripAddConSortAdapter sortAdapter;
	private UserTripAddConDayAdapter dayAdapter; 
	
	private ImageView tripAddBackImageView, kindImageView, cityImageView, sortImageView, progressImageView,search_remove;
	
	/**
	 * cityIdList and cityNameList stay index-aligned, except that cityNameList ends with one extra
	 * label row that has no id. Every insertion or move is done on both lists at the same index.
	 */
	private ArrayList<String> kindList, cityIdList, cityNameList, sortList, countryIdList,countryNameList, dayNameList;
	/**
	 * posArrayList holds indices already shifted past the list header, so they index
	 * userTripContentLists directly. posSearchArrayList holds raw row positions of
	 * searchPlaceListView.
	 */
	private ArrayList<Integer> posArrayList, posSearchArrayList;
	private ArrayList<String> cityNameSearchDisList; 
	private ArrayList<String> dayList;
	/**
	 * Integer record ids of the entries from hasedList that are still kept. Tapping an existing
	 * entry removes its id, which is how the user drops it from the plan.
	 */
	private ArrayList<Integer> hasedPlaceList;
	
	private ListView kindListView, cityListView,sortListView;
	
	private ArrayList<UserTripContentEntity> userTripContentLists;//内容列表
	private ArrayList<UserTripContentEntity> searchPlaceLists;//搜索列表
	private ArrayList<UserTripContentEntity> addList;//添加内容列表
	private ArrayList<UserTripContentEntity> userTripLists;
	/**
	 * Plan entries passed in as planList, with the current hotel appended in initViews.
	 * startSearch reads their names, and the add paths re-send those whose ids remain in
	 * hasedPlaceList.
	 */
	private ArrayList<UserTripContentEntity> hasedList;
	private UserTripContentEntity hasedHotel;

	private AlertDialog alertDialog;
	private TripContentSearchAdapter tripContentSearchAdapter;
	private CommonPreferenceDAO preferenceDAO;
	
	private XListView searchListview;
	private ListView searchPlaceListView, dayListView;
	private TripContentSearchListAdapter searchListAdapter;//搜索结果list adapter
	private TripContentSearchListAdapter searchPlaceAdapter;
	
	private ArrayList<String> cityNameDisList;
	
	private EditText searchPlaceEditText;
	
	/**
	 * Number of day labels built in initViews; dayNameList must hold at least this many entries.
	 */
	private int dayNum = 0;//当前天数的总数
	/**
	 * Reset to 1 by startSearch and pre-incremented by startMoreSearch, so the first load-more
	 * asks for page 2.
	 */
	private int currentPage = 1;//目的地内容展示当前页数
	/**
	 * position is only the initial scroll row of the day dialogs. myDayIndex is the 1-based day
	 * being edited, read as dayNameList.get(myDayIndex - 1), and is -1 when the extra is absent.
	 */
	private int position = 0, myDayIndex;//弹出天数时Day的坐标
	/**
	 * Both the first page and every further page arrive with this code, and handler appends either
	 * one to userTripContentLists.
	 */
	private final int LOAD_MORE = 0;//返回加载更多
	private boolean isDayPlus= false;
	private long startTime = 0, endTime = 0;
	public final int MODULE_HOTEL = UserTripContentEntity.MODULE_HOTEL;//模块hotel
	
	private String[] kindStrings; // 限制type类型

	private AnimationDrawable searchAnimaition;
	
	/**
	 * placeId and cityNameString describe the city currently searched. module is the server module
	 * name chosen in the kind dialog.
	 */
	private String placeId = "", module="", cityNameString="";

	private final String SCORE = "score", PRICE = "price", REVIEW = "review";
	/**
	 * An empty string means default order. It is set from the sort dialog and reset to empty
	 * whenever the kind changes, because the sort choices differ by module.
	 */
	private String sortType = "";//排序收索条件
	private String sortTypeDefaultText = "默认排序";
	@Override
	//本类中所有的UI变化都必须放在主线程里进行
	//否则会出现Only the original thread that created a view hierarchy can touch its views.异常。
	public void onCreate(Bundle savedInstanceState)
	{	
		this.setContentView(R.layout.older_user_trip_add_content_view); 
		activityName = "UserTripAddContentActivity";
		super.onCreate(savedInstanceState); 
		
		searchPlaceEditText = (EditText)findViewById(R.id.searchPlaceEditText);
				
		tripAddBackImageView = (ImageView) findViewById(R.id.tripAddBackImageView); 
		kindImageView = (ImageView) findViewById(R.id.kindImageView);
		cityImageView = (ImageView) findViewById(R.id.cityImageView);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		search_remove = (ImageView) findViewById(R.id.search_remove);
		searchListview = (XListView)findViewById(R.id.searchListview);
		searchPlaceListView = (ListView) findViewById(R.id.searchPlaceListView);
		cityRelativeLayout = (RelativeLayout) findViewById(R.id.cityRelativeLayout);
		sortRelativeLayout = (RelativeLayout) findViewById(R.id.sortRelativeLayout);
		kindRelativeLayout = (RelativeLayout) findViewById(R.id.kindRelativeLayout);
		searchProcessRel = (RelativeLayout) findViewById(R.id.searchProcessRel);

		addRelativeLayout = (RelativeLayout) findViewById(R.id.addRelativeLayout); 
		desSearchRel = (RelativeLayout)findViewById(R.id.desSearchRel);   
		topRelativeLayout = (RelativeLayout)findViewById(R.id.topRelativeLayout);
		searchRelativeLayout = (RelativeLayout)findViewById(R.id.searchRelativeLayout);
		searchResRelativeLayout = (RelativeLayout)findViewById(R.id.searchResRelativeLayout);
		searchProRelativeLayout = (RelativeLayout)findViewById(R.id.searchProRelativeLayout);
		
		cityTextView = (TextView) findViewById(R.id.cityTextView);
		kindTextView = (TextView) findViewById(R.id.kindTextView);
		addTextView = (TextView)findViewById(R.id.addTextView);
		cityNameTextView = (TextView)findViewById(R.id.cityNameTextView);
		userTripAddContentTitle = (TextView) findViewById(R.id.userTripAddContentTitle);
		sortImageView = (ImageView) findViewById(R.id.sortImageView);
		sortTextView = (TextView) findViewById(R.id.sortTextView);
		
		kindList = new ArrayList<String>();
		cityIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		sortList = new ArrayList<String>();
		countryIdList= new ArrayList<String>();
		countryNameList = new ArrayList<String>();
		dayNameList = new ArrayList<String>(); 
		
		posArrayList = new ArrayList<Integer>();
		posSearchArrayList = new ArrayList<Integer>();
		
		cityNameSearchDisList = new ArrayList<String>();
		dayList = new ArrayList<String>();
		hasedPlaceList = new ArrayList<Integer>();
		
		userTripContentLists = new ArrayList<UserTripContentEntity>();
		searchPlaceLists = new ArrayList<UserTripContentEntity>();
		addList = new ArrayList<UserTripContentEntity>();
		userTripLists = new ArrayList<UserTripContentEntity>();
		
		cityNameDisList = new ArrayList<String>();

		preferenceDAO = new CommonPreferenceDAO(this.getApplicationContext());
		
		// getStringArrayListExtra returns null when an extra is missing, so these assignments
		// replace the empty lists created above with whatever the caller sent, or with null.
		cityIdList = getIntent().getStringArrayListExtra("cityIdList");
		cityNameList = getIntent().getStringArrayListExtra("cityNameList");
		countryIdList = getIntent().getStringArrayListExtra("countryIdList");
		countryNameList= getIntent().getStringArrayListExtra("countryNameList");
		dayNameList = getIntent().getStringArrayListExtra("dayNameList");
		@SuppressWarnings("unchecked")
		ArrayList<UserTripContentEntity> temp = (ArrayList<UserTripContentEntity>) getIntent().getSerializableExtra("planList");
		hasedList = temp;
		hasedHotel = (UserTripContentEntity) getIntent().getSerializableExtra("hotel");
		position = getIntent().getIntExtra("position", 0);
		isDayPlus = getIntent().getBooleanExtra("isDayPlus", false);
		myDayIndex = getIntent().getIntExtra("dayIndex", -1);
		
		String addNameString =	getResources().getString(R.string.trip_add_content_city);
		
		if (cityNameList == null) 
		{
			cityNameList = new ArrayList<String>();
		}
	
		if (cityNameList != null) 
		{
			// Each name is trimmed so it can match the trimmed day place names split below.
			for (int i = 0; i < cityNameList.size(); i++) 
			{
				String cityName = cityNameList.get(i);
				cityNameList.set(i, cityName.trim());
			}
		}
		
		
		//调整城市选择的顺序，按照传递过来的地点名称顺序排序
		if (dayNameList != null && cityIdList != null && myDayIndex > 0) 
		{
			//当前天数地点
			String dayNameString = dayNameList.get(myDayIndex - 1);
			if (!TextUtils.isEmpty(dayNameString)) 
			{
				// A day's place names are joined with "、". Each one found in cityNameList moves to
				// the front, dragging its id along in cityIdList. Example: names [A, B, C], ids
				// [1, 2, 3], day "C、B". C gives [C, A, B] and [3, 1, 2]; then B gives [B, C, A]
				// and [2, 3, 1]. The day's last listed city ends up first and becomes the default
				// in freshData.
				String[] dayChoiceNameStrings = dayNameString.split("、");
				for (int i = 0; i < dayChoiceNameStrings.length; i++) 
				{
					String dayChoiceName = dayChoiceNameStrings[i].trim();
					if (cityNameList.contains(dayChoiceName)) 
					{
						int cityNameIndex = cityNameList.indexOf(dayChoiceName);
						cityNameList.remove(cityNameIndex);
						cityNameList.add(0, dayChoiceName);

						// The id is read at the old index before the move, which works only
						// because both lists were aligned before this step.
						String cityIdString = cityIdList.get(cityNameIndex);
						cityIdList.remove(cityNameIndex);
						cityIdList.add(0, cityIdString);
					}
				}
			}
		}
		
		// 把“所有城市”项放入城市列表最后
		if (cityNameList != null && !cityNameList.contains(addNameString))
			cityNameList.add(addNameString);

		// dayNum must not exceed dayNameList.size(), since initViews reads one name per day.
		dayNum = getIntent().getIntExtra("dayNum", 0);
		
		searchListAdapter = new TripContentSearchListAdapter(this.getApplicationContext(), userTripContentLists, true); 
		// searchPlaceAdapter starts on searchPlaceLists. startPlaceSearch later replaces that
		// field with a new list and hands it over again through setDataSource.
		searchPlaceAdapter = new TripContentSearchListAdapter(this.getApplicationContext(), searchPlaceLists, false); 

		// The main list uses this adapter over userTripContentLists, the same list that handler
		// appends to and startSearch clears.
		tripContentSearchAdapter = new TripContentSearchAdapter(this.getApplicationContext(), userTripContentLists, searchListview);

		searchListview.setAdapter(tripContentSearchAdapter);
		searchPlaceListView.setAdapter(searchPlaceAdapter);

		// Reaching the end of searchListview calls xlistener.onLoadMore, which fetches the next
		// page.
		searchListview.setXListViewListener(xlistener);

		initViews();
		initClicks();
	}

	@SuppressLint("NewApi")
	private void initViews()
	{
		// Ids are converted with Integer.valueOf here and at every contains and remove, so
		// comparisons use equal Integer values.
		if (hasedList != null) 
		{
			for (int i = 0; i < hasedList.size(); i++) 
			{
				hasedPlaceList.add(Integer.valueOf(hasedList.get(i).getRecordId()));
			}
			
			tripContentSearchAdapter.setHasedPlaceId(hasedPlaceList);
		}
		else 
		{
			hasedList = new ArrayList<UserTripContentEntity>();
		}

		// The hotel is treated as one more existing entry, so it can be kept or dropped like the
		// others. addDayReturn also checks its id on its own.
		if (hasedHotel != null) 
		{
			hasedList.add(hasedHotel);
			hasedPlaceList.add(Integer.valueOf(hasedHotel.getRecordId()));
		}
		
		// -1 means no pending selection; onResume acts only on a stored value of 0 or more.
		preferenceDAO.setTripSelectPosition(-1);
		
		kindStrings = getResources().getStringArray(R.array.trip_add_choice_kind);// 类型
		kindList = new ArrayList<String>(Arrays.asList(kindStrings));
		// Matches row 0 of the kind dialog, so the first search is for attractions.
		module = "attraction";

		// 生成“第N天(地点)”形式的天数选择项
		for (int i = 0; i < dayNum; i++)
		{
			// Day labels are 1-based: index i is labelled with convert(i + 1), followed by the
			// day's places in parentheses when it has any. Row p of showAddDayDialog therefore
			// stands for day p + 1.
			String dayNameString = dayNameList.get(i);
			String dayString = new Convert().convert(i + 1);
			String dayName = "第" + dayString + "天";
			if (!TextUtils.isEmpty(dayNameString)) 
			{
				dayName += "("+dayNameString+")";
			}
			dayList.add(dayName);
		}
		
		freshData();
		
		if (isDayPlus) 
		{
			userTripAddContentTitle.setText("添加到Day"+myDayIndex);
		}
	}
	
	private void freshData()
	{
		// With no city ids, placeId keeps its previous value (empty on first use) and the search
		// still runs.
		if (cityIdList.size() > 0) 
		{
			// Index 0 is the preferred city: the reordered day city at startup, or a city just
			// prepended in onResume.
			placeId = cityIdList.get(0);
			String cityName = cityNameList.get(0);
			cityNameString = cityName;
			cityTextView.setText(cityName);
			cityTextView.setTextColor(ColorUtils.getTripContentGray());
			cityImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);
		}
		
		startSearch(placeId, module, false, sortType); // 根据城市,模块搜索当前地点
	}
	
	private void setPlaceSeleced(int position)
	{		
		// 列表位置含头部，换算为数据下标
		if (position > 0) 
		{
			// XListView row 0 is a header, so row 1 maps to data index 0. A position of 0 is left
			// as 0. onResume passes its stored index + 1 for the same reason.
			position = position-1;
		}
		
		String displayString = "";
		UserTripContentEntity entity = tripContentSearchAdapter.getDataSource().get(position);	
		// Non-hotel kinds allow several picks, and each tap toggles both the shown name and the
		// selection.
		if (entity.getModuleType() != MODULE_HOTEL) 
		{
			String nameString = entity.getName();
			
			if (cityNameDisList.contains(nameString)) 
			{
				cityNameDisList.remove(cityNameDisList.indexOf(nameString));
			}
			else 
			{
				cityNameDisList.add(nameString);
			}
			
			// posArrayList.remove(int) would remove by index, so the value's index is looked up
			// first. hasedPlaceList.remove is passed an Integer object and removes by value.
			if (posArrayList.contains(position))
				posArrayList.remove(posArrayList.indexOf(position));
			else 
			{
				// An unselected row that is an existing plan entry is dropped from the plan by
				// removing its id, instead of being selected. Example: an existing entry at index
				// 2 with id 7. The first tap removes 7 and its shown name. A second tap finds
				// neither, so index 2 joins posArrayList and the name shows again, now as a new
				// pick.
				if (hasedPlaceList.contains(Integer.valueOf(entity.getRecordId()))) 
				{
					hasedPlaceList.remove(Integer.valueOf(entity.getRecordId()));
				}
				else
				{
					posArrayList.add(position);
				}
			}
		}
		else
		{
			// Hotels are single choice: the shown names shrink to this one hotel, and selecting it
			// replaces any other pick.
			String nameString = entity.getName();
			
			if (cityNameDisList.contains(nameString))
			{
				cityNameDisList.remove(nameString);
			}
			else 
			{
				// Both branches leave only nameString in the list.
				if (cityNameDisList.size() == 0) 
				{
					cityNameDisList.add(nameString);
				}
				else
				{
					cityNameDisList.clear();
					cityNameDisList.add(nameString);
				}
			}
			
			if (posArrayList.contains(position))
			{
				posArrayList.remove(posArrayList.indexOf(position));
			}
			else
			{
				if (hasedPlaceList.contains(Integer.valueOf(entity.getRecordId()))) 
				{
					hasedPlaceList.remove(Integer.valueOf(entity.getRecordId()));
				}
				else
				{
					// Clearing first keeps at most one hotel index selected. The existing hotel's
					// id is also removed, so the old hotel counts as replaced.
					posArrayList.clear();
					posArrayList.add(position);
					if (hasedHotel != null && hasedPlaceList.contains(Integer.valueOf(hasedHotel.getRecordId()))) 
					{
						hasedPlaceList.remove(Integer.valueOf((hasedHotel.getRecordId())));
					}
				}
			}
		}
		
		// Names are joined with "、": [A, B] shows "A、B", and an empty list shows an empty string.
		for (int i = 0; i < cityNameDisList.size(); i++) 
		{
			String nameString = cityNameDisList.get(i);
			
			if (i == 0) 
			{
				displayString = nameString;
			}
			else 
			{
				displayString += "、"+nameString;
			}			
		}
		
		cityNameTextView.setText(displayString);
		// setCheck and setHasedPlaceId are sent again on every tap, so the adapter is given the
		// current state before it redraws.
		tripContentSearchAdapter.setCheck(posArrayList); // 地点选择更新
		tripContentSearchAdapter.setHasedPlaceId(hasedPlaceList);
		tripContentSearchAdapter.notifyDataSetChanged();
		issearchModule = false;
	}
	
	private void initClicks()
	{
		tripAddBackImageView.setOnClickListener(new OnClickListener()
		{ 
			public void onClick(View view)
			{
				finish();
				MobclickAgent.onEvent(getApplicationContext(), "tianmqu");
			}
		});
		
		 // 类型选择控件
		kindRelativeLayout.setOnClickListener(new OnClickListener()
		{ 
			@SuppressLint("ResourceAsColor")
			public void onClick(View view)
			{
				// The control turns green with an up arrow while its dialog is open. The dialog's
				// return row or an item click sets it back to gray with a down arrow.
				kindTextView.setTextColor(ColorUtils.getCommonGreen());
				kindImageView.setImageResource(R.drawable.chengshi_jiantou_xiangshang);
				showKindDialog();
			}
		});
		
		 // 城市选择控件
		cityRelativeLayout.setOnClickListener(new OnClickListener()
		{ 
			public void onClick(View view)
			{
				cityTextView.setTextColor(ColorUtils.getCommonGreen());
				cityImageView.setImageResource(R.drawable.chengshi_jiantou_xiangshang);
				showCityDialog();
			}
		});
		
		// 排序选择控件
		sortRelativeLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				sortImageView.setImageResource(R.drawable.chengshi_jiantou_xiangshang);
				sortTextView.setTextColor(ColorUtils.getCommonGreen());
				showSortDialog();
				
			}
		});
		
		
		// 地点列表点击
		searchListview.setOnItemClickListener(new OnItemClickListener()
		{ 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position still includes the header row; setPlaceSeleced shifts it.
				setPlaceSeleced(position);
			}
		});
		
		// 搜索内容接单击
		searchPlaceListView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{	
				// Toggles membership. The index is looked up first because remove(int) removes by
				// index.
				if (posSearchArrayList.contains(position))
					posSearchArrayList.remove(posSearchArrayList.indexOf(position));
				else
					posSearchArrayList.add(position);
				
				searchPlaceAdapter.setCheck(posSearchArrayList); // 地点选择更新
				searchPlaceAdapter.notifyDataSetChanged();
				issearchModule = true;
			}
		});

		// 添加所选内容
		addTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Search mode needs at least one pick. List mode also accepts kept existing
				// entries alone, so the user can confirm removals without adding anything new.
				if (issearchModule) 
				{
					if (posSearchArrayList.size() <= 0) 
					{
						Toast.makeText(getApplicationContext(),  R.string.trip_add_content_day_hint, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
				{
					if (posArrayList.size() <= 0 && hasedPlaceList.size() <= 0) 
					{
						Toast.makeText(getApplicationContext(),  R.string.trip_add_content_day_hint, Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (isDayPlus)
				{
					// When adding to a fixed day, hotels also need a number of nights, which
					// showDayNumDialog records before adding. Other kinds go straight to the
					// current day.
					if (module == "hotel")
					{
						showDayNumDialog();
					}
					else
					{
						addDayReturn(); //加到当前天
					}
				}
				else
				{
					// Without a fixed day, the user picks the day first.
					showAddDayDialog();
				}
			}
		});
		 
		// 搜索栏点击
		desSearchRel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				searchRelativeLayout.setVisibility(View.VISIBLE);
				topRelativeLayout.setVisibility(View.GONE);
				desSearchRel.setVisibility(View.GONE);

				searchResRelativeLayout.setVisibility(View.VISIBLE);//搜索结果区
				
				searchPlaceEditText.requestFocus();
				// 过一段时间后 弹出输入法
				new Timer().schedule(new TimerTask() 
				{
					public void run()
					{
						// Runs 500 ms later on the Timer's own thread, after focus was requested
						// on the edit text.
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(searchPlaceEditText, 0);
					}
				}, 500);
				
				// Opening the search restarts the timer behind the duration events sent when picks
				// are added.
				startTime = System.currentTimeMillis();
				MobclickAgent.onEvent(getApplicationContext(), "tianmsou");
			}
		});
		
		searchPlaceEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Every edit reruns the keyword search. startPlaceSearch clears the results and
				// makes no request when the trimmed text is empty.
				startPlaceSearch("", "", true);
			}
		});
 
		searchPlaceEditText.setOnKeyListener(new OnKeyListener() 
		{
			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				// Enter hides the keyboard and reruns the search. Returning false leaves the key
				// event to the edit text.
				if (keyCode == KeyEvent.KEYCODE_ENTER) 
				{
					InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
					startPlaceSearch("", "", true);
				}
				return false;
			}
		});
		
		
		search_remove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				stopSearch();
			}
		});
	}

	/**
	 * execute item/days click.
	 */
	private void addDayReturn()
	{
		// addList is a field reused by both add paths, so it is emptied first.
		addList.clear();
		
		boolean hasOldHotel = false;
		// A kept existing hotel is taken out of hasedPlaceList so the loops below do not re-add
		// it; hasOldHotel then prevents the hotel-deletion flag. This changes state, but the
		// activity finishes at the end.
		if (hasedHotel != null && hasedPlaceList.contains(Integer.valueOf(hasedHotel.getRecordId()))) 
		{
			hasedPlaceList.remove(Integer.valueOf(hasedHotel.getRecordId()));
			hasOldHotel = true;
		}
		
		// 用户选择了搜索结果
		if (issearchModule) 
		{
			// Search picks may come from cities not yet in the trip. Those cities are prepended to
			// both city lists together, keeping them aligned.
			for (int i = 0; i < posSearchArrayList.size(); i++)
			{
				int pos = posSearchArrayList.get(i);
				UserTripContentEntity entity = searchPlaceLists.get(pos);
				addList.add(entity);

				String cityId = entity.getCityId();
				String cityName = entity.getCityName();
				if (!cityIdList.contains(cityId)) 
				{
					cityIdList.add(0, cityId);
					cityNameList.add(0, cityName);
				}
			}
		
			// Kept existing entries are sent along with the new picks, in hasedList order.
			for (int i = 0; i < hasedList.size(); i++) 
			{
				if (hasedPlaceList.contains(Integer.valueOf(hasedList.get(i).getRecordId()))) 
				{
					addList.add(hasedList.get(i));
				}
			}
		}
		else 
		{
			for (int i = 0; i < posArrayList.size(); i++) 
			{
				int pos = posArrayList.get(i);
				UserTripContentEntity entity = userTripContentLists.get(pos);
				addList.add(entity);
			}
			
			for (int i = 0; i < hasedList.size(); i++) 
			{
				if (hasedPlaceList.contains(Integer.valueOf(hasedList.get(i).getRecordId()))) 
				{
					addList.add(hasedList.get(i));
				}
			}

			// The searched city moves to index 0 of both lists. rm is the same index in each
			// because the lists are aligned.
			if (cityNameList.contains(cityNameString)) 
			{// 选中城市
				int rm = 0;
				rm = cityNameList.indexOf(cityNameString);
				cityNameList.remove(rm);
				cityIdList.remove(rm);
				cityIdList.add(0, placeId);
				cityNameList.add(0,cityNameString);
			}
		}
		
		// 原有酒店未保留时，标记删除酒店
		if (hasedHotel != null && !hasOldHotel && (addList.get(0) == null || addList.get(0).getModuleType() != MODULE_HOTEL))
		{
			StringUtils.setDeleteHotel(1);
		}
		
		// myDayIndex is the current 1-based day. All lists are stored on StringUtils before
		// TripUpdateService is started.
		StringUtils.setPosition(myDayIndex);
		StringUtils.setList(addList);
		StringUtils.setCityIdList(cityIdList);
		StringUtils.setCityNameList(cityNameList);
		StringUtils.setCountryIdList(countryIdList);
		StringUtils.setCountryNameList(countryNameList);
		finish();
		startService(new Intent(getApplicationContext(), TripUpdateService.class));
		
		endTime = System.currentTimeMillis();
		// Milliseconds since startTime, which is set in onResume or when the search bar opens,
		// cast to int.
		int time = (int)(endTime - startTime);
		MobclickAgent.onEventDuration(getApplicationContext(), "chengtianday", time);
	}
	
	
	/**
	 * 选择天数对话框
	 */
	private void showDayNumDialog()
	{
		// The dialog is shown first. Its window is then widened to windowWidth, anchored at the
		// bottom, and its content replaced by the day-list layout.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = windowWidth;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.user_trip_add_content_day_view);

		TextView addDayTextView = (TextView) window.findViewById(R.id.addDayTextView);
		ImageView addCancelImageView = (ImageView) window.findViewById(R.id.addCancelImageView);
		addDayTextView.setText(getString(R.string.choice_day_num));

		dayListView = (ListView) window.findViewById(R.id.dayListView);
		ArrayList<String> choiceDayList = new ArrayList<String>();
		
		int dayTotalNum = dayNameList.size();
		Convert convert = new Convert();
		// One option for each night count, from 1 up to the days left including the current one.
		// Example: 5 days with current day 2 gives 5 - 2 + 1 = 4 options.
		for (int i = 1; i <= dayTotalNum - myDayIndex+1; i++) 
		{
			String dayNum = convert.convert(i)+getString(R.string.night);
			choiceDayList.add(dayNum);
		}		
		dayAdapter = new UserTripAddConDayAdapter(getApplicationContext(),mHandler, choiceDayList);
		dayListView.setAdapter(dayAdapter); 
		dayAdapter.notifyDataSetChanged();	
		dayListView.setSelection(position);
		
		addCancelImageView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();
			}
		});
		
		dayListView.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Row p means p + 1 nights. It is stored before addDayReturn so it goes out with
				// the picks.
				StringUtils.setDayCount(position+1);
				alertDialog.dismiss();
				addDayReturn();
			}
		});
	}
	
	/**
	 * 选择添加到第几天
	 */
	private void showAddDayDialog() 
	{
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = windowWidth;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.user_trip_add_content_day_view);

		ImageView addCancelImageView = (ImageView) window.findViewById(R.id.addCancelImageView);

		dayListView = (ListView) window.findViewById(R.id.dayListView);

		// Rows come from dayList, built in initViews with one entry per day.
		dayAdapter = new UserTripAddConDayAdapter(getApplicationContext(),mHandler, dayList);
		dayListView.setAdapter(dayAdapter); 
		dayAdapter.notifyDataSetChanged();	
		dayListView.setSelection(position);
		
		addCancelImageView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();
			}
		});
		
		dayListView.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Builds addList like addDayReturn, but without re-adding kept existing entries
				// and without the hotel check. The chosen row supplies the day.
				addList.clear();
			
				// 用户选择了搜索结果
				if (issearchModule)
				{
					for (int i = 0; i < posSearchArrayList.size(); i++) 
					{
						int pos = posSearchArrayList.get(i);
						UserTripContentEntity entity = searchPlaceLists.get(pos);
						addList.add(entity);
						String cityId = entity.getCityId();
						String cityName = entity.getCityName();
						if (!cityIdList.contains(cityId)) {
							cityIdList.add(0, cityId);
							cityNameList.add(0, cityName);
						}
					}
				}
				else
				{
					for (int i = 0; i < posArrayList.size(); i++) 
					{
						int pos = posArrayList.get(i);
						UserTripContentEntity entity = userTripContentLists.get(pos);
						addList.add(entity);
					}

					if (cityNameList.contains(cityNameString)) 
					{// 选中城市
						int rm = 0;
						rm = cityNameList.indexOf(cityNameString);
						cityNameList.remove(rm);
						cityIdList.remove(rm);
						cityIdList.add(0, placeId);
						cityNameList.add(0,cityNameString);
					}
				}

				// Row 0 is day 1.
				StringUtils.setPosition(position+1);
				StringUtils.setList(addList);
				StringUtils.setCityIdList(cityIdList);
				StringUtils.setCityNameList(cityNameList);
				StringUtils.setCountryIdList(countryIdList);
				StringUtils.setCountryNameList(countryNameList);
				alertDialog.dismiss();
				finish();
				startService(new Intent(getApplicationContext(), TripUpdateService.class));
				//统计代码
				endTime = System.currentTimeMillis();
				int time = (int)(endTime - startTime);
				MobclickAgent.onEventDuration(getApplicationContext(), "chengtianday", time);
			}
		});
	}
	
	/**
	 * 选择类型
	 */
	private void showKindDialog() 
	{
		alertDialog = new AlertDialog.Builder(this).create();
		
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// The kind, city and sort dialogs are each one third of the screen wide, placed center,
		// left and right.
		params.width = windowWidth/3;
		window.setAttributes(params);
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setContentView(R.layout.user_trip_add_content_kind_view);

		RelativeLayout returnRelativeLayout = (RelativeLayout) window.findViewById(R.id.returnRelativeLayout);

		kindListView = (ListView) window.findViewById(R.id.kindListView);

		kindAdapter = new UserTripAddConKindAdapter(getApplicationContext(),
				mHandler, kindList);
		kindListView.setAdapter(kindAdapter);
		kindAdapter.notifyDataSetChanged();

		returnRelativeLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				kindTextView.setTextColor(ColorUtils.getTripContentGray());
				kindImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);
				alertDialog.dismiss();
			}
		});
		
		kindListView.setOnItemClickListener(new OnItemClickListener() 
		{

			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The switch below assumes the resource array lists the kinds in this order. A
				// position past 4 keeps the previous module but still shows the new label.
				String kindString = kindList.get(position);
				kindTextView.setText(kindString);
				kindTextView.setTextColor(ColorUtils.getTripContentGray());
				kindImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);
				
				// Sort options differ by module, so the sort goes back to default on every kind
				// change.
				sortType = "";//每次切换 排序字段值 初始化
				sortTextView.setText(sortTypeDefaultText);
				
				String to = "";
				switch (position) {
				case 0:
					module = "attraction";
					to = "景点";
					break;
				case 1:
					module = "restaurant";
					to = "餐馆";
					break;
				case 2:
					module = "hotel";
					to = "酒店";
					break;
				case 3:
					module = "shopping";
					to = "购物";
					break;
				case 4:
					module = "activity";
					to = "活动";
					break;
				default:
					break;
				}
				
				alertDialog.dismiss();
				
				// A new kind reloads the list from page 1 for the current city.
				startSearch(placeId, module, false, sortType); // 根据城市,模块搜索当前地点
			
				HashMap<String, String> map = new HashMap<String, String>();//类型
				map.put("to", to);
				MobclickAgent.onEvent(getApplicationContext(), "tianmfu", map);
			}
		});
	}

	/**
	 * 选择城市
	 */
	private void showCityDialog() 
	{
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = windowWidth/3;
		window.setAttributes(params);
		window.setGravity(Gravity.LEFT);
		window.setContentView(R.layout.user_trip_add_content_city_view);

		RelativeLayout returnRelativeLayout = (RelativeLayout) window.findViewById(R.id.returnRelativeLayout);
		
		cityListView = (ListView) window.findViewById(R.id.cityListView);
		cityAdapter = new UserTripAddConCityAdapter(getApplicationContext(), mHandler, cityNameList);
		cityListView.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();
		returnRelativeLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				cityTextView.setTextColor(ColorUtils.getTripContentGray());
				cityImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);
				alertDialog.dismiss();
			}
		});
		
		cityListView.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{

				// The last row is the label appended in onCreate, which has no id. Every earlier
				// row i matches cityIdList.get(i).
				if (position < cityNameList.size() - 1)
				{
					String cityString = cityNameList.get(position);
					cityNameString = cityString;
					cityTextView.setText(cityString);
					cityTextView.setTextColor(ColorUtils.getTripContentGray());
					cityImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);
					placeId = cityIdList.get(position);
					startSearch(placeId, module, false, sortType); // 根据城市,模块搜索当前地点
					
					HashMap<String, String> map = new HashMap<String, String>();//地点
					map.put("to", cityNameString);
					MobclickAgent.onEvent(getApplicationContext(), "tianmcheng", map);
				} 
				else 
				{
					// With no country, the handler returns before dismissing, so the dialog stays
					// open.
					if (countryIdList.size() <= 0) 
					{
						return;
					}
					
					cityTextView.setTextColor(ColorUtils.getTripContentGray());
					cityImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);

					// Only the first country is passed on. onResume later reads an added city from
					// preferenceDAO whenever its fresh flag is set.
					String countryId = countryIdList.get(0);
					String countryName = countryNameList.get(0);
					Intent intent = new Intent();
					intent.putExtra("countryId", countryId);
					intent.putExtra("countryName",countryName);
					intent.setClass(getApplicationContext(), UserTripAddCityActivity.class);
					
					startActivity(intent);
				}
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * 排序
	 * */
	private void showSortDialog()
	{
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = windowWidth/3;
		window.setAttributes(params);
		window.setGravity(Gravity.RIGHT);
		window.setContentView(R.layout.user_trip_add_content_sort_view);

		RelativeLayout returnRelativeLayout = (RelativeLayout) window.findViewById(R.id.returnRelativeLayout);
		
		sortListView =  (ListView) window.findViewById(R.id.sortListView);
		
		// The adapter is built on the previous sortList and then switched to the list for the
		// current module. If no module matches, the old list stays.
		sortAdapter = new UserTripAddConSortAdapter(getApplicationContext(),mHandler,sortList);
		sortListView.setAdapter(sortAdapter);
		
		if (module == "attraction" || module == "shopping" || module == "activity")
		{
			
			sortList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.trip_add_sort_activity)));
		}
		else if(module == "restaurant" || module == "hotel")
		{
			sortList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.trip_add_sort_hotel)));
		}
		else if(module == "rental")
		{
			sortList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.trip_add_sort_rental)));
		}
	
		sortAdapter.setDataResource(sortList);
		sortAdapter.notifyDataSetChanged();
		returnRelativeLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				sortTextView.setTextColor(ColorUtils.getTripContentGray());
				sortImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);
				alertDialog.dismiss();
			}
		});
		
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Row positions map to sort keys per module, and an unlisted row keeps the
				// previous sortType. Example: restaurant row 3 gives PRICE, while rental row 1
				// gives PRICE.
				if (module == "attraction" || module == "shopping" || module == "activity") 
				{
					switch (position)
					{
					case 0:
						sortType = "";
						break;
					case 1:
						sortType = REVIEW;
						break;
					case 2:
						sortType = SCORE;
						break;
					}
				}
				else if(module == "restaurant" || module == "hotel") 
				{
					switch (position)
					{
					case 0:
						sortType = "";
						break;
					case 1:
						sortType = REVIEW;
						break;
					case 2:
						sortType = SCORE;
						break;
					case 3:
						sortType = PRICE;
						break;
					}	
				}
				else if(module == "rental") 
				{
					switch (position)
					{
					case 0:
						sortType = "";
						break;
					case 1:
						sortType = PRICE;
						break;
					}	
				}
				
				// The label is read from sortList, so it must be the list this dialog shows.
				sortTextView.setText(sortList.get(position));
				sortTextView.setTextColor(ColorUtils.getTripContentGray());
				sortImageView.setImageResource(R.drawable.chengshi_jiantou_xiangxia);
				
				startSearch(placeId, module, false, sortType); // 根据城市,模块搜索当前地点
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Resets the selection and the list for a new city, kind or sort, then loads page 1.
	 * hasedPlaceList is not reset, so existing entries dropped earlier stay dropped.
	 */
	private void startSearch(final String placeId, final String module,
			final boolean isSearch, final String sortType) 
	{
		// 选定当前地点,先清空本地点已经选定的数据
		posArrayList.clear(); 
		
		userTripContentLists.clear(); // 清空数据源
		cityNameDisList.clear();
		tripContentSearchAdapter.setCheck(posArrayList); // 地点选择更新（取消）
		tripContentSearchAdapter.setDataSource(userTripContentLists);// 全部清空
		tripContentSearchAdapter.notifyDataSetChanged();
		// The next load-more asks for page 2.
		currentPage = 1;
		
		// 把本地点已有的行程项目 加进来并显示
		for (int i = 0; i < hasedList.size(); i++) 
		{
			// Names of existing plan entries of the same module are shown as already chosen.
			UserTripContentEntity entity = hasedList.get(i);
			if (module.equals(entity.getModule())) 
			{
				cityNameDisList.add(hasedList.get(i).getName());
			}
		}
		
		String displayString="";
		for (int i = 0; i < cityNameDisList.size(); i++) 
		{
			String nameString = cityNameDisList.get(i);
			
			if (i == 0) 
			{
				displayString = nameString;
			}
			else 
			{
				displayString += "、"+nameString;
			}
		}
		
		cityNameTextView.setText(displayString);
		
		if (TextUtils.isEmpty("") && isSearch)
		{
			return;
		}
		else
		{
			// With isSearch false, as every caller in this class passes, the spinner runs and the
			// list stays hidden until handler receives the result.
			searchProcessRel.setVisibility(View.VISIBLE);
			progressImageView.setBackgroundResource(R.anim.process_anim);
			searchAnimaition = (AnimationDrawable) progressImageView.getBackground();
			searchAnimaition.setOneShot(false);
			searchAnimaition.start();
			
			searchListview.setVisibility(View.GONE);
		}
		
		httpManager.submit(new Runnable()
		{
			@Override
			public void run()
			{
				// Cleared first, so any failure sends null and handler adds nothing.
				userTripLists = null;
				try
				{
					// 10 items per page, page 1, filtered by city name and sort key.
					userTripLists = new TravelService().invokeSearchTripAll(
							placeId.trim(), module, 10, 1, cityNameString, sortType);
				}
				catch (ServiceException e)
				{
					// A ServiceException with code 0 shows the no-results toast; other codes show
					// nothing. Toasts go through mHandler because this code runs inside the
					// submitted task.
					if (e.getErrorCode() == 0) //没有更多数据
					{
						mHandler.post(new Runnable() 
						{
							@Override
							public void run()
							{
								Toast.makeText(getApplicationContext(), R.string.destination_search_nonehint, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				catch (final Exception e)
				{
					e.printStackTrace();
					mHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
						}
					});
					
				}finally
				{
					// The finally block always reports back, so the spinner stops on success and
					// on failure alike.
					Message msg = new Message();
					msg.what = LOAD_MORE;
					msg.obj = userTripLists;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	private void startMoreSearch(final String placeId, final String module,
			final boolean isSearch) 
	{
		httpManager.submit(new Runnable()
		{
			@Override
			public void run() 
			{
				boolean succrss = true;
				try
				{
					// currentPage is incremented inside the task, before the request.
					userTripLists = new TravelService().invokeSearchTripAll(placeId.trim(), module,
							10, ++currentPage, cityNameString, sortType);
				}
				catch (ServiceException e)
				{
					succrss = false;
					if (e.getErrorCode() == 0) //没有更多数据
					{
						mHandler.post(new Runnable() 
						{
							@Override
							public void run()
							{
								Toast.makeText(getApplicationContext(), R.string.destination_search_nonehint, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} 
				catch (final Exception e) 
				{
					succrss = false;
					e.printStackTrace();
					mHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
						}
					});			
				}finally
				{
					Message msg = new Message();
					msg.what = LOAD_MORE;
					// On failure, null is sent so a stale list from an earlier request is not
					// appended.
					if (succrss) 
					{
						msg.obj = userTripLists;
					}
					else
					{
						msg.obj = null;
					}
					handler.sendMessage(msg);
				}
			}
		});
	}
 
	/**
	 * The text is read and trimmed on the calling thread. Results and search selections are
	 * cleared first, so positions in posSearchArrayList never refer to an older result list.
	 */
	private void startPlaceSearch(final String placeId, final String module, final boolean isSearch) 
	{
		final String content = searchPlaceEditText.getText().toString().trim();
		searchProRelativeLayout.setVisibility(View.VISIBLE);
		searchPlaceLists.clear();
		posSearchArrayList.clear();
		searchPlaceAdapter.setCheck(posSearchArrayList);
		searchPlaceAdapter.notifyDataSetChanged();
		
		// Empty text with isSearch true, as both callers pass, only hides the spinner and makes no
		// request. Clearing the field in stopSearch leads here.
		if (TextUtils.isEmpty(content) && isSearch)
		{
			searchProRelativeLayout.setVisibility(View.GONE);
		}else
		{
			searchPlaceListView.setVisibility(View.GONE);
			httpManager.submit(new Runnable() 
			{
				@Override
				public void run()
				{
					try
					{
						// The query is URL-encoded. The returned list replaces searchPlaceLists,
						// which is why the adapter is handed the field again in finally.
						searchPlaceLists = new TravelService().invokeSearchTrip(DensityUtil.toURLEncoder(content),
								placeId, module); 
					}catch (ServiceException e)
					{
						if (e.getErrorCode() == 0) //没有更多数据
						{
							mHandler.post(new Runnable() 
							{
								@Override
								public void run()
								{
									Toast.makeText(getApplicationContext(), R.string.destination_search_nonehint, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} finally
					{
						// Runs after success or after a ServiceException. When the request failed,
						// the cleared list is shown empty.
						mHandler.post(new Runnable() 
						{
							@Override
							public void run() 
							{
								searchProRelativeLayout.setVisibility(View.GONE);
								searchPlaceListView.setVisibility(View.VISIBLE);
								searchPlaceAdapter.setDataSource(searchPlaceLists);
								searchPlaceAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Pull-to-refresh does nothing; only load-more on searchListview fetches data.
	 */
	private IXListViewListener xlistener = new IXListViewListener()
	{
		@Override
		public void onRefresh(XListView instance)
		{
			
		}

		@Override
		public void onLoadMore(XListView instance)
		{
			if (instance.getId() == R.id.searchListview) 
			{
				startMoreSearch(placeId, module, false);
			}
		}
	};
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case LOAD_MORE:
			{
				searchListview.stopRefresh();
				searchListview.stopLoadMore();
				 
				searchProcessRel.setVisibility(View.GONE);
				if (searchAnimaition != null)
				{
					searchAnimaition.stop();
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<UserTripContentEntity> userTripContentListsMore = (ArrayList<UserTripContentEntity>) msg.obj;

				// null means failure or no data, and the list is shown either way.
				if (userTripContentListsMore != null)
				{
					userTripContentLists.addAll(userTripContentListsMore);
				}
				searchListview.setVisibility(View.VISIBLE);
				// Because startSearch clears the list first, page 1 replaces the content and later
				// pages append to it.
				tripContentSearchAdapter.setDataSource(userTripContentLists);
				tripContentSearchAdapter.notifyDataSetChanged();
			}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() 
	{
		super.onResume();
				
		// 增加城市 重新获取数据
		if (preferenceDAO.getAddCityFresh()) 
		{
			// An added city is prepended to both lists unless already present. freshData then
			// searches index 0, which is the new city only if it was prepended here. The flag is
			// cleared so this runs once.
			String cityId = preferenceDAO.getAddCityId();
			String cityName = preferenceDAO.getAddCityName();
			
			if (!cityIdList.contains(cityId)) 
			{
				cityIdList.add(0, cityId);
				cityNameList.add(0, cityName);
			}
			
			String countryId = preferenceDAO.getAddCountryId();
			String countryName = preferenceDAO.getAddCountryName();
			// Countries are prepended the same way, keeping ids and names aligned.
			if (!countryIdList.contains(countryId)) 
			{
				countryIdList.add(0, countryId);
				countryNameList.add(0, countryName);
			}
			
			freshData();
			preferenceDAO.setAddCityFresh(false);
		}
		
		int myPosition = preferenceDAO.getTripSelectPosition();
		// A stored data index is selected unless it is already selected. The +1 offsets the header
		// that setPlaceSeleced subtracts. The stored value then goes back to -1.
		if (myPosition >= 0 && !posArrayList.contains(myPosition)) 
		{
			setPlaceSeleced(myPosition+1);
			preferenceDAO.setTripSelectPosition(-1);
		}
		
		// Restarts the timing used by the duration events.
		startTime = System.currentTimeMillis();
	}
	
	private void stopSearch()
	{
		//置空搜索框
		searchPlaceEditText.setText("");
		
		searchResRelativeLayout.setVisibility(View.GONE);//搜索结果区
		searchRelativeLayout.setVisibility(View.GONE);
		topRelativeLayout.setVisibility(View.VISIBLE);
		desSearchRel.setVisibility(View.VISIBLE);
		// getCurrentFocus can return null, and any exception from hiding the keyboard is ignored.
		try
		{
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	 							InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e) {}
	}
}
