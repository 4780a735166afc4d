/*
 * Shows the detail page for one place: a cover photo with a fading title bar, the title, score and
 * review summary, descriptive sections, nearby counts and a map marker. onCreate binds the views,
 * reads intent extras and the location, lets the subclass run getPage, builds a
 * ServiceDetailPresenter, shows a preview from any SearchEntity passed in, and then requests the
 * detail data and the review tags. The presenter answers through the IServiceDetailView callbacks
 * below. The page is filled by setPageData only once the detail has arrived and the tag request
 * has either succeeded or failed, whichever comes last. Collecting, adding to a trip and sharing
 * need a session id, and a successful login reloads the detail. Subclasses supply getPage, setView
 * and loadImage.
 */
package com.travel.koubei.activity.main.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.newmap.NewDetailBaseMapActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.main.DetailInfoActiviy;
import com.travel.koubei.activity.main.DetailMapActivity;
import com.travel.koubei.activity.main.PhotoPageActivity;
import com.travel.koubei.activity.main.detail.domain.model.HotelFacility;
import com.travel.koubei.activity.main.detail.domain.model.LanguageString;
import com.travel.koubei.activity.main.detail.domain.model.Price;
import com.travel.koubei.activity.main.detail.presentation.presenter.ServiceDetailPresenter;
import com.travel.koubei.activity.main.detail.presentation.ui.IServiceDetailView;
import com.travel.koubei.activity.main.poi.POIListActivity;
import com.travel.koubei.activity.main.review.ReviewActivity;
import com.travel.koubei.activity.newtrip.countries.UserTripContriesActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.order.product.detail.ProductDetailActivity;
import com.travel.koubei.adapter.DetailReviewLabelAdapter;
import com.travel.koubei.adapter.DimensionScoreAdapter;
import com.travel.koubei.adapter.sitereview.SiteReviewAdapter;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.ProductBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.bean.hotel.HotelPriceBean;
import com.travel.koubei.dialog.AddTripDayDialog;
import com.travel.koubei.dialog.DetailAddTripDialog;
import com.travel.koubei.dialog.DetailPhoneDialog;
import com.travel.koubei.dialog.FirstCollectDialog;
import com.travel.koubei.dialog.GotoTripDialog;
import com.travel.koubei.dialog.MarketRecommendDialog;
import com.travel.koubei.dialog.ShareDialog;
import com.travel.koubei.service.TripAddService;
import com.travel.koubei.service.TripUpdateService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.NoScrollGridView;
import com.travel.koubei.widget.NoScrollListview;
import com.travel.koubei.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the back button and the cover image, and for any view given
 * the relate_order id whose tag holds a ProductsEntity.
 */
public abstract class DetailActivity extends NewDetailBaseMapActivity implements View.OnClickListener, IServiceDetailView {

    /**
     * Broadcast action registered in register(). Any broadcast carrying it makes the presenter run
     * marketRecommend.
     */
    public final String SHARE_SUCCESS = "share_success";
    private final String LOGIN_SUCCESS = "Detail";
    private ImageView imgPhoto;
    private TextView tvCnTitle;
    private TextView tvEnTitle;
    private RatingBar scoreStar;
    private TextView tvScore;

    private View otherLayout;
    private View btnReadMore;
    private View addressLayout;
    /**
     * Mirrors the favourite state of the place. It is set from getFavoured() == 1 in setPageData
     * and flipped by the add and delete success callbacks, and collect() reads it to choose
     * between addFavour and deleteFavour.
     */
    private boolean isCollect;

    private View addThisDestTextView;
    /**
     * The four title-bar buttons in the order back, add trip, collect, share. drawable1 to
     * drawable4 are their mutated backgrounds in the same order.
     */
    private View[] topImages;

    /**
     * Both heights stay 0 until the first global layout after initScrollView. The scroll fade
     * reads them, so it only works once the photo has been measured.
     */
    private int titleBarHeight;
    private int photoHeight;
    private int screenWidth;

    private View topLayout;
    private ScrollState currState;
    private ImageView imgCollect;
    /**
     * The last detail result. It is kept so that a review-tag callback arriving later can still
     * render the page.
     */
    private ItemInfoBean.ItemEntity entity;
    private String sessionId;
    protected Context context;
    private View reviewRightArrow;
    /**
     * Taken from the stored preference coordinates when the user has set a chosen location,
     * otherwise from the application's last known coordinates. It is used as the origin for the
     * distance and for navigation.
     */
    private double currentLat;
    private double currentLng;
    private int lastY;
    /**
     * Set when the tag request fails, so that a detail result arriving afterwards is rendered
     * without waiting for tags.
     */
    private boolean isTagFailed;
    private FirstCollectDialog firstCollectDialog;
    private BroadcastReceiver tripUpdateReceiver;
    private View imgAddTrip;
    private DetailAddTripDialog addTripDialog;
    private GotoTripDialog gotoTripDialog;
    /**
     * Blocks a second getTripList request while one is running. onTripListRetrieved clears it.
     */
    private boolean isTripListGetting;
    private AddTripDayDialog addTripDayDialog;
    private String placeName;


    /**
     * Passed to the presenter, the share dialog, the review page and the favourite-delete result.
     * initData builds the presenter after getPage has run, so whatever value is present at that
     * point is what the presenter gets.
     */
    protected String module;
    /**
     * Sent as the "page" extra to DetailMapActivity.
     */
    protected int mapPage;
    protected ServiceDetailPresenter presenter;
    /**
     * Read from the intent. Together with a position other than -1 it puts the header into "add
     * this destination" mode instead of share, collect and add-trip.
     */
    protected boolean isAddTrip;
    protected int page;


    /**
     * The score string normalised by StringUtils.initScore in setScoreAndReview. It is handed to
     * the share dialog.
     */
    private String score;
    private CommonPreferenceDAO commonPreferenceDAO;

    private View imgShare;

    /**
     * A one-element list used for the map marker. It comes either from the intent's SearchEntity
     * or, failing that, is built from the detail entity in setPageData.
     */
    private ArrayList<SearchBean.SearchEntity> placeList;
    private View mapImg;
    private ShareDialog shareDialog;
    private List<ReviewLabelEntity> tags;
    /**
     * Review totals in the order all, positive, neutral, negative. They are passed as the
     * "reviewCount" extra to ReviewActivity.
     */
    private List<Integer> reviewCounts;
    private TextView commentmoreTextView;
    private int position;
    private BroadcastReceiver shareReceiver;
    private Drawable topDrawable;
    private Drawable drawable1;
    private Drawable drawable2;
    private Drawable drawable3;
    private Drawable drawable4;
    private String countryName;
    protected long startRequestTime;
    /**
     * Maps a ViewStub id to the view it inflated. A stub can be inflated only once, so later
     * setStubText calls reuse the stored view.
     */
    private final HashMap<Integer, View> inflatedStubs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout already exists while the
        // base activity initialises. startRequestTime is taken just before that.
        setContentView(R.layout.hotel_detail_simple_view);
        startRequestTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // View lookup must come before initData, because initViewFirstTime inside initData writes
        // to imgPhoto, mapImg and the header buttons.
        findViewById();
        initData();
        initClick();
        // Registered after initData, so the presenter the receiver calls already exists.
        register();
        L.e("looper hash", "Detail.main hash:" + getMainLooper().hashCode());
    }

    private void register() {
        shareReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.marketRecommend();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHARE_SUCCESS);
        registerReceiver(shareReceiver, filter);
    }

    @Override
    public void onLoginSuccess() {
        // The session id is cached in a field that addTrip and collect read. It is refreshed here,
        // and the detail is requested again so that user-specific fields such as the favourite
        // flag are reloaded.
        sessionId = commonPreferenceDAO.getSessionId();
        presenter.setSessionId(sessionId);
        presenter.getDetailData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the share receiver is released here. tripUpdateReceiver unregisters itself from its
        // own onReceive.
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
    }

    private void initScrollView() {
        final ObservableScrollView scrollview = (ObservableScrollView) findView(R.id.contentScrollView);
        // The photo's height is known only after layout, so the scroll listener is installed from
        // a one-shot global layout listener. Each call to initScrollView replaces the scroll
        // listener on the same scroll view.
        ViewTreeObserver vto = imgPhoto.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // Removing the listener straight away keeps it from running on every later layout
                // pass.
                imgPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                photoHeight = imgPhoto.getHeight();

                titleBarHeight = DensityUtil.dip2px(DetailActivity.this, 48);

                int width = imgPhoto.getWidth();
                scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView,
                                                int x, int y, int oldx, int oldy) {
                        // Between the top and the bottom edge of the photo, the bar's alpha rises
                        // from 0 to 255 while the button backgrounds fall from 180 to 0. For
                        // example, with photoHeight 600 and y 300 the scale is 0.5, the bar gets
                        // floor(127.5) = 127 and the buttons get floor(90) = 90. Negative y, such
                        // as overscroll, changes nothing.
                        if (y <= photoHeight && y >= 0) {
                            float scale = ((float) y) / photoHeight;
                            double alpha = Math.floor(255 * scale);
                            double alpha2 = Math.floor(180 * (1- scale));
                            topDrawable.setAlpha((int) alpha);
                            drawable1.setAlpha((int) alpha2);
                            drawable2.setAlpha((int) alpha2);
                            drawable3.setAlpha((int) alpha2);
                            drawable4.setAlpha((int) alpha2);
                            // The bar switches to its selected look once less than one title bar
                            // of photo is still visible. For instance, if 48 dp is 144 px, that
                            // happens for y above 600 - 144 = 456.
                            if (y <= photoHeight - titleBarHeight) {
                                if (topLayout.isSelected()) {
                                    topLayout.setSelected(false);
                                }
                            } else {
                                if (!topLayout.isSelected()) {
                                    topLayout.setSelected(true);
                                }
                            }
                        } else if (y > photoHeight) {
                            if (!topLayout.isSelected()) {
                                topLayout.setSelected(true);
                            }
                            topDrawable.setAlpha(255);
                            drawable1.setAlpha(0);
                            drawable2.setAlpha(0);
                            drawable3.setAlpha(0);
                            drawable4.setAlpha(0);
                        }
                    }
                });
            }
        });
        scrollview.setBackgroundDrawable(null);
    }

    private void initClick() {
        // Only the cover image is wired here. Share, collect and add-trip get their listeners in
        // setPageData, so they do nothing until the detail has loaded.
        imgPhoto.setOnClickListener(this);
    }

    /**
     * A no-argument overload of Activity.findViewById. Calls that pass an id still go to the
     * framework method.
     */
    private void findViewById() {
        imgPhoto = (ImageView) findView(R.id.coverImageView);
        tvCnTitle = (TextView) findView(R.id.titleCnTextView);
        tvEnTitle = (TextView) findView(R.id.titleEnTextView);
        scoreStar = (RatingBar) findView(R.id.reviewRatingBar);
        tvScore = (TextView) findView(R.id.scoreContentTextView);
        reviewRightArrow = findViewById(R.id.rightContentImageView);
        otherLayout = findViewById(R.id.otherContentRelativeLayout);
        btnReadMore = findViewById(R.id.tv_read_more);

        addressLayout = findViewById(R.id.adressRelativeLayout);

        // The array order has to match drawable1 to drawable4 below, because the scroll fade
        // changes all four together.
        topImages = new View[4];
        topImages[0] = findViewById(R.id.hotelDetailBack);
        topImages[0].setOnClickListener(this);

        topImages[1] = imgAddTrip = findViewById(R.id.hotelAddTrip);
        topImages[2] = imgCollect = (ImageView) findView(R.id.hotelCollect);
        topImages[3] = imgShare = findViewById(R.id.hotelShare);
        topLayout = findViewById(R.id.detailTopRelativeLayout);
        // mutate() gives each view its own drawable state, so changing the alpha does not affect
        // other views that use the same background resource.
        topDrawable = topLayout.getBackground().mutate();
        topDrawable.setAlpha(0);
        drawable1 = topImages[0].getBackground().mutate();
        drawable2 = topImages[1].getBackground().mutate();
        drawable3 = topImages[2].getBackground().mutate();
        drawable4 = topImages[3].getBackground().mutate();
        // A starting alpha of 180 for the buttons and 0 for the bar matches what the scroll fade
        // computes at y = 0.
        drawable1.setAlpha(180);
        drawable2.setAlpha(180);
        drawable3.setAlpha(180);
        drawable4.setAlpha(180);
        addThisDestTextView = findViewById(R.id.addThisDestTextView);
        commentmoreTextView = (TextView) findView(R.id.commentmoreTextView);
        mapImg = findViewById(R.id.mapImg);
    }

    private void selectImgs(boolean isSelected) {
        topLayout.setSelected(isSelected);
    }

    private void initData() {
        context = DetailActivity.this;
        commonPreferenceDAO = new CommonPreferenceDAO(this);
        sessionId = commonPreferenceDAO.getSessionId();
        Bundle bundle = getIntent().getExtras();
        isAddTrip = bundle.getBoolean("isAddTrip", false);
        position = bundle.getInt("position", -1);
        // The stored coordinates are strings, so a value that is not numeric makes Double.valueOf
        // throw here.
        if (commonPreferenceDAO.getIsSupposeLocation()) {
            currentLat = Double.valueOf(commonPreferenceDAO.getPlaceLat());
            currentLng = Double.valueOf(commonPreferenceDAO.getPlaceLng());
        } else {
            currentLat = MtaTravelApplication.lat;
            currentLng = MtaTravelApplication.lng;
        }

        // Called before the presenter is built, because the constructor below reads module.
        getPage();

        SearchBean.SearchEntity searchEntity = (SearchBean.SearchEntity) bundle.getSerializable("entity");
        // When the caller passed a SearchEntity, its id and country id identify the record and
        // placeList is ready for the map straight away. Otherwise the "recordId" extra and the
        // stored country id are used, and placeList is built later in setPageData.
        if (searchEntity != null) {
            countryName = searchEntity.getCountryName();
            placeList = new ArrayList<SearchBean.SearchEntity>();
            placeList.add(searchEntity);
            presenter = new ServiceDetailPresenter(this, module, searchEntity.getId() + "", searchEntity.getCountryId() + "");
        } else {
            String countryId = commonPreferenceDAO.getCountryId();
            presenter = new ServiceDetailPresenter(this, module, String.valueOf(bundle.get("recordId")), countryId);
        }
        // The preview is drawn from the intent data first, so the page shows something before
        // either request returns.
        initViewFirstTime(searchEntity);
        // The detail and tag requests run independently. Their callbacks combine the two results
        // in whatever order they arrive.
        presenter.getDetailData();
        presenter.getReviewTag();

        // currState is set here and not read anywhere else in the class.
        currState = ScrollState.Up;
    }

    protected abstract void getPage();

    private void initViewFirstTime(final SearchBean.SearchEntity searchEntity) {
        if (searchEntity != null) {
            loadImage(imgPhoto, searchEntity.getCover());
            // The cover URL is stored in the tag_value view tag. setPageData only loads a cover
            // when this tag is empty, and the share dialog reads it as the image URL.
            imgPhoto.setTag(R.id.tag_value, searchEntity.getCover());
            String nameCn = StringUtils.getLanguageString(searchEntity.getName_cn(), searchEntity.getName());
            String nameEn = StringUtils.getLanguageString(searchEntity.getName(), "");
            // When both names resolve to the same text, the second title line is hidden, because
            // setTitle treats null as empty.
            if (nameEn.equals(nameCn)) {
                nameEn = null;
            }
            setTitle(nameCn, nameEn);
            setScoreAndReview(searchEntity.getScore(), searchEntity.getReviewCount());
            mapImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().onEvent(DetailActivity.this, "service_detail_map");
                    Intent intent = new Intent(DetailActivity.this, DetailMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ATTRACTIONLDETAIL", searchEntity);
                    // The map screen gets the same entity and mapPage whether this listener or the
                    // one set in setPageData is installed.
                    bundle.putInt("page", mapPage);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // "Add this destination" mode requires both the isAddTrip flag and a real position, so a
        // flag without a position leaves the normal header in place.
        if (isAddTrip && position != -1) {
            imgShare.setVisibility(View.GONE);
            imgCollect.setVisibility(View.GONE);
            imgAddTrip.setVisibility(View.GONE);
            addThisDestTextView.setVisibility(View.VISIBLE);
            addThisDestTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller gets back its own launch intent with RESULT_OK, including the
                    // extras it sent, such as position.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            });
        } else {
            imgShare.setVisibility(View.VISIBLE);
            imgCollect.setVisibility(View.VISIBLE);
            imgAddTrip.setVisibility(View.VISIBLE);
            addThisDestTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a label of the form "<score><unit>/<count><unit>" and chooses the singular or plural
     * units. For example, score "4.5" with 12 reviews gives 4.5 and unit_points, then "/12" and
     * unit_reviews. A score of 1 or lower uses unit_point, and a count of exactly 1 uses
     * unit_review.
     */
    private void setScoreAndReview(String scoreString, int totalcount) {
        String scoreAndReview = "";

        if (!TextUtils.isEmpty(scoreString)) {
            // The field keeps the normalised score for the share dialog. The label and the stars
            // use it after one more pass through initScore.
            score = StringUtils.initScore(scoreString);
            String s = StringUtils.initScore(score);
            if (Double.parseDouble(s) > 1) {
                scoreAndReview = scoreAndReview + s + context.getString(R.string.unit_points);
            } else {
                scoreAndReview = scoreAndReview + s + context.getString(R.string.unit_point);
            }
            // A star value that cannot be computed is ignored, so the text label is still shown
            // without a rating.
            try {
                float score = StringUtils.getStarScore(s);
                scoreStar.setRating(score);
            } catch (Exception e) {
            }

        } else {
            scoreAndReview = "";
        }

        // The arrow that leads to reviews is shown only when there is at least one review. With no
        // score either, the whole score row is hidden below.
        if (totalcount > 0) {
            if (totalcount > 1) {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview = totalcount + context.getString(R.string.unit_reviews);
                } else {
                    scoreAndReview = scoreAndReview + "/" + totalcount + context.getString(R.string.unit_reviews);
                }
            } else {
                if (TextUtils.isEmpty(scoreAndReview)) {
                    scoreAndReview = totalcount + context.getString(R.string.unit_review);
                } else {
                    scoreAndReview = scoreAndReview + "/" + totalcount + context.getString(R.string.unit_review);
                }
            }
            reviewRightArrow.setVisibility(View.VISIBLE);
        } else {
            reviewRightArrow.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(scoreAndReview)) {
            otherLayout.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText(scoreAndReview);
        }
    }

    /**
     * Each title line is shown only when it has text, so passing null or "" hides that line.
     */
    private void setTitle(String titleCn, String titleEn) {
        if (!TextUtils.isEmpty(titleCn)) {
            tvCnTitle.setVisibility(View.VISIBLE);
            tvCnTitle.setText(titleCn);
        } else {
            tvCnTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(titleEn)) {
            tvEnTitle.setVisibility(View.VISIBLE);
            tvEnTitle.setText(titleEn);
        } else {
            tvEnTitle.setVisibility(View.GONE);
        }
    }


    /**
     * Adds the markers for placeList and fits the map to them. setPageData also calls it directly
     * when it has just built placeList from the detail data.
     */
    @Override
    protected void afterLoad() {
        if (placeList != null) {
            initMarkers(placeList, 9, 1);
            fitBounds();
        }
    }


    @Override
    public void onDetailLoadSuccuess(ItemInfoBean.ItemEntity entity) {
        // The entity is stored first. Rendering waits until the tags are present or known to have
        // failed, and onReviewTagLoadSuccuess or onReviewTagLoadFailed renders with this stored
        // entity if it arrives later.
        this.entity = entity;
        if (tags != null) {
            setPageData(entity);
            setLabelData(tags);
        } else if (isTagFailed) {
            setPageData(entity);
        }
    }


    /**
     * Fills every section from the detail entity. It can run more than once, for example after a
     * login reload, and each section is overwritten rather than appended.
     */
    private void setPageData(final ItemInfoBean.ItemEntity entity) {
        // Any NullPointerException, whether from a missing view or a null field, ends filling at
        // that point without a message, so the sections after it keep their previous state.
        try {
            this.findViewById(R.id.myView).setVisibility(View.VISIBLE);
            isCollect = entity.getFavoured() == 1;
            if (isCollect) {
                imgCollect.setImageResource(R.drawable.hotel_detail_collect_click);
            }
            String preUrl = (String) imgPhoto.getTag(R.id.tag_value);
            // The cover is loaded here only when the intent preview did not already set one.
            if (TextUtils.isEmpty(preUrl)) {
                loadImage(imgPhoto, entity.getCover());
                imgPhoto.setTag(R.id.tag_value, entity.getCover());
            }
            // The price is formatted by the presenter and comes back through onPriceRetrieved.
            presenter.getPrice(entity.getPrice());

            if (entity.getPhotoCount() > 0) {
                this.findView(R.id.photoImageView).setVisibility(View.VISIBLE);
                this.findView(R.id.photoTextView).setVisibility(View.VISIBLE);
                ((TextView) this.findView(R.id.photoTextView)).setText(getString(R.string.photo_unit, String.valueOf(entity.getPhotoCount())));
            } else {
                this.findView(R.id.photoImageView).setVisibility(View.GONE);
                this.findView(R.id.photoTextView).setVisibility(View.GONE);
            }

            String nameCn = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
            String nameEn = StringUtils.getLanguageString(entity.getName(), "");
            if (nameEn.equals(nameCn)) {
                nameEn = null;
            }
            setTitle(nameCn, nameEn);
            // placeName is reused by the share dialog, the review page, the photo page and the
            // nearby list.
            placeName = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
            setScoreAndReview(entity.getScore(), entity.getReviewCount());
            // The order here is the order ReviewActivity receives in "reviewCount": total,
            // positive, neutral, negative.
            reviewCounts = new ArrayList<Integer>();
            reviewCounts.add(entity.getReviewCount());
            reviewCounts.add(entity.getPositiveReviewCount());
            reviewCounts.add(entity.getNeutralReviewCount());
            reviewCounts.add(entity.getNegativeReviewCount());
            ArrayList<ItemInfoBean.ItemEntity.DimensionScoresEntity> dimensionScoreList = (ArrayList<ItemInfoBean.ItemEntity.DimensionScoresEntity>) entity.getDimensionScores();
            NoScrollGridView allReviewGridView = (NoScrollGridView) this.findView(R.id.allReviewListView);
            // A null dimension list is treated as empty.
            int size = dimensionScoreList == null ? 0 : dimensionScoreList.size();
            if (size != 0) {
                // More than five dimensions are spread over two rows by halving the column count.
                // For example, 6 gives 3 columns and 7 also gives 3, which leaves 3 rows. Up to
                // five fit in one row.
                if (size > 5) {
                    allReviewGridView.setNumColumns(size / 2);
                } else {
                    allReviewGridView.setNumColumns(size);
                }
                allReviewGridView.setAdapter(new DimensionScoreAdapter(this, dimensionScoreList));
            }

            // Subclass hook for sections specific to its kind of place. It runs after the common
            // header fields are set.
            setView(entity);

            // The description text comes back through onInfoLanguageRetrieved.
            presenter.getInfoString(entity.getInfo_cn(), entity.getInfo());
            setContentText(entity.getAddress(), addressLayout);
            // A null latitude or longitude is treated as 0,0 and no distance is calculated. A
            // non-numeric string throws NumberFormatException, which the catch below does not handle.
            final boolean hasLocation = entity.getLng() != null && entity.getLat() != null;
            final float lng = hasLocation ? Float.parseFloat(entity.getLng()) : 0f;
            final float lat = hasLocation ? Float.parseFloat(entity.getLat()) : 0f;
            if (hasLocation) {
                // The current position is narrowed to float, with latitude as x and longitude as y
                // in both points. The result arrives in onDistanceRetrieved.
                presenter.calDistance(new PointF((float) currentLat, (float) currentLng), new PointF(lat, lng));
            }
            // Navigation needs a non-zero current position that is either the real device location
            // or a location the user chose, and a place position that is not exactly 0,0.
            if (!(currentLat == 0.0 && currentLng == 0.0) &&
                    (MtaTravelApplication.trueLocation || commonPreferenceDAO.getIsSupposeLocation()) &&
                    !(lat == 0.0f && lng == 0.0f)) {
                View navigate = findViewById(R.id.navigate);
                navigate.setVisibility(View.VISIBLE);
                navigate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        navigate("" + lat, "" + lng);
                    }
                });
            }
            // Each of these sections stays an uninflated stub, and so stays invisible, when its
            // text is empty.
            setStubText(R.id.trafficRelativeLayout, R.string.hotel_traffic_tip, entity.getTraffic());
            final String numbers = entity.getContact();
            View phoneLayout = setStubText(R.id.phoneRelativeLayout, R.string.hotel_phone_tip, numbers);
            // setStubText returns null for an empty contact, and then no click handler is
            // attached.
            if (phoneLayout != null) {
                phoneLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new DetailPhoneDialog(DetailActivity.this, numbers).show();

                    }
                });
            }
            setStubText(R.id.openRelativeLayout, R.string.hotel_open_tip, entity.getOpening_time());
            setStubText(R.id.durationRelativeLayout, R.string.hotel_duration_tip, entity.getDuration());
            setStubText(R.id.tipRelativeLayout, R.string.hotel_tip_tip, entity.getTip());
            // The localised tag list is preferred. Commas get a following space, so "a,b" is shown
            // as "a, b".
            String label = entity.getTag_cn();
            if (TextUtils.isEmpty(label)) {
                label = entity.getTag();
            }
            if (!TextUtils.isEmpty(label)) {
                label = label.replaceAll(",", ", ");
                setStubText(R.id.labelRelativeLayout1, R.string.hotel_label_tip, label);
            }

            List<ItemInfoBean.ItemEntity.ReviewsEntity> reviews = entity.getReviews();
            // The site review block stays hidden when the detail has no reviews.
            if (reviews != null && reviews.size() > 0) {
                findView(R.id.hotelinternetLinearLayout).setVisibility(View.VISIBLE);

                NoScrollListview listView = (NoScrollListview) this.findView(R.id.siteReviewListView);
                listView.setFocusableInTouchMode(false);
                reviews = (ArrayList<ItemInfoBean.ItemEntity.ReviewsEntity>) reviews;
                listView.setAdapter(new SiteReviewAdapter(this, (ArrayList<ItemInfoBean.ItemEntity.ReviewsEntity>) reviews));
                commentmoreTextView.setText(getString(R.string.attraction_more_info, "" + entity.getReviewCount()));

            }
            final String placeId = entity.getCityId();
            // The nearby section needs both coordinates non-zero and a city id. Navigation above
            // is hidden only when both coordinates are zero, so a place with one zero coordinate
            // can offer navigation but no nearby list.
            if (lng != 0.0f && lat != 0.0f && !TextUtils.isEmpty(placeId)) {
                this.findView(R.id.nearRelativeLayout).setVisibility(View.VISIBLE);

                View.OnClickListener onBottomCircleClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        String module = null;
                        // Each circle's tag is its index in the circles array built below, so 0 to
                        // 4 map to hotel, restaurant, attraction, shopping and activity in the
                        // array's order. The local module shadows the field of the same name.
                        switch ((int) v.getTag()) {
                            case 0:
                                module = "hotel";
                                map.put("module", module);
                                break;
                            case 1:
                                module = "restaurant";
                                map.put("module", module);
                                break;
                            case 2:
                                module = "attraction";
                                map.put("module", module);
                                break;
                            case 3:
                                module = "shopping";
                                map.put("module", module);
                                break;
                            case 4:
                                module = "activity";
                                map.put("module", module);
                                break;
                        }
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), POIListActivity.class);
                        intent.putExtra("module", module);
                        intent.putExtra("nearby", true);
                        intent.putExtra("placeId", placeId + "");
                        intent.putExtra("locationPlaceName", placeName);
                        // The coordinates are sent as doubles widened from the floats parsed
                        // above.
                        intent.putExtra("lat", (double) lat);
                        intent.putExtra("lng", (double) lng);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        EventManager.getInstance().onEvent(DetailActivity.this, "service_detail_nearby", map);
                    }
                };

                View[] circles = {findView(R.id.hotelRelativeLayout), findView(R.id.foodRelativeLayout), findView(R.id.viewRelativeLayout), findView(R.id.shopRelativeLayout), findView(R.id.activityRelativeLayout)};
                for (int i = 0; i < circles.length; i++) {
                    circles[i].setTag(i);
                    circles[i].setOnClickListener(onBottomCircleClickListener);
                }
            }

            imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventManager.getInstance().onEvent(DetailActivity.this, "service_detail_share");
                    // A new dialog is created on each click, so it picks up the current cover URL,
                    // score and name.
                    shareDialog = new ShareDialog(mContext,
                            getWindow(), mHandler);
                    shareDialog.setImageUrl((String) imgPhoto.getTag(R.id.tag_value));
                    shareDialog.setPage(page);
                    shareDialog.setScore(score);
                    shareDialog.setName(placeName);
                    shareDialog.setModule(module);
                    shareDialog.setRecordId(presenter.getRecordId());
                    shareDialog.show();
                }
            });
            imgCollect.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    collect();
                }
            });
            imgAddTrip.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    addTrip(entity);
                }
            });

            // placeList is null here only when the intent had no SearchEntity. A map entity is
            // then built from the detail, and afterLoad is called so the marker appears.
            if (placeList == null) {
                final SearchBean.SearchEntity searchEntity = new SearchBean.SearchEntity();
                searchEntity.setId(entity.getId());
                searchEntity.setName(entity.getName());
                searchEntity.setName_cn(entity.getName_cn());
                searchEntity.setLat(entity.getLat());
                searchEntity.setLng(entity.getLng());
                searchEntity.setScore(entity.getScore());
                // The review count is stored as a string, because that is how the setter takes it.
                searchEntity.setReviewCount(entity.getReviewCount() + "");
                searchEntity.setCover(entity.getCover());

                placeList = new ArrayList<SearchBean.SearchEntity>();
                placeList.add(searchEntity);
                mapImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventManager.getInstance().onEvent(DetailActivity.this, "service_detail_map");
                        Intent intent = new Intent(DetailActivity.this, DetailMapActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ATTRACTIONLDETAIL", searchEntity);
                        bundle.putInt("page", mapPage);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                afterLoad();
            }
            ((TextView) findViewById(R.id.attractionNum)).setText("(" + entity.getAttractionCount() + ")");
            ((TextView) findViewById(R.id.restaurantNum)).setText("(" + entity.getRestaurantCount() + ")");
            ((TextView) findViewById(R.id.hotelNum)).setText("(" + entity.getHotelCount() + ")");
            ((TextView) findViewById(R.id.shoppingNum)).setText("(" + entity.getShoppingCount() + ")");
            ((TextView) findViewById(R.id.activityNum)).setText("(" + entity.getActivityCount() + ")");

            // Called on every render. The global layout listener picks up the photo's current
            // height.
            initScrollView();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Subclass hook that fills the parts of the page specific to its kind of place, from the same
     * entity.
     */
    protected abstract void setView(ItemInfoBean.ItemEntity entity);

    private void addProductLine() {
        View line = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(DensityUtil.dip2px(this, 99), 0, 0, 0);
        line.setLayoutParams(lp);
        line.setBackgroundResource(R.color.line_split0);

    }

    @NonNull
    private String getLoadEventName() {
        return module + " detail load";
    }

    @Override
    public void onDistanceRetrieved(String disString) {
        // The address container is made visible even when there is no address text, as long as a
        // distance is known.
        if (!TextUtils.isEmpty(disString)) {
            addressLayout.setVisibility(View.VISIBLE);
            String distanceString = getString(R.string.hotel_detail_distance_before) + " " + disString;
            TextView distanceTextView = (TextView) findView(R.id.distanceTextView);
            distanceTextView.setVisibility(View.VISIBLE);
            distanceTextView.setText(distanceString);
        }
    }


    private void addTrip(ItemInfoBean.ItemEntity entity) {
        // sessionId is the cached value, refreshed only by onLoginSuccess. Without it the login
        // screen opens instead.
        if (!TextUtils.isEmpty(sessionId)) {
            EventManager.getInstance().onEvent(this, "service_detail_trip");
            // Repeated taps while a trip list request is running are ignored.
            if (!isTripListGetting) {
                isTripListGetting = true;
                presenter.getTripList(entity);
            }
        } else {
            Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
            IntentUtils.gotoLogin(DetailActivity.this, intent);
        }
    }


    private void collect() {
        if (!TextUtils.isEmpty(sessionId)) {
            HashMap<String, String> map = new HashMap<>();
            // The analytics value is the state the user is switching to, not the current one.
            map.put("isCollect", !isCollect + "");
            EventManager.getInstance().onEvent(this, "service_detail_collect", map);
            if (isCollect) {
                presenter.deleteFavour();
            } else {
                presenter.addFavour();
            }
        } else {
            Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
            // The login screen is told which detail class sent the user there.
            intent.putExtra("from_class", getClass().getName());
            IntentUtils.gotoLogin(DetailActivity.this, intent);
        }
    }


    /**
     * The container is only made visible. The text always goes to the address stub, whichever
     * container is passed.
     */
    protected void setContentText(String text, View container) {
        if (!TextUtils.isEmpty(text)) {
            container.setVisibility(View.VISIBLE);
            setStubText(R.id.addressRelativeLayout, R.string.hotel_address_tip, text);
        }
    }


    /**
     * This inflates the given ViewStub and shows "tip  text", with only the tip part colored. It
     * returns null and leaves the stub untouched when the text is empty. A ViewStub can be
     * inflated only once, so the inflated view is kept and reused for later calls with the same id.
     */
    protected View setStubText(int stubId, int tipId, String text) {
        View view = null;
        if (!TextUtils.isEmpty(text)) {
            view = inflatedStubs.get(stubId);
            if (view == null) {
                view = ((ViewStub) findViewById(stubId)).inflate();
                inflatedStubs.put(stubId, view);
            }
            final String s = getString(tipId);
            // Two spaces separate the tip from the text. The colour span covers only the tip
            // characters, from 0 to s.length().
            SpannableString context = new SpannableString(s + "  " + text);
            context.setSpan(new ForegroundColorSpan(Color.parseColor("#3ad2a2")), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            final TextView tv = (TextView) view.findViewById(R.id.text);
            tv.setText(context);
            final FrameLayout iv = (FrameLayout) view.findViewById(R.id.image);
            // The expand toggle appears only when the line would not fit. Tapping it switches the
            // TextView between single-line and multi-line, and the toggle's selected state tracks
            // which mode is active.
            if (isStringSingleLine(tv)) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!iv.isSelected()) {
                            iv.setSelected(true);
                            tv.setSingleLine(false);
                        } else {
                            iv.setSelected(false);
                            tv.setSingleLine(true);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Measures the unwrapped width of the text and adds 26 dp of room for the toggle. For example,
     * on a 1080 px screen where 26 dp is 78 px, the text counts as one line when it is at most
     * 1002 px wide. The screen width is looked up once and cached.
     */
    private boolean isStringSingleLine(TextView textView) {
        if (screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth(this);
        }
        return Layout.getDesiredWidth(textView.getText(), textView.getPaint()) +
                DensityUtil.dip2px(this, 26) <= screenWidth;
    }


    @Override
    public void onDetailLoadFailed(String message) {


    }

    @Override
    public void onReviewTagLoadSuccuess(final List<ReviewLabelEntity> tags) {
        // Tags are stored before the entity check, so a detail result arriving later renders them.
        this.tags = tags;
        if (entity != null) {
            setPageData(entity);
            setLabelData(tags);
        }
    }

    private void setLabelData(final List<ReviewLabelEntity> tags) {
        if (tags != null && tags.size() > 0) {
            NoScrollGridView labels = (NoScrollGridView) findView(R.id.reviewLabelGridView);
            // If the grid is missing, the method returns before attaching the all-review listeners
            // below as well.
            if (labels == null) {
                return;
            }
            labels.setFocusableInTouchMode(false);
            labels.setAdapter(new DetailReviewLabelAdapter(this, tags));
            // The tag list is also kept on the grid view as its tag.
            labels.setTag(tags);
            labels.setNumColumns(3);
            labels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EventManager.getInstance().onEvent(DetailActivity.this, "service_detail_label");
                    // The clicked grid position is passed as the label index, so the review page
                    // opens on that tag.
                    gotoReviewActivity(position, tags);
                }
            });
        }
        OnClickListener onAllReviewListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more reviews" text is marked with 11111, which only serves to pick a
                // different analytics event. Every view here opens the review page unfiltered,
                // with label -1.
                if (v.getTag() != null && ((Integer) v.getTag()) == 11111) {
                    EventManager.getInstance().onEvent(DetailActivity.this, "service_detail_all_reviews");
                } else {
                    EventManager.getInstance().onEvent(DetailActivity.this, "service_detail_score_reviews");
                }
                gotoReviewActivity(-1, tags);
            }
        };
        tvCnTitle.setOnClickListener(onAllReviewListener);
        tvEnTitle.setOnClickListener(onAllReviewListener);
        otherLayout.setOnClickListener(onAllReviewListener);
        commentmoreTextView.setTag(11111);
        commentmoreTextView.setOnClickListener(onAllReviewListener);
    }

    /**
     * label is the index of a tag, or -1 for all reviews. The tags and reviewCounts lists are sent
     * as ArrayLists, and reviewCounts is whatever setPageData last built.
     */
    protected void gotoReviewActivity(int label, final List<ReviewLabelEntity> tags) {
        Intent intent = new Intent();
        intent.putExtra("hotelId", presenter.getRecordId());
        intent.putParcelableArrayListExtra("REVIEW_LABEL", (ArrayList<ReviewLabelEntity>) tags);
        intent.putExtra("hotelName", placeName);
        intent.putExtra("module", module);
        intent.putExtra("label", label);
        intent.putIntegerArrayListExtra("reviewCount", (ArrayList<Integer>) reviewCounts);
        intent.setClass(this, ReviewActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReviewTagLoadFailed(String message) {
        // The flag is set before rendering, so onDetailLoadSuccuess renders later results without
        // tags.
        isTagFailed = true;
        if (entity != null) {
            setPageData(entity);
        }
        // An empty list skips the tag grid but still attaches the all-review click handlers.
        setLabelData(new ArrayList<ReviewLabelEntity>());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relate_order:
                // The product comes from the clicked view's tag.
                ProductBean.ProductsEntity productsEntity = (ProductBean.ProductsEntity) v.getTag();
                // Products with isApi == 1 open the in-app product page by id. Others open a web
                // view with the product URL, the localised product and supplier names, and the
                // supplier logo under "jump_to_platform_id".
                if (productsEntity.getIsApi() == 1) {
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra("jump_to_platform", productsEntity.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("jump_to_platform", productsEntity.getUrl());
                    String nameString = StringUtils
                            .getLanguageString(productsEntity.getName_cn(), productsEntity.getName());
                    bundle.putString("jump_to_platform_name", nameString);
                    bundle.putString("jump_to_platform_sitename",
                            StringUtils.getLanguageString(productsEntity.getSupplier().getName_cn(),
                                    productsEntity.getSupplier().getName()));

                    bundle.putString("jump_to_platform_id", productsEntity.getSupplier().getLogo());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.coverImageView:
                // The gallery opens only when the presenter holds an entity with at least one
                // photo, so tapping before the detail has loaded does nothing.
                ItemInfoBean.ItemEntity entity = presenter.getEntity();
                if (entity != null && entity.getPhotoCount() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("recordId", presenter.getRecordId());
                    intent.putExtra("hotelName", placeName);
                    intent.putExtra("page", page);
                    intent.setClass(this, PhotoPageActivity.class);
                    startActivity(intent);
                    EventManager.getInstance().onEvent(this, "service_detail_gallery");
                }
                break;
            case R.id.hotelDetailBack:
                finish();
                break;
        }

    }

    @Override
    public void onPriceRetrieved(Price price) {
        // A missing price, or an empty number, makes both views INVISIBLE rather than GONE, so the
        // space they take stays reserved.
        if (price != null && !TextUtils.isEmpty(price.getPriceNum())) {
            L.e("price-------char--" + price.getPriceChar() + "---Num--" + price.getPriceNum());
            if (!TextUtils.isEmpty(price.getPriceNum())) {
                ((TextView) findView(R.id.moneyTextView)).setText(price.getPriceNum());
                findView(R.id.moneyTextViewS).setVisibility(View.VISIBLE);
                findView(R.id.moneyTextView).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.moneyTextViewS).setVisibility(View.GONE);
                findView(R.id.moneyTextView).setVisibility(View.GONE);
            }

            // The currency part is only overwritten when the price has one, otherwise the previous
            // text stays.
            if (!TextUtils.isEmpty(price.getPriceChar())) {
                ((TextView) findView(R.id.moneyTextViewS)).setText(price.getPriceChar());
            }
        } else {
            findView(R.id.moneyTextViewS).setVisibility(View.INVISIBLE);
            findView(R.id.moneyTextView).setVisibility(View.INVISIBLE);
            L.e("price-------null");
        }
    }

    @Override
    public void onInfoLanguageRetrieved(final LanguageString languageString) {
        // An empty description hides the title, the text and the read-more button together.
        if (!TextUtils.isEmpty(languageString.getText())) {
            findViewById(R.id.baseTitleTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
            btnReadMore.setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.infoTextView)).setText(languageString.getText());

            btnReadMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String placeName = StringUtils.getName(presenter.getEntity());
                    // The info page is flagged as translated when the text is not Chinese.
                    gotoInfoActivity(placeName, languageString.getText(), !languageString.isChinese());
                }
            });
        } else {
            findViewById(R.id.baseTitleTextView).setVisibility(View.GONE);
            findViewById(R.id.infoTextView).setVisibility(View.GONE);
            btnReadMore.setVisibility(View.GONE);
        }
    }

    private void gotoInfoActivity(String placeName, String infoString, boolean isEn) {
        Intent intent = new Intent();
        intent.putExtra("placeName", placeName);
        intent.putExtra("isTranslat", isEn);
        intent.putExtra("infoString", infoString);
        intent.setClass(this, DetailInfoActiviy.class);
        startActivity(intent);
        EventManager.getInstance().onEvent(this, "service_detail_info");
    }

    @Override
    public void showMarketRecommendDialog() {
        new MarketRecommendDialog(this).show();
    }

    @Override
    public void onAddFavourSuccess() {
        // Adding a favourite also asks the presenter about the market recommendation, as a share
        // broadcast does.
        presenter.marketRecommend();
        imgCollect.setImageResource(R.drawable.hotel_detail_collect_click);
        isCollect = true;
        // setResult(RESULT_CANCELED) overrides any RESULT_OK set earlier by a delete, and onBackPressed
        // replaces it again.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onAddFavourFailed(String message) {
        T.show(this, message);
    }

    @Override
    public void onFirstAdd() {
        // The dialog is kept in a field so that onBackPressed can close it.
        firstCollectDialog = new FirstCollectDialog(this, getWindow(), mHandler);
        firstCollectDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes at most one open dialog per press, checked in this order. Only when none is
        // open does it set the result and leave.
        if (firstCollectDialog != null && firstCollectDialog.isShowing()) {
            firstCollectDialog.dismiss();
        } else if (addTripDayDialog != null && addTripDayDialog.isShowing()) {
            addTripDayDialog.dismiss();
        } else if (gotoTripDialog != null && gotoTripDialog.isShowing()) {
            gotoTripDialog.dismiss();
        } else if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else {
            // The result carries the presenter entity's favourite flag, together with hasData,
            // only when an entity has loaded.
            Intent intent = new Intent();
            if (presenter.getEntity() != null) {
                intent.putExtra("hasData", true);
                intent.putExtra("collect", presenter.getEntity().getFavoured());
            }
            setResult(IntentUtils.POI_COLLECT_RESULT_CODE, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onDeleteFavourSuccess() {
        imgCollect.setImageResource(R.drawable.scroll_collect_selector);
        isCollect = false;
        Intent intent = new Intent();
        intent.putExtra("id", presenter.getRecordId());
        intent.putExtra("module", module);
        // countryName is set only when the intent carried a SearchEntity, otherwise this extra is
        // null.
        intent.putExtra("countryName", countryName);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onDeleteFavourFailed(String message) {
        T.show(this, message);
    }

    @Override
    public void onTripListRetrieved(List<UserTripEntity> list) {
        isTripListGetting = false;
        // A new dialog is built only when none is showing, so repeated results do not stack
        // dialogs.
        if (addTripDialog == null || !addTripDialog.isShowing()) {
            addTripDialog = new DetailAddTripDialog(this, list);
            addTripDialog.setOnAddTripListener(new DetailAddTripDialog.OnAddTripListener() {
                @Override
                public void onTripAdd() {
                    startActivity(new Intent(mContext, UserTripContriesActivity.class));
                }

                @Override
                public void onOkClick(UserTripEntity entity) {
                    // Choosing a trip requests its day list, which leads to onDayListRetrieved.
                    presenter.getDayList(entity);
                }
            });
            addTripDialog.show();
        }
    }

    @Override
    public void onDayListRetrieved(List<String> dayList, UserTripEntity updatingEntity) {
        addTripDayDialog = new AddTripDayDialog(this, getWindow(), mHandler, dayList);
        // The listener carries the chosen trip, so the day the user selects is applied to that
        // trip.
        addTripDayDialog.setOnDaySelectListener(new UpdateTripEntityListener(updatingEntity));
        addTripDayDialog.show();
    }

    @Override
    public void onAddedTripListRetrieved(List<UserTripEntity> list) {
        // The trip list that comes back after a trip is added goes through the same dialog path.
        onTripListRetrieved(list);
    }


    @Override
    public void onTripEntityRetrieved(UserTripEntity entity) {
        // The receiver is created once and reused. It is registered on each call and unregisters
        // itself after its first broadcast, showing a success or failure toast based on the
        // "success" extra.
        if (tripUpdateReceiver == null) {
            tripUpdateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean success = intent.getBooleanExtra("success", false);
                    if (success) {
                        T.show(DetailActivity.this, getResources().getString(R.string.hotel_detail_trip_ok));
                    } else {
                        T.show(DetailActivity.this, getResources().getString(R.string.hotel_detail_intent_trip_fail));
                    }
                    unregisterReceiver(tripUpdateReceiver);
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("trip_update");
        registerReceiver(tripUpdateReceiver, filter);
        // A new trip gets today's date as its creation time and goes to TripAddService. An
        // existing trip goes to TripUpdateService. In both cases the entity is sent as a
        // Parcelable extra.
        if (entity.isAddTrip()) {
            Calendar calendar = Calendar.getInstance();
            String date = DateUtils.getDayString(calendar);
            entity.setCTime(date);
            Intent intent2 = new Intent(this, TripAddService.class);
            intent2.putExtra("addTrip", (Parcelable) entity);
            startService(intent2);
        } else {
            Intent intent2 = new Intent(this, TripUpdateService.class);
            intent2.putExtra("update", (Parcelable) entity);
            startService(intent2);
        }
        presenter.firstAddTrip();
    }

    @Override
    public void onTripEntityRetrieveFailed(String message) {

    }

    @Override
    public void onFirstAddTrip() {
        // The dialog is created once and reused. It is shown 2000 ms after this callback through
        // mHandler.
        if (gotoTripDialog == null) {
            gotoTripDialog = new GotoTripDialog(this, getWindow(), mHandler);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoTripDialog.show();
            }
        }, 2000);
    }


    /**
     * Binds a day selection to the trip chosen earlier. The presenter receives the day, that trip
     * and the current place entity.
     */
    class UpdateTripEntityListener implements AddTripDayDialog.OnDaySelectListener {
        private UserTripEntity updatingEntity;

        public UpdateTripEntityListener(UserTripEntity updatingEntity) {
            this.updatingEntity = updatingEntity;
        }

        @Override
        public void onDaySelected(int day) {
            presenter.updateTrip(day, updatingEntity, presenter.getEntity());
        }
    }


    /**
     * Each constant carries a white ARGB colour with a different alpha. Only Up is assigned, and
     * value is never read.
     */
    private enum ScrollState {
        Up(Color.parseColor("#00ffffff")), Mid(Color.parseColor("#55ffffff")), Down(Color.parseColor("#ccffffff"));

        private int value;

        ScrollState(int value) {
            this.value = value;
        }


    }

    /**
     * First asks the Google Maps app for driving directions from the current position. If starting
     * it throws, it falls back to a plain geo: URI for the destination, and if that also throws it
     * shows a no-map-app message.
     */
    private void navigate(String lat, String lng) {
        try {
            Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + currentLat + "," + currentLng + "&daddr=" + lat + "," + lng + "&directionsmode=driving");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(0);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (Exception e) {
            try {
                Uri uri = Uri.parse("geo:" + lat + "," + lng);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e1) {
                T.showLong(this, R.string.no_map_software);
            }
        }
    }

    /**
     * These callbacks do nothing in this class. Subclasses can override them.
     */
    @Override
    public void onFacilityListRetrieved(List<HotelFacility> list) {

    }

    protected void relateProduct(ItemInfoBean.ItemEntity entity) {
    }

    @Override
    public void initHotelPlatform(List<HotelPlatformBean.SitesEntity> sites) {

    }

    @Override
    public void updateHotelPrice(int position, HotelPriceBean hotelPriceBean) {

    }

    @Override
    public void updateHotelTime(String in, String out, int all, String hotelName) {

    }

    /**
     * Subclass hook that loads the image at the given URL into the view. It is used for both the
     * preview and the detail cover.
     */
    protected abstract void loadImage(ImageView img, String string);
}
