/*
 * Runs the home screen for the current travel place. It shows the Chinese and English place names
 * as a title, a blurred cover image as the background, and buttons that open service lists, a map,
 * trips and a guide. Nearly all state lives in CommonPreferenceDAO. onCreate reads the stored
 * names and cover. onResume either resolves the device location to a city first (initForeign) or
 * goes straight to initResumeData, which fetches place details through initPlaceInfo. Network work
 * runs on httpManager or HttpTaskManager tasks, and results come back to the UI thread through
 * handlers. The fetched counts and ids then travel in the intents that the buttons start.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.common.image.ImageCacheManager;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.PlaceDAO;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.service.net.BaseHttpGetConnector;
import com.travel.koubei.service.net.HttpGetConnector;
import com.travel.koubei.service.net.HttpTaskManager;
import com.travel.koubei.service.request.BaseGetRequest;
import com.travel.koubei.service.request.ImageRequest;
import com.travel.koubei.utils.Blur;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.PageControlView;
import com.travel.koubei.widget.RotateAnimation;
import com.travel.koubei.views.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The touch listener hands the main layout's events to a GestureDetector. The interpolated-time
 * listener lets a RotateAnimation on the title swap its text partway through the flip.
 */
public class NoSlideMainActivity extends MainBaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener,RotateAnimation.InterpolatedTimeListener {
	private RelativeLayout mainRelativeLayout;
	private RelativeLayout choiceRelativeLayout;
	private PlaceDAO placesDAO;
	private PageControlView pageControl;
	private ScrollLayout mScrollLayout;

	private TextView attractionPlaceName;
	private TextView hotelPlaceName;
	private TextView shoppingName;
	private TextView activityName;
	private TextView staurantPlaceName;
	private TextView mian_apk_name;
	private TextView mian_apk_name_en;
	private TextView mine_name;
	private PlaceEntity placeEntity;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * An empty value means no specific place is chosen. initResumeData then shows generic labels
	 * and may fall back to foreignPlaceId.
	 */
	private String placeId = "";
	private String countryId = "";
	private ImageButton infoImageButton;
	private GestureDetector gestureDetector;
	private ImageCacheManager cacheManager;
	private ImageLoadView backgrouImageLoadView;
	private ImageButton mapImageButton;
	private ImageButton mainrestaurantImagebutton;
	private ImageButton mainhotelImagebutton;
	private ImageButton mainattractionImagebutton;
	private ImageButton mainshoppingImagebutton;
	private ImageButton mainactivityImagebutton;
	private ImageButton mainrentalImagebutton;
	private ImageButton tripImagebutton;
	private ImageButton zhinanImagebutton;
	private ArrayList<Integer> serviceCountList;
	private DataLoading dataLoad;
	private String placeName = "";
	private String placeNameEn = "";
	private String placeInfo = "";
	private String placeCover="";
	private RelativeLayout mainRel;
	/**
	 * Set by the error path of initPlaceInfo and read then reset by its finally step. Both run as
	 * main-thread posts.
	 */
	private boolean isFailed = false;
	/**
	 * One-shot guard for interpolatedTime, so the title text is swapped only once per flip.
	 * applyPlaceName sets it back to true before each flip.
	 */
	private boolean enableRefresh = true;
	/**
	 * Shared by initData and initForeign. It is set inside the background task and cleared later
	 * on the main thread.
	 */
	private boolean isLoading = false;
	private boolean isPlaceLoading = false;
	/**
	 * Starts from the stored preference. When true, the service buttons skip writing type and
	 * module, and the title gets the nearby-style prefix when no placeId is set.
	 */
	private boolean isInForeign = false;
	/**
	 * Set to true when the place has no Chinese info and the English info is used instead. It is
	 * passed to DetailInfoActiviy.
	 */
	private boolean isTranslat=false;
	/**
	 * Read from preferences inside initForeign's posted task. Its finally step checks it to decide
	 * whether initResumeData still has to run.
	 */
	private boolean freshLocation =false;
	/**
	 * Stored place id, used by initResumeData when placeId is empty.
	 */
	private String foreignPlaceId="";
	/**
	 * Network-location coordinates. A value of 0 in either one is treated as no location.
	 */
	private double lat = 0;
	private double lng = 0;
	/**
	 * Used with windowWidth to request a cover image sized to the screen.
	 */
	private int windowHeight=0;
	/**
	 * Copied from placeEntity when the guide button is tapped. A value of 0 opens the plain text
	 * info screen; any other value opens PlaceDetailActivity.
	 */
	private int detail=0;
	
	private int memClass=0;
	
	/**
	 * Message code handled by handler; receiving it clears isLoading.
	 */
	private final int LOAD_MORE=0;
	/**
	 * Shared between setImageUrl1's download task, which writes it on a worker thread, and blur,
	 * which reads and replaces it on the main thread.
	 */
	private Bitmap bitmap;

	// Clears the loading flag once a places request has finished
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MORE:
				isLoading = false;
				break;
			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@SuppressLint({ "CutPasteId", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist while the base class
		// sets itself up.
		setContentView(R.layout.main_no_slide_view);
		super.onCreate(savedInstanceState);
		infoImageButton = (ImageButton) findViewById(R.id.infoImageButton);
		mainrestaurantImagebutton=(ImageButton)findViewById(R.id.mainrestaurantImagebutton);
		mainhotelImagebutton=(ImageButton)findViewById(R.id.mainhotelImagebutton);
		mainattractionImagebutton=(ImageButton)findViewById(R.id.mainattractionImagebutton);
		mainshoppingImagebutton=(ImageButton)findViewById(R.id.mainshoppingImagebutton);
		mainactivityImagebutton=(ImageButton)findViewById(R.id.mainactivityImagebutton);
		mainrentalImagebutton=(ImageButton)findViewById(R.id.mainrentalImagebutton);
		mapImageButton=(ImageButton)findViewById(R.id.mapImageButton);
		tripImagebutton=(ImageButton)findViewById(R.id.tripImagebutton);
		zhinanImagebutton=(ImageButton)findViewById(R.id.zhinanImagebutton);
		backgrouImageLoadView=(ImageLoadView)findViewById(R.id.backgrouImageLoadView);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
		choiceRelativeLayout = (RelativeLayout) findViewById(R.id.choiceRelativeLayout);
		mainRel=(RelativeLayout)findViewById(R.id.mainRel);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		mian_apk_name=(TextView)findViewById(R.id.mian_apk_name);
		mian_apk_name_en=(TextView)findViewById(R.id.mian_apk_name_en);
		staurantPlaceName = (TextView) findViewById(R.id.staurantPlaceName);
		hotelPlaceName = (TextView) findViewById(R.id.hotelPlaceName);
		attractionPlaceName = (TextView) findViewById(R.id.attractionPlaceName);
		mine_name = (TextView) findViewById(R.id.mine_name);
		shoppingName = (TextView) findViewById(R.id.shoppingName);
		activityName = (TextView) findViewById(R.id.activityName);
		cacheManager=ImageCacheManager.getInstance(getApplicationContext());
		gestureDetector = new GestureDetector(this);
		placesDAO = new PlaceDAO(this);
		commonPreferenceDAO = new CommonPreferenceDAO(this);
		serviceCountList=new ArrayList<Integer>();
		mainRelativeLayout.setOnTouchListener(this);
		placeEntity = new PlaceEntity();
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		dataLoad = new DataLoading();
		dataLoad.bindScrollViewGroup(mScrollLayout);
		pageControl.bindScrollViewGroup(mScrollLayout);
		isInForeign=commonPreferenceDAO.getIsForeign();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// windowWidth is not declared here; it belongs to the base class and is read later by
		// applyBlur.
		windowWidth = wm.getDefaultDisplay().getWidth();
		windowHeight=wm.getDefaultDisplay().getHeight();
		placeCover=commonPreferenceDAO.getPlaceCover();
		// The cache key is the cover string plus "1", the same key blur stores under. A cover of
		// "abc" is looked up as "abc1".
		if(!TextUtils.isEmpty(placeCover)){
			loadBitmap(placeCover+"1");
		}else{
			try {
				// If decoding the drawable runs out of memory, the error is swallowed and the view
				// keeps whatever it showed.
				backgrouImageLoadView.setImageResource(R.drawable.background);
			} catch (OutOfMemoryError e) {}
		}
		lodaPlaceName();
		initViews();
		initClicks();
	}

	private void initViews() {
		// The bottom back control closes this screen.
		findViewById(R.id.botBack).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mapImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to the English name when the Chinese name is empty, here and in the
				// trip button below.
				String nameString = placeName;
				if (TextUtils.isEmpty(nameString)) {
					nameString = placeNameEn;
				}
				Intent intent = new Intent();
				intent.putExtra("placeName", nameString);
				intent.setClass(getApplicationContext(), SetLocationMapActivity.class);
				startActivity(intent);
			}
		});
		mScrollLayout
				.setOnLastScreenChangeListener(new com.travel.koubei.views.ScrollLayout.OnLastScreenChangeListener() {
					public void onLastScreenChange(int currentIndex) {
					}
				});
		tripImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nameString = placeName;
				if (TextUtils.isEmpty(nameString)) {
					nameString = placeNameEn;
				}
				Intent intent = new Intent();
				intent.putExtra("placeId", placeId);
				intent.putExtra("placeName", nameString);
				intent.setClass(getApplicationContext(), UserPlansActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Adds the bitmap only when the key has no entry. An existing entry is kept, not replaced.
	 */
	public void addBitmapToMemoryCache(String key,Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			cacheManager.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return cacheManager.get(key);
	}

	/**
	 * Shows the cached blurred cover if it exists and is not recycled, otherwise the default
	 * drawable. In the fallback branch the image-need-fresh flag is cleared only if
	 * setImageResource does not throw OutOfMemoryError.
	 */
	public void loadBitmap(String resId) {
		final Bitmap bitmap = getBitmapFromMemCache(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			try {
				backgrouImageLoadView.setImageResource(R.drawable.background);
				commonPreferenceDAO.setImageNeedFresh(false);
			} catch (OutOfMemoryError e) {}
		}else{
			backgrouImageLoadView.setImageBitmap(bitmap);
			commonPreferenceDAO.setImageNeedFresh(false);
		}
	}
	/**
	 * Builds the first title from the history names, which hold what the last flip displayed. It
	 * seeds each history name from the current name when the history is empty.
	 */
	private void lodaPlaceName(){
		placeId = commonPreferenceDAO.getPlaceId();
		placeName = commonPreferenceDAO.getPlaceName();
		placeNameEn = commonPreferenceDAO.getPlaceNameEn();
		String placeNameHis=commonPreferenceDAO.getPlaceNameHis();
		String placeNameEnHis=commonPreferenceDAO.getPlaceNameEnHis();
		if(TextUtils.isEmpty(placeNameHis)){
			placeNameHis=placeName;
			commonPreferenceDAO.setPlaceNameHis(placeNameHis);
		}
		if(TextUtils.isEmpty(placeNameEnHis)){
			placeNameEnHis=placeNameEn;
			commonPreferenceDAO.setPlaceNameEnHis(placeNameEnHis);
		}
		// Example: in foreign mode with no placeId and history "X", the title reads X inside the
		// fixed prefix and parentheses, with the English line visible. If the Chinese history is
		// empty, the English name goes inside the parentheses and the second line is hidden.
		if(isInForeign&&TextUtils.isEmpty(placeId)){
			if(!TextUtils.isEmpty(placeNameHis)){
				mian_apk_name.setText("附近("+placeNameHis+")");
				mian_apk_name_en.setText(placeNameEnHis);
				mian_apk_name_en.setVisibility(View.VISIBLE);
			}else{
				mian_apk_name.setText("附近("+placeNameEnHis+")");
				mian_apk_name_en.setVisibility(View.GONE);
			}
		
		}else{
			if(!TextUtils.isEmpty(placeNameHis)){
				mian_apk_name.setText(placeNameHis);
				mian_apk_name_en.setText(placeNameEnHis);
				mian_apk_name_en.setVisibility(View.VISIBLE);
			}else{
				mian_apk_name.setText(placeNameEnHis);
				mian_apk_name_en.setVisibility(View.GONE);
			}
		}
	
	}
	private void initClicks() {
		// The place picker is opened with type 1 and an empty module, so the choice screen is not
		// tied to a service.
		choiceRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonPreferenceDAO.setType(1);
				commonPreferenceDAO.setModule("");
				gotoChoiceActivity();
			}
		});
		zhinanImagebutton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Decides from the last fetched placeEntity. Before any fetch succeeds, it reads a
				// freshly constructed entity.
				detail=placeEntity.getDetail();
				if(detail==0){
					// This local placeName hides the field. It prefers the entity's Chinese name,
					// then its plain name.
					String placeName=placeEntity.getNameCn();
					if (TextUtils.isEmpty(placeName)) {
						placeName = placeEntity.getName();
					}
					Intent intent = new Intent();
					intent.putExtra("infoString",placeInfo);
					intent.putExtra("placeName",placeName);
					intent.putExtra("isTranslat",isTranslat);
					intent.setClass(getApplicationContext(),DetailInfoActiviy.class);
					startActivity(intent);
					// The main area is hidden while the info screen is open. initResumeData makes
					// it visible again on return.
					mainRel.setVisibility(View.GONE);
				}else{
					Intent intent = new Intent();
					intent.putExtra("placeId",placeId);
					intent.putExtra("placeName", TextUtils.isEmpty(placeName)?placeNameEn:placeName);
					intent.setClass(getApplicationContext(), PlaceDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		// Outside foreign mode, each service button first stores type 0 and its module in
		// preferences. In foreign mode the preferences are left as they are.
		mainhotelImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInForeign){
					gotoActivity("hotel");
				}else{
					commonPreferenceDAO.setType(0);
					commonPreferenceDAO.setModule("hotel");
					gotoActivity("hotel");
				}
			}
		});
		mainattractionImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInForeign){
					gotoActivity("attraction");
				}else{
					commonPreferenceDAO.setType(0);
					commonPreferenceDAO.setModule("attraction");
					gotoActivity("attraction");
				}
			}
		});
		mainshoppingImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInForeign){
					gotoActivity("shopping");
				}else{
					commonPreferenceDAO.setType(0);
					commonPreferenceDAO.setModule("shopping");
					gotoActivity("shopping");
				}
			}
		});
		mainactivityImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInForeign){
					gotoActivity("activity");
				}else{
					commonPreferenceDAO.setType(0);
					commonPreferenceDAO.setModule("activity");
					gotoActivity("activity");
				}
			}
		});
		mainrestaurantImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInForeign){
					gotoActivity("restaurant");
				}else{
					commonPreferenceDAO.setType(0);
					commonPreferenceDAO.setModule("restaurant");
					gotoActivity("restaurant");
				}
			}
		});
		mainrentalImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInForeign){
					gotoActivity("rental");
				}else{
					commonPreferenceDAO.setType(0);
					commonPreferenceDAO.setModule("rental");
					gotoActivity("rental");
				}
			}
		});
	}

	/**
	 * Maps the module to the list page: hotel 0, restaurant 1, attraction 2, shopping 3, activity
	 * 4, and any other module (rental here) 5. serviceCountList goes along in its own order:
	 * hotel, restaurant, attraction, shopping, activity.
	 */
	@SuppressLint("NewApi")
	private void gotoActivity(String module){
		Intent intent = new Intent();
		intent.putExtra("module", module);
		intent.putIntegerArrayListExtra("serviceCount", serviceCountList);
		if(module.equals("hotel")){
			intent.putExtra("page", 0);
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else if(module.equals("restaurant")){
			intent.putExtra("page", 1);
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else if(module.equals("shopping")){
			intent.putExtra("page", 3);
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else if(module.equals("activity")){
			intent.putExtra("page", 4);
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else if(module.equals("attraction")){
			intent.putExtra("page", 2);
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else{
			intent.putExtra("page", 5);
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		
		}
		// Place-specific extras are added only when a place is chosen. Without them the list
		// screen gets only module, page and counts.
		if (!TextUtils.isEmpty(placeId)) {
			intent.putExtra("pagemodule", 1);
			intent.putExtra("placeId", placeId);
			if (!TextUtils.isEmpty(placeName)){
				intent.putExtra("placeName", placeName);
			} else {
				intent.putExtra("placeName", placeNameEn);
			}
			intent.putExtra("recordType", 1);
		}
		startActivity(intent);
		// Logs an analytics event with the module and the device model after navigating.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("module", module);
		map.put("device", Build.MODEL);
		MobclickAgent.onEvent(this, "mainServiceList", map);
	}
	private void gotoChoiceActivity() {
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		intent.putExtra("setLocationType", 0);
		intent.setClass(NoSlideMainActivity.this, ContinentSearchActivity.class);
		startActivity(intent);
	}
	/**
	 * Fetches details for one place on a worker thread. isPlaceLoading blocks a second request
	 * until the first one's finally step has run. On failure the previous placeEntity stays in
	 * place.
	 */
	private void initPlaceInfo(final String placeId) {
		if (!isPlaceLoading) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isPlaceLoading = true;
						TravelService service = new TravelService();
						countryId = commonPreferenceDAO.getCountryId();
						// The country id is reread from preferences on each call. After
						// initResumeData clears it, a foreign-place lookup is sent with an empty
						// country id.
						placeEntity = service.invokePlaceInfo(placeId,countryId, "0");
					} catch (Exception e) {
						e.printStackTrace();
						// On any exception the failure flag and a toast are posted. Posts to one
						// handler run in order, so this runs before the finally post reads
						// isFailed.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								isFailed = true;
								Toast.makeText(NoSlideMainActivity.this,R.string.network_bad, Toast.LENGTH_SHORT).show();
							}
						});
					} finally {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								isPlaceLoading = false;
								if (isFailed) {
									mian_apk_name.setText("╮(╯_╰)╭");
									mian_apk_name_en.setVisibility(View.GONE);
									isFailed = false;
								} else {
									mian_apk_name_en.setVisibility(View.VISIBLE);
									// The names are written to preferences before freshPlaceName,
									// because freshPlaceName reloads placeName and placeNameEn
									// from there.
									commonPreferenceDAO.setPlaceName(placeEntity.getNameCn());
									commonPreferenceDAO.setPlaceNameEn(placeEntity.getName());
									// Stores the place id as the foreign id. A later resume with
									// an empty placeId fetches this place again.
									commonPreferenceDAO.setForeignCountryId(placeEntity.getId()+"");
									freshPlaceName();
									initPlaceInfoView();
									commonPreferenceDAO.setPlaceLat(placeEntity.getLat());
									commonPreferenceDAO.setPlaceLng(placeEntity.getLng());
									// The background is reblurred only when some step marked the
									// image as needing a refresh. The flag is cleared first so
									// that repeated fetches do not restart it.
									if(commonPreferenceDAO.getImageNeedFresh()){
										commonPreferenceDAO.setImageNeedFresh(false);
										applyBlur();
									}
								}
							}
							});
					}
				}
			});
		}
	}
	
	/**
	 * Adds five counts in the order hotel, restaurant, attraction, shopping, activity. Entries from
	 * an earlier load are cleared first, so the list always holds the current place's counts.
	 */
	private void initPlaceInfoView(){
		serviceCountList.clear();
		serviceCountList
		.add(placeEntity.getHotelCount());
		serviceCountList.add(placeEntity
				.getRestaurantCount());
		serviceCountList
				.add(placeEntity.getAttractionCount());
		serviceCountList.add(placeEntity
				.getShoppingCount());
		serviceCountList.add(placeEntity
				.getActivityCount());
		commonPreferenceDAO
		.setCountryId(placeEntity.getCountryId() + "");
		placeInfo=placeEntity.getInfoCn();
		if(TextUtils.isEmpty(placeInfo)){
			isTranslat=true;
			placeInfo=placeEntity.getInfo();
		}
		placeCover=placeEntity.getCover();
		commonPreferenceDAO.setForeignCountryInfo(placeInfo);
		commonPreferenceDAO.setPlaceCover(placeCover);
		initPlaceText();
	}

	/**
	 * Fetches the first page of 10 places for the stored country and writes them through PlaceDAO,
	 * with the delete call before the insert. Only ServiceException is caught.
	 */
	private void initData() {
		if (!isLoading) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService service = new TravelService();
						countryId = commonPreferenceDAO.getCountryId();
						ArrayList<PlaceEntity> rstList = service.invokePlaces(10, 1, "", countryId);
						placesDAO.delete("", new String[] {});
						placesDAO.insert(rstList);
					} catch (ServiceException e){
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (e.equals("no data")) {
								}
							}
						});
					} finally {
						// Sent on success and failure alike. Its handling on the main thread
						// clears isLoading, so the next call can load again.
						handler.sendEmptyMessage(LOAD_MORE);
					}
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void gotoActivity(Class<?> cls, String module) {
		Intent intent = new Intent();
		intent.putExtra("module", module);
		intent.putExtra("lat", 13.7548f);
		intent.putExtra("lng", 100.505f);
		intent.putExtra("recordType", 0);
		if(module.equals("hotel")){
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else if(module.equals("restaurant")){
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else if(module.equals("shopping")){
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else if(module.equals("activity")){
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}else{
			intent.setClass(NoSlideMainActivity.this,ServiceCommonListActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Records the scroll layout's child count when bound and registers a screen-change listener on
	 * it.
	 */
	class DataLoading {
		private int count;

		public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
			count = scrollViewGroup.getChildCount();
			scrollViewGroup.setOnScreenChangeListenerDataLoad(new com.travel.koubei.views.ScrollLayout.OnScreenChangeListenerDataLoad() {
				public void onScreenChange(int currentIndex) {
					mScrollLayout.getChildCount();
				}
			});
		}
	}

	private void goPlaceesActivity() {
		Intent intent = new Intent();
		intent.setClass(NoSlideMainActivity.this, PlacesActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.up_in, R.anim.up_out);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// With the location preference on, the city is resolved first, and initForeign ends by
		// reloading place data. Otherwise the data is reloaded directly.
		if(commonPreferenceDAO.getIsSupposeLocation()){
			initForeign();
		}else{
			initResumeData();
		}
	}
	
	/**
	 * Refreshes all place fields from preferences, then fetches details for placeId. With no
	 * placeId it shows generic labels and, if set, fetches the stored foreign place instead.
	 */
	private void initResumeData(){
		mainRel.setVisibility(View.VISIBLE);
		placeId = commonPreferenceDAO.getPlaceId();
		placeInfo=commonPreferenceDAO.getForeignCountryInfo();
		placeCover=commonPreferenceDAO.getPlaceCover();
		placeId = commonPreferenceDAO.getPlaceId();
		foreignPlaceId=commonPreferenceDAO.getForeignCountryId();
		placeName = commonPreferenceDAO.getPlaceName();
		placeNameEn = commonPreferenceDAO.getPlaceNameEn();
		initPlaceText();
		if(!TextUtils.isEmpty(placeId)){
			initPlaceInfo(placeId);
		}else{
			staurantPlaceName.setText(getResources().getString(R.string.netination_restaurants));
			hotelPlaceName.setText(getResources().getString(R.string.netination_hotel));
			attractionPlaceName.setText(getResources().getString(R.string.netination_attractions));
			shoppingName.setText(getResources().getString(R.string.netination_shopping));
			activityName.setText(getResources().getString(R.string.netination_activity));
			// With no chosen place, the stored country id is cleared. The foreign-place fetch
			// below therefore runs without a country filter value.
			commonPreferenceDAO.setCountryId("");
			if(commonPreferenceDAO.getImageNeedFresh()){
				commonPreferenceDAO.setImageNeedFresh(false);
				applyBlur();
			}
			if(!TextUtils.isEmpty(foreignPlaceId)){
				initPlaceInfo(foreignPlaceId);
			}
		}
	}
	
	/**
	 * Reloads the names from preferences. About 100 ms later, on the main thread, it flips the
	 * title and animates the buttons, but only if the title-need-fresh flag is set, and then
	 * clears that flag.
	 */
	private void freshPlaceName(){
		placeName = commonPreferenceDAO.getPlaceName();
		placeNameEn = commonPreferenceDAO.getPlaceNameEn();
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(commonPreferenceDAO.getTitleNeedFresh()){
							applyPlaceName();
							applyButtonAnimation();
							commonPreferenceDAO.setTitleNeedFresh(false);
						}
					}
				});
			}
		},100);
	}
	/**
	 * Only clears the fresh-info flag when info text exists and the flag is set; it changes no
	 * views.
	 */
	@SuppressLint("NewApi")
	private void initPlaceText() {
		if (!TextUtils.isEmpty(placeInfo)&& commonPreferenceDAO.getIsFreshInfo()) {
			commonPreferenceDAO.setIsFreshInfo(false);
		} 
	}
	
	/**
	 * Clears the refresh flag at once, then 100 ms later builds a cover URL sized to the screen
	 * and loads it. Without a cover it shows the default drawable.
	 */
	@SuppressLint("NewApi")
	private void applyBlur() {
		commonPreferenceDAO.setImageNeedFresh(false);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@SuppressLint("NewApi")
					public void run() {
						int imageWidth =windowWidth;
						int imageHeight=windowHeight;
						if (!TextUtils.isEmpty(placeCover)) {
							String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f",placeCover);
							// handler was created with the activity, so the result post runs on
							// the main thread. Posted runnables skip handleMessage and leave
							// isLoading untouched.
							setImageUrl1(imageUrl,handler);
						} else {
							try {
								backgrouImageLoadView.setImageResource(R.drawable.background);
							} catch (OutOfMemoryError e) {
							}
						}
					}
				});
			}
		},100);
	}
	
	/**
	 * The Handler parameter hides the mHandler field, so the result goes to whatever handler the
	 * caller passes. A null URL returns without doing anything.
	 */
	@SuppressLint("NewApi")
	public void setImageUrl1(final String imageUrl,Handler mHandler) {
	      if(imageUrl!=null){
	        commonPreferenceDAO.getRealse();
	      }else{
	        return;
	      }
              // Looks up the URL plus "1". A live cached bitmap is faded in and shown without a
              // download.
              bitmap = getBitmapFromMemCache(imageUrl + 1);
		      if (bitmap!= null && !bitmap.isRecycled()) { 
		    	  AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				  alphaAnimation.setDuration(500);
				  alphaAnimation.setFillAfter(true);
				  backgrouImageLoadView.startAnimation(alphaAnimation);
				  if(bitmap==null||bitmap.isRecycled()){
					  try {
						  backgrouImageLoadView.setImageResource(R.drawable.background);
					  } catch (OutOfMemoryError e) {
					  }
				  }else{
					  try{
						  backgrouImageLoadView.setImageBitmap(bitmap);
					  }catch(Exception e){
					  }
				  }
		      }else{ 
					// Otherwise the image is downloaded and decoded on a HttpTaskManager thread,
					// and all exceptions are swallowed.
					HttpTaskManager taskManager=HttpTaskManager.getInstance();
					taskManager. submit(new Runnable(){
						@SuppressLint("NewApi")
						public void run() {
							try{
								 BaseGetRequest request = new ImageRequest(imageUrl);
								 BaseHttpGetConnector connector = new HttpGetConnector(request, false);
								 InputStream in = connector.getGetResponse();
								 bitmap = BitmapFactoryInstrumentation.decodeStream(in);
							}catch (ServiceException e) {
							}catch (Exception e) {
							}finally{
								// bitmap still holds the cache lookup result, which in this branch
								// is null or recycled. A failed download therefore falls back to
								// the default drawable instead of calling blur.
								mHandler.post(new Runnable(){
									public void run(){
										if(bitmap==null||bitmap.isRecycled()){
											backgrouImageLoadView.setImageResource(R.drawable.background);
										}else{
											blur(backgrouImageLoadView);
										}
									}
								});
							}
						}
					});
		    	  
		      }
	 }
	
	/**
	 * Blurs bitmap, then centre-crops it to the view's aspect ratio. Example: a 1000x800 image on
	 * a 1080x1920 view gives scales of 1.08 and 2.4. The crop width is 1080*800/1920 = 450,
	 * starting at x = (1000-450)/2 = 275. Scaling by 2.4 then yields 1080x1920.
	 */
	@SuppressLint("NewApi")
	private void blur(View view) {
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int newWidth=view.getMeasuredWidth();
		int newHeight=view.getMeasuredHeight();
		try{
			// If blurring runs out of memory, the unblurred bitmap is kept and still cropped and
			// shown.
			bitmap=Blur.apply(getApplicationContext(),bitmap);
		}catch (OutOfMemoryError e) {
		}
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    try {
	    	Matrix matrix = new Matrix();
			// When the width scale is larger, the bitmap is shown uncropped and not cached. Only
			// the cropped result is stored, under the cover plus "1", which is the key onCreate
			// reads.
			if(scaleWidth > scaleHeight){
			}else{
				matrix.postScale(scaleHeight,scaleHeight);
				int newWid=(newWidth*height)/newHeight;
				bitmap = Bitmap.createBitmap(bitmap, (width-newWid)/2, 0, newWid,height, matrix, true);
		        addBitmapToMemoryCache(placeCover+1,bitmap);
			}
		}catch (Exception e){
			
		}
		// Fades the background in over 500 ms and keeps the final state.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);
		backgrouImageLoadView.startAnimation(alphaAnimation);
		if(bitmap.isRecycled()){
			try {
				backgrouImageLoadView.setImageResource(R.drawable.background);
			} catch (OutOfMemoryError e) {
			}
		}else{
			((ImageLoadView)view).setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Rotates both title lines about their centres. Only the Chinese line's animation reports
	 * interpolated time, so the text swap in interpolatedTime happens once.
	 */
	private void applyPlaceName() {
		final float cX = mian_apk_name.getWidth() / 2.0f;
		final float cY = mian_apk_name.getHeight() / 2.0f;
		final float cX1 = mian_apk_name_en.getWidth() / 2.0f;
		final float cY1 = mian_apk_name_en.getHeight() / 2.0f;
		enableRefresh = true;
		RotateAnimation rotateAnim = new RotateAnimation(cX, cY, false);
		rotateAnim.setInterpolatedTimeListener(this);
		rotateAnim.setFillAfter(true);
		mian_apk_name.startAnimation(rotateAnim);
		RotateAnimation rotateAnim1 = new RotateAnimation(cX1, cY1, false);
		rotateAnim1.setFillAfter(true);
		mian_apk_name_en.startAnimation(rotateAnim1);
	}
	
	/**
	 * Plays the dialog-enter animation on the icon group and holds its end state.
	 */
	private void applyButtonAnimation(){
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(),R.anim.dialog_enter);
		animation.setFillAfter(true);
		findViewById(R.id.iconRelativeLayout).startAnimation(animation);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		final int fling_min_distance = 100;
		if ((e1.getY() - e2.getY()) > fling_min_distance) {
			final float abx = Math.abs(velocityY);
		} 
		return false;
	}
	
	/**
	 * Forwards every touch on the main layout to the gesture detector, whose callbacks here do
	 * nothing except return values.
	 */
	@Override
	public boolean onTouch(View v,MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void interpolatedTime(float interpolatedTime) {
		// The swap happens past the halfway point of the flip. It uses the same format rules as
		// lodaPlaceName, but with the current names and a freshly read foreign flag.
		if (enableRefresh&& interpolatedTime>0.5f) {
			isInForeign=commonPreferenceDAO.getIsForeign();
			if(isInForeign&&TextUtils.isEmpty(placeId)){
				if(!TextUtils.isEmpty(placeName)){
					mian_apk_name.setText("附近("+placeName+")");
					mian_apk_name_en.setText(placeNameEn);
					mian_apk_name_en.setVisibility(View.VISIBLE);
				}else{
					mian_apk_name.setText("附近("+placeNameEn+")");
					mian_apk_name_en.setVisibility(View.GONE);
				}
			}else{
				if(!TextUtils.isEmpty(placeName)){
					mian_apk_name.setText(placeName);
					mian_apk_name_en.setText(placeNameEn);
					mian_apk_name_en.setVisibility(View.VISIBLE);
				}else{
					mian_apk_name.setText(placeNameEn);
					mian_apk_name_en.setVisibility(View.GONE);
				}
			}
			enableRefresh = false;
			// Saves what is now displayed as history, so the next onCreate starts with these
			// names.
			commonPreferenceDAO.setPlaceNameHis(placeName);
			commonPreferenceDAO.setPlaceNameEnHis(placeNameEn);
		}
	}
	
	/**
	 * Reads the network location. Zero coordinates switch off foreign mode and reload at once.
	 * Otherwise it asks TravelService for the city on a worker thread and decides on the main
	 * thread whether to apply it.
	 */
	private void initForeign() {
		if (!isLoading) {
			Location locationMap =  GpsUtil.getNetlatlng(getApplicationContext());
			lat = locationMap.getLatitude();
			lng = locationMap.getLongitude();
			if(lat==0||lng==0){
				isInForeign=false;
				commonPreferenceDAO.setIsForeign(false);
				// Outside foreign mode, GpsUtil's two static address fields are switched. They are
				// shared by every user of GpsUtil.
				GpsUtil.MTA_DOMAIN="http://www.travelguide.example";
				GpsUtil.MTA_GOOGLE="file:///android_asset/mapcn.html";
				initResumeData();
			}else{
				httpManager.submit(new Runnable() {
					@Override
					public void run() {
						try {
							isLoading = true;
							TravelService service = new TravelService();
							// Coordinates are sent as decimal strings. An empty Chinese name falls
							// back to the city's plain name, and with no name at all foreign mode
							// is left unchanged.
							CityEntity cityEntity = service.invokeCity(lat + "", lng + "", "");
							String nameString = cityEntity.getNameCn();
							if (TextUtils.isEmpty(nameString)) {
								nameString = cityEntity.getName();
							}
							if (!TextUtils.isEmpty(nameString)) {
								isInForeign=true;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										commonPreferenceDAO.setCurrentLat(lat + "");
										commonPreferenceDAO.setCurrentLng(lng + "");
										freshLocation=commonPreferenceDAO.getIsFreshLocation();
										if(freshLocation){
											commonPreferenceDAO.setIsFreshLocation(false);
											setLocation(cityEntity,false);
										}
									}
								});
							}
						} catch (ServiceException e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Only error code 0 turns foreign mode off. Other service
									// errors leave it as it was.
									if (e.getErrorCode() == 0) {
										isInForeign=false;
										commonPreferenceDAO.setIsForeign(false);
									}
								}
							});
						} finally {
							// This post runs after the city post, so freshLocation is already
							// updated. When that post called setLocation, initResumeData has
							// already run through it and is not repeated here.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									isLoading = false;
									// freshLocation is assigned inside a separately posted task,
									// so it is cleared here after use for the next resume.
									if(freshLocation){
										freshLocation=false;
									}else{
										initResumeData();
									}
								}
							});
						}
					}
				});
			}
		}
	}
		
	/**
	 * Stores the city, marks the title for a flip on the next freshPlaceName, and passes
	 * onlyCountry to the base class's setUrl. It then reloads place data, which refetches and
	 * eventually triggers that flip.
	 */
	private void setLocation(CityEntity cityEntity,boolean onlyCountry) {
		commonPreferenceDAO.setForeignData(cityEntity);
		commonPreferenceDAO.setTitleNeedFresh(true);
		setUrl(onlyCountry);
		initResumeData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
