/*
 * Shows the signed-in user's favourites as a list and as web-map markers, filtered by a country
 * and a category tab. onCreate wires the views and calls initAllData. That method downloads every
 * favourite on httpManager's thread, rewrites the local favourite and per-type tables, and then
 * sends MESSAGE_ALL to handler. On the main thread the handler sorts by cTime, builds the country
 * list with counts, chooses the current country and calls setFavDisplay. Tab changes in
 * onCheckedChanged and country picks in the showCountryCollect dialog re-query FavourDAO by module
 * and countryId into currentFavourList. setFavDisplay then pushes that list into both adapters and
 * into initAllMarkers.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.CollectAdapter;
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
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.utils.Flip3dAnimation;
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

/**
 * Fields used but not declared here, such as mWebView, mapframlayout, isMapLoaded, jsonString,
 * httpManager, mHandler, texTypefaceNormal and activityName, come from the MineBaseMapActivity
 * hierarchy.
 */
public class MineCollectActivity extends MineBaseMapActivity implements OnCheckedChangeListener {
	private TextView mineName;
	private ListView collectListView;
	private ListView countryColListView;
	private RadioGroup mRadioGroup;
	private RadioButton allBtn,attractionBtn,restaurantBtn,hotelBtn,shoppingBtn,activityBtn,rentalBtn;
	private TextView tipsTextView,tipsbtnTextView;
	private RelativeLayout tipsNoRelativeLayout;
	private RelativeLayout listRelativeLayout;
	private CollectAdapter collectAdapter;
	
	/**
	 * True only while the All tab is checked; setFavDisplay passes it to collectAdapter.setAll.
	 */
	private boolean isAll=true;
	private MineCollectAdapter allMineCollectAdapter;
	private MineCountryCollectAdapter mineCountryCollectAdapter;
	private ImageButton collectMap;
	private ImageButton botLeftBtn;
	private int windowWidth;
	/**
	 * Flipped on each tap of the map button; it picks the rotation direction, which layout is
	 * animated, and the flag handed to DisplayNextView.
	 */
	private boolean isMapShow=false;
	private ImageView tabSliderImageView;
	/**
	 * Static, so the shown or hidden state of the location entry outlives this activity instance
	 * for as long as the process lives.
	 */
	private static boolean isShowDingWei=false;
	
	private ExitReceiver exitReceiver;
	/**
	 * Copied from preferences in onResume; when true, the handler re-runs the query for
	 * preTabIndex after a download.
	 */
	private boolean isFresh=false;
	private HotelDAO hotelDAO;
	private RestaurantDAO restaurantDAO;
	private AttractionDAO attractionDAO;
	private ShoppingDAO shoppingDAO;
	private ActivityDAO activityDAO;
	private ArrayList<AttractionEntity> attractionList;
	private ArrayList<RestaurantEntity> restaurantList;
	private ArrayList<HotelEntity> hotelList;
	private ArrayList<ShoppingEntity> shoppingList;
	private ArrayList<ActivityEntity> activityList;
	private ArrayList<RentalEntity> rentalList;
	
	private AlertDialog alertDialog;
	
	private int tabIndex=0;
	/**
	 * Tab last chosen in onCheckedChanged; initFreshData uses it to rebuild the same filtered list
	 * after a reload.
	 */
	private int preTabIndex=0;
	
	/**
	 * Passed to invokeAllFavour as the row count, with page 1, so a single request fetches the
	 * favourites.
	 */
	private int rows=1000;
	/**
	 * An empty string means no country filter; otherwise it holds a decimal country id used as a
	 * query argument.
	 */
	private String countryId="";
	/**
	 * The last country picked in the dialog; the handler restores it after a reload if its id is
	 * still in countryIdList.
	 */
	private String preCountryId="";
	
	/**
	 * Press and release times from the map button's touch listener, used to detect a long hold.
	 */
	private long startTime=0;
	private long endTime=0;
	
	private final int TAB_ALL=0;
	private final int TAB_ATTRACTION=1;
	private final int TAB_RESTAURANT=2;
	private final int TAB_HOTEL=3;
	private final int TAB_SHOPPING=4;
	private final int TAB_ACTIVITY=5;
	private final int TAB_RENTAL=6;
	
	private final int MESSAGE_ALL=0;
	private final String DARKCOLOR="#666666";
	private final String GREENCOLOR="#4ACCA6";
	
	private FavourDAO favourDAO;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * The full downloaded list, replaced on each load; setFavDisplay uses its size to tell
	 * "nothing collected" apart from "nothing matches this filter".
	 */
	private ArrayList<FavourEntity> allMaps;
	/**
	 * The query helpers reassign this field, so the adapters only see the new list once
	 * setFavDisplay calls setDataSource.
	 */
	private ArrayList<FavourEntity> currentFavourList;
	private String sessionId;
	private String module="";
	private String countryName="";
	private String preCountryName="";
	
	/**
	 * These three lists are parallel. Index 0 is the "全部" entry with id 0 and count 0, followed by
	 * one entry per distinct country label in newest-first order of first appearance.
	 */
	private ArrayList<String> countryList;
	private ArrayList<Integer> countryIdList;
	private ArrayList<Integer> countryCountList;
	/**
	 * Start x of the tab slider animation: the dimension of the tab that was checked before the
	 * current change.
	 */
	private float mCurrentCheckedRadioLeft;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and activityName are set before super.onCreate, so the base class's onCreate
		// runs with both already in place.
		setContentView(R.layout.mine_collect_detail_view);
		activityName="MineCollectActivity";
		super.onCreate(savedInstanceState);

		mineName=(TextView)findViewById(R.id.mineName);
		mineName.setTypeface(texTypefaceNormal);
		tabSliderImageView=(ImageView)findViewById(R.id.tabSliderView);
		botLeftBtn=(ImageButton)findViewById(R.id.botLeftBtn);
		collectMap=(ImageButton)findViewById(R.id.collectMap);
		collectListView=(ListView)findViewById(R.id.collectListView);
		mRadioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		allBtn=(RadioButton)findViewById(R.id.allBtn);
		attractionBtn=(RadioButton)findViewById(R.id.attractionBtn);
		hotelBtn=(RadioButton)findViewById(R.id.hotelBtn);
		restaurantBtn=(RadioButton)findViewById(R.id.restaurantBtn);
		shoppingBtn=(RadioButton)findViewById(R.id.shoppingBtn);
		activityBtn=(RadioButton)findViewById(R.id.activityBtn);
		rentalBtn=(RadioButton)findViewById(R.id.rentalBtn);
		tipsNoRelativeLayout=(RelativeLayout)findViewById(R.id.tipsNoRelativeLayout); 
		listRelativeLayout=(RelativeLayout)findViewById(R.id.listRelativeLayout);
		
		tipsTextView=(TextView)findViewById(R.id.tipsTextView);
		tipsbtnTextView=(TextView)findViewById(R.id.tipsbtnTextView);
		// Both adapters start with empty lists and share mHandler; only collectAdapter is attached
		// to the list view.
		allMineCollectAdapter=new MineCollectAdapter(this,mHandler,new ArrayList<FavourEntity>());
		collectAdapter=new CollectAdapter(getApplicationContext(),mHandler,new ArrayList<FavourEntity>(),collectListView,true);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		collectListView.setAdapter(collectAdapter);
		mRadioGroup.setOnCheckedChangeListener(this);
		favourDAO=new FavourDAO(this);
		hotelDAO=new HotelDAO(this);
		restaurantDAO=new RestaurantDAO(this);
		attractionDAO=new AttractionDAO(this);
		activityDAO=new ActivityDAO(this);
		shoppingDAO=new ShoppingDAO(this);
		hotelList=new ArrayList<HotelEntity>();
		restaurantList=new ArrayList<RestaurantEntity>();;
		attractionList=new ArrayList<AttractionEntity>();;
		shoppingList=new ArrayList<ShoppingEntity>();;
		activityList=new ArrayList<ActivityEntity>();;
		rentalList=new ArrayList<RentalEntity>();;
		currentFavourList=new ArrayList<FavourEntity>();
		countryList=new ArrayList<String>();
		countryIdList=new ArrayList<Integer>();
		countryCountList=new ArrayList<Integer>();
		commonPreferenceDAO=new CommonPreferenceDAO(this);
		allMaps=new ArrayList<FavourEntity>();
		// Read once here; every download in initAllData sends this session id.
		sessionId=commonPreferenceDAO.getSessionId();
		exitReceiver=new ExitReceiver();
		
		// ExitReceiver finishes this screen when an "EXITLOGIN" broadcast arrives; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("EXITLOGIN");
		registerReceiver(exitReceiver, filter);
		
		// Listeners are attached before the first load so they are in place when data arrives.
		intiviews();
		initAllData();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Screens opened from here clear this flag before leaving, so returning from them skips
		// the reload.
		isFresh = commonPreferenceDAO.getIsCollectFresh();
		if (isFresh) {
			initAllData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregisterReceiver, such as a receiver that is not registered, is
		// swallowed so destruction continues.
		try {
			unregisterReceiver(exitReceiver);
		} catch (Exception e) {
		}
	}
	
	private void intiviews(){
		// The All tab starts highlighted, matching isAll being true.
		allBtn.setTextColor(Color.parseColor(GREENCOLOR));
		tipsTextView.setTypeface(texTypefaceNormal);
		tipsbtnTextView.setTypeface(texTypefaceNormal);
		
		// holding the map button for more than 3 seconds toggles the location entry
		collectMap.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN stamps startTime and ACTION_UP stamps endTime. Once a release lands
				// more than 3000 ms after the press, the location entry toggles. Example: a press
				// at 1000 ms and a release at 4500 ms gives 3500 > 3000. Returning true consumes
				// that release, so the click listener does not also fire for the long hold. During
				// a new press endTime is older than startTime, so the difference is negative and
				// nothing happens.
				boolean issure=false;
				switch (event.getAction()) { 
	               case MotionEvent.ACTION_DOWN: 
	            	   startTime=System.currentTimeMillis();
	                   break; 
	               case MotionEvent.ACTION_UP: 
	            	   endTime=System.currentTimeMillis();
	                   break; 
	           } 
				
				if(endTime-startTime>3000){
					if(!isShowDingWei){
						isShowDingWei=true;
						findViewById(R.id.mineLocation).setVisibility(View.VISIBLE);
					}else{
						isShowDingWei=false;
						findViewById(R.id.mineLocation).setVisibility(View.GONE);
					}
					issure= true; 
				}
				return issure;
			}
		});
		
		collectMap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The branch is chosen from the state before this tap; the flag is flipped only
				// after applyRotation has read it.
				if(!isMapShow){
					collectMap.setImageResource(R.drawable.button_click_collect_list);
					findViewById(R.id.mapframlayout).setVisibility(View.GONE);
					findViewById(R.id.listRelativeLayout).setVisibility(View.VISIBLE);
					mapframlayout.setAnimationCacheEnabled(true);
			        mapframlayout.setDrawingCacheEnabled(true);
			        applyRotation(0,90);
			        mapframlayout.setAnimationCacheEnabled(false);
			        mapframlayout.setDrawingCacheEnabled(false);
			        fitBounds();
				}else{
					collectMap.setImageResource(R.drawable.button_click_list);
					findViewById(R.id.mapframlayout).setVisibility(View.VISIBLE);
					findViewById(R.id.listRelativeLayout).setVisibility(View.GONE);
					mapframlayout.setAnimationCacheEnabled(true);
			        mapframlayout.setDrawingCacheEnabled(true);
			        applyRotation(0,-90);
			        mapframlayout.setAnimationCacheEnabled(false);
			        mapframlayout.setDrawingCacheEnabled(false);
				}
				// Equivalent to isMapShow = !isMapShow.
				isMapShow=!isMapShow?true:false;
			}
		});
		
		findViewById(R.id.mineLocation).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the refresh flag keeps onResume from reloading when the user comes
				// back.
				commonPreferenceDAO.setIsCollectFresh(false);
				Intent intent=new Intent();
				intent.setClass(MineCollectActivity.this, MineLocationActivity.class);
				startActivity(intent);
			}
		});
		
		collectListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes collectAdapter's data source, which setFavDisplay keeps
				// pointing at currentFavourList.
				FavourEntity favourEntity=collectAdapter.getDataSource().get(position);
				goToActivity(favourEntity);
			}
			
		});
		
		tipsbtnTextView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {		
						// Stores the current country as the app-wide country (preference,
						// GpsUtil.COUNTRYID and the list title), then opens a browse screen chosen
						// by tabIndex.
						commonPreferenceDAO.setCountryId(countryId+"");
						GpsUtil.COUNTRYID=countryId+"";
						ForeignStringUtil.LIST_COMMON_TITLE=countryName;
						
						switch(tabIndex){
						case TAB_ALL:
							Intent intent=new Intent();
							intent.setClass(MineCollectActivity.this,PlacesActivity.class);
							startActivity(intent);
							break;
						case TAB_ATTRACTION:
							gotoActivity("attraction");
							break;
						case TAB_HOTEL:
							gotoActivity("hotel");
							break;
						case TAB_RESTAURANT:
							gotoActivity("restaurant");
							break;
						case TAB_SHOPPING:
							gotoActivity("shopping");
							break;
						case TAB_ACTIVITY:
							gotoActivity("activity");
							break;
						case TAB_RENTAL:
							gotoActivity("rental");
							break;
						}
					}
					
				});
		
		
		botLeftBtn.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				// The back button just closes this screen.
				finish();
			}
			
		});
	}
	
	/**
	 * Opens the country picker when the clicked view is the title text or its icon.
	 */
	public void onTitleClick(View v){
		if(v.getId()==R.id.mineName || v.getId()==R.id.mineNameImageView){
			showCountryCollect();
		}
	}
	
	/**
	 * Pivots a 500 ms accelerating 3D flip on the centre of collectListView; for a 720x1000 list
	 * the pivot is (360, 500). The list layout is animated while isMapShow is false and the map
	 * layout otherwise. DisplayNextView receives the opposite of isMapShow together with both
	 * layouts.
	 */
	protected void applyRotation(float start, float end) {
        final float centerX = collectListView.getWidth() / 2.0f;
        final float centerY = collectListView.getHeight() / 2.0f;

        Flip3dAnimation rotation =new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(isMapShow?false:true, listRelativeLayout, mapframlayout));

        if (!isMapShow) {
        	listRelativeLayout.startAnimation(rotation);
        } else {
        	mapframlayout.startAnimation(rotation);
        }
	}
	
	private void showCountryCollect(){
		// A new dialog is built on each call. show() runs before setContentView so that the custom
		// layout replaces the window content the dialog installs when shown.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.CENTER);
		// This second gravity call overrides CENTER, so the dialog sits at the top.
		window.setGravity(Gravity.TOP);
		window.setContentView(R.layout.mine_detail_country_collect_view);
		
		RelativeLayout returnRelativeLayout=(RelativeLayout)window.findViewById(R.id.returnRelativeLayout);
		countryColListView=(ListView)window.findViewById(R.id.countryColListView);
		// The adapter gets the live country lists, so it shows whatever the last handler pass
		// built.
		mineCountryCollectAdapter=new MineCountryCollectAdapter(getApplicationContext(), mHandler,countryList,countryCountList);
		countryColListView.setAdapter(mineCountryCollectAdapter);
		
		mineCountryCollectAdapter.notifyDataSetChanged();
		
		returnRelativeLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
			
		});
		
		countryColListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Before any load has filled the lists, taps do nothing.
				if(countryIdList.size()>0){
					String title="";
					// Row 0 is the "全部" entry: it clears the country filter and keeps the previous
					// countryName.
					if(position==0){
						countryId="";
						title="全部";
					}else{
						countryId=""+countryIdList.get(position);
						countryName=countryList.get(position);
						title=countryName;
					}

					// Exactly one of these four branches runs, chosen by whether module and
					// countryId are empty. Example: module "hotel" with countryId "12" reaches the
					// last query with the arguments {"hotel","12"}.
					if(TextUtils.isEmpty(module)
							&& TextUtils.isEmpty(countryId)){
						currentFavourList=favourDAO.query(null, "", new String[]{}, null);
					}
					
					if(TextUtils.isEmpty(module)
							&& !TextUtils.isEmpty(countryId)){
						currentFavourList=favourDAO.query(null, "countryId = ? order by cTime desc", new String[]{countryId+""}, null);
					}
							
					if(TextUtils.isEmpty(countryId)
								&& !TextUtils.isEmpty(module)){
						currentFavourList=favourDAO.query(null, " module = ? order by cTime desc", new String[]{module}, null);
							}
					if(!TextUtils.isEmpty(countryId)
							&& !TextUtils.isEmpty(module)){
						currentFavourList=favourDAO.query(null, " module = ? and countryId = ? order by cTime desc", new String[]{module,countryId+""}, null);
					}
					
					setFavDisplay();
					
					alertDialog.dismiss();
					setTitle(title);
					
					// Remembered so the handler can restore this choice after a later reload.
					preCountryId=countryId;
					preCountryName=title;
				}
				
			}
			
		});
	}

	/**
	 * Clears the refresh flag, then opens cls with recordType 0 and the given module.
	 */
	private void goToVisActivity(Class<?> cls,String moduleVis){
		commonPreferenceDAO.setIsCollectFresh(false);
		Intent intent = new Intent();
		intent.putExtra("recordType", 0);
		intent.putExtra("module", moduleVis);
		intent.setClass(MineCollectActivity.this, cls);
		startActivity(intent);
		
	}

	@SuppressLint("NewApi")
	private void gotoActivity(String moduleVis){
		Intent intent = new Intent();
		intent.putExtra("module", moduleVis);
		intent.putExtra("recordType", 0);

		if(moduleVis.equals("hotel")){
			intent.putExtra("page", 0);
			intent.setClass(MineCollectActivity.this, ServiceCommonListActivity.class);
		}else if(moduleVis.equals("restaurant")){
			intent.putExtra("page", 1);
			intent.setClass(MineCollectActivity.this, ServiceCommonListActivity.class);
		}else if(moduleVis.equals("shopping")){
			intent.putExtra("page", 3);
			intent.setClass(MineCollectActivity.this, ServiceCommonListActivity.class);
		}else if(moduleVis.equals("activity")){
			intent.putExtra("page", 4);
			intent.setClass(MineCollectActivity.this, ServiceCommonListActivity.class);
		}else{
			intent.putExtra("page", 2);
			intent.setClass(MineCollectActivity.this, ServiceCommonListActivity.class);
		}
			
		startActivity(intent);
		
	}
	
	/**
	 * Opens the detail screen that matches the favourite's moduleType, passing its recordId, after
	 * clearing the refresh flag.
	 */
	private void goToActivity(FavourEntity favourEntity) {
		commonPreferenceDAO.setIsCollectFresh(false);
		Intent intent=new Intent();
		switch (favourEntity.getModuleType()) {
		case FavourEntity.MODULE_HOTEL:
			intent.putExtra("recordId", favourEntity.getRecordId());
			intent.setClass(MineCollectActivity.this, HotelDetailActivity.class);
			break;
		case FavourEntity.MODULE_RESTAURANT:
			intent.putExtra("recordId", favourEntity.getRecordId());
			intent.setClass(MineCollectActivity.this, RestaurantDetailActivity.class);
			break;
		case FavourEntity.MODULE_ATTRACTION:
			intent.putExtra("recordId", favourEntity.getRecordId());
			intent.setClass(MineCollectActivity.this, AttractionDetailActivity.class);
			break;
		case FavourEntity.MODULE_SHOPPING:
			intent.putExtra("recordId", favourEntity.getRecordId());
			intent.setClass(MineCollectActivity.this, ShoppingDetailActivity.class);
			break;
		case FavourEntity.MODULE_ACTIVITY:
			intent.putExtra("recordId", favourEntity.getRecordId());
			intent.setClass(MineCollectActivity.this, ActivityDetailActivity.class);
			break;
		case FavourEntity.MODULE_RENTAL:
			intent.putExtra("recordId", favourEntity.getRecordId());
			intent.setClass(MineCollectActivity.this, RentalDetailActivity.class);
		}
		
		startActivity(intent);
	}
	
	
	/**
	 * Runs on httpManager's thread and always ends by sending MESSAGE_ALL. The UI work waits for
	 * the handler on the main thread.
	 */
	private void initAllData() {
		httpManager.submit(new Runnable() {

			@Override
			public void run() {
				FavourEntity entity;
				try {
					TravelService service=new TravelService();
					allMaps=service.invokeAllFavour(sessionId, "", rows, 1);
					// The cached favourites are cleared only once the download has answered, so
					// a failed request leaves the local favourite table as it was.
					favourDAO.delete("", new String[] {});
					ArrayList<FavourEntity> entities=new ArrayList<FavourEntity>();
					for (FavourEntity favourEntity : allMaps) {
						switch (favourEntity.getModuleType()) {
						case FavourEntity.MODULE_HOTEL:
							hotelDAO.insert(favourEntity.getHotelEntity());
							entity=new FavourEntity();
							entity.setId(favourEntity.getId());
							entity.setState(FavourEntity.STATE_NET);
							entity.setRecordId(favourEntity.getRecordId());
							entity.setModule(favourEntity.getModule());
							entities.add(entity);
							hotelList.add(favourEntity.getHotelEntity());
							break;
						case FavourEntity.MODULE_RESTAURANT:
							restaurantDAO.insert(favourEntity.getRestaurantEntity());
							entity=new FavourEntity();
							entity.setId(favourEntity.getId());
							entity.setState(FavourEntity.STATE_NET);
							entity.setRecordId(favourEntity.getRecordId());
							entity.setModule(favourEntity.getModule());
							entities.add(entity);
							restaurantList.add(favourEntity.getRestaurantEntity());
							break;
						case FavourEntity.MODULE_ATTRACTION:
							attractionDAO.insert(favourEntity.getAttractionEntity());
							entity=new FavourEntity();
							entity.setId(favourEntity.getId());
							entity.setState(FavourEntity.STATE_NET);
							entity.setRecordId(favourEntity.getRecordId());
							entity.setModule(favourEntity.getModule());
							entities.add(entity);
							attractionList.add(favourEntity.getAttractionEntity());
							break;
						case FavourEntity.MODULE_SHOPPING:
							shoppingDAO.insert(favourEntity.getShoppingEntity());
							entity=new FavourEntity();
							entity.setId(favourEntity.getId());
							entity.setState(FavourEntity.STATE_NET);
							entity.setRecordId(favourEntity.getRecordId());
							entity.setModule(favourEntity.getModule());
							entities.add(entity);
							shoppingList.add(favourEntity.getShoppingEntity());
							break;
						case FavourEntity.MODULE_ACTIVITY:
							activityDAO.insert(favourEntity.getActivityEntity());
							entity=new FavourEntity();
							entity.setId(favourEntity.getId());
							entity.setState(FavourEntity.STATE_NET);
							entity.setRecordId(favourEntity.getRecordId());
							entity.setModule(favourEntity.getModule());
							entities.add(entity);
							activityList.add(favourEntity.getActivityEntity());
							break;
						default:
							break;
						}
					}
					
					// Every downloaded favourite is written after the per-type inserts.
					favourDAO.insert(allMaps);
				
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							Toast.makeText(MineCollectActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
						}
						
					});
				}finally{
					// Sent on success and failure alike, so the screen always rebuilds from
					// whatever allMaps holds.
					handler.sendEmptyMessage(MESSAGE_ALL);
				}
			}
		});
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper and
	 * can touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				// Everything is cleared first so that repeated loads do not duplicate countries or
				// counts.
				currentFavourList.clear();
				countryList.clear();
				countryIdList.clear();
				countryCountList.clear();
				if(allMaps.size()>0){
					// Sorts newest first, so the default country is the one of the most recent
					// favourite. Example: if the newest favourite has countryId 5, countryId
					// becomes "5" and currentFavourList collects every country-5 favourite in
					// newest-first order.
					Collections.sort(allMaps, descComparator);
					countryId=allMaps.get(0).getCountryId()+"";
					for(int i=0;i<allMaps.size();i++){
						FavourEntity favourEntity=allMaps.get(i);
						if(countryId.equals(favourEntity.getCountryId()+"")){
							currentFavourList.add(favourEntity);
						}
						// The label is the Chinese country name, falling back to the plain name.
						// Counts are grouped by label, and the id kept is that of the first
						// favourite with the label. Example: labels A, B, A give countryList [A,
						// B] and counts [2, 1]. After the All entry is inserted they become ["全部",
						// A, B], counts [0, 2, 1] and ids [0, idA, idB].
						String country=favourEntity.getCountryNameCn();
						if(TextUtils.isEmpty(country)){
							country=favourEntity.getCountryName();
						}
						if(countryList.contains(country)){
							int index=countryList.indexOf(country);
							int count=countryCountList.get(index);
							count++;
							countryCountList.set(index, count);
						}else{
							countryList.add(country);
							countryIdList.add(favourEntity.getCountryId());
							countryCountList.add(1);
						}
					}
					countryList.add(0,"全部");
					countryCountList.add(0,0);
					countryIdList.add(0,0);
					// Index 1 is the first real country, which is the newest favourite's country,
					// so it agrees with countryId.
					if(countryList.size()>1){
						countryName=countryList.get(1);
					}
					// parseInt throws on the empty preCountryId left by "全部" or by no choice at
					// all; the catch keeps the defaults. Otherwise a remembered id that is still
					// listed wins.
					try {
						if(countryIdList.contains(Integer.parseInt(preCountryId))){
							if(!TextUtils.isEmpty(preCountryId)){
								countryId=preCountryId;
							}
							if(!TextUtils.isEmpty(preCountryName)){
								countryName=preCountryName;
							}
						}
					} catch (Exception e) {}
					// The title is only updated when something was downloaded.
					setTitle(countryName);
				}
				
				// With the refresh flag set, the list is re-queried from the local table for
				// preTabIndex and countryId. Without it, the list keeps every module of the chosen
				// country, whatever tab is checked.
				if(isFresh){
					initFreshData();
				}
					
				setFavDisplay();
				break;
			}
		};
	};
	
	/**
	 * Returns -1 when lhs has the later cTime by its compareTo, so later items sort first.
	 * Example: cTimes 3 and 7 compare as lhs < rhs, so the result is 1 and 7 goes ahead of 3.
	 */
	private Comparator<FavourEntity> descComparator=new Comparator<FavourEntity>(){

		@Override
		public int compare(FavourEntity lhs, FavourEntity rhs) {
			return lhs.getCTime().compareTo(rhs.getCTime())>0?-1:(lhs.getCTime().compareTo(rhs.getCTime())==0?0:1);
		}
	};
	
	/**
	 * Maps the remembered tab to its query helper, which replaces currentFavourList.
	 */
	private void initFreshData(){
		switch(preTabIndex){
		case TAB_ALL:
			getAllData();
			break;
		case TAB_ATTRACTION:
			getAttractionData();
			break;
		case TAB_HOTEL:
			getHotelData();
			break;
		case TAB_RESTAURANT:
			getRestaurantData();
			break;
		case TAB_SHOPPING:
			getShoppingData();
			break;
		case TAB_ACTIVITY:
			getActivityData();
			break;
		case TAB_RENTAL:
			getRentalData();
			break;
		}
	}
	
	/**
	 * Three cases. An empty filter result while favourites exist shows the tip and hides the list,
	 * leaving the adapters on their old data. An empty result with no favourites at all also
	 * resets both adapters to the empty list. Any other result shows the list and refreshes both
	 * adapters. Every case calls initAllMarkers with currentFavourList, so the map always tracks
	 * the filter.
	 */
	private void setFavDisplay(){
		if(currentFavourList.size()==0){
			if(allMaps.size()>0){
				tipsNoRelativeLayout.setVisibility(View.VISIBLE);
				collectListView.setVisibility(View.GONE);
			}else{
				tipsNoRelativeLayout.setVisibility(View.VISIBLE);
				collectListView.setVisibility(View.GONE);
				allMineCollectAdapter.setDataSource(currentFavourList);
				allMineCollectAdapter.notifyDataSetChanged();
				collectAdapter.setDataSource(currentFavourList);
				collectAdapter.setAll(isAll);
				collectAdapter.notifyDataSetChanged();
				initAllMarkers(currentFavourList);
			}
			initAllMarkers(currentFavourList);
		}else{
			tipsNoRelativeLayout.setVisibility(View.GONE);
			collectListView.setVisibility(View.VISIBLE);
			allMineCollectAdapter.setDataSource(currentFavourList);
			allMineCollectAdapter.notifyDataSetChanged();
			collectAdapter.setDataSource(currentFavourList);
			collectAdapter.setAll(isAll);
			collectAdapter.notifyDataSetChanged();
			initAllMarkers(currentFavourList);
		}
	}
	
	private void setTitle(String name){
		// Appends the collect title resource to the given name, for example the country label or
		// "全部".
		mineName.setText(name+getResources().getString(R.string.mine_collect_name_title));
	}
	
	/**
	 * Builds a JSON array of marker data and passes it to the map page's refreshMineMarkers
	 * function. Single quotes in names become &#39;, and single quotes in the whole string are
	 * backslash-escaped so that it stays valid inside the quoted JavaScript argument.
	 */
	@SuppressLint("NewApi")
	protected void initAllMarkers(ArrayList<FavourEntity> mapEntities) {
		JSONArray array=new JSONArray();
		try {
			for(FavourEntity entity:mapEntities){

				// The marker label is "nameCn(name)" when a Chinese name exists and the plain name
				// otherwise; "A" with "B" gives "A(B)".
				String tmpNameCn=entity.getNameCn();
				if(TextUtils.isEmpty(tmpNameCn)){
		    		tmpNameCn=entity.getName();
		    	}else{
		    		tmpNameCn+="("+entity.getName()+")";
		    	}
				
				JSONObject obj=new JSONObject();
		    	obj.put("id", entity.getRecordId()+"");
		    	obj.put("name", tmpNameCn.replace("'", "&#39;"));
		    	obj.put("nameCn", entity.getNameCn());
		    	obj.put("lat", entity.getLat());
		    	obj.put("lng", entity.getLng());
		    	obj.put("score", entity.getScore());
		    	obj.put("cover", entity.getCover());
		    	obj.put("reviewCount", entity.getReviewCount());
		    	obj.put("module", entity.getModuleType());
				array.put(obj);
			}
			// jsonString is a base-class field; if a JSONException occurs it keeps its previous
			// value.
			jsonString=array.toString();
		} catch (JSONException e1) {
		}
		// When the page has loaded, the markers refresh at once. Otherwise a one-shot Timer waits
		// 500 ms and posts the call to the main thread through mHandler, because WebView must be
		// used on the UI thread. The delayed call reads jsonString when it runs, so data from a
		// later call wins.
		if(isMapLoaded){
			mWebView.loadUrl("javascript:refreshMineMarkers('"+String.valueOf(jsonString).replace("'", "\\'")+"');");
		}else{
			Timer timer=new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mWebView.loadUrl("javascript:refreshMineMarkers('"+String.valueOf(jsonString).replace("'", "\\'")+"');");
						}
					});
				}
			}, 500);
		}
		
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Animation animation = null;
		AnimationSet aSet = new AnimationSet(true);
		allBtn.setTextColor(Color.parseColor(DARKCOLOR));
		attractionBtn.setTextColor(Color.parseColor(DARKCOLOR));
		hotelBtn.setTextColor(Color.parseColor(DARKCOLOR));
		restaurantBtn.setTextColor(Color.parseColor(DARKCOLOR));
		shoppingBtn.setTextColor(Color.parseColor(DARKCOLOR));
		activityBtn.setTextColor(Color.parseColor(DARKCOLOR));
		rentalBtn.setTextColor(Color.parseColor(DARKCOLOR));
		isAll=false;
		if (checkedId == R.id.allBtn) {
			isAll=true;
			module="";
			animation=new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo1),0,0);
			allBtn.setTextColor(Color.parseColor(GREENCOLOR));
			preTabIndex=TAB_ALL;
		} else if (checkedId == R.id.attractionBtn) {
			module="attraction";
			animation=new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo2),0,0);
			attractionBtn.setTextColor(Color.parseColor(GREENCOLOR));
			preTabIndex=TAB_ATTRACTION;
		} else if (checkedId == R.id.hotelBtn) {
			module="hotel";
			animation=new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo4),0,0);
			hotelBtn.setTextColor(Color.parseColor(GREENCOLOR));
			preTabIndex=TAB_HOTEL;
		} else if (checkedId == R.id.restaurantBtn) {
			module="restaurant";
			animation=new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo3),0,0);
			restaurantBtn.setTextColor(Color.parseColor(GREENCOLOR));
			preTabIndex=TAB_RESTAURANT;
		} else if (checkedId == R.id.shoppingBtn) {
			module="shopping";
			animation=new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo5),0,0);
			shoppingBtn.setTextColor(Color.parseColor(GREENCOLOR));
			preTabIndex=TAB_SHOPPING;
		} else if (checkedId == R.id.activityBtn) {
			module="activity";
			animation=new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo6),0,0);
			activityBtn.setTextColor(Color.parseColor(GREENCOLOR));
			preTabIndex=TAB_ACTIVITY;
		} else if (checkedId == R.id.rentalBtn) {
			module="rental";
			animation=new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(R.dimen.rdo7),0,0);
			rentalBtn.setTextColor(Color.parseColor(GREENCOLOR));
			preTabIndex=TAB_RENTAL;
		}
		aSet.addAnimation(animation);
        aSet.setFillAfter(true);
        aSet.setDuration(100); 
        tabSliderImageView.startAnimation(aSet);
        // Read after the check has changed, so the next animation starts from here. Example:
        // moving from All to Hotel animates rdo1 to rdo4 and stores rdo4.
        mCurrentCheckedRadioLeft=getCurrentCheckedRadioLeft(); 
        setCurrentList();
        setFavDisplay();
	}
	
	/**
	 * Returns the slider dimension of the checked tab, or 0 when no tab is checked.
	 */
	private float getCurrentCheckedRadioLeft(){	
		return allBtn.isChecked()?getResources().getDimension(R.dimen.rdo1):attractionBtn.isChecked()?getResources().getDimension(R.dimen.rdo2):
			restaurantBtn.isChecked()?getResources().getDimension(R.dimen.rdo3):hotelBtn.isChecked()?getResources().getDimension(R.dimen.rdo4):
				shoppingBtn.isChecked()?getResources().getDimension(R.dimen.rdo5):activityBtn.isChecked()?getResources().getDimension(R.dimen.rdo6):
					rentalBtn.isChecked()?getResources().getDimension(R.dimen.rdo7):0;
	}
	
	/**
	 * Chooses the query from the buttons' checked state rather than from module; each helper
	 * replaces currentFavourList after this clear.
	 */
	private void setCurrentList(){
		currentFavourList.clear();
		if(allBtn.isChecked() ){
			getAllData();
		} else if (attractionBtn.isChecked()) {
			getAttractionData();
		} else if(hotelBtn.isChecked()){
			getHotelData();
		} else if(restaurantBtn.isChecked()){
			getRestaurantData();
		} else if(shoppingBtn.isChecked()){
			getShoppingData();
		} else if(activityBtn.isChecked()){
			getActivityData();
		} else if(rentalBtn.isChecked()){
			getRentalData();
		}
	}
	
	/**
	 * With no country, the query has no selection or order clause and returns every favourite row.
	 * With a country, it returns that country's rows newest first.
	 */
	private void getAllData(){
		if(TextUtils.isEmpty(countryId)){
			currentFavourList=favourDAO.query(null, "", new String[]{}, null);
		}else{
			currentFavourList=favourDAO.query(null, "countryId = ? order by cTime desc", new String[]{countryId+""}, null);
		}
	}
	
	/**
	 * This and the five helpers below share one pattern: filter by their fixed module, add
	 * countryId when one is set, and order by cTime descending.
	 */
	private void getAttractionData(){
		if(TextUtils.isEmpty(countryId)){
			currentFavourList=favourDAO.query(null, " module = ? order by cTime desc", new String[]{"attraction"}, null);
		}else{
			currentFavourList=favourDAO.query(null, " module = ? and countryId = ? order by cTime desc", new String[]{"attraction",countryId+""}, null);
		}
	}
	
	/**
	 * Hotel favourites, optionally limited to countryId.
	 */
	private void getHotelData(){
		if(TextUtils.isEmpty(countryId)){
			currentFavourList=favourDAO.query(null, " module = ? order by cTime desc", new String[]{"hotel"}, null);
		}else{
			currentFavourList=favourDAO.query(null, " module = ? and countryId = ? order by cTime desc", new String[]{"hotel",countryId+""}, null);
		}
	}
	
	/**
	 * Restaurant favourites, optionally limited to countryId.
	 */
	private void getRestaurantData(){
		if(TextUtils.isEmpty(countryId)){
			currentFavourList=favourDAO.query(null, " module = ? order by cTime desc", new String[]{"restaurant"}, null);
		}else{
			currentFavourList=favourDAO.query(null, " module = ? and countryId = ? order by cTime desc", new String[]{"restaurant",countryId+""}, null);
		}
	}
	
	/**
	 * Shopping favourites, optionally limited to countryId.
	 */
	private void getShoppingData(){
		if(TextUtils.isEmpty(countryId)){
			currentFavourList=favourDAO.query(null, " module = ? order by cTime desc", new String[]{"shopping"}, null);
		}else{
			currentFavourList=favourDAO.query(null, " module = ? and countryId = ? order by cTime desc", new String[]{"shopping",countryId+""}, null);
		}
	}
	
	/**
	 * Activity favourites, optionally limited to countryId.
	 */
	private void getActivityData() {
		if(TextUtils.isEmpty(countryId)){
			currentFavourList=favourDAO.query(null, " module = ? order by cTime desc", new String[]{"activity"}, null);
		}else{
			currentFavourList=favourDAO.query(null, " module = ? and countryId = ? order by cTime desc", new String[]{"activity",countryId+""}, null);
		}
	}
	
	/**
	 * Rental favourites, optionally limited to countryId.
	 */
	private void getRentalData(){
		if(TextUtils.isEmpty(countryId)){
			currentFavourList=favourDAO.query(null, " module = ? order by cTime desc", new String[]{"rental"}, null);
		}else{
			currentFavourList=favourDAO.query(null, " module = ? and countryId = ? order by cTime desc", new String[]{"rental",countryId+""}, null);
		}
	}
	
	/**
	 * Registered in onCreate for the "EXITLOGIN" action; receiving it finishes this screen, so a
	 * logout closes it.
	 */
	public class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("onReceive......");
			finish();
		}

	}
}
