/*
 * Shows a place's top points of interest on a map page inside a WebView, with one info card,
 * grouped into attraction, restaurant, hotel, shopping and activity. reLoadPoi fetches the data,
 * enables the radio buttons of the non-empty categories and checks the first one. The page reports
 * through the JavaScript bridge named "android" that it has loaded (LoadFinish) or that a marker
 * was tapped (clickTrack). Only when both the data and the page are ready is the list pushed to
 * the page as JSON. After that, a Runnable on mHandler moves the card and the highlighted marker
 * forward every 3000 ms, and a tap on the card opens the matching detail screen.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApi;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.bean.PlacePoisBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also the click listener for the info card and the retry tips text; onClick tells them apart by
 * view id.
 */
public class MainPoiView extends FrameLayout implements View.OnClickListener {

    private RadioButton attractionRadio, restaurantRadio, hotelRadio, shopRadio, activityRadio;
    private RadioGroup radioGroup;

    private RequestCallBack<PlacePoisBean> requestCallBack;
    private TextView rankText, nameTextCn, nameTextEn, scoreTextView, moneyTextView, tips;
    private RatingBar reviewRatingBar;
    private android.webkit.WebView webView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private View itemLayout, loadView;
    private Context mContext;
    /**
     * Last fetched category lists; null until a fetch succeeds, and the radio listener does
     * nothing while it is null.
     */
    private PlacePoisBean.PoisBean pois;
    /**
     * Created on the thread that builds the view, so bridge callbacks post their UI work here; it
     * also drives the 3000 ms rotation.
     */
    private Handler mHandler;
    /**
     * Item currently shown on the card; onClick sends it to the detail screen.
     */
    private SearchBean.SearchEntity entity;
    /**
     * Kept so the retry text and reLoadPoi() can repeat the last request.
     */
    private String placeId;
    private CommonPreferenceDAO commonPreferenceDAO;

    /**
     * All three constructors share initView, so inflation and listener wiring are the same however
     * the view is created.
     */
    public MainPoiView(Context context) {
        super(context);
        initView(context);
    }

    public MainPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainPoiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        commonPreferenceDAO = new CommonPreferenceDAO(context);
        mHandler = new Handler();
        // Inflated with attachToRoot false and then added by hand, so the findViewById calls below
        // search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_main_poi_map, this, false);
        this.addView(view);
        loadView = findViewById(R.id.loadView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tips = (TextView) findViewById(R.id.tips);
        tips.setOnClickListener(this);
        attractionRadio = (RadioButton) findViewById(R.id.attraction_radio);
        restaurantRadio = (RadioButton) findViewById(R.id.restaurant_radio);
        hotelRadio = (RadioButton) findViewById(R.id.hotel_radio);
        shopRadio = (RadioButton) findViewById(R.id.shop_radio);
        activityRadio = (RadioButton) findViewById(R.id.activity_radio);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        imageView = (ImageView) findViewById(R.id.coverImage);
        rankText = (TextView) findViewById(R.id.rankText);
        nameTextCn = (TextView) findViewById(R.id.nameTextCn);
        nameTextEn = (TextView) findViewById(R.id.nameTextEn);

        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        reviewRatingBar = (RatingBar) findViewById(R.id.reviewRatingBar);
        moneyTextView = (TextView) findViewById(R.id.moneyTextView);
        webView = (android.webkit.WebView) findViewById(R.id.web_view);
        itemLayout = findViewById(R.id.item_layout);
        itemLayout.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any running rotation is stopped first, so switching category never leaves two
                // rotation loops posted at once.
                mHandler.removeCallbacks(runnable);
                // When a fetch starts, clearCheck sends a checked id of -1, which matches no case;
                // that event only stops the rotation.
                if (pois != null) {
                    switch (checkedId) {
                        case R.id.attraction_radio:
                            // Each case shows the first item of its category, pushes that
                            // category's markers to the page and restarts the rotation 3000 ms
                            // later.
                            initList(pois.getAttraction());
                            mHandler.postDelayed(runnable, 3000);
                            break;
                        case R.id.restaurant_radio:
                            initList(pois.getRestaurant());
                            mHandler.postDelayed(runnable, 3000);
                            break;
                        case R.id.hotel_radio:
                            initList(pois.getHotel());
                            mHandler.postDelayed(runnable, 3000);
                            break;
                        case R.id.shop_radio:
                            initList(pois.getShopping());
                            mHandler.postDelayed(runnable, 3000);
                            break;
                        case R.id.activity_radio:
                            initList(pois.getActivity());
                            mHandler.postDelayed(runnable, 3000);
                            break;
                    }
                }
            }
        });
        initMap(context);
    }

    /**
     * The listener goes on the clickView child of the layout, not on the WebView itself.
     */
    public void setOnWebViwClickListener(OnClickListener onWebViwClickListener) {
        findViewById(R.id.clickView).setOnClickListener(onWebViwClickListener);
    }

    private void initMap(Context context) {
        // JavaScript must be on, because both the map page and the "android" bridge below depend
        // on it.
        webView.resumeTimers();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        WebViewClient webViewClient = new android.webkit.WebViewClient() {

            // Instrumentation API object, created lazily by whichever callback runs first and
            // reused afterwards.
            private PelrovoWebViewClientApi _api$_;

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {

                if (_api$_ == null) {
                    _api$_ = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
                }

                // When the instrumentation does not handle the URL, the URL is only logged.
                if (!_api$_.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url)) {

                    L.e("shouldOverrideUrlLoading:" + url);
                }

                // Returning true also keeps the WebView from loading the requested URL, so the map
                // page stays in place.
                return true;//true表示此事件在此处被处理，不需要再广播
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {

                if (_api$_ == null) {
                    _api$_ = PelrovoWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
                }

                // The page-finished event goes to the instrumentation first, and then to the
                // default handling.
                _api$_.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, SslError error) {

                // The load waits until the user picks one of the two buttons, which call proceed
                // or cancel on the handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                // handle SSL error condition here
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(mContext.getString(R.string.tips_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();

                dialog.show();
            }
        };
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setWebViewClient(webView, webViewClient);
        }
        // Makes the JavascriptInterface methods of this view, LoadFinish and clickTrack, callable
        // from the page as android.*.
        webView.addJavascriptInterface(this, "android");
        // Loads the map page from a constant; the page calls LoadFinish once it is ready.
        webView.loadUrl(GpsUtil.MTA_GOOGLE);
    }

    // 使参数的函数被Js调用，必须添加注解
    @JavascriptInterface
    public void clickTrack(final int position) {

        // Runs on the WebView's bridge thread, not the UI thread, so the card update is posted to
        // mHandler. Removing the rotation and posting it again means the tapped marker stays shown
        // for a full 3000 ms.
        this.position = position;
        mHandler.removeCallbacks(runnable);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initItem(position);
            }
        });
        mHandler.postDelayed(runnable, 3000);
    }

    @Override
    public void onClick(View v) {
        // A card click does nothing until initItem has set entity.
        switch (v.getId()) {
            case R.id.item_layout:
                if (entity != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole item as a Serializable extra under the
                    // key "entity".
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    // The module string picks the detail screen; these are the same five values
                    // initItem and getModule use.
                    switch (entity.getModule()) {
                        case "hotel":
                            intent.setClass(mContext, HotelDetailActivity.class);
                            break;
                        case "restaurant":
                            intent.setClass(mContext, RestaurantDetailActivity.class);
                            break;
                        case "attraction":
                            intent.setClass(mContext, AttractionDetailActivity.class);
                            break;
                        case "shopping":
                            intent.setClass(mContext, ShoppingDetailActivity.class);
                            break;
                        case "activity":
                            intent.setClass(mContext, ActivityDetailActivity.class);
                            break;

                    }
                    mContext.startActivity(intent);
                }
                break;
            case R.id.tips:
                // The retry text shows only after a failed request, and it repeats the request for
                // the last placeId.
                reLoadPoi(placeId);
                break;
        }
    }

    /**
     * The list now shown. It is shared by initItem, the rotation Runnable, LoadFinish and the
     * fetch callback, and onStart sets it to null while a request runs.
     */
    private List<SearchBean.SearchEntity> initList = new ArrayList<>();

    private void initList(List<SearchBean.SearchEntity> list) {
        // The field is replaced even by a null list; in that case the card and markers stay
        // unchanged.
        this.initList = list;
        if (list != null) {
            position = 0;
            initItem(0);
            // The list goes to the page's initMainPoiMarkers as a JSON string inside single
            // quotes, so it is escaped first to keep the JavaScript literal valid.
            webView.loadUrl("javascript:initMainPoiMarkers('" + escapeJsString(String.valueOf(StringUtils.objectToJsonString(initList, 0, 0))) + "');");
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Any exception, including an index outside the list or a null list, is swallowed, so the card
     * simply keeps its previous content.
     */
    private void initItem(int position) {
        try {
            entity = initList.get(position);
            // The rank shown is one-based: position 0 gives "Top 1".
            rankText.setText("Top " + (position + 1));
            switch (entity.getModule()) {
                case "activity":
                    SingleImageLoader.getInstance().setActivityImage(mContext, imageView, entity.getCover());
                    break;
                case "attraction":
                    SingleImageLoader.getInstance().setAttractionImage(mContext, imageView, entity.getCover());
                    break;
                case "hotel":
                    SingleImageLoader.getInstance().setHotelImage(mContext, imageView, entity.getCover());
                    break;
                case "restaurant":
                    SingleImageLoader.getInstance().setFoodImage(mContext, imageView, entity.getCover());
                    break;
                case "shopping":
                    SingleImageLoader.getInstance().setShopImage(mContext, imageView, entity.getCover());
                    break;
            }
            // The main name comes from StringUtils.getLanguageString over name_cn and name. When
            // it is empty the view becomes INVISIBLE, so the card layout keeps its space.
            String nameCn = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
            if (TextUtils.isEmpty(nameCn)) {
                nameTextCn.setVisibility(INVISIBLE);
            } else {
                nameTextCn.setVisibility(VISIBLE);
                nameTextCn.setText(nameCn);
            }
            String nameEn = StringUtils.getLanguageString(entity.getName(), "");
            // The second name is dropped when it matches the first, so the same text never shows
            // twice.
            if (nameEn.equals(nameCn)) {
                nameEn = null;
            }
            if (TextUtils.isEmpty(nameEn)) {
                nameTextEn.setVisibility(INVISIBLE);
            } else {
                nameTextEn.setVisibility(VISIBLE);
                nameTextEn.setText(nameEn);
            }
            String scoreAndReview = "";
            String scoreString = entity.getScore();
            if (!TextUtils.isEmpty(scoreString)) {
                scoreString = StringUtils.initScore(scoreString);
                // The plural unit is used for scores above 1 and the singular unit otherwise.
                if (Double.parseDouble(scoreString) > 1) {
                    scoreAndReview += scoreString + mContext.getString(R.string.unit_points);
                } else {
                    scoreAndReview += scoreString + mContext.getString(R.string.unit_point);
                }
                try {
                    double score = Double.valueOf(scoreString);
                    // The score is halved, and the fractional part is scaled by 0.72. For example,
                    // 8.5 gives 4.25, so 4 + 0.25 × 0.72 = 4.18 stars. A bad number leaves the
                    // rating bar unchanged.
                    int befScore = (int) (score / 2);
                    double aftScore = (score / 2 - befScore) * 0.72;
                    double lastScore = befScore + aftScore;
                    reviewRatingBar.setRating((float) lastScore);
                } catch (Exception e) {
                }
            }
            // One review takes the singular unit and more take the plural. When a score is
            // present, the count is joined to it with "/", giving score text/count reviews.
            int totalcount = entity.getReviewCount();
            if (totalcount > 0) {
                if (totalcount > 1) {
                    if (TextUtils.isEmpty(scoreAndReview)) {
                        scoreAndReview = totalcount + mContext.getString(R.string.unit_reviews);
                    } else {
                        scoreAndReview += "/" + totalcount + mContext.getString(R.string.unit_reviews);
                    }
                } else {
                    if (TextUtils.isEmpty(scoreAndReview)) {
                        scoreAndReview = totalcount + mContext.getString(R.string.unit_review);
                    } else {
                        scoreAndReview += "/" + totalcount + mContext.getString(R.string.unit_review);
                    }
                }
            }
            // GONE (not INVISIBLE) when there is neither a score nor a review count, so the line
            // gives up its space.
            if (TextUtils.isEmpty(scoreAndReview)) {
                scoreTextView.setVisibility(GONE);
            } else {
                scoreTextView.setVisibility(VISIBLE);
                scoreTextView.setText(scoreAndReview);
            }
            // A missing price or "0" hides the price.
            if (TextUtils.isEmpty(entity.getPrice()) || entity.getPrice().equals("0")) {
                moneyTextView.setVisibility(INVISIBLE);
            } else {
                moneyTextView.setVisibility(VISIBLE);
                String moneyValue;
                // Outside CNY, the price is multiplied by the stored exchange rate and rounded to
                // two decimals. For example, 100 × 0.1406 = 14.06, since Math.round(1406.0) /
                // 100.0 is 14.06. The result is prefixed with the currency code.
                if (!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())) {
                    float fromNum = Float.parseFloat(entity.getPrice());
                    float toNum = fromNum * commonPreferenceDAO.getExchangeRate();
                    moneyValue = commonPreferenceDAO.getDefaultCurrenryEn() + Math.round(toNum * 100) / 100.0;
                } else {
                    moneyValue = mContext.getString(R.string.RMB_char) + entity.getPrice();
                }
                SpannableString spannableString = new SpannableString(mContext.getString(R.string.from_money, moneyValue));
                // The first and last characters of the formatted from_money text are drawn at
                // 12sp, and the last one is also grey.
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext, 12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext, 12)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneyTextView.setText(spannableString);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Repeats the request for the place id that was used last.
     */
    public void reLoadPoi() {
        reLoadPoi(placeId);
    }

    public void reLoadPoi(String id) {
        placeId = id;
        // The callback is built once and reused by every request, so cancelRequest is called on it
        // before the new placePois request is sent.
        if (requestCallBack == null) {
            requestCallBack = new RequestCallBack<PlacePoisBean>() {
                @Override
                public void onStart() {
                    // Stops the rotation, clears the category and nulls the list, so nothing from
                    // the previous place is shown while loading.
                    mHandler.removeCallbacks(runnable);
                    radioGroup.clearCheck();
                    initList = null;
                    loadView.setVisibility(VISIBLE);
                    progressBar.setVisibility(VISIBLE);
                    tips.setVisibility(GONE);
                }

                @Override
                public void onSuccess(PlacePoisBean placePoisBean) {
                    loadView.setVisibility(GONE);
                    pois = placePoisBean.getPois();
                    if (pois != null) {
                        // Each category radio is enabled only when its list is non-null and
                        // non-empty.
                        setVisibility(VISIBLE);
                        attractionRadio.setEnabled(pois.getAttraction() != null && pois.getAttraction().size() > 0);
                        restaurantRadio.setEnabled(pois.getRestaurant() != null && pois.getRestaurant().size() > 0);
                        hotelRadio.setEnabled(pois.getHotel() != null && pois.getHotel().size() > 0);
                        shopRadio.setEnabled(pois.getShopping() != null && pois.getShopping().size() > 0);
                        activityRadio.setEnabled(pois.getActivity() != null && pois.getActivity().size() > 0);
                        if (attractionRadio.isEnabled() || restaurantRadio.isEnabled() || hotelRadio.isEnabled() || shopRadio.isEnabled() ||
                                activityRadio.isEnabled()) {
                        } else {
                            // With no category to show, the method returns before dataLoaded is
                            // set, so LoadFinish will not push any list.
                            return;
                        }
                        // The first enabled category wins, in the order attraction, restaurant,
                        // hotel, shopping, activity. check also fires the change listener above,
                        // which shows the first item.
                        if (attractionRadio.isEnabled()) {
                            radioGroup.check(R.id.attraction_radio);
                            initList = pois.getAttraction();
                        } else if (restaurantRadio.isEnabled()) {
                            radioGroup.check(R.id.restaurant_radio);
                            initList = pois.getRestaurant();
                        } else if (hotelRadio.isEnabled()) {
                            radioGroup.check(R.id.hotel_radio);
                            initList = pois.getHotel();
                        } else if (shopRadio.isEnabled()) {
                            radioGroup.check(R.id.shop_radio);
                            initList = pois.getShopping();
                        } else if (activityRadio.isEnabled()) {
                            radioGroup.check(R.id.activity_radio);
                            initList = pois.getActivity();
                        } else {
                            radioGroup.clearCheck();
                            setVisibility(GONE);
                            initList = new ArrayList<>();
                            setVisibility(GONE);
                        }
                        // The list reaches the page only when both flags are set. Whichever of
                        // this callback and LoadFinish comes second pushes the markers and starts
                        // the rotation.
                        dataLoaded = true;
                        if (mapLoaded) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.removeCallbacks(runnable);
                                    initList(initList);
                                    mHandler.postDelayed(runnable, 3000);
                                }
                            }, 50);
                        }
                    } else {
                        // With no poi data at all, every category is disabled and the whole view
                        // is hidden.
                        attractionRadio.setEnabled(false);
                        restaurantRadio.setEnabled(false);
                        hotelRadio.setEnabled(false);
                        shopRadio.setEnabled(false);
                        activityRadio.setEnabled(false);
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onException(Throwable e) {
                    // The load area stays visible with the spinner replaced by the tap-to-retry
                    // tips.
                    loadView.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    tips.setVisibility(VISIBLE);
                }
            };
        }
        requestCallBack.cancelRequest();
        TravelApi.placePois(id, requestCallBack);
    }

    /**
     * Index of the item on the card. It is reset to 0 by initList, advanced by the rotation and
     * set by clickTrack.
     */
    private int position = 0;
    /**
     * One step of the rotation. It does nothing on a null or empty list, and then does not post
     * itself again, so the loop stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (initList != null && initList.size() != 0) {
                position++;
                // Wraps around: with 5 items, position 4 becomes 5 % 5 = 0.
                position = position % initList.size();
                initItem(position);
                // Tells the page which marker to highlight, matching the card.
                webView.loadUrl("javascript:reChooseMarker('" + position + "');");
                mHandler.postDelayed(this, 3000);
            }

        }
    };
    /**
     * Readiness flags for the map page (LoadFinish) and the fetched data (onSuccess); both are
     * needed before the markers are sent.
     */
    private boolean mapLoaded = false, dataLoaded = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again what onDetachedFromWindow removed: the first item, the markers and the rotation.
        if (mapLoaded) {
            LoadFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending post, including the rotation and any delayed marker push, so nothing
        // runs while the view is off screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @JavascriptInterface
    public void LoadFinish() {
        mapLoaded = true;
        if (dataLoaded) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(runnable);
                    initList(initList);
                    mHandler.postDelayed(runnable, 3000);
                }
            }, 50);
        }
    }

    /**
     * Gives the module string of the checked category, in the same form as SearchEntity.getModule.
     * The empty string means no category is checked.
     */
    public String getModule() {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.attraction_radio:
                return "attraction";
            case R.id.restaurant_radio:
                return "restaurant";
            case R.id.hotel_radio:
                return "hotel";
            case R.id.shop_radio:
                return "shopping";
            case R.id.activity_radio:
                return "activity";
        }
        return "";
    }
}
