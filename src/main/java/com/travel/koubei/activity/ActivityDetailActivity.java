/*
 * Shows the detail page for one activity record, whose id arrives as the "recordId" intent extra.
 * onCreate binds the views, reads any cached ActivityEntity for that id from ActivityDAO, and
 * submits two jobs to httpManager: the item details (fetched online, or read from the "entity"
 * extra when offline with downloaded data) and the review tags. The details reach the UI as a
 * HOTELCOMMENT message to handler, which caches the record if it was missing and fills the cover,
 * title, scores and reviews. Favouriting writes FavourDAO rows directly for logged-out users,
 * while logged-in users go through the server first and then a HOTELCOLLECT or HOTELDELETECOLLECT
 * message. baseMapEntity, sitenameList, reviewLabelList and reviewCountList are filled by these
 * jobs and later read by click handlers and passed on to ReviewActivity.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.adapter.DetailReviewLabelAdapter;
import com.travel.koubei.adapter.SiteReviewAdapter;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.bean.entity.SiteReviewsEntity;
import com.travel.koubei.service.exception.ServiceException;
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

/**
 * 活动详情页
 */

public class ActivityDetailActivity extends DetailBaseActivity {

    private TextView commentmoreTextView;
    private TextView reviewTitleTextView;
    private RelativeLayout commentmoreRelativeLayout;
    private RelativeLayout photoRelativeLayout;
    private RelativeLayout hotelinternetLinearLayout;
    private LinearLayout hotelcommentLinearLayout;
    private LinearLayout siteLinearLayout;
    private NoScrollListview siteReviewListView;
    private NoScrollGridView reviewLabelGridView;
    private TextView photoTextView;
    private BaseMapEntity baseMapEntity;
    private SiteReviewAdapter siteReviewAdapter;
    private ActivityDAO activityDAO;
    private ActivityEntity activityEntity;
    private CommonPreferenceDAO commonPreferenceDAO;
    private FavourDAO favourDAO;
    /**
     * String form of recordId, used as the item id for the detail, tag and share requests.
     */
    private String attractionId;
    /**
     * Filled with one site name per SiteReviewsEntity in initData, then passed to ReviewActivity
     * as "siteName".
     */
    private ArrayList<String> sitenameList;
    private String sessionId;
    /**
     * Written by the addCollect job and read in its finally block to decide whether HOTELCOLLECT
     * is sent.
     */
    private boolean isCollectSuccess = false;
    /**
     * Each HOTELCOMMENT message appends four values in this order: overall review count, positive,
     * neutral, negative.
     */
    private ArrayList<Integer> reviewCountList;
    private AlertDialog alertDialog;
    private ArrayList<ReviewLabelEntity> reviewLabelList;
    private DetailReviewLabelAdapter detailReviewLabelAdapter;
    /**
     * Display width in pixels, used as the width of the requested cover image.
     */
    private int windowWidth;
    /**
     * Read from preferences in onCreate and passed to initMarker and the map screen.
     */
    private boolean isInForeign = false;
    private String hotelname = "";
    private String countryId = "";
    /**
     * Taken from the intent with a default of 0, and used as the key for the cached activity row
     * and the favourite row.
     */
    private int recordId;
    private String contact;

    /**
     * Message codes handled by handler: details ready, server collect succeeded, server delete
     * succeeded.
     */
    private final int HOTELCOMMENT = 0;
    private final int HOTELCOLLECT = 1;
    private final int HOTELDELETECOLLECT = 2;

    /**
     * Flipped each time jumpToDetailMap opens the map.
     */
    protected boolean isMapShow = false;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity,
     * which is the UI thread; the worker jobs send their results here so that the view updates run
     * there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HOTELCOMMENT:
                    // activityEntity came from ActivityDAO in onCreate, and null means no row was
                    // cached for recordId. A row is built from the fetched data, and any row under
                    // recordId is deleted first so the insert does not sit beside a stale one.
                    if (activityEntity == null) {
                        activityEntity = new ActivityEntity();
                        activityDAO.delete("id = ?", new String[] { recordId + "" });
                        activityEntity.setId(baseMapEntity.getId());
                        activityEntity.setCover(baseMapEntity.getCover());
                        activityEntity.setName(baseMapEntity.getName());
                        activityEntity.setNameCn(baseMapEntity.getNameCn());
                        activityEntity.setPrice(baseMapEntity.getPrice());
                        activityEntity.setContact(baseMapEntity.getContact());
                        activityEntity.setLat(baseMapEntity.getLat());
                        activityEntity.setLng(baseMapEntity.getLng());
                        activityEntity.setScore(baseMapEntity.getScore());
                        activityEntity.setAddress(baseMapEntity.getAddress());
                        activityEntity.setReviewCount(baseMapEntity.getReviewCount());
                        activityDAO.insert(activityEntity);
                    }
                    // The cover is requested at full screen width and a fixed height of 300, so a
                    // 1080 px wide screen asks converImageUrl for 1080x300 in mode "f".
                    int width = windowWidth;
                    int height = 300;
                    // Online, the cover URL is loaded, or the default drawable is shown if there
                    // is no cover. Offline with downloaded data, only the last path segment of the
                    // cover is kept and looked up under USER_TRIP_PATH, so ".../a/x.jpg" becomes
                    // USER_TRIP_PATH/x.jpg. If that file is absent, the cover is left unchanged.
                    if (isConnect) {
                        if (!TextUtils.isEmpty(baseMapEntity.getCover())) {
                            String imageUrl = ImageUtils.converImageUrl(width, height, "f", baseMapEntity.getCover());
                            coverImageLoadView.setTag(imageUrl);
                            coverImageLoadView.setImageUrl(imageUrl, mHandler);
                        } else {
                            coverImageLoadView.setImageResource(R.drawable.default_activity);
                        }
                    } else if (isDownload && baseMapEntity != null) {
                        String imagePath = baseMapEntity.getCover();
                        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        final String filePath = ApiConstant.USER_TRIP_PATH + File.separator + fileName;
                        File file = new File(filePath);
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(filePath);
                            coverImageLoadView.setImageBitmap(bitmap);
                        }
                    }
                    setTitle(baseMapEntity.getNameCn(), baseMapEntity.getName());
                    // The photo count badge needs more than one photo, the same threshold that
                    // lets a cover tap open PhotoPageActivity.
                    if (baseMapEntity.getPhotoCount() > 1) {
                        String photoCountString = baseMapEntity.getPhotoCount() + "";
                        photoRelativeLayout.setVisibility(View.VISIBLE);
                        photoTextView.setText(photoCountString + "张");
                    }
                    int greatecount = baseMapEntity.getPositionReviewCount();
                    int goodcount = baseMapEntity.getNeutralReviewCount();
                    int badcount = baseMapEntity.getNegativeReviewCount();
                    // totalcount is the sum of the three sentiment counts, e.g. 12 + 5 + 3 = 20.
                    // The "more" row shows only when the server sent some reviews but fewer than
                    // the total, e.g. 3 of 20. Zero returned, or all 20 returned, hides it.
                    int totalcount = greatecount + goodcount + badcount;
                    int reReviewCount = baseMapEntity.getReviewEntity().size();
                    if (totalcount > reReviewCount && reReviewCount > 0) {
                        commentmoreRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentmoreRelativeLayout.setVisibility(View.GONE);
                    }
                    setScoreAndReview(baseMapEntity.getScore(), totalcount);
                    setBaseContent(baseMapEntity, 0, baseMapEntity.getPrice(), "");
                    reviewTitleTextView.setText(getResources().getString(R.string.detail_review_bef) + totalcount + getResources().getString(R.string.detail_review_end));
                    // ReviewActivity receives this list as "reviewCount", so the order of the four
                    // values matters.
                    reviewCountList.add(baseMapEntity.getReviewCount());
                    reviewCountList.add(greatecount);
                    reviewCountList.add(goodcount);
                    reviewCountList.add(badcount);
                    // With no reviews, the comment, label and site sections are hidden. The label
                    // job may still make hotelinternetLinearLayout visible again if its tags
                    // arrive after this message.
                    if (totalcount > 0) {
                        ArrayList<ReviewEntity> reviewEntities = baseMapEntity.getReviewEntity();
                        siteReviewAdapter.setDataSource(reviewEntities);
                        siteReviewAdapter.notifyDataSetChanged();
                        setScroll();
                    } else {
                        hotelcommentLinearLayout.setVisibility(View.GONE);
                        hotelinternetLinearLayout.setVisibility(View.GONE);
                        siteLinearLayout.setVisibility(View.GONE);
                    }
                    break;
                // Reached only after invokeAddFavour returned true. It stores a STATE_NET row, and
                // on the first collect ever it shows the dialog once and then clears the
                // preference flag.
                case HOTELCOLLECT:
                    hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
                    addCollectDB(FavourEntity.STATE_NET);
                    isCollect = true;
                    boolean isFirst = commonPreferenceDAO.getFirstCollect();
                    if (isFirst) {
                        showCollectDialog(true);
                        commonPreferenceDAO.setFirstCollect(false);
                    }
                    break;
                // Sent by deleteCollect only after the server call succeeds.
                case HOTELDELETECOLLECT:
                    // A server-confirmed delete removes the local row entirely, unlike the
                    // logged-out path, which keeps the row marked STATE_DELETE.
                    deleteCollectDB();
                    isCollect = false;
                    setTop();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the page identity fields are set before super.onCreate runs, so they
        // already hold this page's values during it.
        setContentView(R.layout.older_detail_view);
        activityName = "ActivityDetailActivity";
        page = 4;
        module = "activity";
        moduleName = "活动";
        super.onCreate(savedInstanceState);
        // Placeholder so that click handlers reading baseMapEntity before the fetch finishes get
        // an empty entity instead of null; initData replaces it.
        baseMapEntity = new BaseMapEntity();
        commentmoreTextView = (TextView) findViewById(R.id.commentmoreTextView);
        reviewTitleTextView = (TextView) findViewById(R.id.reviewTitleTextView);
        coverImageLoadView = (ImageLoadView) findViewById(R.id.coverImageLoadView);
        commentmoreRelativeLayout = (RelativeLayout) findViewById(R.id.commentmoreRelativeLayout);
        photoRelativeLayout = (RelativeLayout) findViewById(R.id.photoRelativeLayout);
        hotelinternetLinearLayout = (RelativeLayout) findViewById(R.id.hotelinternetLinearLayout);
        siteLinearLayout = (LinearLayout) findViewById(R.id.siteLinearLayout);
        hotelcommentLinearLayout = (LinearLayout) findViewById(R.id.hotelcommentLinearLayout);
        siteReviewListView = (NoScrollListview) findViewById(R.id.siteReviewListView);
        reviewLabelGridView = (NoScrollGridView) findViewById(R.id.reviewLabelGridView);
        photoTextView = (TextView) findViewById(R.id.photoTextView);
        infoTextView = (TextView) findViewById(R.id.infoTextView);
        labelTextView = (TextView) findViewById(R.id.labelTextView);
        ticketTextView = (TextView) findViewById(R.id.ticketTextView);
        // Both adapters start empty and receive data later through setDataSource on the UI thread.
        siteReviewAdapter = new SiteReviewAdapter(ActivityDetailActivity.this, mHandler, new ArrayList<ReviewEntity>());
        reviewLabelList = new ArrayList<ReviewLabelEntity>();
        detailReviewLabelAdapter = new DetailReviewLabelAdapter(getApplicationContext(), mHandler, reviewLabelList);
        siteReviewListView.setAdapter(siteReviewAdapter);
        reviewLabelGridView.setAdapter(detailReviewLabelAdapter);
        activityDAO = new ActivityDAO(getApplicationContext());
        activityEntity = new ActivityEntity();
        sitenameList = new ArrayList<String>();
        reviewCountList = new ArrayList<Integer>();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = wm.getDefaultDisplay().getWidth();
        commonPreferenceDAO = new CommonPreferenceDAO(ActivityDetailActivity.this);
        favourDAO = new FavourDAO(ActivityDetailActivity.this);
        // Both ids come from the same extra, so a missing extra gives 0 and "0".
        attractionId = getIntent().getIntExtra("recordId", 0) + "";
        recordId = getIntent().getIntExtra("recordId", 0);
        isInForeign = commonPreferenceDAO.getIsForeign();
        // Overwrites the fresh entity created above; getOne may return null, which the
        // HOTELCOMMENT case and initViews both check.
        activityEntity = activityDAO.getOne(null, "id = ?", new String[] { recordId + "" });
        // initData and initReviewLabelData only submit jobs, so initViews runs before any fetched
        // data arrives and relies on the cached activityEntity.
        initData();
        initReviewLabelData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wraps the cached activityEntity, which may be null, and draws its map marker 2000 ms
        // after each resume using the fixed arguments shown.
        final ArrayList<ActivityEntity> list = new ArrayList<ActivityEntity>();
        list.add(activityEntity);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initMarker(list, 9, isInForeign, 1);
            }
        }, 2000);
    }

    /**
     * @Title: initViews
     * @Description: 收藏 分享 查看全部评论按钮监听事件
     */
    private void initViews() {
        // Fills the base views from the cached row when one exists, so a previously visited record
        // shows content before the fetch completes.
        if (activityEntity != null) {
            initBaseViews(activityEntity);
        }
        phoneRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	showExitGameAlert();
            }
        });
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
        commentmoreTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                gotoReviewActivity(-1);
            }
        });
        // The star starts as collected only when a favourite row exists for recordId and is not in
        // STATE_DELETE; a logged-out cancel leaves such a STATE_DELETE row behind.
        FavourEntity entity = favourDAO.getOne(null, "recordId = ?", new String[] { recordId + "" });
        if (entity != null && entity.getRecordId() == recordId && entity.getState() != FavourEntity.STATE_DELETE) {
            isCollect = true;
            hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
        }
        hotelCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = commonPreferenceDAO.isLogined();
                if (isLogin) {
                    sessionId = commonPreferenceDAO.getSessionId();
                }
                // Logged in, cancelling leaves isCollect true until the server confirms through
                // HOTELDELETECOLLECT, and a failure only shows a toast. Logged out, the row is
                // marked deleted at once and the star is reset.
                if (isCollect) {
                    if (!isLogin) {
                        updateCollectDB(FavourEntity.STATE_DELETE);
                        isCollect = false;
                        setTop();
                    } else {
                        deleteCollect();
                        commonPreferenceDAO.setIsCollectFresh(true);
                    }
                } else {
                    // A logged-out collect is stored locally as STATE_LOCAL and takes effect at
                    // once. A logged-in collect sets the refresh flag before the server has
                    // answered, and the star changes only on HOTELCOLLECT.
                    if (!isLogin) {
                        addCollectDB(FavourEntity.STATE_LOCAL);
                        hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
                        collectSuccess();
                        isCollect = true;
                        showCollectDialog(false);
                    } else {
                        commonPreferenceDAO.setIsCollectFresh(true);
                        addCollect();
                    }
                }
            }
        });
        coverImageLoadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name falls back to the Latin name when the Chinese name is empty, the same
                // rule used for sharing, reviews and the map.
                if (baseMapEntity != null && baseMapEntity.getPhotoCount() > 1) {
                    String hotelNameString = baseMapEntity.getNameCn();
                    if (TextUtils.isEmpty(hotelNameString)) {
                        hotelNameString = baseMapEntity.getName();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("recordId", baseMapEntity.getId());
                    intent.putExtra("hotelName", hotelNameString);
                    intent.putExtra("page", 4);
                    intent.setClass(ActivityDetailActivity.this, PhotoPageActivity.class);
                    startActivity(intent);
                }
            }
        });
        hotelShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawing cache is copied with createBitmap before it is disabled, because
                // disabling the cache releases the cached bitmap.
                coverImageLoadView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(coverImageLoadView.getDrawingCache());
                coverImageLoadView.setDrawingCacheEnabled(false);
                if (bitmap != null) {
                    byte[] imageData = null;
                    byte[] imageDataWX = null;
                    // Two payloads are sent: the whole cover as "imageData" and a 200x200
                    // thumbnail from cutThumb as "imageDataWX".
                    Bitmap thumbBmp = ProcessImageUtil.cutThumb(bitmap, 200, 200);
                    if (bitmap != null) {
                        imageData = bmpToByteArray(bitmap, true);
                    }
                    if (thumbBmp != null) {
                        imageDataWX = bmpToByteArray(thumbBmp, true);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imageData", imageData);
                    intent.putExtra("imageDataWX", imageDataWX);
                    intent.putExtra("page", 4);
                    intent.putExtra("score", baseMapEntity.getScore());
                    String hotelNameString = baseMapEntity.getNameCn();
                    if (TextUtils.isEmpty(hotelNameString)) {
                        hotelNameString = baseMapEntity.getName();
                    }
                    intent.putExtra("name", hotelNameString);
                    intent.putExtra("module", "activity");
                    // Unlike the review and map screens, the share screen receives the record id
                    // as a String.
                    intent.putExtra("recordId", attractionId);
                    intent.setClass(ActivityDetailActivity.this, ShareActivity.class);
                    startActivity(intent);
                }
            }
        });
        reviewLabelGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position selects the label; the "more" link passes -1, which matches no
                // grid position.
                gotoReviewActivity(position);
            }
        });
    }

    @Override
    protected void gotoReviewActivity(int label) {
        // The extras hold whatever the jobs have gathered so far, so opening this before they
        // finish passes empty lists.
        isGotoReview = true;
        String hotelNameString = baseMapEntity.getNameCn();
        if (TextUtils.isEmpty(hotelNameString)) {
            hotelNameString = baseMapEntity.getName();
        }
        Intent intent = new Intent();
        intent.putExtra("hotelId", attractionId);
        intent.putExtra("hotelName", hotelNameString);
        intent.putExtra("module", "activity");
        intent.putExtra("label", label);
        intent.putStringArrayListExtra("siteName", sitenameList);
        intent.putIntegerArrayListExtra("reviewCount", reviewCountList);
        intent.putParcelableArrayListExtra("REVIEW_LABEL", reviewLabelList);
        intent.setClass(this, ReviewActivity.class);
        startActivity(intent);
    };

    /**
     * @Title: addCollectDB
     * @Description: 收藏记录添加到数据库
     * @param state
     */
    private void addCollectDB(int state) {
        // Deleting first keeps one favourite row per recordId. The same path stores both STATE_NET
        // and STATE_LOCAL rows.
        FavourEntity entity = new FavourEntity();
        entity.setId(baseMapEntity.getId());
        entity.setRecordId(recordId);
        entity.setModule(module);
        entity.setState(state);
        deleteCollectDB();
        favourDAO.insert(entity);
    }

    /**
     * @Title: deleteCollectDB
     * @Description: 删除收藏标记
     */
    private void deleteCollectDB() {
        favourDAO.delete("recordId = ?", new String[] { recordId + "" });
    }

    /**
     * @Title: updateCollectDB
     * @Description: 未登录时取消收藏 改变数据库中收藏状态
     * @param state
     */
    private void updateCollectDB(int state) {
        // Only reached while isCollect is true, which the star setup grants only when a row
        // exists. The row is always set to STATE_DELETE, and a failed update is swallowed, so the
        // UI still shows it as uncollected.
        FavourEntity favourEntity = favourDAO.getOne(null, "recordId = ?", new String[] { recordId + "" });
        favourEntity.setState(FavourEntity.STATE_DELETE);
        try {
            favourDAO.update(favourEntity, "recordId = ?", new String[] { recordId + "" });
        } catch (Exception e) {
        }
    }

    /**
     * @Title: deleteCollect
     * @Description: 删除收藏
     */
    private void deleteCollect() {
        // HOTELDELETECOLLECT is sent only when invokeDeleteFavour returns without throwing. A
        // ServiceException shows the collect-failed toast, and any other exception shows the
        // network toast, both posted to the UI thread through mHandler.
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    TravelService travelService = new TravelService();
                    travelService.invokeDeleteFavour(sessionId, module, recordId + "");
                    handler.sendEmptyMessage(HOTELDELETECOLLECT);
                } catch (ServiceException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(ActivityDetailActivity.this, getResources().getString(R.string.hotel_detail_intent_collect_fail));
                        }
                    });
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(ActivityDetailActivity.this, R.string.network_bad);
                        }
                    });
                }
            }
        });
    };

    /**
     * @Title: addCollect
     * @Description: 联网收藏
     */
    private void addCollect() {
        // Reloads the session id in case it changed since the click handler read it.
        sessionId = commonPreferenceDAO.getSessionId();
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                isCollectSuccess = false;
                try {
                    TravelService travelService = new TravelService();
                    // A false return is not an error, so it shows no toast and leaves the star
                    // unchanged.
                    isCollectSuccess = travelService.invokeAddFavour(sessionId, module, recordId + "");

                } catch (ServiceException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(ActivityDetailActivity.this, getResources().getString(R.string.hotel_detail_intent_collect_fail));
                        }
                    });
                } catch (Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(ActivityDetailActivity.this, R.string.network_bad);
                        }
                    });
                } finally {
                    // isCollectSuccess is cleared at the start of each call, so only this call's
                    // result triggers HOTELCOLLECT.
                    if (isCollectSuccess) {
                        // collectSuccess runs inside the job, before the UI-thread message is
                        // sent.
                        collectSuccess();
                        handler.sendEmptyMessage(HOTELCOLLECT);
                    }
                }
            }
        });
    }

    /**
     * 
     * @Title: initData
     * @Description: 获取活动详情
     */
    private void initData() {
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                // Online, a ServiceException is dropped without notice. In the finally block,
                // baseMapEntity is either the fetched entity or whatever it held before, and
                // HOTELCOMMENT is sent only if its site-review list is non-null.
                if (isConnect) {
                    try {
                        TravelService service = new TravelService();
                        countryId = commonPreferenceDAO.getCountryId();
                        baseMapEntity = service.invokeItemInfo(attractionId, module, countryId);
                        // Site names are appended, so a second run of this job would add them to
                        // the list again.
                        for (SiteReviewsEntity baseEntity : baseMapEntity.getSiteReviewsEntity()) {
                            sitenameList.add(baseEntity.getSiteName());
                        }
                    } catch (ServiceException e) {

                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActivityDetailActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        if (baseMapEntity.getSiteReviewsEntity() != null) {
                            handler.sendEmptyMessage(HOTELCOMMENT);
                        }
                    }
                } else {
                    // Offline pages use the entity passed in the "entity" extra. When neither
                    // connected nor downloaded, no message is sent and the page keeps only the
                    // cached views.
                    if (isDownload) {
                        baseMapEntity = (BaseMapEntity) getIntent().getSerializableExtra("entity");
                        if (baseMapEntity.getSiteReviewsEntity() != null) {
                            for (SiteReviewsEntity baseEntity : baseMapEntity.getSiteReviewsEntity()) {
                                sitenameList.add(baseEntity.getSiteName());
                            }
                            handler.sendEmptyMessage(HOTELCOMMENT);
                        }
                    }
                }
            }
        });
    }

    /**
     * @Title: initReviewLabelData
     * @Description: 获取点评标签
     */
    private void initReviewLabelData() {
        httpManager.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes any stored tag file before fetching; for module "activity" the path
                    // is <external storage>/mta/activityreviewtags.txt.
                    String pathString = Environment.getExternalStorageDirectory() + File.separator
                            + "mta" + File.separator + module + "reviewtags.txt";
                    File file = new File(pathString);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    TravelService service = new TravelService();
                    countryId = commonPreferenceDAO.getCountryId();
                    // Replaces the list that the adapter was built with; the new list reaches the
                    // adapter through setDataSource in the posted runnable.
                    reviewLabelList = service.invokeReviewTags(attractionId, module);
                } catch (ServiceException e) {

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityDetailActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Only a non-empty tag list is shown, after a 100 ms delay on the UI thread,
                    // which also reveals the label section and resets the scroll.
                    if (reviewLabelList.size() > 0) {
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
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the time since startTime as the "huodongTime" duration event, in milliseconds
        // narrowed to int.
        endTime = System.currentTimeMillis();
        int time = (int) (endTime - startTime);
        MobclickAgent.onEventDuration(getApplicationContext(), "huodongTime", time);
    }

    /**
     * 
     * @Title: jumpToDetailMap
     * @Description: 活动详情地图
     */
    private void jumpToDetailMap() {
        // Coordinates that are missing or unparsable stay 0. Both must be non-zero to open the
        // map, e.g. "31.2" and "121.5" open it, while an empty lat gives 0 and nothing happens.
        double lat = 0;
        double lng = 0;
        try {
            lat = Double.valueOf(baseMapEntity.getLat());
            lng = Double.valueOf(baseMapEntity.getLng());
        } catch (Exception e) {
        }
        if (lat != 0 && lng != 0) {
                String hotelNameString = baseMapEntity.getNameCn();
                if (TextUtils.isEmpty(hotelNameString)) {
                    hotelNameString = baseMapEntity.getName();
                }
                // The address row turns gray while the map starts and gets its normal color back
                // 100 ms later, as tap feedback.
                addressRelativeLayout.setBackgroundColor(Color.parseColor("#c4c4c4"));
                Intent intent = new Intent();
                intent.putExtra("attractionId", recordId);
                intent.putExtra("isInForeign", isInForeign);
                intent.putExtra("module", 5);
                intent.putExtra("adress", hotelNameString);
                intent.setClass(ActivityDetailActivity.this, ActivityDetailMapActivity.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        addressRelativeLayout.setBackgroundColor(getResources().getColor(R.color.service_detail_background));
                    }
                }, 100);
            isMapShow = !isMapShow;
        }
    }

}
