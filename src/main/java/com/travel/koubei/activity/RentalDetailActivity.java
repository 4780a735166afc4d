/*
 * Shows the detail page for one rental record that is loaded from the local database by the
 * integer "recordId" intent extra, and closes at once when no record matches. onCreate binds the
 * views, then initViews fills them from the entity, initClicks wires the buttons, and
 * initReviewLabelData fetches review tags in the background. Favourite state lives in the
 * isCollect flag and in a local favour row: logged-out users change only that row, while logged-in
 * users call the service first and update the row and icon when the result message reaches
 * handler. A review prompt (showAddComment) appears after a share broadcast arrives or when the
 * user comes back from the review list.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FavourDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.ReviewLabelEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ProcessImageUtil;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.RecordingCircleView;
import com.travel.koubei.views.RecordingView;
import com.travel.koubei.views.StarListLinearView;

import java.io.File;
import java.util.ArrayList;

//租车详情
public class RentalDetailActivity extends BaseActivity {

    /**
     * Static, so it refers to the scroll view of whichever instance ran onCreate most recently,
     * not to a particular page.
     */
    public static ScrollView contentScrollView;
    private ImageLoadView coverImageLoadView;
    private RatingBar reviewRatingBar;
    private StarListLinearView reviewStarView;
    private ImageView rightContentImageView;
    private RelativeLayout ticketRelativeLayout;
    private RelativeLayout prefRelativeLayout;
    private RelativeLayout insurRelativeLayout;
    private RelativeLayout fuelRelativeLayout;
    private RelativeLayout extraRelativeLayout;
    private RelativeLayout adressRelativeLayout;
    private RelativeLayout allNameRelativeLayout;
    private ImageLoadView labelImageLoadView;

    private ImageButton hotelCollect;
    private ImageButton hotelShare;

    private TextView hotelName;
    private TextView classTextView;
    private TextView seatsTextView;
    private TextView luggageTextView;
    private TextView transmissionTextView;
    private TextView doorsTextView;
    private TextView airTextView;
    private TextView adressTextView;
    private TextView moneyTextView;
    private TextView scoreTextView;
    private TextView greateTextView;
    private TextView reviewTextView;
    private RecordingView scoreRecordingView;
    private RecordingCircleView reviewRecordingView;

    private TextView ticketTextView;
    private TextView prefTextView;
    private TextView insurTextView;
    private TextView fuelTextView;
    private TextView extraTextView;

    private ImageView detailGuideImageView;
    private SharedPreferences preferences;

    private RelativeLayout serviceListRel;

    private RelativeLayout otherContentRelativeLayout;
    private TextView scoreContentTextView;
    private TextView allNameTextView;

    /**
     * True while the record counts as a favourite; it chooses the add or remove path in the
     * collect button's click handler and stays in step with the icon.
     */
    private boolean isCollect = false;
    /**
     * Written by the add-favour request in addCollect and read in that request's finally block to
     * decide whether to report success.
     */
    private boolean isCollectSuccess = false;
    private boolean isMapShow = false;
    private boolean isInForeign = false;
    /**
     * Set just before the review list opens so that onResume can show the comment prompt once the
     * user returns.
     */
    private boolean isGotoReview = false;

    /**
     * Message codes sent to handler when a service add or delete of the favourite succeeds.
     */
    private final int HOTELCOLLECT = 1;
    private final int HOTELDELETECOLLECT = 2;

    private float greateAngle = 0;
    /**
     * Sum of positive, neutral and negative review counts, stored by setScoreAndReview; the score
     * row opens the review list only when it is above zero.
     */
    private int reviewCount = 0;

    private String rentalName = "";
    /**
     * Module key shared by the favour rows, the favourite and tag service calls, and the tag cache
     * file name.
     */
    private String module = "rental";

    private String recordId;
    private String sessionId;
    private CommonPreferenceDAO commonPreferenceDAO;
    private FavourDAO favourDAO;

    private RentalEntity rentalEntity;
    private ArrayList<ReviewLabelEntity> reviewLabelList;
    /**
     * Parallel lists filled by initReviewLabelData: index i in each of the three lists describes
     * the same review tag.
     */
    private ArrayList<Integer> idLists;
    private ArrayList<String> tagLists;
    private ArrayList<Integer> propertyLists;

    /**
     * Broadcast action that shareReceiver listens for after initViews registers it.
     */
    public final String SHARE_SUCCESS = "share_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and activityName are set before super.onCreate, so they are already in place
        // when BaseActivity.onCreate runs.
        setContentView(R.layout.rental_detail_simple_view);
        activityName = "RentalDetailActivity";
        super.onCreate(savedInstanceState);
        // The same layout also holds a quote section; this page shows only the older rental
        // section.
        findViewById(R.id.olderRentalLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.rentalQuoteLayout).setVisibility(View.GONE);

        coverImageLoadView = (ImageLoadView) findViewById(R.id.coverImageLoadView);
        labelImageLoadView = (ImageLoadView) findViewById(R.id.labelImageLoadView);
        hotelCollect = (ImageButton) findViewById(R.id.hotelCollect);
        hotelShare = (ImageButton) findViewById(R.id.hotelShare);
        rightContentImageView = (ImageView) findViewById(R.id.rightContentImageView);
        detailGuideImageView = (ImageView) findViewById(R.id.detailGuideImageView);
        scoreRecordingView = (RecordingView) findViewById(R.id.scoreRecordingView);
        reviewRecordingView = (RecordingCircleView) findViewById(R.id.reviewRecordingView);
        ticketRelativeLayout = (RelativeLayout) findViewById(R.id.ticketRelativeLayout);
        prefRelativeLayout = (RelativeLayout) findViewById(R.id.prefRelativeLayout);
        insurRelativeLayout = (RelativeLayout) findViewById(R.id.insurRelativeLayout);
        fuelRelativeLayout = (RelativeLayout) findViewById(R.id.fuelRelativeLayout);
        extraRelativeLayout = (RelativeLayout) findViewById(R.id.extraRelativeLayout);
        adressRelativeLayout = (RelativeLayout) findViewById(R.id.adressRelativeLayout);
        serviceListRel = (RelativeLayout) findViewById(R.id.serviceListRel);
        allNameRelativeLayout = (RelativeLayout) findViewById(R.id.allNameRelativeLayout);
        otherContentRelativeLayout = (RelativeLayout) findViewById(R.id.otherContentRelativeLayout);
        reviewRatingBar = (RatingBar) findViewById(R.id.reviewRatingBar);
        contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
        reviewStarView = (StarListLinearView) findViewById(R.id.reviewStarView);
        hotelName = (TextView) findViewById(R.id.hotelName);
        classTextView = (TextView) findViewById(R.id.classTextView);
        seatsTextView = (TextView) findViewById(R.id.seatsTextView);
        luggageTextView = (TextView) findViewById(R.id.luggageTextView);
        transmissionTextView = (TextView) findViewById(R.id.transmissionTextView);
        doorsTextView = (TextView) findViewById(R.id.doorsTextView);
        airTextView = (TextView) findViewById(R.id.airTextView);
        adressTextView = (TextView) findViewById(R.id.adressTextView);
        moneyTextView = (TextView) findViewById(R.id.moneyTextView);
        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        greateTextView = (TextView) findViewById(R.id.greateTextView);
        reviewTextView = (TextView) findViewById(R.id.reviewTextView);
        ticketTextView = (TextView) findViewById(R.id.ticketTextView);
        prefTextView = (TextView) findViewById(R.id.prefTextView);
        insurTextView = (TextView) findViewById(R.id.insurTextView);
        fuelTextView = (TextView) findViewById(R.id.fuelTextView);
        extraTextView = (TextView) findViewById(R.id.extraTextView);
        allNameTextView = (TextView) findViewById(R.id.allNameTextView);
        scoreContentTextView = (TextView) findViewById(R.id.scoreContentTextView);

        // A missing extra becomes the string "0", which is then used as the database id in the
        // lookup.
        recordId = String.valueOf(getIntent().getIntExtra("recordId", 0));
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        favourDAO = new FavourDAO(getApplicationContext());

        //初始化评论标签
        reviewLabelList = new ArrayList<ReviewLabelEntity>();
        idLists = new ArrayList<Integer>();
        tagLists = new ArrayList<String>();
        propertyLists = new ArrayList<Integer>();

        rentalEntity = new RentalDAO(getApplicationContext()).getOne(null, "id = ?",
                new String[]{recordId});

        // Finishing here skips initViews, so the share receiver is never registered and the clicks
        // and tag fetch are never set up for this instance.
        if (rentalEntity == null) {
            finish();
            return;
        }
        initViews();
        initClicks();
        initReviewLabelData();

    }

    @Override
    protected void onResume() {
        // Runs on every return to the page, but the prompt appears only once per trip to the
        // review list because the flag is cleared right after.
        super.onResume();

        if (isGotoReview) {
            showAddComment();
            isGotoReview = false;
        }

    }

    @Override
    protected void onDestroy() {
        // The receiver may already have unregistered itself after a share, or never been
        // registered when no rental was found.
        try {
            unregisterReceiver(shareReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    /**
     * Removes itself after the first SHARE_SUCCESS, so one prompt appears per registration; the
     * later unregister in onDestroy then throws and is caught there.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAddComment();
            unregisterReceiver(shareReceiver);
        }
    };

    private void initViews() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHARE_SUCCESS);
        registerReceiver(shareReceiver, filter);

        // The guide overlay is shown only while the stored count is 0; the count is raised to 1
        // and committed at once, so every later opening skips it.
        preferences = getSharedPreferences("detailGuide", Context.MODE_PRIVATE);
        int count = preferences.getInt("detail_count", 0);
        if (count == 0) {
            Editor editor = preferences.edit();
            count++;
            editor.putInt("detail_count", count);
            editor.commit();

            detailGuideImageView.setVisibility(View.VISIBLE);
        }
        detailGuideImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                detailGuideImageView.setVisibility(View.GONE);
            }
        });

        isInForeign = commonPreferenceDAO.getIsForeign();

        rentalName = StringUtils.getDisplayName(rentalEntity);
        hotelName.setText(rentalName);
        allNameTextView.setText(rentalName);

        serviceListRel.setVisibility(View.GONE);

        // The cover and the company logo are both requested at the window width and a fixed height
        // of 300.
        int width = windowWidth;
        int height = 300;
        try {
            // The placeholder is set first so something shows while the remote image loads; an
            // out-of-memory error while decoding it is ignored.
            coverImageLoadView.setImageResource(R.drawable.hotel_bac);
        } catch (OutOfMemoryError e) {
        }
        if (!TextUtils.isEmpty(rentalEntity.getCover())) {
            String coverUrl = ImageUtils.converImageUrl(width, height,
                    "f", rentalEntity.getCover());
            coverImageLoadView.setTag(coverUrl);
            coverImageLoadView.setImageUrl(coverUrl, mHandler);
        } else {
            coverImageLoadView.setImageResource(R.drawable.default_car);
        }

        // Collects the text of each section shown so far; it is used only to decide whether a
        // section needs a divider above it, that is, whether some earlier section already showed
        // text.
        String adress = "";
        String money = rentalEntity.getPrice();
        // A price of exactly "0" hides the whole price row, and then it adds nothing to the
        // section text.
        if (money.equals("0")) {
            findViewById(R.id.moneyRelativeLayout).setVisibility(View.GONE);
            moneyTextView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.moneyRelativeLayout).setVisibility(View.VISIBLE);
            moneyTextView.setVisibility(View.VISIBLE);
            moneyTextView.setText(money + getResources().getString(R.string.rental_price_title_end));
            adress += money;
        }

        String rantalClass = rentalEntity.getRentalClass();
        classTextView.setText(getResources().getString(R.string.rental_class) + " " + rantalClass);

        String rantalSeats = rentalEntity.getSeats();
        seatsTextView.setText(getResources().getString(R.string.rental_seats) + " " + rantalSeats);

        String rantalLuggage = rentalEntity.getLuggage();
        // Strips every match of the resource text from the luggage value; replaceAll treats that
        // text as a regular expression.
        rantalLuggage = rantalLuggage.replaceAll(getResources().getString(R.string.rental_luggage_name), "");
        luggageTextView.setText(getResources().getString(R.string.rental_luggage) + " " + rantalLuggage);

        String rantalTransmission = rentalEntity.getTransmission();
        // Only the exact value "auto" shows the automatic label; every other value, including an
        // empty one, shows manual.
        if (rantalTransmission.equals("auto")) {
            rantalTransmission = getResources().getString(R.string.rental_auto);
        } else {
            rantalTransmission = getResources().getString(R.string.rental_manual);
        }
        transmissionTextView.setText(getResources().getString(R.string.rental_transmission) + " " + rantalTransmission);

        String rantalDoors = rentalEntity.getDoors();
        doorsTextView.setText(getResources().getString(R.string.rental_doors) + " " + rantalDoors);

        // A missing or non-numeric air-condition value leaves 0 and shows "no"; any non-zero
        // number shows "has".
        int rantalAir = 0;
        try {
            rantalAir = Integer.parseInt(rentalEntity.getAirCondition());
        } catch (Exception e) {
        }
        if (rantalAir == 0) {
            airTextView.setText(getResources().getString(R.string.rental_air) + " " + getResources().getString(R.string.rental_air_no));
        } else {
            airTextView.setText(getResources().getString(R.string.rental_air) + " " + getResources().getString(R.string.rental_air_has));
        }

        String rantalAdress = rentalEntity.getAddress();
        if (!TextUtils.isEmpty(rantalAdress)) {
            adressRelativeLayout.setVisibility(View.VISIBLE);
            adressTextView.setText(getResources().getString(R.string.rental_adress) + " " + rantalAdress);

            // Coordinates that fail to parse stay 0, and a 0 in either one hides the map icon; the
            // address click handler applies the same rule before it opens the map.
            double lat = 0;
            double lng = 0;
            try {
                lat = Double.valueOf(rentalEntity.getLat());
                lng = Double.valueOf(rentalEntity.getLng());
            } catch (Exception e) {
            }

            if (lat == 0 || lng == 0) {
                findViewById(R.id.adressImageView).setVisibility(View.GONE);
            } else {
                findViewById(R.id.adressImageView).setVisibility(View.VISIBLE);
            }

            // Example: price "120" shown and address present, so the text is already non-empty and
            // the address divider appears; with price "0" it stays hidden.
            if (!TextUtils.isEmpty(adress)) {
                findViewById(R.id.adressDividerImageView).setVisibility(View.VISIBLE);
            }
            adress += rantalAdress;
        }

        try {
            labelImageLoadView.setImageResource(R.drawable.hotel_bac);
        } catch (OutOfMemoryError e) {
        }
        if (!TextUtils.isEmpty(rentalEntity.getCompanyLogo())) {
            String labelUrl = ImageUtils.converImageUrl(width, height,
                    "f", rentalEntity.getCompanyLogo());
            labelImageLoadView.setTag(labelUrl);
            labelImageLoadView.setImageUrl(labelUrl, mHandler);
        }

        String scoreString = rentalEntity.getScore();
        // The total passed on is the sum of the three review buckets, not the entity's own review
        // count, which is used further down for the review link text.
        int greatecount = rentalEntity.getPositionReviewCount();
        int goodcount = rentalEntity.getNeutralReviewCount();
        int badcount = rentalEntity.getNegativeReviewCount();
        int totalcount = greatecount + goodcount + badcount;

        setScoreAndReview(scoreString, totalcount);

        findViewById(R.id.hotelcommentLinearLayout).setVisibility(View.GONE);

        // This local hides the field of the same name; the field keeps the bucket sum from
        // setScoreAndReview.
        int reviewCount = rentalEntity.getReviewCount();
        if (reviewCount > 0) {
            reviewTextView.setVisibility(View.VISIBLE);
            reviewTextView.setText(getResources().getString(R.string.rental_review_all) + reviewCount + getResources().getString(R.string.rental_review_end));
        } else {
            reviewTextView.setVisibility(View.GONE);
        }

        // The five sections below follow one pattern: show the row when its text is non-empty, add
        // a divider only if an earlier section already contributed text, then append its own text.
        String includeString = rentalEntity.getInclude();
        if (!TextUtils.isEmpty(includeString)) {
            ticketRelativeLayout.setVisibility(View.VISIBLE);
            ticketTextView.setText(includeString);

            if (!TextUtils.isEmpty(adress)) {
                findViewById(R.id.ticketDividerImageView).setVisibility(View.VISIBLE);
            }
            adress += includeString;
        }

        String prefString = rentalEntity.getPref();
        if (!TextUtils.isEmpty(prefString)) {
            prefRelativeLayout.setVisibility(View.VISIBLE);
            prefTextView.setText(prefString);

            if (!TextUtils.isEmpty(adress)) {
                findViewById(R.id.prefDividerImageView).setVisibility(View.VISIBLE);
            }
            adress += prefString;
        }

        String insurString = rentalEntity.getInsur();
        if (!TextUtils.isEmpty(insurString)) {
            insurRelativeLayout.setVisibility(View.VISIBLE);
            insurTextView.setText(insurString);

            if (!TextUtils.isEmpty(adress)) {
                findViewById(R.id.insurDividerImageView).setVisibility(View.VISIBLE);
            }
            adress += insurString;
        }

        String fuelString = rentalEntity.getFuel();
        if (!TextUtils.isEmpty(fuelString)) {
            fuelRelativeLayout.setVisibility(View.VISIBLE);
            fuelTextView.setText(fuelString);

            if (!TextUtils.isEmpty(adress)) {
                findViewById(R.id.fuelDividerImageView).setVisibility(View.VISIBLE);
            }
            adress += fuelString;
        }

        String extraString = rentalEntity.getExtra();
        if (!TextUtils.isEmpty(extraString)) {
            extraRelativeLayout.setVisibility(View.VISIBLE);
            extraTextView.setText(extraString);

            if (!TextUtils.isEmpty(adress)) {
                findViewById(R.id.extraDividerImageView).setVisibility(View.VISIBLE);
            }
            adress += extraString;
        }

        // The record counts as a favourite only when a row exists for this record id and is not
        // marked deleted; a row marked deleted by a logged-out removal shows as not collected.
        FavourEntity favourEntity = favourDAO.getOne(null, "recordId = ?",
                new String[]{recordId + ""});
        if (favourEntity != null && recordId.equals(favourEntity.getRecordId() + "")
                && favourEntity.getState() != FavourEntity.STATE_DELETE) {
            isCollect = true;
            hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
        }
    }

    /**
     * Builds the one-line score summary and decides whether the score row is shown and clickable.
     */
    private void setScoreAndReview(String scoreString, int totalcount) {
        this.reviewCount = totalcount;

        String adress = "";
        if (!TextUtils.isEmpty(scoreString)) {
            // Example: if initScore returns "4.5" and totalcount is 12, the summary becomes "4.5分
            // / 12点评"; with no score it is just "12点评".
            String s = StringUtils.initScore(scoreString);
            adress += s + "分";
            try {
                // If the star conversion throws, the rating bar keeps its previous value while the
                // text summary is still built.
                float score = StringUtils.getStarScore(s);
                reviewRatingBar.setRating(score);
            } catch (Exception e) {
            }

        }

        if (totalcount > 0) {
            if (!TextUtils.isEmpty(adress)) {
                adress += " / " + totalcount + "点评";
            } else {
                adress = totalcount + "点评";
            }
            // The arrow appears only when there are reviews, matching the click rule on
            // otherContentRelativeLayout.
            rightContentImageView.setVisibility(View.VISIBLE);
        } else {
            rightContentImageView.setVisibility(View.GONE);
        }

        // No score and no reviews hides the whole row.
        if (TextUtils.isEmpty(adress)) {
            otherContentRelativeLayout.setVisibility(View.GONE);
            scoreContentTextView.setVisibility(View.GONE);
        } else {
            otherContentRelativeLayout.setVisibility(View.VISIBLE);
            scoreContentTextView.setVisibility(View.VISIBLE);
            scoreContentTextView.setText(adress);
        }
    }

    private void initClicks() {

        //收藏
        hotelCollect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The session id is refreshed only for logged-in users; deleteCollect reads this
                // field, while addCollect reads it again itself.
                boolean isLogin = commonPreferenceDAO.isLogined();
                if (isLogin) {
                    sessionId = commonPreferenceDAO.getSessionId();
                }
                // Logged-out users change only the local favour row and the icon right away;
                // logged-in users wait for the service, and handler updates the icon and the row
                // on success.
                if (isCollect) {
                    if (!isLogin) {
                        // Marks the existing row as deleted instead of removing it, so initViews
                        // will read it as not collected next time.
                        updateCollectDB(FavourEntity.STATE_DELETE);
                        hotelCollect.setImageResource(R.drawable.hotel_detail_uncollect_click);
                        isCollect = false;
                    } else {
                        deleteCollect();
                        commonPreferenceDAO.setIsCollectFresh(true);
                    }

                } else {
                    if (!isLogin) {
                        // The row is written with the local state, unlike the service path in
                        // handler, which writes the net state.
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

        //分享
        hotelShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cover's drawing cache is enabled just long enough to copy it into a new
                // bitmap and then disabled again.
                coverImageLoadView.setDrawingCacheEnabled(true);

                Bitmap bitmap = Bitmap.createBitmap(coverImageLoadView.getDrawingCache());

                coverImageLoadView.setDrawingCacheEnabled(false);

                if (bitmap != null) {
                    // The thumbnail is cut to 200 by 200 from the copied cover bitmap.
                    ProcessImageUtil.cutThumb(bitmap, 200, 200);

                    byte[] imageData = null;
                    if (bitmap != null) {
                        imageData = bmpToByteArray(bitmap, true);
                    }

                    Intent intent = new Intent();
                    // The same byte array is passed under both image keys.
                    intent.putExtra("imageData", imageData);
                    intent.putExtra("imageDataWX", imageData);
                    intent.putExtra("page", 5);
                    intent.putExtra("score", rentalEntity.getScore());
                    intent.putExtra("name", rentalName);
                    intent.putExtra("module", "rental");
                    intent.putExtra("recordId", recordId);
                    intent.setClass(RentalDetailActivity.this,
                            ShareActivity.class);
                    startActivity(intent);
                }
            }
        });

        reviewTextView.setOnClickListener(new OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
            }
        });

        adressRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {

                double lat = 0;
                double lng = 0;
                try {
                    lat = Double.valueOf(rentalEntity.getLat());
                    lng = Double.valueOf(rentalEntity.getLng());
                } catch (Exception e) {
                }

                // The map opens only when both coordinates parsed to non-zero values.
                if (lat != 0 && lng != 0) {
                    String hotelNameString = rentalEntity.getNameCn();
                    if (TextUtils.isEmpty(hotelNameString)) {
                        hotelNameString = rentalEntity.getName();
                    }
                    // The row briefly shows the parsed colour as press feedback and is set back to
                    // white 100 ms later on a new Handler.
                    adressRelativeLayout.setBackgroundColor(Color.parseColor("#c4c4c4"));
                    Intent intent = new Intent();
                    intent.putExtra("rentalId", recordId);
                    intent.putExtra("isInForeign", isInForeign);
                    intent.putExtra("module", 6);
                    intent.putExtra("adress", hotelNameString);
                    intent.setClass(RentalDetailActivity.this, RentalDetailMapActivity.class);
                    startActivity(intent);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            adressRelativeLayout.setBackgroundColor(Color.WHITE);
                        }
                    }, 100);
                    isMapShow = !isMapShow;
                }

            }
        });

        hotelName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the name toggles the row that holds the full display name.
                if (allNameRelativeLayout.getVisibility() == View.GONE) {
                    allNameRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    allNameRelativeLayout.setVisibility(View.GONE);
                }
            }
        });

        otherContentRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reviewCount > 0) {
                    gotoReviewActivity();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void gotoReviewActivity() {
        // Sets the flag so that onResume shows the comment prompt once this page comes back to the
        // front.
        isGotoReview = true;
        String hotelNameString = rentalEntity.getNameCn();
        if (TextUtils.isEmpty(hotelNameString)) {
            hotelNameString = rentalEntity.getName();
        }
        Intent intent = new Intent();
        intent.putExtra("companyId", rentalEntity.getCompanyId());
        intent.putExtra("hotelId", recordId);
        intent.putExtra("hotelName", hotelNameString);
        intent.putExtra("module", "rental");
        intent.putExtra("reviewCount", rentalEntity.getReviewCount());
        // These are the live lists filled by initReviewLabelData; whatever they hold at the moment
        // of the click is sent, which may be nothing if the tag request has not finished yet.
        intent.putIntegerArrayListExtra("idList", idLists);
        intent.putStringArrayListExtra("tagList", tagLists);
        intent.putIntegerArrayListExtra("propertyList", propertyLists);
        intent.setClass(RentalDetailActivity.this, RentalReviewActivity.class);
        startActivity(intent);
    }

    //添加收藏
    private void addCollect() {
        // The request runs as a Runnable handed to httpManager; the UI changes are posted back
        // through mHandler or handler.
        sessionId = commonPreferenceDAO.getSessionId();
        httpManager.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    TravelService service = new TravelService();
                    // The service result is kept in the field so the finally block can act on it
                    // after either catch has run.
                    isCollectSuccess = service.invokeAddFavour(
                            sessionId, module, recordId + "");

                } catch (ServiceException e) {
                    e.getMessage();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(
                                    RentalDetailActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.hotel_detail_intent_collect_fail));
                        }
                    });
                } catch (Exception e) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(RentalDetailActivity.this, R.string.network_bad);
                        }
                    });
                } finally {
                    // On success the icon, the local row and isCollect are updated by the
                    // HOTELCOLLECT branch of handler, not here.
                    if (isCollectSuccess) {
                        collectSuccess();
                        handler.sendEmptyMessage(HOTELCOLLECT);
                    }
                }

            }
        });
    }

    //未登录时取消收藏，本地状态置为3
    private void updateCollectDB(int state) {
        // Only called while isCollect is true; every place in this class that sets isCollect to
        // true has a favour row for recordId at that point, so this lookup finds one.
        FavourEntity entity = favourDAO.getOne(null, "recordId = ?",
                new String[]{recordId + ""});
        // The row is kept and marked deleted rather than removed; errors from the update are
        // ignored, so the icon and flag change anyway.
        entity.setState(FavourEntity.STATE_DELETE);
        try {
            favourDAO.update(entity, "recordId = ?",
                    new String[]{recordId + ""});
        } catch (Exception e) {
        }
    }

    /**
     * Builds a favour row from the rental id, the numeric record id (0 if it fails to parse), the
     * module and the given state.
     */
    private void addCollectDB(int state) {
        FavourEntity favourEntity = new FavourEntity();
        favourEntity.setId(rentalEntity.getId());
        int id = 0;
        try {
            id = Integer.parseInt(recordId);
        } catch (Exception e) {
        }
        favourEntity.setRecordId(id);
        favourEntity.setModule(module);
        favourEntity.setState(state);
        // Existing rows for this record id are removed first, so the insert replaces the row
        // instead of adding a second one.
        deleteCollectDB();
        favourDAO.insert(favourEntity);
    }

    private void deleteCollectDB() {
        favourDAO.delete("recordId = ?",
                new String[]{recordId + ""});
    }

    /**
     * On success handler receives HOTELDELETECOLLECT; on either failure a toast is shown and
     * isCollect, the icon and the row stay as they were.
     */
    private void deleteCollect() {
        httpManager.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    TravelService service = new TravelService();
                    service.invokeDeleteFavour(sessionId, module,
                            recordId + "");
                    handler.sendEmptyMessage(HOTELDELETECOLLECT);

                } catch (ServiceException e) {
                    e.getMessage();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(
                                    RentalDetailActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.hotel_detail_intent_collect_fail));
                        }
                    });
                } catch (Exception e) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(RentalDetailActivity.this, R.string.network_bad);
                        }
                    });
                }
            }
        });
    }

    /**
     * Created in a field initializer on the thread that builds the activity, so its messages are
     * handled there, where the views may be touched.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HOTELCOLLECT:
                    hotelCollect.setImageResource(R.drawable.hotel_detail_collect_click);
                    // A successful service add stores the row with the net state, replacing any
                    // earlier row for this record.
                    addCollectDB(FavourEntity.STATE_NET);
                    isCollect = true;
                    //第一次收藏，提示更多功能
                    boolean isFirst = commonPreferenceDAO.getFirstCollect();
                    if (isFirst) {
                        showCollectDialog(true);
                        commonPreferenceDAO.setFirstCollect(false);
                    }
                    break;
                case HOTELDELETECOLLECT:
                    hotelCollect.setImageResource(R.drawable.hotel_detail_uncollect_click);
                    // After a service removal the local row is deleted outright instead of being
                    // marked deleted.
                    deleteCollectDB();
                    isCollect = false;
                    break;

            }
        }

        ;
    };

    private void initReviewLabelData() {
        httpManager.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any cached tag file for this module is deleted from external storage before
                    // the fresh tags are fetched.
                    String path = Environment.getExternalStorageDirectory() + File.separator + "mta" + File.separator + module + "reviewtags.txt";
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }

                    TravelService service = new TravelService();
                    int companyId = rentalEntity.getCompanyId();
                    // Tags are requested per company and module; the result replaces
                    // reviewLabelList, and the three parallel lists are appended to.
                    reviewLabelList = service.invokeReviewTags(companyId + "", module);
                    for (ReviewLabelEntity tagsEntity : reviewLabelList) {
                        idLists.add(tagsEntity.getId());

                        // Each tag shows its Chinese name if present and otherwise its default
                        // name, the same fallback used for the rental name.
                        String nameString = tagsEntity.getNameCn();
                        if (TextUtils.isEmpty(nameString)) {
                            nameString = tagsEntity.getName();
                        }
                        tagLists.add(nameString);

                        propertyLists.add(tagsEntity.getProperty());
                    }

                } catch (ServiceException e) {
                } catch (Exception e) {
                    // A service error is ignored without a message; every other exception is
                    // logged and a network toast is posted back to the page.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(RentalDetailActivity.this,
                                    R.string.network_bad, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        });
    }

}
