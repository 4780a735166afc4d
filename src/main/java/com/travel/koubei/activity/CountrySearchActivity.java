/*
 * Shows a two-pane picker in which a list of continents drives a grid of that continent's
 * countries, with a search box above that suggests places. onCreate fills both panes from the
 * local continent and country tables. initData then fetches continents on the httpManager pool,
 * replaces the stored tables and sends LOAD_MORE to the inner handler, which rebinds the adapters
 * on the main thread. Typing queries the service off the UI thread and posts results back through
 * mHandler; onResume resets the box and loads up to 50 history entries as its first suggestions.
 * Picking a country opens PlacesActivity, and picking any other place writes it to shared
 * preferences and opens MainActivity.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.AutoCompleteAdapter;
import com.travel.koubei.adapter.CountryGridAdapter;
import com.travel.koubei.adapter.DeltaListAdapter;
import com.travel.koubei.adapter.PlaceSearchAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContinentDAO;
import com.travel.koubei.service.dao.CountryDAO;
import com.travel.koubei.service.dao.PlaceHistoryDAO;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ExitApplication;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 国家列表
 */
public class CountrySearchActivity extends BaseActivity {
	/**
	 * Set on the worker thread when a fetch starts and cleared only by the LOAD_MORE handler;
	 * while it is true, initData submits nothing.
	 */
	private boolean isLoading = false;// 是否正在加载数据
	private boolean isInForeign = false;// 是否支持在国外
	/**
	 * Index into continentList of the continent whose countries the grid shows; continent taps set
	 * it and LOAD_MORE reads it to pick the countries after a refresh.
	 */
	private int currentIndex = 0;
	private ListView deltaListView;
	private GridView countryGridView;
	private AutoCompleteTextView placeSearchEditText;
	private ArrayList<ContinentEntity> continentList;//大洲列表list
	private ArrayList<CountryEntity> countryList;
	/**
	 * Backs taps on suggestions: setData fills it with history entries, and each search result
	 * batch that is not null replaces it; findPlace searches it by label.
	 */
	private ArrayList<PlaceEntity> placeList;
	private DeltaListAdapter deltaListAdapter;
	private CountryGridAdapter countryGridAdapter;
	private List<String> placeSugList;// 景区搜索列表
	private ArrayAdapter<String> aAdapter;
	private PlaceSearchAdapter placeSearchAdapter;
	private AutoCompleteAdapter autoCompleteAdapter;
	private CountryDAO countryDAO;
	private PlaceHistoryDAO placeHistoryDAO;
	private CommonPreferenceDAO commonPreferenceDAO;
	private ContinentDAO continentDAO;
	/**
	 * Reread from preferences before every search request, so each query is scoped to the stored
	 * country id (empty after onResume).
	 */
	private String countryId = "";
	private int continentId = 0;
	private RelativeLayout setpointRelativeLayout,//设置您所在的地方 
						   searchRelativeLayout,//切换国家搜索框显示
						   curLocationRel;//有GPS图标 显示何处
	private RelativeLayout returnPlaceRelativeLayout;//搜索页面底部详情显示
	private TextView commontopTextView;
	/**
	 * Recreated by setData and then appended to by every search result batch, so it grows across
	 * searches until the next setData.
	 */
	private ArrayList<String> suggestList;// 景区搜索建议
	
	final int LOAD_MORE = 0;
	
	/**
	 * Separate from the inherited mHandler; it is created during construction on the main thread,
	 * so its messages run there. If any step throws, for example currentIndex lying past the end
	 * of a shorter new list, the empty catch leaves the grid as it was and isLoading stays true.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case LOAD_MORE:
					if (continentList.size() > 0)
					{
						try
						{
							deltaListAdapter.setDataSource(continentList);
							deltaListAdapter.notifyDataSetChanged();
							// The countries come from the fetched in-memory continent, and only
							// this continent's countries are written back, after initData cleared
							// the whole country table.
							countryList = continentList.get(currentIndex).getContryEntity();
							countryDAO.insert(countryList);
							countryGridAdapter.setDataSource(countryList);
							countryGridAdapter.notifyDataSetChanged();
							isLoading = false;
						}
						catch (Exception e){}
					}
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "CountrySearchActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_country_view);
		deltaListView = (ListView)findViewById(R.id.deltaListView);
		countryGridView = (GridView)findViewById(R.id.countryGridView);
		placeSearchEditText = (AutoCompleteTextView) findViewById(R.id.placeSearchEditText);
		setpointRelativeLayout = (RelativeLayout)findViewById(R.id.setpointRelativeLayout);
		searchRelativeLayout = (RelativeLayout)findViewById(R.id.searchRelativeLayout);
		curLocationRel = (RelativeLayout)findViewById(R.id.curLocationRel);
		returnPlaceRelativeLayout = (RelativeLayout)findViewById(R.id.returnPlaceRelativeLayout);
		commontopTextView = (TextView)findViewById(R.id.commontopTextView);
		continentList = new ArrayList<ContinentEntity>();
		countryList = new ArrayList<CountryEntity>();
		placeList = new ArrayList<PlaceEntity>();
		placeSugList = new ArrayList<String>();
		countryDAO = new CountryDAO(getApplicationContext());
		placeHistoryDAO = new PlaceHistoryDAO(getApplicationContext());
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		continentDAO = new ContinentDAO(getApplicationContext());
		isInForeign = commonPreferenceDAO.getIsForeign();
		// An empty selection with no arguments returns every stored continent.
		continentList = continentDAO.query(null, "", new String[] { }, null);
		if (continentList.size() > 0)
		{
			// The first continent's id chooses which cached countries show before the network
			// result arrives; with an empty table it stays 0.
			continentId = continentList.get(0).getId();
		}
		countryList = countryDAO.query(null, "continentId = ?", new String[] {
			continentId + ""
		}, null);
		countryGridAdapter = new CountryGridAdapter(this,mHandler,countryList,countryGridView);
		deltaListAdapter = new DeltaListAdapter(this,mHandler,continentList);
		countryGridView.setAdapter(countryGridAdapter);
		deltaListView.setAdapter(deltaListAdapter);
		initData();
		initViews();
		ExitApplication.getInstance().addActivity(this);
	}



	/**
	 * ui 线程
	 */
	private void initViews() {
		placeSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		deltaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				deltaListAdapter.setCheck(position);
				deltaListAdapter.notifyDataSetChanged();
				// Reads the countries from the in-memory continent, not from the country table, so
				// before a fetch completes the grid shows whatever the continents loaded in
				// onCreate hold.
				countryList = continentList.get(position).getContryEntity();
				countryGridAdapter.setDataSource(countryList);
				countryGridAdapter.notifyDataSetChanged();
				currentIndex = position;
			}
		});
		countryGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				int countryId = countryList.get(position).getId();
				String title = countryList.get(position).getNameCn();
				// nameCn is used when it is not empty, otherwise name; every label in this screen
				// is built with the same fallback.
				if (TextUtils.isEmpty(title))
				{
					title = countryList.get(position).getName();
				}
				gotoPlaces(countryId + "",title);
			}
		});
		returnPlaceRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideSearch();
				//隐藏键盘
				try{
					// Hiding the keyboard and rebuilding the history adapter share one try, so if
					// the first step throws (getCurrentFocus can be null once HideSearch has
					// cleared focus), the history adapter is not rebuilt here.
					InputMethodManager imm = (InputMethodManager) placeSearchEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					initAutoComplete(placeSearchEditText);
				}catch(Exception e){
				}
			}
		});
		searchRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				placeSearchEditText.setVisibility(View.VISIBLE);
				placeSearchEditText.requestFocus();
				//弹出键盘
				Timer timer = new Timer();
		        timer.schedule(new TimerTask() {  
		            @Override  
		            public void run() {  
		                InputMethodManager inputManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(placeSearchEditText, 0);
		            }  
		        }, 500);  
		        // Search mode swaps the header: the return bar appears, and the title, the search
		        // button and the set-location bar are hidden.
		        returnPlaceRelativeLayout.setVisibility(View.VISIBLE);
		        commontopTextView.setVisibility(View.GONE);
		        searchRelativeLayout.setVisibility(View.GONE);
		        setpointRelativeLayout.setVisibility(View.GONE);
			}
		});
		placeSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				placeSugList.clear();
				// The trimmed text decides whether to search and later detects stale results; the
				// raw text is what gets URL-encoded and sent.
				final String content = s.toString().trim();
				final String text = s.toString();
				if(!TextUtils.isEmpty(content)){
					httpManager.submit(new Runnable() {
						
						@Override
						public void run() {
							ArrayList<PlaceEntity> result = null;
							try{
								countryId = commonPreferenceDAO.getCountryId();
								TravelService travelService = new TravelService();
								result = travelService.invokeSearchPlace(DensityUtil.toURLEncoder(text), countryId);
							} catch (ServiceException e) {
								// Error code 0 posts an empty runnable; any other code does
								// nothing, and the finally block still runs.
								if(e.getErrorCode() == 0){
									mHandler.post(new Runnable() {
										@Override
										public void run() {
										}
									});
								}
							}finally{
								// Runs on success and on failure; when result is null, the earlier
								// placeList is kept and shown again.
								final ArrayList<PlaceEntity> found = result;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Drops stale answers: if "par" is typed and then "pari",
										// a late reply for "par" compares "par" with "pari" and
										// returns without touching the list.
										if (!content.equals(placeSearchEditText.getText().toString().trim())) {
											return;
										}
										if (found != null) {
											placeList = found;
										}
										placeSugList.clear();
										for(int i = 0;i < placeList.size();i++){
											PlaceEntity entity = placeList.get(i);
											String str = entity.getNameCn();
											if(TextUtils.isEmpty(str)){
												str = entity.getName();
											}
											placeSugList.add(str);
											suggestList.add(str);
										}
										aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.place_sug_item, placeSugList);
										placeSearchEditText.setAdapter(aAdapter);
										aAdapter.notifyDataSetChanged();
										try{
											placeSearchEditText.showDropDown();
										}catch (Exception e){}
										placeSearchEditText.setDropDownBackgroundResource(R.drawable.search_listview_background);
									}
								});
							}
						}
					});
				}
			}
		});
		placeSearchEditText.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The name the tap has just put into the search box is matched to its place in
				// placeList, so rows hidden by the dropdown filter do not shift the choice.
				PlaceEntity entity = findPlace(placeSearchEditText.getText().toString(), position);
				// Milliseconds as a string; the history comparator orders these strings, and the
				// newest entries come first.
				String btime = System.currentTimeMillis()+"";
				// Inserts a new history row or refreshes the time of the existing one with the
				// same id, so each place appears once.
				PlaceEntity queryEntity = placeHistoryDAO.getOne(null, "id = ?", 
						new String[]{entity.getId()+""});
				if (queryEntity == null)
				{
					entity.setCTime(btime);
					placeHistoryDAO.insert(entity);
				}
				else
				{
					queryEntity.setCTime(btime);
					placeHistoryDAO.update(queryEntity, "id = ?", 
							new String[]{entity.getId()+""});
				}
				if (entity.getType().equals("country"))
				{
					int countryId = entity.getId();
					String title = entity.getNameCn();
					if (TextUtils.isEmpty(title))
					{
						title = entity.getName();
					}
					gotoPlaces(countryId + "", title);
				}
				else
				{
					String str = entity.getNameCn();
					if(TextUtils.isEmpty(str)){
						str = entity.getName();
					}
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					// Resets MainActivity's state: slide 0, a refresh flag, this place's id and
					// label, and cleared coordinates with both location flags false, so the place
					// is chosen by id alone.
					commonPreferenceDAO.setSlideNum(0);
					commonPreferenceDAO.setSlideNeedFresh(true);//需要刷新
					commonPreferenceDAO.setPlaceId(entity.getId()+"");
					commonPreferenceDAO.setPlaceName(str);
					commonPreferenceDAO.setLatitude("");
					commonPreferenceDAO.setLongitude("");
					commonPreferenceDAO.setIsSupposeLocation(false);
					commonPreferenceDAO.setIsForeign(false);
					startActivity(intent);
				}
			}

		});
		setpointRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CountrySearchActivity.this, MineLocationActivity.class);
				startActivity(intent);
			}
		});
		curLocationRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isInForeign is read once in onCreate, so a preference change made while this
				// screen is alive is not seen here.
				if (isInForeign)
				{
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					commonPreferenceDAO.setPlaceId("");
					commonPreferenceDAO.setPlaceName(commonPreferenceDAO.getForeignCountryName());
					startActivity(intent);
					finish();
				}
				else
				{
					//当前无法使用当前定位
					ToastUtil.centerShow(getApplicationContext(), 
							R.string.choice_country_notInFor);
				}
			}
		});

		findViewById(R.id.backRelativeLayout).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	/*
	 * 景点相关
	 */
	private void gotoServiceActivity(PlaceEntity entity){
		// Opens the restaurant list at page 1. Because the id joined with "" is never empty, the
		// place extras and preferences are set on every call.
		Intent i = new Intent();
		i.putExtra("module","restaurant");
		i.putExtra("page", 1);
		i.setClass(CountrySearchActivity.this, ServiceCommonListActivity.class);
		String str = entity.getId()+"";
		if(!TextUtils.isEmpty(str)){
			String placeName = entity.getNameCn();
			if (TextUtils.isEmpty(placeName)) {
				placeName = entity.getName();
			}
			i.putExtra("pagemodule",1);
			i.putExtra("placeId", str);
			i.putExtra("placeName", placeName);
			commonPreferenceDAO.setPlaceId(str);
			commonPreferenceDAO.setPlaceName(placeName);
			commonPreferenceDAO.setIsSetPlace(true);
			i.putExtra("recordType", 1);
		}
		startActivity(i);
	}

	/**
	 * The fetch replaces the stored tables only when it returned a non-empty list; a failed or
	 * empty response leaves the cached continents and countries as they are.
	 */
	protected void initData() {
		if (!isLoading)
		{
			httpManager.submit(new Runnable() {
				
				@Override
				public void run() {
					boolean fetched = false;
					try {
						isLoading = true;
						TravelService travelService = new TravelService();
						continentList = travelService.invokeCountrys();
						fetched = true;
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {

										@Override
										public void run() {
										}
									});
						}
					} catch (Exception e) {
						// Any exception other than ServiceException shows a network toast through
						// mHandler; fetched stays false, so nothing is overwritten.
						ToastUtil.threadShow(CountrySearchActivity.this, mHandler, R.string.network_bad);
					} finally {
						if (fetched && continentList.size() > 0) {
							// Both tables are emptied before the continents are inserted; the
							// countries come back one continent at a time through LOAD_MORE and
							// the insert in the handler.
							continentDAO.delete("", new String[] { });
							countryDAO.delete("", new String[] { });
							continentDAO.insert(continentList);
							handler.sendEmptyMessage(LOAD_MORE);
						}
					}
				}
			});
		}
	}

	/**
	 * Stores the country id in preferences and in static fields that later screens read; for title
	 * "法国" the hot-place title becomes "法国热门城市".
	 */
	private void gotoPlaces(String countryId,String title) {
		commonPreferenceDAO.setCountryId(countryId);
		GpsUtil.COUNTRYID = countryId;
		ForeignStringUtil.LIST_COMMON_TITLE = title;
		ForeignStringUtil.SET_LOCATION_TITLE = "您不在"+title+"境内，请设置旅行所在地";
		ForeignStringUtil.HOT_PLACE_TITLE = title+"热门城市";
		Intent intent = new Intent();
		intent.setClass(CountrySearchActivity.this, PlacesActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns the first entry whose label equals the text; only when none matches does it fall
	 * back to the tapped row index in placeList.
	 */
	private PlaceEntity findPlace(String item, int position) {
		for (PlaceEntity entity : placeList) {
			String str = entity.getNameCn();
			if (TextUtils.isEmpty(str)) {
				str = entity.getName();
			}
			if (str != null && str.equals(item)) {
				return entity;
			}
		}
		return placeList.get(position);
	}

	/**
	 * Loads every history row, sorts them newest first and keeps at most 50: with 73 rows the
	 * first 50 are copied, and with 50 or fewer placeList becomes the queried list itself.
	 */
	private void setData(){
		placeList.clear();
		ArrayList<PlaceEntity> listEntities = 
				placeHistoryDAO.query(null, "", new String[]{ }, null);
		if(listEntities.size()>1)
		{
			Collections.sort(listEntities,  descComparator); //根据时间排序
		}
		if(listEntities.size()>50)
		{
			for(int i=0;i<50;i++){
				placeList.add(listEntities.get(i));
			}
		}
		else
		{
			placeList = listEntities;
		}
		String[] hisArrays = new String[placeList.size()];
		suggestList = new ArrayList<String>();
		for (int i = 0; i < placeList.size(); i++) {
			PlaceEntity placeEntity = placeList.get(i);
			String str = placeEntity.getNameCn();
			if(TextUtils.isEmpty(str)){
				str = placeEntity.getName();
			}
			hisArrays[i] = str;
			suggestList.add(str);
		}
		// The adapter wraps this placeList; a later search that replaces placeList does not change
		// what this adapter holds.
		placeSearchAdapter = new PlaceSearchAdapter(this, R.layout.autocomplete_list_view, placeList);
	}

	/**
	 * 初始化AutoCompleteTextView，使
	 * AutoCompleteTextView在获得焦点时显示搜索历史
	 */
	private void initAutoComplete(AutoCompleteTextView auto) {
		// setData must run first, because the adapter and the focus check below both use the
		// placeList it builds.
		setData();
		auto.setAdapter(placeSearchAdapter);
		// A threshold of 1 lets filtering start from the first typed character.
		auto.setThreshold(1);
		// Replaces the empty focus listener set in initViews: gaining focus with history present
		// opens the dropdown and shows the return bar.
		auto.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus && placeList.size() > 0) {
					view.showDropDown();
					returnPlaceRelativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 更新搜索数据
	 */
	public void nodifyData(){
		// Reloads history and opens the dropdown only if there is at least one entry.
		setData();
		placeSearchEditText.setAdapter(placeSearchAdapter);
		if (placeList.size() > 0)
		{
			placeSearchEditText.showDropDown();
		}
	}

	/**
	 * 保存搜索历史
	 */
	public void saveHistory(AutoCompleteTextView auto) {
		String sugSting = auto.getText().toString();
		String longhistory = commonPreferenceDAO.getPlaSearchHistory();
		// The preference string is a comma-terminated list with the newest entry first: with
		// history "Paris," saving "Rome" gives "Rome,Paris,"; text that is already present
		// followed by a comma is not added again.
		if (!longhistory.contains(sugSting + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, sugSting + ",");
			commonPreferenceDAO.setPlaSearchHistory(sb.toString());
		}
		String btime = System.currentTimeMillis()+"";
		// The time is set only on matching in-memory entries; nothing is written to the history
		// table here.
		for (PlaceEntity entity : placeList)
		{
			if (entity.getNameCn().equals(sugSting) || 
					entity.getName().equals(sugSting))
			{
				entity.setCTime(btime);
			}
		}
	}
	/**
	 * 关闭搜索页面
	 */
	private void HideSearch(){
		// Clearing the text fires afterTextChanged with empty content, which clears the
		// suggestions and sends no request.
		placeSearchEditText.setText("");
		placeSearchEditText.clearFocus();
		returnPlaceRelativeLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HideSearch();
		initAutoComplete(placeSearchEditText);
		// Every return to this screen clears the chosen country in preferences and in GpsUtil, so
		// searches from here are not scoped to a country until one is picked again.
		commonPreferenceDAO.setCountryId("");
		GpsUtil.COUNTRYID = "";
	}

	/**
	 * Sorts newest first by comparing ctime strings: for equal-length values such as "2000" and
	 * "1500", "2000" is greater, so compare returns -1 and it goes first.
	 */
	private Comparator<PlaceEntity> descComparator = new Comparator<PlaceEntity>() {
		public int compare(PlaceEntity info1, PlaceEntity info2) {
			return info1.getCTime().compareTo(info2.getCTime()) > 0 ? -1
					: (info1.getCTime().compareTo(info2.getCTime()) == 0 ? 0 : 1);
		}
	};
}
