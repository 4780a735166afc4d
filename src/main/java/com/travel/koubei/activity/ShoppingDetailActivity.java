/*
 * Shows the detail screen for one shopping place, identified by the integer "recordId" intent
 * extra. onCreate reads the locally stored ShoppingEntity, starts two background jobs on
 * httpManager (item details with reviews, and review tags), then wires the click handlers. The
 * item-detail job hands its result to the main thread through the local handler's HOTELCOMMENT
 * message, which fills the cover, counts and review list. Favourites are kept in a local FavourDAO
 * table and, when the user is logged in, also on the server; the server result comes back as the
 * HOTELCOLLECT or HOTELDELETECOLLECT message. The review lists gathered here are passed on to
 * ReviewActivity.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.DetailReviewLabelAdapter;
import com.travel.koubei.adapter.SiteReviewAdapter;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.bean.entity.SiteReviewsEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ProcessImageUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.NoScrollListview;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import com.travel.koubei.activity.main.review.ReviewActivity;

public class ShoppingDetailActivity extends DetailBaseActivity {
    private AlertDialog alertDialog;
    /**
     * The review section is shown only when the item has reviews, and the "more" row only when not
     * all of them are listed here.
     */
    private TextView commentmoreTextView,reviewTitleTextView,photoTextView;
    private LinearLayout siteLinearLayout,hotelcommentLinearLayout; 
    private RelativeLayout commentmoreRelativeLayout,photoRelativeLayout;
    private NoScrollGridView reviewLabelGridView;
    private NoScrollListview siteReviewListView;
    /**
     * Row from the local ShoppingDAO for recordId; it may be null until HOTELCOMMENT builds and
     * stores one from the fetched details.
     */
    private ShoppingEntity shoppingEntity;
    private String contact;
    private FavourDAO favourDAO;
    private SiteReviewAdapter siteReviewAdapter;
    private DetailReviewLabelAdapter detailReviewLabelAdapter;
    private CommonPreferenceDAO commonPreferenceDAO;
    private int windowWidth;
    /**
     * The same value as recordId but as a string, which is the form the service calls and the
     * share and review intents use.
     */
    private String attractionId;
    private String sessionId; 
    /**
     * Written by the worker thread in addCollect and read in that same task's finally block.
     */
    private boolean isCollectSuccess=false;
    private boolean isInForeign = false;
    /**
     * Review tags; the background tag request replaces this list object, and the new list is then
     * pushed into the grid adapter.
     */
    private ArrayList<ReviewLabelEntity> reviewLabelList;
    /**
     * Site names from the item's per-site reviews, filled by initData and handed to
     * ReviewActivity.
     */
    private ArrayList<String> sitenameList;
    /**
     * Filled by HOTELCOMMENT in a fixed order: the overall review count, then the positive,
     * neutral and negative counts.
     */
    private ArrayList<Integer> reviewCountList;
    private String hotelname = "";
    private String countryId = "";
    /**
     * Starts as an empty entity and is replaced by the item details from the service, or by the
     * "entity" intent extra when offline.
     */
    private BaseMapEntity baseMapEntity;
    private ShoppingDAO shoppingDAO;
    private int recordId;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        activityName="ShoppingDetailActivity";
        setContentView(R.layout.older_detail_view);
        page=3;
        module="shopping";
        moduleName="购物";
        super.onCreate(savedInstanceState);
        baseMapEntity = new BaseMapEntity();
        commentmoreTextView = (TextView) findViewById(R.id.commentmoreTextView);
        coverImageLoadView = (ImageLoadView)findViewById(R.id.coverImageLoadView);
        photoRelativeLayout = (RelativeLayout)findViewById(R.id.photoRelativeLayout);
        reviewTitleTextView = (TextView)findViewById(R.id.reviewTitleTextView);
        commentmoreRelativeLayout = (RelativeLayout)findViewById(R.id.commentmoreRelativeLayout);
        siteLinearLayout = (LinearLayout)findViewById(R.id.siteLinearLayout);
        hotelcommentLinearLayout = (LinearLayout)findViewById(R.id.hotelcommentLinearLayout);
        siteReviewListView = (NoScrollListview)findViewById(R.id.siteReviewListView);
        reviewLabelGridView = (NoScrollGridView)findViewById(R.id.reviewLabelGridView);
        infoRelativeLayout = (RelativeLayout)findViewById(R.id.infoRelativeLayout);
        photoTextView =(TextView) findViewById(R.id.photoTextView);
        infoTextView = (TextView)findViewById(R.id.infoTextView);
        labelTextView = (TextView)findViewById(R.id.labelTextView);
        
        siteReviewAdapter = new SiteReviewAdapter(this, mHandler, new ArrayList<ReviewEntity>());
        reviewLabelList = new ArrayList<ReviewLabelEntity>();
        detailReviewLabelAdapter = new DetailReviewLabelAdapter(getApplicationContext(), mHandler, reviewLabelList);
        siteReviewListView.setAdapter(siteReviewAdapter);
        reviewLabelGridView.setAdapter(detailReviewLabelAdapter);
        sitenameList = new ArrayList<String>();
        reviewCountList = new ArrayList<Integer>();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
        // The screen width later sets the width requested for the cover image URL.
        windowWidth = wm.getDefaultDisplay().getWidth();
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        favourDAO = new FavourDAO(this);
        shoppingDAO = new ShoppingDAO(getApplicationContext());
        
        // A missing extra gives 0 in both values, so the lookups below then use id "0".
        attractionId = String.valueOf(getIntent().getIntExtra("recordId",0));
        recordId = getIntent().getIntExtra("recordId",0);
        isInForeign = commonPreferenceDAO.getIsForeign();
        shoppingEntity = new ShoppingEntity();
        
        //获取当前位置信息
        Location location;
        // Only the network-based position is used; currentLat and currentLng are fields of the
        // base class.
        location = GpsUtil.getNetlatlng(getApplicationContext());
        currentLat = location.getLatitude();
        currentLng = location.getLongitude();
        
        // Replaces the empty entity made above; it is null when the item was never stored locally.
        shoppingEntity = shoppingDAO.getOne(null, "id = ?", new String[]{String.valueOf(recordId)});
        
        // initData and initReviewLabelData only submit work to httpManager, so initViews runs at
        // once against the local row, before either request returns.
        initData();
        initReviewLabelData();
        initViews();
    }
    
    
    /**
     * Each resume schedules a new marker refresh two seconds later, using a one-item list built
     * from the current shoppingEntity.
     */
    protected void onResume(){
        super.onResume();
        ArrayList<ShoppingEntity> list = new ArrayList<ShoppingEntity>();
        list.add(shoppingEntity);
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                initMarker(list, 9, isInForeign, 1);
            }
        }, 2000);
    }
    
    /**
     * Fills the base views from the local row and attaches every click handler; it also restores
     * the collected icon from the local favour table.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        
        if (shoppingEntity != null) {
            initBaseViews(shoppingEntity);
        }
        
        phoneRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               // The call start time is stored before the dialog opens, so the time spent on the
               // call can be measured from it.
               phoneStartTime = System.currentTimeMillis();
                showExitGameAlert();
                MobclickAgent.onEvent(getApplicationContext(), "gouxdianh");
            }
        });
    
        //查看路线
        mapImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToDetailMap();
			}
		});
		addressRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToDetailMap();
			}
		});
        
        // -1 is the label value for "all reviews"; tapping a tag passes that tag's grid position
        // instead.
        commentmoreTextView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 gotoReviewActivity(-1);
            }
        });
        
        FavourEntity entity = favourDAO.getOne(null, "recordId = ?", new String[]{String.valueOf(recordId)});
        if (entity != null) {
            // A row in STATE_DELETE state means it was removed offline, so it does not count as
            // collected.
            if (entity.getRecordId() == recordId && entity.getState() != FavourEntity.STATE_DELETE) {
                isCollect = true;
                hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
            }
        }

        // Toggles the favourite. Logged-out users change only the local table; logged-in users
        // change the server first, and the local table is updated once the result message arrives.
        hotelCollect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                
                boolean isLogin = commonPreferenceDAO.isLogined();
                if (isLogin) {
                    sessionId = commonPreferenceDAO.getSessionId();
                }
                
                if (isCollect) {
                    if(!isLogin){
                        // Offline removal keeps the row but marks it STATE_DELETE instead of
                        // deleting it.
                        updateCollectDB(FavourEntity.STATE_DELETE);
                        isCollect = false;
                        setTop();
                    }else{
                        // The icon and isCollect stay as they are until HOTELDELETECOLLECT arrives
                        // from the worker.
                        deleteCollect();
                        // The collect-fresh flag is set in both logged-in branches, so that a
                        // later screen knows the favourites have changed.
                        commonPreferenceDAO.setIsCollectFresh(true);
                    }
                    
                }else{
                    if (!isLogin) {
                        // STATE_LOCAL marks a favourite made while logged out; the server path
                        // stores STATE_NET instead.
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

                MobclickAgent.onEvent(getApplicationContext(), "gouxshou");
                
            }
        });
        
        coverImageLoadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery opens only when there is more than one photo; with one photo or none
                // the tap does nothing.
                if ((baseMapEntity != null)
                        && (baseMapEntity.getPhotoCount() > 1)) {
                    // The Chinese name is preferred, and the plain name is used when it is empty;
                    // the map, review and share intents use the same rule.
                    String hotelNameString = shoppingEntity.getNameCn();
                    if (TextUtils.isEmpty(hotelNameString)) {
                        hotelNameString = shoppingEntity.getName();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("recordId", shoppingEntity.getId());
                    intent.putExtra("hotelName", hotelNameString);
                    intent.putExtra("page", 3);
                    intent.setClass(ShoppingDetailActivity.this,
                            PhotoPageActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "gouxtu");
                }
            }
        });
        
        hotelShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The drawing cache is turned on only for this copy; Bitmap.createBitmap makes a
				// separate bitmap, so the cache can be turned off again at once.
				coverImageLoadView.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(coverImageLoadView.getDrawingCache());
				coverImageLoadView.setDrawingCacheEnabled(false);
				
				if(bitmap!=null && shoppingEntity!=null){
					// Cuts a 200 by 200 thumbnail from the cover; its bytes go in the separate
					// "imageDataWX" extra, next to the full image bytes.
					Bitmap thumbBmp = ProcessImageUtil.cutThumb(bitmap,200,200);
					byte[] imageData = null;
					byte[] imageDataWX = null;
								
					if(bitmap!=null){
						imageData = bmpToByteArray(bitmap, true);
					}
					if(thumbBmp!=null){
						imageDataWX = bmpToByteArray(thumbBmp,true);
					}
					
					Intent intent = new Intent();
					intent.putExtra("imageData", imageData);
					intent.putExtra("imageDataWX", imageDataWX);
					intent.putExtra("page", 3);
					intent.putExtra("score", shoppingEntity.getScore());
					String hotelNameString = shoppingEntity.getNameCn();
					if (TextUtils.isEmpty(hotelNameString)) {
						hotelNameString = shoppingEntity.getName();
					}
					intent.putExtra("name", hotelNameString);
					intent.putExtra("module", "shopping");
					// Here recordId is sent in its string form, attractionId, not as the int.
					intent.putExtra("recordId", attractionId);
					intent.setClass(ShoppingDetailActivity.this,ShareActivity.class);
					startActivity(intent);					
					MobclickAgent.onEvent(getApplicationContext(), "gouxfen");
				}
				
			}
		});
    
        // The tapped tag's grid position becomes the label passed to ReviewActivity.
        reviewLabelGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                gotoReviewActivity(position);
            }
        });
    
    
    }
    
    /**
     * Flipped on each successful map jump; this class never reads it.
     */
    protected boolean isMapShow  = false;
    /**
     * Opens the map screen only when both coordinates parse to non-zero values. A value that
     * cannot be parsed leaves 0, so it is caught by the same check.
     */
    private void jumpToDetailMap() {
    	double lat = 0;
        double lng = 0;
        try {
            // A null shoppingEntity throws here as well, and the catch treats it like a bad
            // coordinate.
            lat = Double.valueOf(shoppingEntity.getLat());
            lng = Double.valueOf(shoppingEntity.getLng());
        } catch (Exception e) {
        }
        if (lat != 0 && lng != 0) {
            String hotelNameString = shoppingEntity.getNameCn();
            if (TextUtils.isEmpty(hotelNameString)) {
                hotelNameString = shoppingEntity.getName();
            }
            // Shows the address row as pressed and restores its normal colour 100 ms later, after
            // the map activity has been started.
            addressRelativeLayout.setBackgroundColor(Color.parseColor("#c4c4c4"));
            Intent intent = new Intent();
            intent.putExtra("attractionId", recordId);
            intent.putExtra("isInForeign", isInForeign);
            intent.putExtra("module", 4);
            intent.putExtra("adress", hotelNameString);
            intent.setClass(this, ShoppingDetailMapActivity.class);
            startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                
				@Override
				public void run() {
					addressRelativeLayout.setBackgroundColor(getResources().getColor(R.color.service_detail_background));
				}
			}, 100);
            isMapShow = !isMapShow;
            MobclickAgent.onEvent(getApplicationContext(), "gouxdi");
        }
	}
    @SuppressLint("NewApi")
    protected void gotoReviewActivity(int label) {
        if (shoppingEntity == null) {
            return;
        }
        // isGotoReview is a base-class flag set just before leaving for the review screen.
        isGotoReview = true;
        String hotelNameString = shoppingEntity.getNameCn();
        if (TextUtils.isEmpty(hotelNameString)) {
            hotelNameString = shoppingEntity.getName();
        }
        Intent intent = new Intent();
        intent.putExtra("hotelId", attractionId);
        intent.putExtra("hotelName", hotelNameString);
        intent.putExtra("label", label);
        intent.putExtra("module", "shopping");
        intent.putStringArrayListExtra("siteName", sitenameList);
        intent.putIntegerArrayListExtra("reviewCount", reviewCountList);
        intent.putParcelableArrayListExtra("REVIEW_LABEL", reviewLabelList);
        intent.setClass(this, ReviewActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(getApplicationContext(), "gouxdian");
    }
    
    /**
     * 添加收藏 更新数据库
     */
    private void addCollectDB(int state){
        FavourEntity entity = new FavourEntity();
        entity.setId(shoppingEntity.getId());
        entity.setRecordId(recordId);
        entity.setModule(module);
        entity.setState(state);
        deleteCollectDB();
        favourDAO.insert(entity);
    }
    
    /**
     * 从收藏数据库移除
     */
    private void deleteCollectDB(){
        favourDAO.delete("recordId = ?", new String[]{String.valueOf(recordId)});
    }
    
    /**
     * 更新收藏列表
     */
    private void updateCollectDB(int state) {
        FavourEntity favourEntity = favourDAO.getOne(null, "recordId = ?", new String[]{String.valueOf(recordId)});
        favourEntity.setState(FavourEntity.STATE_DELETE);
        try {
            favourDAO.update(favourEntity, "recordId = ?",
                    new String[] { String.valueOf(recordId) });
        } catch (Exception e) {
        }
    }
    
    /**
     * Asks the server to remove the favourite on a worker thread; every toast is posted to the
     * main thread through mHandler.
     */
    private void deleteCollect(){
        // HOTELDELETECOLLECT is sent only after the server call succeeds, so the local row is
        // kept when it fails.
        httpManager.submit(new Runnable() {
            
            @Override
            public void run() {
                // 删除收藏
                try {
                    TravelService travelService = new TravelService();
                    travelService.invokeDeleteFavour(sessionId, module, String.valueOf(recordId));
                    // 删除本地收藏记录
                    handler.sendEmptyMessage(HOTELDELETECOLLECT);
                } catch (final ServiceException e) {
                    final String msg = e.getMessage();
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The service error message is compared with a fixed text to pick
                            // which toast to show; any other message gives the generic failure
                            // toast.
                            if (msg.equals("already favoured")) {
                                ToastUtil
                                .show(ShoppingDetailActivity.this,
                                        getResources()
                                        .getString(
                                                R.string.hotel_detail_intent_alcollect));
                            } else {
                                ToastUtil
                                .show(ShoppingDetailActivity.this,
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
                            .show(ShoppingDetailActivity.this,
                                    R.string.network_bad);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Asks the server to add the favourite on a worker thread. The finally block sends
     * HOTELCOLLECT only when the call returned true, so a failed request leaves the icon and the
     * local table unchanged.
     */
    private void addCollect(){
        sessionId = commonPreferenceDAO.getSessionId();
        httpManager.submit(new Runnable() {

            @Override
            public void run() {
                // Reset on every run, so a success from an earlier tap is never reused.
                isCollectSuccess = false;
                try {
                    TravelService travelService = new TravelService();
                    isCollectSuccess = travelService.invokeAddFavour(
                            sessionId,
                            module,String.valueOf(recordId));
                } catch (ServiceException e) {
                    ToastUtil
                    .show(ShoppingDetailActivity.this,
                            getResources()
                            .getString(
                                    R.string.hotel_detail_intent_collect_fail));
                    
                } catch (Exception e1) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(ShoppingDetailActivity.this,
                                    R.string.network_bad);
                        }
                    });
                } finally {
                    // Stops here on any failure, thrown or returned.
                    if (!isCollectSuccess) {
                        return ;
                    }
                    collectSuccess();
                    handler.sendEmptyMessage(HOTELCOLLECT);
                }

            }
        });
    }
    
    /**
     * Message codes for handler below; worker threads send these to move results onto the main
     * thread.
     */
    private final int HOTELCOMMENT = 0;
    private final int HOTELCOLLECT = 1;
    private final int HOTELDELETECOLLECT = 2;

    /**
     * Made when the activity is constructed, so its messages are handled on the main thread, where
     * views can be changed.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HOTELCOMMENT:
                // When the item had no local row, one is built from the fetched details and
                // stored, after removing any row with that id. Later openings can then read it in
                // onCreate.
                if (shoppingEntity == null) {
                    shoppingEntity = new ShoppingEntity();
                    shoppingDAO.delete("id = ?", new String[]{String.valueOf(recordId)});
                    shoppingEntity.setId(baseMapEntity.getId());
                    shoppingEntity.setCover(baseMapEntity.getCover());
                    shoppingEntity.setName(baseMapEntity.getName());
                    shoppingEntity.setNameCn(baseMapEntity.getNameCn());
                    shoppingEntity.setPrice(baseMapEntity.getPrice());
                    shoppingEntity.setContact(baseMapEntity.getContact());
                    shoppingEntity.setLat(baseMapEntity.getLat());
                    shoppingEntity.setLng(baseMapEntity.getLng());
                    shoppingEntity.setScore(baseMapEntity.getScore());
                    shoppingEntity.setAddress(baseMapEntity.getAddress());
                    shoppingEntity.setReviewCount(baseMapEntity.getReviewCount());
                    shoppingDAO.insert(shoppingEntity);
                }
                setTitle(baseMapEntity.getNameCn(),baseMapEntity.getName());
                String imageUrl;
                // The cover is requested at the full screen width and 300 pixels high.
                int width = windowWidth;
                int height = 300;
                if (isConnect) {
                    
                    if (!TextUtils.isEmpty(baseMapEntity.getCover())) {
                        imageUrl = ImageUtils.converImageUrl(width,
                                height, "f", baseMapEntity.getCover());
                        coverImageLoadView.setTag(imageUrl);
                        coverImageLoadView.setImageUrl(imageUrl, mHandler);
                        
                    }else {
                        coverImageLoadView.setImageResource(R.drawable.default_shop);
                    }
                }else {
                    // Offline, the cover is loaded from the trip download folder by the last path
                    // segment of its URL; for example a cover ending in "/a/b/x.jpg" is looked for
                    // as USER_TRIP_PATH/x.jpg. If that file does not exist, the cover is left as
                    // it is.
                    if (isDownload && (baseMapEntity != null)) {
                        String imagePath = baseMapEntity.getCover();
                        String fileName = imagePath.substring(imagePath.lastIndexOf("/")+1);
                        String filePath = ApiConstant.USER_TRIP_PATH + File.separator + fileName;
                        File file = new File(filePath);
                        Bitmap bitmap;
                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(filePath);
                            coverImageLoadView.setImageBitmap(bitmap);
                        }
                    }
                }
                
                if (baseMapEntity.getPhotoCount() > 1) {
                    String count = String.valueOf(baseMapEntity.getPhotoCount());
                    photoRelativeLayout.setVisibility(View.VISIBLE);
                    photoTextView.setText(count + "张");
                }

                int greatecount = baseMapEntity.getPositionReviewCount();
                int goodcount = baseMapEntity.getNeutralReviewCount();
                int badcount = baseMapEntity.getNegativeReviewCount();
                // The total is the positive, neutral and negative counts added together;
                // getReviewCount is stored separately.
                int totalcount = greatecount + goodcount + badcount;
                int reReviewCount = baseMapEntity.getReviewEntity().size();
                // "More" shows only when some reviews are not in the list on this screen. For
                // example 3+1+1 = 5 in total with 3 listed shows it; 5 with 5 listed, or any total
                // with none listed, hides it.
                if (totalcount>reReviewCount&&reReviewCount>0) {
                    commentmoreRelativeLayout.setVisibility(View.VISIBLE);
                }else{
                    commentmoreRelativeLayout.setVisibility(View.GONE);
                }
                
                    setScoreAndReview(baseMapEntity.getScore(), totalcount);
                    setBaseContent(baseMapEntity, 0,"","");
                    reviewTitleTextView.setText(getResources().getString(R.string.detail_review_bef)+totalcount+getResources().getString(R.string.detail_review_end));
                    // This order (overall count, positive, neutral, negative) is what
                    // ReviewActivity receives as "reviewCount"; each HOTELCOMMENT message appends
                    // four more entries.
                    reviewCountList.add(baseMapEntity.getReviewCount());
                    reviewCountList.add(greatecount);
                    reviewCountList.add(goodcount);
                    reviewCountList.add(badcount);
                    
                    // Review blocks appear only when the total is above zero; the list shows only
                    // the reviews that came with the item details.
                    if (totalcount > 0) {
                        hotelinternetLinearLayout.setVisibility(View.VISIBLE);
                        hotelcommentLinearLayout.setVisibility(View.VISIBLE);
                        siteLinearLayout.setVisibility(View.VISIBLE);
                        ArrayList<ReviewEntity> reviewEntities = baseMapEntity.getReviewEntity();
                        siteReviewAdapter.setDataSource(reviewEntities);
                        siteReviewAdapter.notifyDataSetChanged();
                        setScroll();
                    }else{
                        hotelcommentLinearLayout.setVisibility(View.GONE);
                        siteLinearLayout.setVisibility(View.GONE);
                }
                break;
            case HOTELCOLLECT:
                hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
                // The server add succeeded, so a local row is written with STATE_NET.
                addCollectDB(FavourEntity.STATE_NET);
                isCollect = true;
                boolean isFirst = commonPreferenceDAO.getFirstCollect();
                // The first-collect dialog is shown only once, because the preference is cleared
                // right after.
                if (isFirst) {
                    showCollectDialog(true);
                    commonPreferenceDAO.setFirstCollect(false);
                }
                break;
            case HOTELDELETECOLLECT:
                // The server removal succeeded, so the local row is deleted outright, not marked
                // STATE_DELETE.
                deleteCollectDB();
                isCollect = false;
                setTop();
                break;
            }
        }
    };
    
    /**
     * Loads the item details on a worker thread, online from the service or, when offline with a
     * download, from the "entity" intent extra. Either way HOTELCOMMENT is sent only when a
     * site-review list is present.
     */
    private void initData() {
        httpManager.submit(new Runnable() {

            @Override
            public void run() {
                if(isConnect) {
                try {
                    TravelService travelService = new TravelService();
                    // The stored country id goes with the request together with the id and the
                    // module.
                    countryId = commonPreferenceDAO.getCountryId();
                    baseMapEntity = travelService.invokeItemInfo(
                            attractionId, module, countryId);
                    ArrayList<SiteReviewsEntity> list =  baseMapEntity.getSiteReviewsEntity();
                    for(SiteReviewsEntity siteReviewsEntitie: list){
                        sitenameList.add(siteReviewsEntitie.getSiteName());
                    }
                    
                } catch (ServiceException serviceEx) {

                } catch (Exception ex) {
                    ex.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(ShoppingDetailActivity.this,
                                    R.string.network_bad, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } finally {
                    // This runs after a failure too, so it checks whichever entity baseMapEntity
                    // holds: the fetched one, or the empty one made in onCreate.
                    if (baseMapEntity.getSiteReviewsEntity() != null) {
                        handler.sendEmptyMessage(HOTELCOMMENT);
                    }
                }
            }else if(isDownload) {
                baseMapEntity = (BaseMapEntity) getIntent().getSerializableExtra("entity");
                ArrayList<SiteReviewsEntity> list = (baseMapEntity != null) ? baseMapEntity.getSiteReviewsEntity() : null;
                if (list != null) {
                    for(SiteReviewsEntity siteReviewsEntitie: list){
                        sitenameList.add(siteReviewsEntitie.getSiteName());
                    }
                    handler.sendEmptyMessage(HOTELCOMMENT);
                }
                
            }
            }
        });
    }
    
    
    /**
     * Loads the review tags on a worker thread and, if any come back, shows them in the grid on
     * the main thread.
     */
    private void initReviewLabelData() {
        httpManager.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    
                    // Deletes any file named after the module plus "reviewtags.txt" under external
                    // storage "mta" before asking the service for tags, e.g.
                    // "mta/shoppingreviewtags.txt".
                    String pathString = Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "mta"
                            + File.separator
                            + module
                            + "reviewtags.txt";
                    File file = new File(pathString);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    TravelService travelService = new TravelService();
                    countryId = commonPreferenceDAO.getCountryId();
                    // Replaces the list that was given to the adapter in onCreate, so the adapter
                    // is handed the new list below.
                    reviewLabelList = travelService.invokeReviewTags(
                            attractionId, module);

                } catch (ServiceException serviceEx) {

                } catch (Exception ex) {
                    ex.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(ShoppingDetailActivity.this,
                                    R.string.network_bad, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } finally {
                    // An empty result leaves the grid and the section visibility as they are.
                    if (reviewLabelList.size() > 0) {
                        // The 100 ms delay runs on the main thread through mHandler, before the
                        // section is shown and the scroll is reset.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                detailReviewLabelAdapter
                                        .setDataSource(reviewLabelList);
                                detailReviewLabelAdapter.notifyDataSetChanged();
                                hotelinternetLinearLayout
                                        .setVisibility(View.VISIBLE);
                                setScroll();
                            }
                        }, 100);

                    }
                }
            }
        });
    }
    @Override
    protected void addUmeng() {
       // Sends this screen's analytics event when the base class calls addUmeng.
       MobclickAgent.onEvent(getApplicationContext(), "gouxxing");
    }
    

    
    /**
     * Reports how long the screen was open, in milliseconds from the base class's startTime to
     * now, as the "gouwuTime" duration event.
     */
    protected void onStop(){
        super.onStop();
        endTime = System.currentTimeMillis();
        int time = (int)(endTime - startTime);
        MobclickAgent.onEventDuration(getApplicationContext(), "gouwuTime", time);
    }

}
