/*
 * Lets the user pick a travel location on a map shown in a web view, with an autocomplete box of
 * place names. Suggestions come from the local place table, or from TravelService when that table
 * has none. Picking a suggestion or pressing enter sends JavaScript calls to mWebView, and the
 * page calls back setCurrentLocation or getNoResualt. setCurrentLocation stores the coordinates
 * and calls initData, which resolves the city through TravelService. initData then writes the city
 * and filter preferences and either shows a confirmation dialog or opens the next screen.
 * Background work goes through httpManager, and its UI updates are posted back through mHandler.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FilterPreferenceDAO;
import com.travel.koubei.service.dao.PlaceDAO;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.MyAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mWebView, mHandler and httpManager are inherited fields; this class only calls loadUrl, post and
 * submit on them.
 */
public class MineLocationActivity extends BaseMapActivity{

	private RelativeLayout versionLinearLayout;
	private TextView versionnameTextView;
	private TextView versionLikeTextView;
	private MyAutoCompleteTextView searchEditText;
	/**
	 * Holds getNameCn values, while PlaceEnSugList holds getName values; both are filled in step
	 * from the start of placeList, so index i in either list refers to placeList.get(i).
	 */
	private List<String> PlaceSugList;
	private List<String> PlaceEnSugList;
	private ArrayAdapter<String> aAdapter;
	/**
	 * Read from the launching intent. When true, a resolved city shows a confirmation dialog
	 * instead of moving on to another screen.
	 */
	private boolean isSetLocation = false;
	/**
	 * Also an intent flag; when true, a resolved city switches the stored sort to "distance".
	 */
	private boolean isSortSet = false;
	/**
	 * Coordinates of the first entry in placeList, used to centre the map. They stay empty when
	 * placeList is empty.
	 */
	private String currentLat = "";
	private String currentLng = "";

	private CommonPreferenceDAO preferenceDAO;
	private FilterPreferenceDAO filterPreferenceDAO;

	private PlaceDAO placeDAO;
	private ArrayList<PlaceEntity> placeList;
	private ImageButton setLocationButton;

	private AlertDialog alertDialog;
	/**
	 * Read from preferences. A value of 1 sends a resolved location to PlaceSearchResultActivity;
	 * any other value goes through gotoActivity.
	 */
	private int type = 0;
	private String module = "";
	/**
	 * Written by initData's background task and read in its finally block and in the posted
	 * runnable.
	 */
	private CityEntity cityMyEntity;
	private String countryId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mine_location_view);
		activityName = "MineLocationActivity";
		super.onCreate(savedInstanceState);
		searchEditText = (MyAutoCompleteTextView) findViewById(R.id.searchEditText);
		preferenceDAO = new CommonPreferenceDAO(MineLocationActivity.this);
		filterPreferenceDAO = new FilterPreferenceDAO(MineLocationActivity.this);
		placeDAO = new PlaceDAO(this);
		
		PlaceSugList = new ArrayList<String>();
		PlaceEnSugList = new ArrayList<String>();
		isSetLocation = getIntent().getBooleanExtra("isSetLocation", false);
		isSortSet = getIntent().getBooleanExtra("isSortSet", false);
		type = preferenceDAO.getType();
		module = preferenceDAO.getModule();
		countryId = preferenceDAO.getCountryId();
		// An empty list here means the local query found nothing (the DAO never returns null); the
		// places are then fetched and initViews runs again once they are in.
		placeList = placeDAO.query(null, " cityType = ?", new String[]{String.valueOf(GpsUtil.CITY_TYPE)}, null);
		if(placeList.isEmpty()){
			// The fetch runs asynchronously, so initViews below still runs at once with the empty
			// list and adds no suggestions. The second run after the fetch therefore does not
			// duplicate entries.
			initRefreshData();
		}
		initViews();
	}
	private void initRefreshData() {
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					TravelService service = new TravelService();
					// The service result replaces placeList; initViews later uses at most its
					// first ten entries.
					ArrayList<PlaceEntity> rstList = service.invokePlaces(10, 1, "",countryId);
					placeList = rstList;
				}catch (ServiceException e) {
					e.printStackTrace();
					// A "no data" message from the service gives the no-data toast; any other
					// service failure gives the network toast.
					mHandler.post(new Runnable() {public void run() {if("no data".equals(e.getMessage())){
								Toast.makeText(MineLocationActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(MineLocationActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
							}}});
				}finally {
					// initViews runs again whether the fetch succeeded or failed. On failure
					// placeList is still the empty local result.
					mHandler.post(new Runnable() {public void run() {initViews();}});
				}
			}
		});
	}
	/**
	 * Called from page JavaScript. The work is posted to mHandler because JavascriptInterface
	 * methods are not called on the UI thread.
	 */
	@JavascriptInterface
	public void setCurrentLocation(final double lat,final double lng,final int level){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Coordinates are stored as strings built by string concatenation, so 39.5 becomes
				// "39.5".
				preferenceDAO.setLatitude(lat + "");
				preferenceDAO.setLongitude(lng + "");

				addUserLocation(lat, lng);
				clearMyLocation();
				ToastUtil.show(MineLocationActivity.this, "设置成功");
				initData(lat, lng);
			}
		});
	}

	private void initData(final double lat,final double lng) {
		httpManager.submit(new Runnable() {

			@SuppressLint("NewApi")
			public void run() {
				try {
					TravelService service = new TravelService();
					// Looks up the city for the coordinates within the stored countryId. Any
					// exception only shows the no-result toast.
					cityMyEntity = service.invokeCity(lat+"",lng+"",countryId);
				} catch (ServiceException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(MineLocationActivity.this, "没有搜索结果");
						}
					});
				}catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(MineLocationActivity.this, "没有搜索结果");
						}
					});
				}finally{
					// Preferences and navigation are updated only when a city entity is present.
					if(cityMyEntity != null){
						mHandler.post(new Runnable() {
							@SuppressLint("NewApi")
							@Override
							public void run() {
								// Prefers the Chinese name and falls back to getName. If both are
								// empty or null, the stored city name is "".
								String cityNameString = cityMyEntity.getNameCn();
								if(TextUtils.isEmpty(cityNameString)){
									cityNameString = cityMyEntity.getName();
								}
								if(TextUtils.isEmpty(cityNameString)){
									preferenceDAO.setCityName("");
								}else{
									preferenceDAO.setCityName(cityNameString);
								}

								if(preferenceDAO.getLatitude().equals(lat+"") && preferenceDAO.getLongitude().equals(lng+"")){
								}

								preferenceDAO.setLatitude(lat + "");
								preferenceDAO.setLongitude(lng + "");
								if(isSortSet){
									filterPreferenceDAO.setSortId("distance");
								}
								// Any previously chosen place filter is cleared, so results follow
								// the new location.
								filterPreferenceDAO.setPlaceId("");
								filterPreferenceDAO.setPlaceName("");
								filterPreferenceDAO.setIsSetCity(false);
								// With isSetLocation, the user stays on this screen behind the
								// dialog. Otherwise the city's country id is written to both the
								// static GpsUtil.COUNTRYID and preferences before navigating, with
								// an int id such as 3 stored as "3".
								if(isSetLocation){
									showExitGameAlert(cityNameString);
									preferenceDAO.setIsForeign(true);
								}else{
									preferenceDAO.setIsForeign(true);
									GpsUtil.COUNTRYID = cityMyEntity.getCountryId()+"";
									preferenceDAO.setCountryId(cityMyEntity.getCountryId()+"");
									if(type == 1){
										Intent intent = new Intent();
										intent.setClass(MineLocationActivity.this, PlaceSearchResultActivity.class);
										startActivity(intent);
										finish();
									}else{
										gotoActivity();
									}
								}
							}
						});
					}
				}
			}
		});
	}
	/**
	 * Fills shared static titles from the title before opening PlacesActivity; for a title "X",
	 * HOT_PLACE_TITLE becomes "X热门城市". Unlike gotoActivity, this activity is not finished.
	 */
	private void gotoPlaces(String countryId,String title) {
		GpsUtil.COUNTRYID = countryId;
		GpsUtil.MTA_DOMAIN = "";
		ForeignStringUtil.LIST_COMMON_TITLE = title;
		ForeignStringUtil.SET_LOCATION_TITLE = "您不在"+title+"境内，请设置旅行所在地";
		ForeignStringUtil.HOT_PLACE_TITLE = title+"热门城市";
		Intent intent = new Intent();
		intent.setClass(MineLocationActivity.this, PlacesActivity.class);
		startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	private void gotoActivity() {
		Intent intent = new Intent();
		intent.putExtra("module", module);
		intent.putExtra("recordType", 0);
		if (module.equals("hotel")) {
			intent.setClass(MineLocationActivity.this, HotelsActivity.class);
		}else if (module.equals("restaurant")) {
			intent.setClass(MineLocationActivity.this, RestaurantsActivity.class);
		}else if (module.equals("shopping")) {
			intent.setClass(MineLocationActivity.this, ShoppingsActivity.class);
		}else if (module.equals("activity")) {
			intent.setClass(MineLocationActivity.this, ActivitysActivity.class);
		}else {
			intent.setClass(MineLocationActivity.this, AttractionsActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * The custom layout is set on the window only after show(), once the dialog window exists. The
	 * OK button finishes the activity, while cancel only closes the dialog.
	 */
	private void showExitGameAlert(String cityNameString) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.mine_location_set_dialog);
		RelativeLayout okSetRelativeLayout = (RelativeLayout) window
				.findViewById(R.id.okSetRelativeLayout);
		RelativeLayout cancelSetRelativeLayout = (RelativeLayout) window
				.findViewById(R.id.cancelSetRelativeLayout);
		TextView setTextView = (TextView) window
				.findViewById(R.id.setTextView);
		setTextView.setText(getResources().getString(R.string.mine_set_location_title_be)
				+cityNameString+getResources().getString(R.string.mine_set_location_title_af));
		okSetRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancelSetRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

	}

	@JavascriptInterface
	public void getNoResualt(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(MineLocationActivity.this, "没有该目的地");
			}
		});
	}
	@SuppressLint("NewApi")
	private void initViews() {
		String lat = preferenceDAO.getLatitude();
		String lng = preferenceDAO.getLongitude();
		// The map is centred on the first place, not on the stored coordinates. The stored
		// latitude and longitude only decide whether centring happens at all.
		if(placeList.size() > 0){
			currentLat = placeList.get(0).getLat();
			currentLng = placeList.get(0).getLng();
		}
		if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
			new Timer().schedule(new TimerTask(){
				@Override
				public void run() {
					// The Timer task runs on the Timer's own thread, so the WebView call is posted
					// through mHandler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:setCurrentCenter("+currentLat+","+currentLng+");");
						}
					});
				}
			}, 500);
		}
		// Caps suggestions at ten: 25 places give 10 suggestions, while 4 places give 4.
		if(placeList.size() >= 10){
			for (int i = 0; i < 10; i++) {
				PlaceSugList.add(placeList.get(i).getNameCn());
				PlaceEnSugList.add(placeList.get(i).getName());
			}
		}else if(placeList.size() > 0){
			for (int i = 0; i < placeList.size(); i++) {
				PlaceSugList.add(placeList.get(i).getNameCn());
				PlaceEnSugList.add(placeList.get(i).getName());
			}
		}

		aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.place_sug_item, PlaceSugList);
		searchEditText.setAdapter(aAdapter);
		aAdapter.notifyDataSetChanged();
		searchEditText.setDropDownBackgroundResource(R.drawable.search_listview_background);
		// On focus, the full suggestion list is shown only when the box is empty.
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {  
				if(hasFocus){
					if(TextUtils.isEmpty(searchEditText.getText())){
						searchEditText.showDropDown();
					}else{
						searchEditText.dismissDropDown();
					}
				}		
			}  

		});
		searchEditText.addTextChangedListener(new TextWatcher(){ 
			public void onTextChanged(CharSequence s, int start, int before, int count) {  

			}  
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {  

			}

			// Keeps the dropdown visible only while the box is empty and hides it as soon as text
			// is typed.
			public void afterTextChanged(Editable s) {   //编辑框内容改变触发
				mHandler.post(new Runnable() {
					public void run() {
						if(TextUtils.isEmpty(searchEditText.getText())){
							searchEditText.showDropDown();
						}else{
							searchEditText.dismissDropDown();
						}
					}
				});
			}

		});

		searchEditText.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									final int pos, long id) {
				final InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(  
						Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
						InputMethodManager.HIDE_NOT_ALWAYS);
				// indexOf finds the first equal name. If two places share a Chinese name, both map
				// to the earlier place's coordinates.
				final int index = PlaceSugList.indexOf(parent.getItemAtPosition(pos));

				new Timer().schedule(new TimerTask() {
					public void run() {
						mHandler.post(new Runnable() {
							public void run() {
								// index is the tapped suggestion's position in the unfiltered
								// list, which matches the placeList index.
								String s = PlaceEnSugList.get(index);
								String lat = placeList.get(index).getLat();
								String lng = placeList.get(index).getLng();
								mWebView.loadUrl("javascript:searchLocationPlace("+lat+","+lng+");");
							}
						});
					}
				}, 500);
			}
		});
		searchEditText.setOnKeyListener(new OnKeyListener(){
			@SuppressLint("NewApi")
			@Override  
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false at the end lets the key event continue to the view's default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) { //修改回车键功能
					// 先隐藏键盘
					if(TextUtils.isEmpty(searchEditText.getText())){
						// Empty input keeps focus in the box and asks the user to choose a
						// destination.
						searchEditText.requestFocus();
						ToastUtil.show(MineLocationActivity.this, "请选择搜索目的地");
					}else{
						final InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(  
								Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
								InputMethodManager.HIDE_NOT_ALWAYS);
						mHandler.post(new Runnable() {
							public void run() {
								searchEditText.dismissDropDown();
							}
						});

						Timer t = new Timer();
						t.schedule(new TimerTask() {
							public void run() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// Typed text that exactly matches a place's Chinese name
										// is replaced by that place's getName before searching;
										// the last matching place wins. Any other text is sent as
										// typed.
										String searchString = searchEditText.getText().toString();
										if(!TextUtils.isEmpty(searchString)){
											for (int i = 0; i < placeList.size(); i++) {
												String nameCn = placeList.get(i).getNameCn();
												if(!TextUtils.isEmpty(nameCn) && searchString.equals(nameCn))
													searchString = placeList.get(i).getName();
											}
										}
										searchPlace(searchString);
									}
								});
							}
						}, 500);
					}
				}
				return false;
			}});
		// Asks the page for its current location through its getCurrentLocation function.
		findViewById(R.id.setLocation).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchEditText.clearFocus();
				findViewById(R.id.setLocation).requestFocus();
				mWebView.loadUrl("javascript:getCurrentLocation();");
			}
		});

		findViewById(R.id.resetLocation).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the stored coordinates whether or not they were already empty. The
				// "distance" sort is dropped because it needs a stored location.
				if(preferenceDAO.getLatitude().equals("") && preferenceDAO.getLongitude().equals("")){
				}
				searchEditText.clearFocus();
				findViewById(R.id.resetLocation).requestFocus();
				preferenceDAO.setLatitude("");
				preferenceDAO.setLongitude("");
				if(filterPreferenceDAO.getSortId().equals("distance")){
					filterPreferenceDAO.setSortId("");
				}
				clearMyLocation();
				addUserLocation(0, 0);
				ToastUtil.show(MineLocationActivity.this, "清除成功");
			}
		});
	}

	/**
	 * Backslashes are doubled before quotes are escaped, so O'Hare becomes O\'Hare. A null input
	 * stays null and is concatenated as the text null.
	 */
	private void searchPlace(String searchString) {
		// escape the text so it stays inside the single-quoted JS string literal
		String escaped = searchString == null ? null
				: searchString.replace("\\", "\\\\").replace("'", "\\'");
		mWebView.loadUrl("javascript:searchPlace('"+escaped+"');");
	}
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(preferenceDAO.getLatitude())){
			setMyLocation();
		}
	}
}
