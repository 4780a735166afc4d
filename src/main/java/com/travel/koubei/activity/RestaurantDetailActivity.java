/*
 * Shows one restaurant's detail page: cover image, score, facilities, reviews, review tags and a
 * favourite toggle. onCreate binds the views and gives every adapter an empty list, reads the
 * record id from the intent and any stored restaurant row, then starts two background jobs on
 * httpManager. One job loads the item details, from the service when connected or from the intent
 * when offline with a downloaded trip; the other loads review tags. Results reach the UI thread
 * through the handler field (HOTELCOMMENT fills the page) or through posts on mHandler. Logged-in
 * favourite changes hit the server first and change the local favour table only after success;
 * logged-out changes write the local table at once.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.domain.model.HotelFacility;
import com.travel.koubei.adapter.DetailLabelGridAdapter;
import com.travel.koubei.adapter.DetailReviewLabelAdapter;
import com.travel.koubei.adapter.RestaurantMenuAdapter;
import com.travel.koubei.adapter.SiteReviewAdapter;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.service.dao.RestaurantDAO;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.service.entity.MenuEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.bean.entity.SiteReviewsEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ProcessImageUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.views.pull.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.travel.koubei.activity.main.review.ReviewActivity;

public class RestaurantDetailActivity extends DetailBaseActivity {

	private LinearLayout siteLinearLayout;

	/**
	 * Backing list for the menu grid; replaced with a new list each time HOTELCOMMENT is handled,
	 * then handed to the adapter with setDate.
	 */
	private ArrayList<MenuEntity> menuEntityList;

	private NoScrollGridView reviewLabelGridView,serviceGridView;
	private TextView menuTitleTextView;
	/**
	 * Starts as the empty list the tag adapter is built with; the tag worker replaces it with the
	 * service result, and it is also sent to ReviewActivity as "REVIEW_LABEL".
	 */
	private ArrayList<ReviewLabelEntity> reviewLabelList;

	/**
	 * Written on the worker thread in addCollect: reset to false at the start of each attempt and
	 * read in that attempt's finally block.
	 */
	private boolean isCollectSuccess = false;
	/**
	 * restaurantId and recordId come from the same intent extra "recordId" (default 0): text for
	 * service calls and intent extras, int for database queries; e.g. extra 123 gives "123" and
	 * 123.
	 */
	private String restaurantId;
	private String sessionId;
	private boolean isInForeign = false;
	private RestaurantDAO restaurantDAO;
	/**
	 * Stored row read in onCreate; null when nothing is stored, until HOTELCOMMENT builds and
	 * inserts one. The screens opened from here take their name, id and coordinates from it.
	 */
	private RestaurantEntity restaurantEntity;
	private CommonPreferenceDAO commonPreferenceDAO;
	private String hotelname = "";
	private String contact;
	private FavourDAO favourDAO;
	private SiteReviewAdapter siteReviewAdapter;
	private DetailReviewLabelAdapter detailReviewLabelAdapter;
	private RestaurantMenuAdapter restaurantMenuAdapter;
	/**
	 * Review site names, appended by the detail worker and passed to ReviewActivity as "siteName".
	 */
	private ArrayList<String> sitenameList;
	/**
	 * Gets four values per HOTELCOMMENT, in this order: review count, positive, neutral, negative.
	 * Values are appended, never cleared.
	 */
	private ArrayList<Integer> reviewCountList;
	/**
	 * Screen width in pixels, used as the requested cover image width.
	 */
	private int windowWidth;
	private int recordId;
	private String countryId="";
	private String servString = "";
	private AlertDialog alertDialog;
	private ArrayList<String> serviceList;
	/**
	 * Fetched item details; set to an empty entity in onCreate before the detail worker starts, so
	 * the worker can read it even when the fetch fails.
	 */
	private BaseMapEntity baseMapEntity;
	
	private DetailLabelGridAdapter serviceGridAdapter;

	private NoScrollListview siteReviewListView;
	private PullToRefreshGridView restaurantMenuGrid;
	private LinearLayout restaurantMenuLinearLayout;
	private LinearLayout hotelcommentLinearLayout;
	private RelativeLayout hotelinternetLinearLayout;


	/**
	 * Message codes for the handler field: fill the page, favourite added on the server, favourite
	 * removed on the server.
	 */
	private final int HOTELCOMMENT = 0;
	private final int HOTELCOLLECT = 1;
	private final int HOTELDELETECOLLECT = 2;
	private RelativeLayout commentmoreRelativeLayout;
	private TextView menumoreTextView,commentmoreTextView;
	private TextView reviewTitleTextView;
	private RelativeLayout photoRelativeLayout;
	private TextView photoTextView;
	private long starttime = 0;
	private long endtime = 0;
	/**
	 * Built with the activity on the UI thread, so messages sent from httpManager workers run on
	 * the UI thread, where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOTELCOMMENT:
				// With no stored row, any row with this id is deleted before the insert so only
				// one remains. The new row is copied from the fetched details, so the other
				// screens and later visits have a name, id and coordinates.
				if(restaurantEntity == null){
					restaurantEntity = new RestaurantEntity();
					restaurantDAO.delete("id = ?", new String[]{recordId + ""});
					restaurantEntity.setId(baseMapEntity.getId());
					restaurantEntity.setCover(baseMapEntity.getCover());
					restaurantEntity.setName(baseMapEntity.getName());
					restaurantEntity.setNameCn(baseMapEntity.getNameCn());
					restaurantEntity.setPrice(baseMapEntity.getPrice());
					restaurantEntity.setContact(baseMapEntity.getContact());
					restaurantEntity.setLat(baseMapEntity.getLat());
					restaurantEntity.setLng(baseMapEntity.getLng());
					restaurantEntity.setScore(baseMapEntity.getScore());
					restaurantEntity.setAddress(baseMapEntity.getAddress());
					restaurantEntity.setReviewCount(baseMapEntity.getReviewCount());
					restaurantDAO.insert(restaurantEntity);
				}
				setTitle(baseMapEntity.getNameCn(), baseMapEntity.getName());
				// Cover request size is screen width by 300 px; e.g. a 1080 px wide screen asks
				// for 1080x300.
				int width = windowWidth;
				int height = 300;
				if(isConnect){
					if (!TextUtils.isEmpty(baseMapEntity.getCover())) {
						String imageUrl = ImageUtils.converImageUrl(width,
								height, "f", baseMapEntity.getCover());
						coverImageLoadView.setTag(imageUrl);
						coverImageLoadView.setImageUrl(imageUrl, mHandler);
					} else {
						coverImageLoadView.setImageResource(R.drawable.default_food);
					}
				}else{
					// Offline, a downloaded trip keeps the cover in USER_TRIP_PATH under the URL's
					// last path segment. E.g. cover ".../img/a1.jpg" loads USER_TRIP_PATH/a1.jpg.
					// If that file is absent the cover is left unchanged.
					if (isDownload) {
						if (baseMapEntity != null) {
							String imagePath = baseMapEntity.getCover();
							String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
							String filePath = ApiConstant.USER_TRIP_PATH + File.separator + fileName;
							File file = new File(filePath);
							if (file.exists()) {
								Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(filePath);
								coverImageLoadView.setImageBitmap(bitmap);
							}
						}
					}
				}
				// The photo badge shows only for more than one photo; the cover click opens the
				// gallery under the same condition.
				if(baseMapEntity.getPhotoCount() > 1){
					String photoCountString = baseMapEntity.getPhotoCount() + "";
					photoRelativeLayout.setVisibility(View.VISIBLE);
					photoTextView.setText(photoCountString + "张");
				}
				// Facility text prefers the Chinese field and falls back to the plain field when
				// it is empty.
				servString = baseMapEntity
						.getFacilityCn();
				if(TextUtils.isEmpty(servString)){
					servString = baseMapEntity
							.getFacility();
				}
				int greatecount = baseMapEntity
						.getPositionReviewCount();
				int goodcount = baseMapEntity
						.getNeutralReviewCount();
				int badcount = baseMapEntity
						.getNegativeReviewCount();
				// The total is the sum of the three sentiment counts, not getReviewCount; it
				// drives the score line, the title and which sections show.
				int totalcount = greatecount + goodcount
						+ badcount;
				int reReviewCount = baseMapEntity.getReviewEntity().size();
				// The "more" row shows only when reviews exist beyond those loaded here. Total 12
				// with 5 loaded shows it; 5 with 5 loaded, or 0 loaded with any total, hides it.
				if(totalcount>reReviewCount && reReviewCount>0){
					commentmoreRelativeLayout.setVisibility(View.VISIBLE);
				}else{
					commentmoreRelativeLayout.setVisibility(View.GONE);
				}

				setScoreAndReview(baseMapEntity
						.getScore(), totalcount);
				setBaseContent(baseMapEntity,0,
						"", servString);

				reviewTitleTextView.setText(getResources().getString(R.string.detail_review_bef) + totalcount + getResources().getString(R.string.detail_review_end));

				// These four values reach ReviewActivity in this order as "reviewCount". Handling
				// HOTELCOMMENT again would append four more.
				reviewCountList.add(baseMapEntity
						.getReviewCount());
				reviewCountList.add(baseMapEntity
						.getPositionReviewCount());
				reviewCountList.add(baseMapEntity
						.getNeutralReviewCount());
				reviewCountList.add(baseMapEntity
						.getNegativeReviewCount());

				// With no reviews the review, tag and site sections are hidden together. The tag
				// worker sets the tag section visible on its own when tags exist, so whichever of
				// the two runs last decides it.
				if(totalcount > 0){
					hotelcommentLinearLayout.setVisibility(View.VISIBLE);
					hotelinternetLinearLayout.setVisibility(View.VISIBLE);
					siteLinearLayout.setVisibility(View.VISIBLE);
					// 显示评论
					ArrayList<ReviewEntity> reviewEntities = baseMapEntity
							.getReviewEntity();
					siteReviewAdapter.setDataSource(reviewEntities);
					siteReviewAdapter.notifyDataSetChanged();
					setScroll();
				}else{
					hotelcommentLinearLayout.setVisibility(View.GONE);
					hotelinternetLinearLayout.setVisibility(View.GONE);
					siteLinearLayout.setVisibility(View.GONE);
				}
				// The menu section is visible only when the list passed to the adapter below has
				// entries.
				menuEntityList = new ArrayList<MenuEntity>();
				if(menuEntityList.size()>0){
					restaurantMenuLinearLayout.setVisibility(View.VISIBLE);
				}else{
					restaurantMenuLinearLayout.setVisibility(View.GONE);
				}
				restaurantMenuAdapter.setDate(menuEntityList);
				restaurantMenuAdapter.notifyDataSetChanged();

				break;
			case HOTELCOLLECT:
				// Server add succeeded: the local row is written as STATE_NET, unlike the
				// STATE_LOCAL row written when logged out.
				hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
				addCollectDB(FavourEntity.STATE_NET);
				isCollect = true;

				// The first-favourite dialog appears once; the preference is cleared right after
				// it is shown.
				boolean isFirst = commonPreferenceDAO.getFirstCollect();
				if(isFirst){
					showCollectDialog(true);
					commonPreferenceDAO.setFirstCollect(false);
				}
				break;
			case HOTELDELETECOLLECT:
				// Sent only after the server call succeeds, so the local row is kept when it fails.
				deleteCollectDB();
				isCollect = false;
				setTop();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so these fields already hold this screen's values while that
		// call runs.
		activityName = "RestaurantDetailActivity";
		setContentView(R.layout.older_detail_view);
		page = 5;
		module = "restaurant";
		moduleName = "餐馆";
		super.onCreate(savedInstanceState);

		// Assigned before initData starts, so the detail worker's finally block never sees a null
		// entity, even when the fetch throws.
		baseMapEntity = new BaseMapEntity();
		commentmoreTextView = (TextView) findViewById(R.id.commentmoreTextView);
		menumoreTextView = (TextView) findViewById(R.id.menumoreTextView);
		reviewTitleTextView = (TextView) findViewById(R.id.reviewTitleTextView);
		coverImageLoadView = (ImageLoadView) findViewById(R.id.coverImageLoadView);
		photoRelativeLayout = (RelativeLayout) findViewById(R.id.photoRelativeLayout);
		infoRelativeLayout = (RelativeLayout) findViewById(R.id.infoRelativeLayout);
		hotelinternetLinearLayout = (RelativeLayout) findViewById(R.id.hotelinternetLinearLayout);
		siteLinearLayout = (LinearLayout) findViewById(R.id.siteLinearLayout);
		hotelcommentLinearLayout = (LinearLayout) findViewById(R.id.hotelcommentLinearLayout);

		siteReviewListView = (NoScrollListview) findViewById(R.id.siteReviewListView);
		reviewLabelGridView = (NoScrollGridView) findViewById(R.id.reviewLabelGridView);
		serviceGridView = (NoScrollGridView) findViewById(R.id.serviceGridView);
		restaurantMenuGrid = (PullToRefreshGridView) findViewById(R.id.restaurantMenuGrid);

		menuTitleTextView = (TextView) findViewById(R.id.menuTitleTextView);

		restaurantMenuLinearLayout = (LinearLayout) findViewById(R.id.restaurantMenuLinearLayout);

		photoTextView = (TextView) findViewById(R.id.photoTextView);
		infoTextView = (TextView) findViewById(R.id.infoTextView);
		labelTextView = (TextView) findViewById(R.id.labelTextView);
		commentmoreRelativeLayout = (RelativeLayout) findViewById(R.id.commentmoreRelativeLayout);
		//初始化
		siteReviewAdapter = new SiteReviewAdapter(RestaurantDetailActivity.this,mHandler,new ArrayList<ReviewEntity>());

		reviewLabelList = new ArrayList<ReviewLabelEntity>();
		detailReviewLabelAdapter = new DetailReviewLabelAdapter(getApplicationContext(),mHandler,reviewLabelList);

		menuEntityList = new ArrayList<MenuEntity>();
		GridView gridView = restaurantMenuGrid.getRefreshableView();
		restaurantMenuAdapter = new RestaurantMenuAdapter(getApplicationContext(),mHandler,menuEntityList,gridView);

		siteReviewListView.setAdapter(siteReviewAdapter);
		reviewLabelGridView.setAdapter(detailReviewLabelAdapter);
		gridView.setAdapter(restaurantMenuAdapter);

		sitenameList = new ArrayList<String>();

		reviewCountList = new ArrayList<Integer>();

		serviceList = new ArrayList<String>();
		// serviceList is still empty here, so the service grid starts with no items.
		serviceGridAdapter = new DetailLabelGridAdapter(getApplicationContext(), toFacilities(serviceList));
		serviceGridView.setAdapter(serviceGridAdapter);

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();

		commonPreferenceDAO = new CommonPreferenceDAO(this);
		restaurantDAO = new RestaurantDAO(getApplicationContext());
		favourDAO = new FavourDAO(this);
		// Both read the same extra; a missing extra gives 0 and "0".
		restaurantId = String.valueOf(getIntent()
				.getIntExtra("recordId", 0));
		recordId = getIntent()
				.getIntExtra("recordId", 0);
		isInForeign = commonPreferenceDAO.getIsForeign();

		restaurantEntity = new RestaurantEntity();



		// Network location is read once here into currentLat and currentLng.
		Location location = GpsUtil.getNetlatlng(getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
		// Null when no row has this id. That decides whether initViews fills the base views now
		// and whether HOTELCOMMENT inserts a row.
		restaurantEntity = restaurantDAO.getOne(null, "id = ?", new String[]{recordId + ""});

		// Both loaders run on httpManager and may finish in either order. initViews runs at once,
		// using only what was stored.
		initData();
		initReviewLabelData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list holds restaurantEntity as it is when onResume runs, which is null when nothing
		// was stored. The marker call runs 2 s later.
		final ArrayList<RestaurantEntity> list = new ArrayList<RestaurantEntity>();
		list.add(restaurantEntity);
		mHandler.postDelayed(new Runnable(){  
			public void run(){ 
				initMarker(list, 9, isInForeign, 1);
			}
		}, 2000);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// Base views fill here only from a stored row; otherwise the page waits for HOTELCOMMENT
		// to call setBaseContent.
		if(restaurantEntity != null){
			initBaseViews(restaurantEntity);
		}
		phoneRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Records when the phone row was tapped, shows the alert, and turns the row gray
				// for 100 ms as press feedback.
				phoneStartTime = System.currentTimeMillis();
				showExitGameAlert();
				phoneRelativeLayout
				.setBackgroundColor(Color
						.parseColor("#c4c4c4"));

				new Handler().postDelayed(new Runnable() {
					public void run() {
						phoneRelativeLayout
						.setBackgroundColor(getResources()
								.getColor(
										R.color.service_detail_background));
					}
				}, 100);
			}
		});



		// 去往地图页面（看详细地址）
		mapImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpToDetailMap();
			}
		});
		
		addressRelativeLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				jumpToDetailMap();
			}
		});

		commentmoreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes -1 instead of a tag position; tag clicks below pass the tapped grid
				// position.
				gotoReviewActivity(-1);
			}
		});
		menumoreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoMenuActivity();
			}
		});
		// 收藏
		FavourEntity entity = favourDAO.getOne(null, "recordId = ?", new String[]{recordId + ""});
		if (entity != null && entity.getRecordId() == recordId && entity.getState() != FavourEntity.STATE_DELETE) {
			isCollect = true;
			hotelCollect.setImageResource(
					R.drawable.hotel_detail_collect_click);
		}
		hotelCollect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Logged-out users change only the local favour table, right away. Logged-in users
				// go through the server, and the local table changes only in HOTELCOLLECT or
				// HOTELDELETECOLLECT after success.
				boolean isLogin = commonPreferenceDAO
						.isLogined();
				if (isLogin) {
					sessionId = commonPreferenceDAO
							.getSessionId();
				}
				if (isCollect) {

					if (!isLogin) {
						updateCollectDB(FavourEntity.STATE_DELETE);
						isCollect = false;
						setTop();
					} else {
						deleteCollect();
						// The refresh flag is set when the request starts, before its outcome is
						// known.
						commonPreferenceDAO.setIsCollectFresh(true);
					}

				} else {
					if (!isLogin) {
						addCollectDB(FavourEntity.STATE_LOCAL);
						collectSuccess();
						hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
						isCollect = true;
						showCollectDialog(false);
					} else {
						commonPreferenceDAO.setIsCollectFresh(true);
						addCollect();
					}
				}
				MobclickAgent.onEvent(getApplicationContext(), "canxshou");
			}
		});
		coverImageLoadView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The gallery opens only with more than one photo, the same condition as the photo
				// badge.
				if (baseMapEntity != null
						&& baseMapEntity.getPhotoCount() > 1) {
					String hotelNameString = restaurantEntity.getNameCn();
					if(TextUtils.isEmpty(hotelNameString)){
						hotelNameString = restaurantEntity.getName();
					}
					Intent intent = new Intent();
					intent.putExtra("recordId", restaurantEntity.getId());
					intent.putExtra("hotelName",
							hotelNameString);
					intent.putExtra("page", 1);
					intent.setClass(RestaurantDetailActivity.this,
							PhotoPageActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getApplicationContext(), "canxtu");
				}

			}
		});
		hotelShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				// Disabling the drawing cache discards the cached bitmap, so it is copied with
				// createBitmap before that call.
				coverImageLoadView.setDrawingCacheEnabled(true);

				Bitmap bitmap = Bitmap
						.createBitmap(coverImageLoadView
								.getDrawingCache());

				coverImageLoadView.setDrawingCacheEnabled(false);

				if (bitmap != null && restaurantEntity != null) {
					// Sharing sends two arrays: the full cover bytes and a 200x200 thumbnail, each
					// passed only when its bitmap exists.
					Bitmap thumbBmp = ProcessImageUtil.cutThumb(bitmap, 200, 200);

					byte[] imageData = null;
					byte[] imageDataWX = null;
					if (bitmap != null) {
						imageData = bmpToByteArray(bitmap, true);
					}
					if (thumbBmp != null) {
						imageDataWX = bmpToByteArray(thumbBmp, true);
					}

					Intent intent = new Intent();
					intent.putExtra("imageData", imageData);
					intent.putExtra("imageDataWX", imageDataWX);
					intent.putExtra("page", 1);
					intent.putExtra("score", restaurantEntity.getScore());
					String hotelNameString = restaurantEntity.getNameCn();
					if(TextUtils.isEmpty(hotelNameString)){
						hotelNameString = restaurantEntity.getName();
					}
					intent.putExtra("name",hotelNameString);
					intent.putExtra("module","restaurant");
					intent.putExtra("recordId",restaurantId);
					intent.setClass(RestaurantDetailActivity.this,ShareActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getApplicationContext(), "canxfen");
				}
			}
		});

		reviewLabelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotoReviewActivity(position);
			}
		});
	}

	protected void gotoMenuActivity() {
		Intent intent = new Intent(RestaurantDetailActivity.this,MenuInfoActivity.class);
		intent.putExtra("hotelId", restaurantId);
		startActivity(intent);
	}

	@Override
	@SuppressLint("NewApi")
	protected void gotoReviewActivity(int label) {
		// Without a stored or built row nothing opens, because the title comes from that row.
		if (restaurantEntity == null) {
			return;
		}
		isGotoReview = true;

		String hotelNameString = restaurantEntity.getNameCn();
		if(TextUtils.isEmpty(hotelNameString)){
			hotelNameString = restaurantEntity.getName();
		}
		Intent intent = new Intent();
		intent.putExtra("hotelId", restaurantId);
		intent.putExtra("hotelName", hotelNameString);
		intent.putExtra("label", label);
		intent.putExtra("module", "restaurant");
		// Site names, the four review counts and the tags are sent as they stand; if a loader has
		// not finished, its list is still partial or empty.
		intent.putStringArrayListExtra("siteName", sitenameList);
		intent.putIntegerArrayListExtra("reviewCount", reviewCountList);
		intent.putParcelableArrayListExtra("REVIEW_LABEL", reviewLabelList);
		intent.setClass(this, ReviewActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(getApplicationContext(), "canxdian");
	}

	/**
	 * Replaces any favour row for this record with a row in the given state, so repeated calls
	 * leave one row. restaurantEntity must be non-null because its id is copied.
	 */
	private void addCollectDB(int state){
		FavourEntity entity = new FavourEntity();
		entity.setId(restaurantEntity.getId());
		entity.setRecordId(recordId);
		entity.setModule(module);
		entity.setState(state);
		deleteCollectDB();
		favourDAO.insert(entity);
	}

	private void deleteCollectDB(){
		favourDAO.delete("recordId = ?", new String[]{recordId + ""});
	}

	/**
	 * Keeps the row but marks it STATE_DELETE, which initViews treats as not collected; an
	 * exception from the update is dropped.
	 */
	private void updateCollectDB(int state){
		FavourEntity favourEntity = favourDAO.getOne(null, "recordId = ?", new String[]{recordId + ""});
		favourEntity.setState(FavourEntity.STATE_DELETE);
		try {
			favourDAO.update(favourEntity, "recordId = ?", new String[]{recordId + ""});
		} catch (Exception e) {

		}
	}

	/**
	 * Removes the favourite on the server from a worker thread. Only success sends
	 * HOTELDELETECOLLECT; every toast is posted to mHandler because it touches the UI.
	 */
	private void deleteCollect() {
		Runnable command = new Runnable() {
			@Override
			public void run() {
				try {
					TravelService travelService = new TravelService();
					travelService.invokeDeleteFavour(sessionId,
							module, recordId + "");
					handler.sendEmptyMessage(HOTELDELETECOLLECT);
				} catch (final ServiceException e) {
					final String msg = e.getMessage();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The error text "already favoured" picks its own message; any other
							// service error gets the generic failure message.
							if (msg.equals("already favoured")) {
								ToastUtil
								.show(RestaurantDetailActivity.this,
										getResources()
										.getString(R.string
												.hotel_detail_intent_alcollect));
							} else {
								ToastUtil
								.show(RestaurantDetailActivity.this,
										getResources()
										.getString(
												R.string.hotel_detail_intent_collect_fail));
							}
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil
							.show(RestaurantDetailActivity.this,
									R.string.network_bad);
						}
					});
				}
			}
		};
		httpManager.submit(command);
	}

	private void addCollect() {
		// The session id is read again on the UI thread before the worker starts.
		sessionId = commonPreferenceDAO.getSessionId();

		Runnable command = new Runnable() {
			@Override
			public void run() {
				isCollectSuccess = false;
				try {
					TravelService travelService = new TravelService();
					isCollectSuccess = travelService.invokeAddFavour(
							sessionId, module,
							recordId + "");
				} catch (final ServiceException e) {
					final String msg = e.getMessage();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (msg.equals("already favoured")) {
								ToastUtil
								.show(RestaurantDetailActivity.this,
										getResources().getString(
												R.string.hotel_detail_intent_collect));
							} else {
								ToastUtil
								.show(RestaurantDetailActivity.this,
										getResources()
										.getString(
												R.string.hotel_detail_intent_collect_fail));
							}
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil
							.show(RestaurantDetailActivity.this,
									R.string.network_bad);
						}
					});
				} finally {
					// The field is cleared at the start of each call, so only this call's
					// result is reported.
					if (isCollectSuccess) {
						collectSuccess();
						handler.sendEmptyMessage(HOTELCOLLECT);
					}
				}
			}
		};
		httpManager.submit(command);

	}

	/**
	 * Loads the item details. Online, it fetches them with the stored country id and collects the
	 * site names. Offline with a downloaded trip, it takes the serialized entity from the intent
	 * extra "entity". Both paths fill the page by sending HOTELCOMMENT.
	 */
	private void initData() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(isConnect){
					try {
						TravelService service = new TravelService();
						countryId = commonPreferenceDAO.getCountryId();
						baseMapEntity = service.invokeItemInfo(
								restaurantId, module, countryId);
						for(SiteReviewsEntity siteReviews:baseMapEntity.getSiteReviewsEntity()){
							sitenameList.add(siteReviews.getSiteName());
						}
					} catch (ServiceException e) {

					} catch (Exception e) {
						// Only failures other than ServiceException are printed and shown as a
						// network toast; a ServiceException passes without a message.
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast toast = Toast
										.makeText(
												RestaurantDetailActivity.this,
												R.string.network_bad,
												Toast.LENGTH_SHORT);
								toast.show();
							}
						});
					}finally{
						// Runs after both success and failure. After a failure baseMapEntity is
						// still the earlier entity, so whether the page fills depends on whether
						// that entity has a site-review list.
						if(baseMapEntity.getSiteReviewsEntity() != null){
							handler.sendEmptyMessage(HOTELCOMMENT);
						}
					}
				}else{
					if(isDownload){
						baseMapEntity = (BaseMapEntity) getIntent().getSerializableExtra("entity");
						if(baseMapEntity.getSiteReviewsEntity() != null){
							for(SiteReviewsEntity siteReviews:baseMapEntity.getSiteReviewsEntity()){
								sitenameList.add(siteReviews.getSiteName());
							}
							handler.sendEmptyMessage(HOTELCOMMENT);
						}
					}
				}
			}
		};
		httpManager.submit(runnable);
	}

	/**
	 * Fetches review tags. First it deletes a file named after the module, e.g. <external
	 * storage>/mta/restaurantreviewtags.txt.
	 */
	private void initReviewLabelData() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					{
						final String pathString = Environment.getExternalStorageDirectory() + File.separator
								+ "mta" + File.separator + module + "reviewtags.txt";
						File file = new File(pathString);
						if (file.exists() && file.isFile()) {
							file.delete();
						}
						TravelService service = new TravelService();
						countryId = commonPreferenceDAO.getCountryId();
						reviewLabelList = service.invokeReviewTags(
								restaurantId, module);
					}
				} catch (ServiceException e) {

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast
									.makeText(
											RestaurantDetailActivity.this,
											R.string.network_bad, Toast.LENGTH_SHORT);
							toast.show();
						}
					});
				}finally{
					// Tags are applied 100 ms later on the UI thread, only when the list is
					// non-empty. That also makes the tag section visible even if HOTELCOMMENT hid
					// it.
					if(reviewLabelList.size()>0){
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								detailReviewLabelAdapter.setDataSource(reviewLabelList);
								detailReviewLabelAdapter.notifyDataSetChanged();
								hotelinternetLinearLayout.setVisibility(View.VISIBLE);
								setScroll();
							}
						}, 100);
					}
				}
			}
		};
		httpManager.submit(runnable);
	}
	@Override
	protected void addUmeng() {
		MobclickAgent.onEvent(getApplicationContext(), "canxxing");
	}

	@Override
	protected void onStop() {
		super.onStop();
		endTime = System.currentTimeMillis();
		// Time between startTime and endTime in ms, cast to int and reported as a duration event.
		int time = (int) (endTime-startTime);
		MobclickAgent.onEventDuration(getApplicationContext(), "canguanTime", time);
	}
	/**
	 * Flips each time a map jump succeeds.
	 */
	protected boolean isMapShow = false;
	private void jumpToDetailMap(){
		double lat  = 0.0;
		double lng  = 0.0;
		// Coordinates are text on the entity. A parse failure or a null entity throws inside the
		// try and leaves both values at 0.0.
		try{
			lat = Double.valueOf(restaurantEntity.getLat());
			lng = Double.valueOf(restaurantEntity.getLng());
		}catch(Exception e){
		}
		// A zero in either coordinate skips the jump; e.g. lat "31.2" with lng "0" opens nothing.
		if(lat != 0.0 && lng != 0.0) {
			String hotelNameString = restaurantEntity.getNameCn();
			if(TextUtils.isEmpty(hotelNameString)){
				hotelNameString = restaurantEntity.getName();
			}
			addressRelativeLayout.setBackgroundColor(Color
					.parseColor("#c4c4c4"));
			Intent intent = new Intent();
			// The map screen gets the int record id as "restaurantId", module 2, and the name
			// under the key "adress" as spelled.
			intent.putExtra("restaurantId", recordId);
			intent.putExtra("module", 2);
			intent.putExtra("isInForeign", isInForeign);
			intent.putExtra("adress", hotelNameString);
			intent.setClass(RestaurantDetailActivity.this, RestaurantDetailMapActivity.class);
			startActivity(intent);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					addressRelativeLayout
					.setBackgroundColor(Color.WHITE);
				}
			}, 100);
			isMapShow =  !isMapShow;
		}
	}

	/**
	 * The service grid shows facilities (icon and name); a restaurant's services only have names.
	 */
	private static List<HotelFacility> toFacilities(ArrayList<String> services) {
		List<HotelFacility> facilities = new ArrayList<HotelFacility>();
		// One facility per service name, in input order; an empty input gives an empty grid.
		for (String service : services) {
			facilities.add(new HotelFacility(0, service));
		}
		return facilities;
	}
}
