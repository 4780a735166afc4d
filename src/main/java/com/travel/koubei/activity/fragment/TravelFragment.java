/*
 * Drives the destination home screen: it shows the current city's name and blurred cover image, a
 * paged grid of shortcut buttons, and it opens feature screens for that city. handleIntent takes
 * the city from the launching intent's extras, or else from UserDao, saves it back and requests
 * place info from TravelApi. placeInfoCallback stores the returned place, and applyPlace persists
 * it, reloads the background and flips the title. The locate button asks for the place at the
 * app's coordinates through locationCallback, which shows either a not-in-city dialog or a
 * change-city dialog whose confirm button also ends in applyPlace. isLoading is true while a
 * place-info request runs, and during that time it blocks place-dependent clicks and new location
 * requests.
 */
package com.travel.koubei.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.travel.koubei.R;
import com.travel.koubei.config.AppConfig;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.homepage.nearCity.NearCityActivity;
import com.travel.koubei.activity.main.MoreActivity;
import com.travel.koubei.activity.SetSupposeLocationActivity;
import com.travel.koubei.activity.main.allSearch.AllSearchActivity;
import com.travel.koubei.activity.main.cityChoice.CountryActivity;
import com.travel.koubei.activity.main.cityguide.CityGuideActivity;
import com.travel.koubei.activity.main.poi.POIListActivity;
import com.travel.koubei.activity.order.placeproduct.PlaceProductsActivity;
import com.travel.koubei.activity.VoiceTranslateActivity;
import com.travel.koubei.activity.tools.ratechoose.ExchangeRateActivity;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.activity.traveller.UserPlansActivity;
import com.travel.koubei.adapter.MainItemViewPagerAdapter;
import com.travel.koubei.adapter.MainItemAdapter;
import com.travel.koubei.base.AbstractFragment;
import com.travel.koubei.bean.MainItemBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.dialog.CustomDialog;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.http.image.MyBitmapImageViewTarget;
import com.travel.koubei.http.image.transform.BlurTransformation;
import com.travel.koubei.service.broadcast.ChangeCityBroadCast;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.DensityUtils;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.LogUtils;
import com.travel.koubei.utils.NetWorkUtil;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.widget.RotateAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 目的地Fragment
 */
public class TravelFragment extends AbstractFragment implements
        View.OnClickListener, RotateAnimation.InterpolatedTimeListener {
    /**
     * Posts the delayed title flip in startTitleAnimation.
     */
    private Handler handler;
    private TextView cityNameView;
    private TextView cityNameEnView;
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls stay paired.
     */
    private ChangeCityBroadCast broadCast;
    private CustomDialog notInCityDialog;
    private CustomDialog changeCityDialog;
    private Activity activity;

    /**
     * The intent passed to newInstance, read back from the arguments in initView and handed to
     * handleIntent.
     */
    private Intent intent;
    /**
     * Id of the city now shown, kept as a String because extras and UserDao hold it that way;
     * applyPlace builds it from the numeric place id.
     */
    private String cityId;
    private String nameCn;
    private String nameEn;
    private String imageUrl;
    /**
     * Coordinates from the "lat"/"lng" extras or from UserDao. They are sent to the city guide and
     * POI list screens and default to 0 when the extras are absent.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Persistent store for the chosen city, names, cover, coordinates and location flags, so the
     * screen can be rebuilt when an intent carries no extras.
     */
    private UserDao preferences;

    /**
     * Set by a place-info success or by confirming the change-city dialog. It stays null until
     * then, and the guide, product and openService paths do nothing while it is null.
     */
    private PlaceEntity place;
    /**
     * True when the current city came from a location. applyPlace then keeps the stored
     * coordinates instead of taking the place's own.
     */
    private boolean isLocation = false;
    private boolean selectLocation = false;
    /**
     * 翻转动画过半时是否需要刷新标题
     */
    private boolean shouldAnimateTitle = true;
    /**
     * Set by locate and cleared by loadPlaceInfo. applyPlace uses it to turn off the supposed
     * location, and handleMessage shows its dialog only while it is set.
     */
    private boolean waitingForLocation;
    private ImageView backgroundImage;
    /**
     * True between httpStart and httpFinish or loadSuccess of the place-info request. It gates
     * locate, the guide and product buttons, and openService.
     */
    private boolean isLoading = false;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Each grid page holds columns * rows = 6 buttons, so the 10 buttons fill 2 pages.
     */
    private int columns = 3;
    private int rows = 2;
    /**
     * Rebuilt from scratch each time getPageCount runs; createPage reads it afterwards.
     */
    private List<MainItemBean> mainItems;
    private List<View> pageViews = new ArrayList<View>();
    // 目的地按钮儿图标资源
    int[] iconResIds = new int[]{R.drawable.button_click_attraction,
            R.drawable.button_click_restaurant, R.drawable.button_click_hotel,
            R.drawable.button_click_shopping, R.drawable.button_click_activity,
            R.drawable.button_click_car, R.drawable.home_icon_fanyi,
            R.drawable.home_icon_huilv, R.drawable.button_click_travelers,
            R.drawable.button_click_guide};
    // 目的地按钮儿文字资源
    int[] titleResIds = new int[]{R.string.tips_attraction,
            R.string.tips_restaurant, R.string.tips_hotel,
            R.string.tips_shopping, R.string.tips_activity,
            R.string.tips_rental, R.string.tool_bar_voice_title,
            R.string.tool_bar_rate_title, R.string.tips_together,
            R.string.tips_More};

    /**
     * Wraps the launching intent in the arguments under "intent". initView reads it back without a
     * null check, so the fragment has to be created through this method.
     */
    public static TravelFragment newInstance(Intent intent) {
        TravelFragment fragment = new TravelFragment();
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Caches the host activity here because initView and every later method use it, so this must
     * run before initView. The "trip_enter" event is logged on each view creation.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        pageName = "Main-home";
        View mView = inflater.inflate(R.layout.fragment_travel, container,
                false);
        activity = getActivity();
        // Replaces the "Main-home" value set above, so this is the page name that stays.
        pageName = "\u4fa7\u6ed1\u9875\u2014\u2014\u4e3b\u9875";
        MobclickAgent.onEvent(activity, "trip_enter");
        return mView;
    }

    @Override
    public void initView(View view) {
        // Order matters here. Views and the pager are set up first, then the title is filled from
        // the saved names so something shows before the network reply, and only then does
        // handleIntent start loading.
        preferences = new UserDao(activity);
        broadCast = new ChangeCityBroadCast(activity);
        // Listens for the "changeCityBroadCast" action for as long as this fragment lives.
        activity.registerReceiver(broadCast,
                new IntentFilter("changeCityBroadCast"));
        backgroundImage = (ImageView) view
                .findViewById(R.id.backgrouImageLoadView);
        viewPager = (ViewPager) view
                .findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout) view
                .findViewById(R.id.bottom_dots);
        cityNameView = (TextView) view
                .findViewById(R.id.mian_apk_name);
        cityNameView.setOnClickListener(this);
        cityNameEnView = (TextView) view
                .findViewById(R.id.mian_apk_name_en);
        cityNameEnView.setOnClickListener(this);
        view.findViewById(R.id.botRightBtn).setOnClickListener(this);
        view.findViewById(R.id.botLeftBtn).setOnClickListener(this);
        view.findViewById(R.id.tips).setOnClickListener(this);
        view.findViewById(R.id.product).setOnClickListener(this);
        view.findViewById(R.id.arrow).setOnClickListener(this);
        ScreenUtils.fitStatusBar(view.findViewById(R.id.botLeftBtn));
        handler = new Handler();
        view.findViewById(R.id.search_enter).setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        setupViewPager();
        nameCn = preferences.getNameCn();
        nameEn = preferences.getNameEn();
        isLocation = preferences.isLocation();
        // Shows the names saved by the last session right away. handleIntent and applyPlace change
        // them later.
        refreshTitle();
        intent = getArguments().getParcelable("intent");
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadCast is null only if initView never ran, and then there is nothing to unregister.
        if (broadCast != null)
            activity.unregisterReceiver(broadCast);
    }

    /**
     * Public so the host can hand over a new intent. It resets isLoading so locate and the place
     * buttons are not left blocked by an earlier request. With extras, the city, names, location
     * flags and coordinates come from the intent and the coordinates and location flag are saved.
     * Without extras, everything is restored from UserDao.
     */
    public void handleIntent(final Intent intent) {
        isLoading = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            cityId = bundle.getString("cityId");
            nameCn = bundle.getString("nameCn");
            nameEn = bundle.getString("nameEn");
            imageUrl = bundle.getString("imageUrl");
            isLocation = bundle.getBoolean("location");
            // Stores the "trueLocation" extra in a static application field that applyPlace may
            // set again later.
            MtaTravelApplication.trueLocation = bundle.getBoolean("trueLocation");
            latitude = intent.getDoubleExtra("lat", 0);
            longitude = intent.getDoubleExtra("lng", 0);
            preferences.setLat(String.valueOf(latitude));
            preferences.setLng(String.valueOf(longitude));
            preferences.setLocation(isLocation);
        } else {
            cityId = preferences.getCityId();
            nameCn = preferences.getNameCn();
            nameEn = preferences.getNameEn();
            imageUrl = preferences.getImageUrl();
            isLocation = preferences.isLocation();
            latitude = Double.valueOf(preferences.getLat());
            longitude = Double.valueOf(preferences.getLng());
        }
        // The city id is saved even when null. Names and cover are saved only when non-empty, so
        // earlier stored values survive an intent that leaves them out.
        preferences.setCityId(cityId);
        if (!TextUtils.isEmpty(nameCn))
            preferences.setNameCn(nameCn);
        if (!TextUtils.isEmpty(nameEn))
            preferences.setNameEn(nameEn);
        if (!TextUtils.isEmpty(imageUrl)) {
            preferences.setImageUrl(imageUrl);
            // The cover is loaded here only when a URL is known. applyPlace reloads it from the
            // fetched place in either case.
            loadBackground(backgroundImage, imageUrl);
        }
        // Place info is always requested, whichever branch supplied cityId.
        loadPlaceInfo(cityId);

    }

    /**
     * 延迟100毫秒后开始顶部城市名称的翻转动画
     */
    private void startTitleAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTitleRotation();
            }
        }, 100);
    }

    /**
     * 为ViewPager设置数据和加载页面
     */
    private void setupViewPager() {
        // 添加页面和页码
        for (int i = 0; i < getPageCount(); i++) {
            // Adds one grid page and one dot per page, in the same order, so dot index equals page
            // index.
            pageViews.add(createPage(i));
            dotsLayout.addView(createDot(i));
        }

        MainItemViewPagerAdapter mainViewPagerAdapter = new MainItemViewPagerAdapter(
                pageViews);
        viewPager.setAdapter(mainViewPagerAdapter);
        viewPager.setCurrentItem(0);
        // Selects the first dot to match page 0. This relies on at least one page existing, which
        // the 10 fixed buttons give.
        dotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * 创建页码
     */
    private ImageView createDot(int position) {
        ImageView dotImageView = new ImageView(activity);
        dotImageView.setPadding(10, 0, 10, 0);
        dotImageView.setImageResource(R.drawable.main_dots);
        // The dot's id is its page index. onPageSelected finds dots by child position, not by id.
        dotImageView.setId(position);
        return dotImageView;
    }

    /**
     * 计算ViewPager的页数
     */
    private int getPageCount() {
        initMainItems();
        // Ceiling division by the page size. For example, 10 items with 6 per page gives 10 % 6 =
        // 4, not zero, so 10 / 6 + 1 = 2 pages; 12 items would give exactly 2.
        int count = mainItems.size();
        return count % (columns * rows) == 0 ? count / (columns * rows) : count
                / (columns * rows) + 1;
    }

    /**
     * 添加图标和文字
     */
    private void initMainItems() {
        // Pairs iconResIds[i] with titleResIds[i]. The loop runs over the icon array, so the title
        // array must be at least as long.
        mainItems = new ArrayList<MainItemBean>();
        for (int i = 0; i < iconResIds.length; i++) {
            MainItemBean rootItem = new MainItemBean();
            rootItem.setImageRes(iconResIds[i]);
            rootItem.setStringRes(titleResIds[i]);
            mainItems.add(rootItem);
        }
    }

    /**
     * 创建ViewPager的页面,并填充页面的数据
     *
     * @param i 页码
     */
    private View createPage(int i) {
        // Inflates one grid page and fills it with the slice of mainItems for page i.
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pageRoot = inflater.inflate(R.layout.activity_scan_gridview, null);

        GridView gridView = (GridView) pageRoot
                .findViewById(R.id.main_item_gv);
        List<MainItemBean> rootItems = new ArrayList<MainItemBean>();
        // Copies the slice from i*6 up to the smaller of 6*(i+1) and the list size. Page 0 gets
        // items 0 to 5 and page 1 gets items 6 to 9, which is only 4 buttons.
        rootItems.addAll(mainItems.subList(i * (columns * rows),
                columns * rows * (i + 1) > mainItems.size() ? mainItems.size()
                        : columns * rows * (i + 1)));
        MainItemAdapter adapter = new MainItemAdapter(activity,
                rootItems, i);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(columns);
        adapter.setOnClick(new MainItemAdapter.OnClick() {

            @Override
            public void imageClick(int i) {
                // 处理点击事件
                handleMainItemClick(i);
            }
        });

        return pageRoot;
    }

    /**
     * Dispatches on a button's title resource id. Restaurant, hotel, shopping and activity go
     * through openService, which ignores the tap until a place is loaded. Attractions, more,
     * rental, together, translate and rate open their screens directly with whatever cityId holds.
     */
    private void handleMainItemClick(int title) {
        switch (title) {
            case R.string.tips_restaurant:// 餐厅
                openService("restaurant");
                break;
            case R.string.tips_attraction:// 景点
                Intent intent = new Intent(getContext(), NearCityActivity.class);
                intent.putExtra("placeId", cityId);
                startActivity(intent);
                break;
            case R.string.tips_hotel:// 酒店
                openService("hotel");
                break;
            case R.string.tips_shopping:// 购物
                openService("shopping");
                break;
            case R.string.tips_transfer:// 交通
            case R.string.tips_More:// 更多
                MobclickAgent.onEvent(activity, "destination_more");
                Intent intentTransfer = new Intent(activity, MoreActivity.class);
                startActivity(intentTransfer);
                break;
            case R.string.tips_activity:// 活动
                openService("activity");
                break;
            case R.string.tips_rental:// 租车
                startActivity(new Intent(activity, EntranceActivity.class));
                break;

            case R.string.tips_together:

                // Uses StringUtils2.pickName to choose between the Chinese and English name for
                // the travellers screen.
                String name = StringUtils2.pickName(nameCn, nameEn);
                Intent mIntent = new Intent();
                mIntent.putExtra("placeId",cityId);
                mIntent.putExtra("placeName", name);
                mIntent.setClass(activity, UserPlansActivity.class);
                startActivity(mIntent);
                MobclickAgent.onEvent(activity, "destination_date");
                break;
            case R.string.tool_bar_voice_title:// 声音转换
                MobclickAgent.onEvent(activity, "my_translate");
                Intent voiceIntent = new Intent(activity,
                        VoiceTranslateActivity.class);
                startActivity(voiceIntent);
                break;
            case R.string.tool_bar_rate_title:// 汇率计算
                MobclickAgent.onEvent(activity, "my_exchange");
                Intent rateIntent = new Intent(activity,
                        ExchangeRateActivity.class);
                startActivity(rateIntent);
                break;
        }
    }

    /**
     * Built lazily on first use and then reused. It cannot be cancelled; the not-now button has no
     * listener, and the change button opens country selection and then dismisses the dialog.
     */
    private void showNotInCityDialog() {
        if (notInCityDialog == null) {
            notInCityDialog = new CustomDialog(activity);
            notInCityDialog.setIcon(R.drawable.dialog_koubei)
                    .setMessage(getString(R.string.dialog_tips1)).setCanCancel(false)
                    .setCallbackButton(getString(R.string.not_switch_now), null)
                    .setClickButton(getString(R.string.dialog_change), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    CountryActivity.class);
                            startActivity(intent);
                            notInCityDialog.dismissDialog();
                        }
                    });
        }
        notInCityDialog.showDialog();
    }

    private void showChangeCityDialog(final PlaceEntity place) {
        // The dialog is built once. Each call sets its message and callback for the place passed in.
        if (changeCityDialog == null) {
            changeCityDialog = new CustomDialog(activity);
            changeCityDialog.setCanCancel(true);
            changeCityDialog.setIcon(R.drawable.dialog_koubei);
        }
        // The message names the located place with StringUtils2.pickName applied to its Chinese
        // and English names.
        String name = StringUtils2.pickName(place.getName_cn(),
                place.getName());
        changeCityDialog.setMessage(activity.getString(R.string.tips_change_city, name));
        changeCityDialog.setCallbackButton(activity.getString(R.string.tips_change),
                new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        // The place is stored in the field only when the user confirms, so
                        // dismissing the dialog leaves the current city unchanged.
                        TravelFragment.this.place = place;
                        applyPlace();
                    }
                });
        changeCityDialog.showDialog();
    }

    /**
     * Requires place to be non-null. It persists the country id, city id, names and cover.
     * Coordinates come from the place only when the city is not location-based. If the place came
     * from locate, the supposed location is switched off and trueLocation is set. Finally it
     * reloads the blurred background and starts the title flip, which shows the new names halfway
     * through.
     */
    private void applyPlace() {
        // Concatenating with an empty string turns the numeric ids into the String form UserDao
        // and cityId use.
        preferences.setCountryId(place.getCountryId() + "");
        cityId = place.getId() + "";
        nameCn = place.getNameCn();
        nameEn = place.getName();
        preferences.setNameCn(nameCn);
        preferences.setNameEn(nameEn);
        preferences.setImageUrl(place.getCover());
        if (!isLocation) {
            preferences.setLat(place.getLat());
            preferences.setLng(place.getLng());
        }
        if (waitingForLocation) {
            preferences.setSupposeLocation(false);
            MtaTravelApplication.trueLocation = true;
        }

        preferences.setCityId(cityId);

        imageUrl = place.getCover();
        loadBackground(backgroundImage, imageUrl);
        startTitleAnimation();
    }

    /**
     * 定位事件
     */
    private void locate() {
        // Needs a network connection and no running place-info load. It uses the application-wide
        // coordinates, not this fragment's latitude and longitude, and sets waitingForLocation
        // before sending so the callbacks know this is a location query.
        if (NetWorkUtil.isNetWorkAvailable(activity)) {
            if (!isLoading) {
                waitingForLocation = true;
                TravelApi.fetchPlaceByLocation(MtaTravelApplication.lat + "",
                        "" + MtaTravelApplication.lng, "", locationCallback);
            }
        } else {
            ToastUtils.show(getActivity(), R.string.not_network);
        }
    }

    private void loadPlaceInfo(String cityId) {
        // Clearing the flag means a later applyPlace from this path leaves the supposed-location
        // setting alone, and a late handleMessage from an earlier location query shows no dialog.
        waitingForLocation = false;
        TravelApi.fetchPlaceInfo(cityId, "", "0", placeInfoCallback);
    }

    /**
     * 顶部城市名称翻转动画
     */
    private void startTitleRotation() {

        // Pivots are taken at each view's centre at run time. Before layout the widths are 0,
        // which would put the pivot at the corner.
        final float cityNameCenterX = cityNameView.getWidth() / 2.0f;
        final float cityNameCenterY = cityNameView.getHeight() / 2.0f;
        final float cityNameEnCenterX = cityNameEnView.getWidth() / 2.0f;
        final float cityNameEnCenterY = cityNameEnView.getHeight() / 2.0f;
        // Re-arms the one-time title swap that interpolatedTime performs for this flip.
        shouldAnimateTitle = true;

        final RotateAnimation rotationCityName = new RotateAnimation(
                cityNameCenterX, cityNameCenterY, false);
        // Registers this fragment as the progress listener, so interpolatedTime is called as the
        // flip advances.
        rotationCityName.setInterpolatedTimeListener(this);
        // fillAfter keeps the end state of the rotation instead of snapping back.
        rotationCityName.setFillAfter(true);
        cityNameView.startAnimation(rotationCityName);

        final RotateAnimation rotationEnCityName = new RotateAnimation(
                cityNameEnCenterX, cityNameEnCenterY, false);
        rotationEnCityName.setFillAfter(true);

        cityNameEnView.startAnimation(rotationCityName);
    }

    private void startPageEnterAnimation() {
        // Plays the dialog_enter animation on the pager and keeps its final frame.
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.dialog_enter);
        animation.setFillAfter(true);
        viewPager.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // The Chinese name, English name and arrow all open country selection. The guide and
        // product buttons do nothing, without any message, while loading or before a place exists.
        switch (v.getId()) {
            case R.id.search_enter:
                MobclickAgent.onEvent(activity, "destination_search");
                startActivity(new Intent(activity, AllSearchActivity.class));
                break;
            case R.id.mian_apk_name:// 城市名称
            case R.id.mian_apk_name_en:
            case R.id.arrow:
                MobclickAgent.onEvent(activity, "destination_city_choice");
                startActivity(new Intent(activity, CountryActivity.class));
                break;
            case R.id.botLeftBtn:
                MobclickAgent.onEvent(activity, "destination_location");
                locate();
                break;
            case R.id.botRightBtn:// 假设位置
                MobclickAgent.onEvent(activity, "destination_hypothesis");
                startActivity(new Intent(activity, SetSupposeLocationActivity.class));
                break;
            case R.id.tips:
                if (!isLoading && place != null) {
                    MobclickAgent.onEvent(activity, "destination_guide");
                    Intent cityGuideIntent = new Intent();
                    cityGuideIntent.putExtra("id", cityId);
                    cityGuideIntent.putExtra("nameCn", nameCn);
                    cityGuideIntent.putExtra("nameEn", nameEn);
                    cityGuideIntent.putExtra("cover", imageUrl);
                    cityGuideIntent.setClass(activity,
                            CityGuideActivity.class);
                    // For a location-based city, the guide also gets the coordinates and the
                    // picked name under both "locationPlaceName" and "placeName".
                    if (isLocation) {
                        cityGuideIntent.putExtra("locationPlaceName", StringUtils2.pickName(nameCn, nameEn));
                        cityGuideIntent.putExtra("lat", latitude);
                        cityGuideIntent.putExtra("lng", longitude);
                        cityGuideIntent.putExtra("location", true);
                        cityGuideIntent.putExtra("placeName", StringUtils2.pickName(nameCn, nameEn));
                    }
                    startActivity(cityGuideIntent);
                }
                break;
            case R.id.product:// 景点门票
                if (!isLoading && place != null) {
                    MobclickAgent.onEvent(activity, "destination_place_product");
                    Intent productIntent = new Intent(activity,
                            PlaceProductsActivity.class);
                    // Sends the place's own id rather than the cityId string.
                    productIntent.putExtra("placeId", place.getId());
                    productIntent.putExtra("title",
                            StringUtils2.pickName(place.getName_cn(),
                                    place.getName()));
                    startActivity(productIntent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Keeps the dot row in step with the pager; only page selection needs handling.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // 更新页码指示器
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                dotsLayout.getChildAt(i).setSelected(false);
            }
            dotsLayout.getChildAt(position).setSelected(true);
        }
    }

    /**
     * 计算背景图片中各通道均不为0的像素的平均颜色并输出日志
     */
    class ColorAverageTask implements Runnable {
        Bitmap bitmap;

        public ColorAverageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Averages the colour of every pixel whose red, green and blue channels are all
            // non-zero, then logs the result. For example, pixels (200,100,50,255) and
            // (100,100,50,255) average to 150,100,50,255, while a pixel with any zero channel is
            // skipped entirely.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int pixels[] = new int[width * height];
            // Copies the whole bitmap into one ARGB int per pixel, row by row, with stride equal
            // to the width.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            int rAcc = 0;
            int gAcc = 0;
            int bAcc = 0;
            int aAcc = 0;
            int count = 0;
            for (int i = 0; i < width * height; i++) {
                int r = Color.red(pixels[i]);
                int g = Color.green(pixels[i]);
                int b = Color.blue(pixels[i]);
                int a = Color.alpha(pixels[i]);
                if (r == 0 || g == 0 || b == 0)
                    continue;
                rAcc += r;
                gAcc += g;
                bAcc += b;
                aAcc += a;
                count++;
            }
            int color[] = new int[]{rAcc / count, gAcc / count, bAcc / count,
                    aAcc / count};
            LogUtils.debug("----R-G-B-A--->>", color[0] + "," + color[1] + ","
                    + color[2] + "," + color[3]);
        }
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        // Swaps the title text once, when the flip passes its halfway point. The flag stops repeat
        // swaps for later frames of the same animation.
        if (shouldAnimateTitle && interpolatedTime > 0.5f) {
            refreshTitle();
            shouldAnimateTitle = false;
        }
    }

    /**
     * 根据语言环境更新标题
     */
    private void refreshTitle() {
        // Chinese mode with a Chinese name shows it with the English name beneath. Otherwise the
        // English name takes the main line, and the second line is blanked and made INVISIBLE,
        // which keeps its layout space.
        if (AppConfig.isChinese && !TextUtils.isEmpty(nameCn)) {
            cityNameView.setText(nameCn);
            cityNameEnView.setText(nameEn);
            cityNameEnView.setVisibility(View.VISIBLE);
        } else {
            cityNameView.setText(nameEn);
            cityNameEnView.setText("");
            cityNameEnView.setVisibility(View.INVISIBLE);
        }
    }

    private void openService(String module) {
        // Ignored while loading or before a place exists. The module name is logged as an event
        // parameter and passed on with a tab index. A module not listed in the switch gets no
        // "page" extra.
        if (!isLoading && place != null) {
            HashMap<String, String> keys = new HashMap<String, String>();
            keys.put("module", module);
            MobclickAgent.onEvent(activity, "destination_service", keys);
            Intent hotelIntent = new Intent();
            hotelIntent.putExtra("module", module);
            // These page indexes are the tab positions in POIListActivity. hotel is 0, restaurant
            // 1, attraction 2, shopping 3, activity 4 and rental 5.
            switch (module) {
                case "restaurant":
                    hotelIntent.putExtra("page", 1);
                    break;
                case "attraction":
                    hotelIntent.putExtra("page", 2);
                    break;
                case "hotel":
                    hotelIntent.putExtra("page", 0);
                    break;
                case "shopping":
                    hotelIntent.putExtra("page", 3);
                    break;
                case "activity":
                    hotelIntent.putExtra("page", 4);
                    break;
                case "rental":// 租车
                    hotelIntent.putExtra("page", 5);
                    break;
            }
            // Reads the saved location flag from UserDao, not the isLocation field. It decides
            // whether the list gets coordinates with "locationPlaceName", or only "placeName".
            boolean hasLocation = preferences.hasLocation();
            hotelIntent.setClass(activity, POIListActivity.class);
            hotelIntent.putExtra("placeId", cityId);
            hotelIntent.putExtra("location", hasLocation);
            hotelIntent.putExtra("countryName", place.getCountryName());
            if (hasLocation) {
                hotelIntent.putExtra("locationPlaceName", StringUtils2.pickName(nameCn, nameEn));
                hotelIntent.putExtra("lat", latitude);
                hotelIntent.putExtra("lng", longitude);
            } else hotelIntent.putExtra("placeName", StringUtils2.pickName(nameCn, nameEn));
            startActivity(hotelIntent);
        }
    }

    /**
     * Copies a strip 50 dp tall and as wide as the screen from the image view's drawing cache.
     * Below KitKat the strip starts at the top; from KitKat on it starts below the status bar
     * height. The cache is destroyed once the strip is copied.
     */
    private Bitmap captureTopBitmap(ImageView backgroudImageView) {
        backgroudImageView.setDrawingCacheEnabled(true);
        backgroudImageView.buildDrawingCache();
        Bitmap sourceBitmap = backgroudImageView.getDrawingCache();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        int displayWidth = ScreenUtils.getScreenWidth(activity);
        Bitmap topBitmap = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            topBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, displayWidth,
                    DensityUtils.dip2px(activity, 50));
        else
            topBitmap = Bitmap.createBitmap(sourceBitmap, 0, statusBarHeight,
                    displayWidth, DensityUtils.dip2px(activity, 50));
        backgroudImageView.destroyDrawingCache();
        return topBitmap;
    }

    public void loadBackground(ImageView imageView, String sourceUrl) {
        // Converts the URL with ImageUtils, then loads it through Glide tied to the application
        // rather than this fragment. It is centre-cropped and blurred by BlurTransformation with
        // the value 10, and every version is cached on disk. Placeholder and error use the same
        // default background, so a failed load still shows it.
        String url = ImageUtils.converImageUrl(sourceUrl);
        LogUtils.debug("Image", url);
        Glide.with(MtaTravelApplication.getInstance()).load(url)
                .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BlurTransformation(MtaTravelApplication.getInstance(), 10))
                .placeholder(R.drawable.background)
                .error(R.drawable.background)
                .into(new MyBitmapImageViewTarget(imageView, ImageView.ScaleType.CENTER_CROP));
    }

    /**
     * Marks the place-info request as running from start until finish or success. On success it
     * takes the place from the PlaceInfoBean and applies it immediately, without asking the user.
     */
    private HttpAsync placeInfoCallback = new HttpAsync() {

        @Override
        public void httpStart() {
            isLoading = true;
        }

        @Override
        public void exception() {
        }

        @Override
        public void httpFinish() {
            isLoading = false;
        }

        @Override
        public void loadSuccess(BaseEntity bean) {
            isLoading = false;
            place = ((PlaceInfoBean) bean).getPlace();
            applyPlace();
        }
    }.showToast(false);
    /**
     * Answers locate. It does not touch isLoading on start. The local place shadows the field, so
     * the field changes only if the user confirms the change-city dialog.
     */
    private HttpAsync locationCallback = new HttpAsync() {
        @Override
        public void httpStart() {
        }

        @Override
        public void loadSuccess(BaseEntity bean) {
            PlaceEntity place = ((PlaceInfoBean) bean).getPlace();
            // An empty English name is read as no city at these coordinates.
            if (TextUtils.isEmpty(place.getName()))
                showNotInCityDialog();
            else
                showChangeCityDialog(place);
        }

        @Override
        public void handleMessage(String json) {
            // Shows the not-in-city dialog only while the location query is still current, that
            // is, before loadPlaceInfo has cleared the flag.
            if (waitingForLocation)
                showNotInCityDialog();
        }

        @Override
        public void exception() {
            isLoading = false;
        }

        @Override
        public void httpFinish() {
            isLoading = false;
        }
    }.showToast(false);
}
