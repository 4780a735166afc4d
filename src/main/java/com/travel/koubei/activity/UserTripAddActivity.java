/*
 * Lets the user pick destinations for a new trip, either one country from a continent-filtered
 * grid or several cities from a text search. initViews first fills the continent list and country
 * grid from the local DAO tables; initData then fetches a fresh set on httpManager, rewrites both
 * tables and sends LOAD_MORE so handler rebinds the adapters on the UI thread. Typed text is
 * debounced by addDelay into startSearch, which keeps only results whose module is "city" for the
 * search list. Both ways forward register tripComplete so a TRIP_COMPLETE broadcast closes this
 * screen, and cover URLs gathered on the way go to ImageUtils.recycleBitmap in onDestroy.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.TripAddCountryGridAdapter;
import com.travel.koubei.adapter.TripAddDeltaListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ContinentDAO;
import com.travel.koubei.service.dao.CountryDAO;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 增加行程 选择国家
 */
public class UserTripAddActivity extends BaseActivity {

	private EditText searchPlaceEditText;
	
	private GridView countryGridView;
	
	private ImageView userTripAddBack;
	
	private UserTripSearchPlaceAdapter searchAdapter;
	
	private ImageView search_remove;
	
	private ListView deltaListView;
	
	private ListView searchListView; 
	
	private RelativeLayout countrySearchRel;
	
	private RelativeLayout searchRelativeLayout;
	
	private RelativeLayout topRelativeLayout;
	
	private RelativeLayout nextRelativeLayout;
	
	private RelativeLayout searchResRelativeLayout;
	
	private RelativeLayout searchProRelativeLayout;
	
	private TripAddDeltaListAdapter deltaListAdapter;
	
	private TripAddCountryGridAdapter countryGridAdapter;
	
	/**
	 * Cover URLs of every country shown in the grid, kept without duplicates, released in
	 * onDestroy.
	 */
	private ArrayList<String> imageUrlList;
	
	/**
	 * Holds the local table rows first and is replaced by the fetched list on success; each
	 * continent carries its own countries through getContryEntity.
	 */
	private ArrayList<ContinentEntity> continentList;
	
	/**
	 * Countries now bound to the grid; grid click positions index into this list.
	 */
	private ArrayList<CountryEntity> countryList;
	
	private ArrayList<ContientEntity> placeList;
	
	/**
	 * The search adapter's list, holding only "city" results; it is cleared and refilled in place
	 * for each search.
	 */
	private ArrayList<ContientEntity> placeSearchList;
	
	/**
	 * Positions of checked search rows; a tap adds or removes one, and every new search empties
	 * it.
	 */
	private ArrayList<Integer> posSearchArrayList;
	
	private CountryDAO countryDAO;
	
	private ContinentDAO continentDAO;
	
	/**
	 * Makes initData return early; set inside the fetch worker and cleared only by the LOAD_MORE
	 * handler.
	 */
	private boolean isLoading = false;
	
	/**
	 * Time of the last accepted keystroke in milliseconds, read and written only by addDelay1.
	 */
	private double lastTime = 0; 
	
	private final int LOAD_MORE = 0;
	
	private final String TRIP_COMPLETE = "trip_complete";
	
	/**
	 * Id of the first continent read from the local table; stays 0 when the table is empty, so the
	 * start-up country query then uses "0".
	 */
	private int continentId = 0;
	
	/**
	 * Starts at 0 to match the continent selected at start; a tap on the same position is ignored.
	 */
	private int prePosition = 0;
	
	/**
	 * Continent index the LOAD_MORE handler uses to pick which countries to show after a refresh.
	 */
	private int currentIndex = 0;
	
	/**
	 * Filled in step with cityNameList, so index i of both lists describes the same checked city.
	 */
	private ArrayList<String> cityIdList;
	
	private ArrayList<String> cityNameList;
	
	/**
	 * Reset on every onResume, so the durations sent to MobclickAgent count from the latest return
	 * to this screen.
	 */
	private long startTime = 0;
	
	private long addTripTime = 0;
	
	private long searchStartTime = 0;
	
	private long searchEndTime = 0;
	
	/**
	 * Bare name of the last tapped country, without the title suffix; gotoPlaces sends this field.
	 */
	private String countryName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.activityName = "UserTripAddActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_trip_add_view);
		searchPlaceEditText = (EditText)findViewById(R.id.searchPlaceEditText);
		countryGridView = (GridView)findViewById(R.id.countryGridView);
		userTripAddBack = (ImageView)findViewById(R.id.userTripAddBack);
		search_remove = (ImageView)findViewById(R.id.search_remove);
		deltaListView = (ListView)findViewById(R.id.deltaListView);
		searchListView = (ListView)findViewById(R.id.searchListView);
		countrySearchRel = (RelativeLayout)findViewById(R.id.countrySearchRel);
		searchRelativeLayout = (RelativeLayout)findViewById(R.id.searchRelativeLayout);
		topRelativeLayout = (RelativeLayout)findViewById(R.id.topRelativeLayout);
		nextRelativeLayout = (RelativeLayout)findViewById(R.id.nextRelativeLayout);
		searchResRelativeLayout = (RelativeLayout)findViewById(R.id.searchResRelativeLayout);
		searchProRelativeLayout = (RelativeLayout)findViewById(R.id.searchProRelativeLayout);
		findViewById(R.id.waitingLayout).setVisibility(View.GONE);
		
		continentList = new ArrayList<ContinentEntity>();
		countryList = new ArrayList<CountryEntity>();
		placeList = new ArrayList<ContientEntity>();
		placeSearchList = new ArrayList<ContientEntity>();
		imageUrlList = new ArrayList<String>();
		cityIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		posSearchArrayList = new ArrayList<Integer>();
		
		countryDAO = new CountryDAO(getApplicationContext());
		continentDAO = new ContinentDAO(getApplicationContext());
		
		searchAdapter = new UserTripSearchPlaceAdapter(getApplicationContext(), mHandler, placeSearchList, false);
		searchListView.setAdapter(searchAdapter);
		// initViews must run before initData: it creates both adapters and fills continentList
		// from the local tables, and the LOAD_MORE handler later calls setDataSource on those
		// adapters.
		initViews();
		initData();
		initClicks();
	}
	
	/**
	 * 恢复page
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    startTime = System.currentTimeMillis();
	}
	
	/**
	 * 加载view
	 */
	private void initViews() {
		// The empty selection reads every continent row; an empty result leaves continentId at 0.
		continentList = continentDAO.query(null, "", new String[]{}, null);
		if(continentList.size() > 0) {
			continentId = continentList.get(0).getId();
		}
		
		countryList = countryDAO.query(null, "continentId = ?", new String[]{continentId+""}, null);
		deltaListAdapter = new TripAddDeltaListAdapter(getApplicationContext(), mHandler, continentList);
		deltaListView.setAdapter(deltaListAdapter);
		countryGridAdapter = new TripAddCountryGridAdapter(getApplicationContext(), mHandler, countryList, countryGridView);
		countryGridView.setAdapter(countryGridAdapter);
	}
	
	/**
	 * 加载数据
	 */
	private void initData() {
		// 正在加载
		if(isLoading) return;
		
		// The guard above only holds after the worker has set isLoading, and it stays set until
		// the LOAD_MORE handler finishes.
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				boolean fetched = false;
				try {
					isLoading = true;
					TravelService travelService = new TravelService();
					// On success continentList becomes the server list, and fetched tells the
					// finally block to store it.
					continentList = travelService.invokeCountrys();
					fetched = true;
				} catch (ServiceException e) {
					// 服务器获取失败
					if(e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure shows the network toast through threadShow and mHandler,
					// and the finally block still sends LOAD_MORE if continentList is non-empty.
					ToastUtil.threadShow(getApplicationContext(), mHandler, R.string.network_bad);
				} finally {
					// Runs whether or not the fetch succeeded. If the fetch failed, continentList
					// is still the list read from the local tables in initViews. The tables are
					// then left as they are, and LOAD_MORE still fires.
					if(continentList.size() > 0) {
						if(fetched) {
							// Both tables are wiped before the insert, so the local store only ever
							// holds the latest fetched set. Countries of every continent are
							// written back here.
							continentDAO.delete("", new String[]{});
							countryDAO.delete("", new String[]{});
							continentDAO.insert(continentList);
							for(int i=0; i<continentList.size(); i++) {
								countryDAO.insert(continentList.get(i).getContryEntity());
							}
						}
						// handler is built with the activity on the main thread, so this message
						// moves the adapter rebinding back onto the UI thread.
						handler.sendEmptyMessage(LOAD_MORE);
					}
				}
			}
		});
	}
	
	/**
	 * 添加点击事件
	 */
	private void initClicks() {
		userTripAddBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deltaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With prePosition at 0, tapping the first continent before any other does
				// nothing, since the grid already shows its countries.
				if(prePosition != position) {
					deltaListAdapter.setCheck(position);
					deltaListAdapter.notifyDataSetChanged();
					
					countryList = continentList.get(position).getContryEntity();
					// A new grid adapter is built for the chosen continent instead of calling
					// setDataSource on the old one.
					countryGridAdapter = new TripAddCountryGridAdapter(getApplicationContext(), mHandler, 
							countryList, countryGridView);
					countryGridView.setAdapter(countryGridAdapter);
					countryGridAdapter.notifyDataSetChanged();
					currentIndex = position;
					prePosition = position;
					
					// Covers of the newly shown countries are recorded so onDestroy can recycle
					// their bitmaps.
					for(int i=0; i<countryList.size(); i++) {
						CountryEntity countryEntity = countryList.get(i);
						if(!imageUrlList.contains(countryEntity.getCover()))
							imageUrlList.add(countryEntity.getCover());
					}
				}
			}
		});
		
		countryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IntentFilter filter = new IntentFilter();   
				filter.addAction(TRIP_COMPLETE);  
				// The receiver is registered before the places screen opens, so that screen's
				// TRIP_COMPLETE broadcast can close this one.
				registerReceiver(tripComplete, filter);
				
				CountryEntity countryEntity = countryList.get(position);
				String countryName = countryEntity.getNameCn();
				// The stored cover is passed through ImageThumbToCommon before it is sent on.
				String cover = ImageUtils.ImageThumbToCommon(countryEntity.getCover());
				
				// TextUtils.isEmpty is true for null and for "", so either case falls back to the
				// English name.
				if(TextUtils.isEmpty(countryName)) {
					countryName = countryEntity.getName();
				}
				// Stored before the title suffix is added; gotoPlaces reads this field, so the
				// places screen gets the bare name.
				UserTripAddActivity.this.countryName = countryName;
				// 拼接标题，携带countryId和国家名称
				countryName += getResources().getString(R.string.trip_add_places_title);
				int countryId = countryEntity.getId();
				
				gotoPlaces(countryId+"", countryName, cover);
				addTripTime = System.currentTimeMillis();
				// Milliseconds since the last onResume, cast to int; a tap 12,000 ms after
				// resuming logs 12000.
				int duration = (int)(addTripTime-startTime);
				MobclickAgent.onEventDuration(getApplicationContext(), "xingguo", duration);
			}
		});
		
		countrySearchRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchRelativeLayout.setVisibility(View.VISIBLE);
				topRelativeLayout.setVisibility(View.GONE);
				countrySearchRel.setVisibility(View.GONE);
				searchResRelativeLayout.setVisibility(View.VISIBLE);
				searchPlaceEditText.requestFocus();
				// The keyboard is shown 500 ms later from a Timer thread, after requestFocus has
				// taken effect.
				new Timer().schedule(new TimerTask() { 
					public void run() { 
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 调用键盘
						inputManager.showSoftInput(searchPlaceEditText, 0); // 显示键盘
					} 
				}, 500);
				MobclickAgent.onEvent(getApplicationContext(), "tiansou");
				searchStartTime = System.currentTimeMillis();
			}
		});
		
		// 取消搜索
		search_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSearch();
			}
		});
		
		// Enter reaches this listener for both key down and key up; the second addDelay call sees
		// the same text as lastSearchKw and schedules nothing. Returning false lets the EditText
		// handle the key as well.
		searchPlaceEditText.setOnKeyListener(new View.OnKeyListener() {
			@SuppressLint("NewApi")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
					
					String contentString = searchPlaceEditText.getText().toString().trim();
		    		// 加延迟
		    		addDelay(contentString);
				}
				return false;
			}
		});
		
		searchPlaceEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// 加延迟
				addDelay(s.toString());
			}
		});
		
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(posSearchArrayList.contains(position)) {
					// remove gets the index found by indexOf, because remove(position) with an int
					// would drop the element at that index rather than the matching value.
					posSearchArrayList.remove(posSearchArrayList.indexOf(position));
				} else {
					posSearchArrayList.add(position);
				}
				searchAdapter.setCheck(posSearchArrayList);
				searchAdapter.notifyDataSetChanged();
			}
		});
		
		nextRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, a tip is shown and no screen opens.
				if(posSearchArrayList.size() > 0) {
					IntentFilter filter = new IntentFilter();   
					filter.addAction(TRIP_COMPLETE);  
					registerReceiver(tripComplete, filter);
					
					ArrayList<ContientEntity> contientSearchList = new ArrayList<ContientEntity>();
					cityIdList.clear();
					cityNameList.clear();
					contientSearchList = searchAdapter.getDataSource();
					
					for(int i=0; i<posSearchArrayList.size(); i++) {
						int pos = posSearchArrayList.get(i);
						// Positions index into the adapter's current data source; a new search
						// clears both.
						ContientEntity countryEntity = contientSearchList.get(pos);
						// The search result's record id is sent as the city id, and the name falls
						// back to the English one as in the country grid.
						cityIdList.add(countryEntity.getRecordId()+"");
						String countryName = countryEntity.getNameCn();
						if(TextUtils.isEmpty(countryName)) {
							countryName = countryEntity.getName();
						}
						cityNameList.add(countryName);
					}
					
					Intent it = new Intent();
					it.putStringArrayListExtra("cityIdList", cityIdList);
					it.putStringArrayListExtra("cityNameList", cityNameList);
					it.setClass(getApplicationContext(), UserTripAddCompleteActivity.class);
					startActivity(it);
					
					searchEndTime = System.currentTimeMillis();
					// Measured from startTime, the last onResume.
					int duration = (int)(searchEndTime-startTime);
					MobclickAgent.onEventDuration(getApplicationContext(), "xingsousuoTime", duration);
				} else {
					Toast.makeText(getApplicationContext(), (R.string.trip_add_places_next_tip), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * Debounce: each new text cancels any pending timer and schedules startSearch 500 ms later, so
	 * typing "Pa" then "Par" within 500 ms runs a single search. startSearch reads the field again
	 * when it runs, and text equal to lastSearchKw schedules nothing.
	 */
	private void addDelay(String contentString) {
		if(!contentString.equals(lastSearchKw)) { // 防止重复搜索
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					startSearch();
				}
			}, 500);
		}
		lastSearchKw = contentString;
	}
	
	/**
	 * If more than 500 ms have passed since lastTime, the text and time are only recorded and any
	 * pending search is cancelled; a changed text within 500 ms searches at once. So after a pause
	 * the first keystroke only records, and a second keystroke 200 ms later starts a search.
	 */
	private void addDelay1(String contentString) {
		// 用户输入到一半，停止输入0.5s。 重新点击输入 有0.5s的停留
		double nowTime = System.currentTimeMillis();
		if(nowTime - lastTime > 500) {
			lastSearchKw = contentString;
			lastTime = nowTime;
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
		} else {
			if(!contentString.equals(lastSearchKw)) { // 防止重复搜索
				if(timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						startSearch();
					}
				}, 0);
			}
			lastSearchKw = contentString;
		}
	}
	
	/**
	 * 开始搜索
	 */
	private void startSearch() {
		// Runs on the Timer thread and reads the current field text, which may be newer than the
		// text that scheduled it.
		final String content = searchPlaceEditText.getText().toString().trim();
	
		// placeList is cleared here, while the adapter-bound lists are cleared on the main thread
		// through mHandler.
		placeList.clear();
		// 加载圈
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				searchProRelativeLayout.setVisibility(View.VISIBLE);
				placeSearchList.clear();
				posSearchArrayList.clear();
				searchAdapter.notifyDataSetChanged();
			}
		});
		
		// Only ServiceException is caught; the finally block posts the filtering to the main
		// thread either way, so the progress view is always hidden.
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					TravelService service = new TravelService();
					placeList = service.invokeSearchContient(DensityUtil.toURLEncoder(content));
				} catch (ServiceException e) {
					// Error code 0 with a non-empty query shows the no-results toast; an empty
					// query shows nothing.
					if(e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(!TextUtils.isEmpty(content)) {
									Toast.makeText(getApplicationContext(), 
											R.string.destination_search_nonehint, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				} finally {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							searchProRelativeLayout.setVisibility(View.GONE);
							for(int i=0; i<placeList.size(); i++) {
								ContientEntity contientEntity = placeList.get(i);
								// Results of any other module are dropped, so only cities can be
								// checked and sent on.
								if(contientEntity.getModule().equals("city")) {
									placeSearchList.add(contientEntity);
								}
							}
							searchAdapter.setDataSource(placeSearchList);
							searchAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	/**
	 * 停止搜索方法
	 */
	private void stopSearch() {
		// Clearing the text fires afterTextChanged, so addDelay schedules a search for "" unless
		// the last keyword was already empty.
		searchPlaceEditText.setText("");
		searchResRelativeLayout.setVisibility(View.GONE);
		searchRelativeLayout.setVisibility(View.GONE);
		topRelativeLayout.setVisibility(View.VISIBLE);
		countrySearchRel.setVisibility(View.VISIBLE);
		
		// Any exception while hiding the keyboard, such as when no view has focus, is ignored so
		// the panels are still reset.
		try {
			InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	} 
	
	/**
	 * 去景点界面
	 * @param countryId  	国家id
	 */
	private void gotoPlaces(String countryId, String countryName, String cover) {
		Intent it = new Intent();
		it.putExtra("countryId", countryId);
		// Sends the countryName field, not the titled name passed in.
		it.putExtra("countryName", UserTripAddActivity.this.countryName);
		it.putExtra("countryCover", cover);
		it.setClass(getApplicationContext(), UserTripAddPlacesActivity.class);
		startActivity(it);
		MobclickAgent.onEvent(getApplicationContext(), "tianguo");
	}
	
	/**
	 * 接收完成本页面的广播
	 */
	private BroadcastReceiver tripComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
	        finish();
	        unregisterReceiver(tripComplete);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MORE:	
				// Rebinds both adapters from the latest continentList and keeps the continent at
				// currentIndex selected.
				if(continentList.size() > 0) {
					try {
						deltaListAdapter.setDataSource(continentList);
						deltaListAdapter.notifyDataSetChanged();
					
						// currentIndex picks the continent the user last tapped, so the grid keeps
						// its selection after the refresh.
						countryList = continentList.get(currentIndex).getContryEntity();
						countryGridAdapter.setDataSource(countryList);
						countryGridAdapter.notifyDataSetChanged();
						
						for(int i=0; i<countryList.size(); i++) {
							CountryEntity countryEntity = countryList.get(i);
							if(!imageUrlList.contains(countryEntity.getCover()))
								imageUrlList.add(countryEntity.getCover());
						}
						// Cleared only at the end of the try; if rebinding throws, isLoading stays
						// true and later initData calls return at once.
						isLoading = false;
					} catch (Exception e) {
						
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除图片
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}
}
