/*
 * Screen where the user picks a travel destination by continent and country, by search, or from
 * their own detected location. On creation it asks the server for continents and recommended
 * places, which fill a continent list and a country grid. In parallel it either resolves the
 * app-wide cached coordinates to a city or starts an AMap location client whose fixes are turned
 * into a city by a server lookup. Each location fix also switches the app's domestic or abroad
 * server and map settings through setUrl. Picking a city opens TravelActivity and closes this
 * screen; picking a country without a capital opens PlacesActivity; a local broadcast with action
 * country_finish also closes it.
 */
package com.travel.koubei.activity.main.cityChoice;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.places.PlacesActivity;
import com.travel.koubei.activity.newtrip.countries.continentsearch.prensentation.presenter.SearchPresenter;
import com.travel.koubei.adapter.ContinentAdapter;
import com.travel.koubei.adapter.CountryAdapter;
import com.travel.koubei.adapter.recycler.CitySearchAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.CountriesBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.dialog.CustomDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.TravelClient;
import com.travel.koubei.utils.ActivityMgr;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.GpsUtils;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.searchview.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the AMap listener itself, so every fix and every failure from locationClient arrives
 * in onLocationChanged; the same instance is registered and unregistered on the client.
 */
public class CountryActivity extends BaseActivity implements AMapLocationListener {
    private ListView listView;

    private GridView gridView;

    /**
     * Continents from the countries response, possibly with an extra hot-city entry (id -1) at
     * index 0; positions here match continentAdapter positions used by both click handlers.
     */
    private List<ContinentEntity> list;

    private ContinentAdapter continentAdapter;

    private CountryAdapter countryAdapter;

    /**
     * Read from the launching intent before initViews; when true the title back button is hidden,
     * a welcome dialog is built, and back needs a double press to exit the app.
     */
    private boolean isFirst;

    private LocalBroadcastManager lbm;

    private SearchView<SearchedPlaceBean> searchView;

    /**
     * Built in initViews only in isFirst mode, shown once at the first onResume and then dropped.
     */
    private CustomDialog customDialog;

    private boolean isInForeign;

    /**
     * Time of the last back press that showed the exit tip; a second press within 1000 ms exits
     * the app.
     */
    private long exitTime;

    /**
     * Created on the first initDataByNet call and reused for every later countries request.
     */
    private RequestCallBack<CountriesBean> countryRequest;

    /**
     * Created on the first getCityEntity call and reused for every later city lookup.
     */
    private RequestCallBack<PlaceInfoBean> request;

    private String permissionInfo;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    private final int SDK_PERMISSION_REQUEST = 100;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Registered on the local broadcast manager in onCreate and unregistered in onDestroy, so any
     * country_finish broadcast sent while this screen exists closes it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Requests location permissions first, but on API 23+ that request is asynchronous, so the
     * client is created and started without waiting for the answer. The new client uses
     * battery-saving mode with address lookup and caching and keeps reporting every 30 s with a 20
     * s HTTP timeout; results go to onLocationChanged.
     */
    private void initLocation() {
        getPersimmions();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationOption.setNeedAddress(true);
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocationLatest(false);
        // 设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
        locationOption.setInterval(30000L);
        locationOption.setHttpTimeOut(20000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);

        lbm = LocalBroadcastManager.getInstance(this);
        // Registered first so a finish broadcast works as soon as the screen is created.
        lbm.registerReceiver(broadcastReceiver, new IntentFilter("country_finish"));

        activityName = "国家选择";
        isFirst = getIntent().getBooleanExtra("isFirst", false);

        enableTrasparentStatusBar();
        initViews();
        // The country list request does not depend on location; both run independently.
        initDataByNet();

        // Both coordinates exactly 0.0 is taken as no fix yet. Otherwise the cached coordinates go
        // straight to the server lookup, so locationClient stays null and setUrl is not called on
        // this path.
        if (0.0 == MtaTravelApplication.lat && 0.0 == MtaTravelApplication.lng) {
            initLocation();
        } else {
            getCityEntity(MtaTravelApplication.lat, MtaTravelApplication.lng);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lbm.unregisterReceiver(broadcastReceiver);

        // locationClient is null when cached coordinates were used in onCreate.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing the dialog and clearing the field means the welcome dialog appears on the first
        // resume only, not after returning from another screen.
        if (customDialog != null) {
            customDialog.show();
            customDialog = null;
        }
    }

    private void initViews() {
        findViewById(R.id.locateLayout).setVisibility(View.VISIBLE);
        TitleBar titleView = (TitleBar) findView(R.id.title_view);
        if (isFirst) {
            titleView.hiddenTitleLeftButton();
            if (customDialog == null) {
                customDialog = new CustomDialog.Builder(this).
                        setTitle("温馨提示").
                        setMessage("Tripmate是你的出境贴心助手，可查看身边景点、餐厅、酒店等各类服务的用户点评，随时随地预订。\n随便选择一个境外城市体验吧。").
                        setMessageSize(14).
                        setMessageColor(Color.parseColor("#333333")).
                        setPositiveSize(16).
                        setPositiveButton("立即挑选", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
            }
        }

        listView = (ListView) findView(R.id.deltaListView);
        gridView = (GridView) findView(R.id.countryGridView);
        ScreenUtils.moveStatusMargin(titleView);
        findView(R.id.search_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search overlay is inflated from its ViewStub on the first tap and configured
                // once; later taps reuse the same view and only show it.
                if (searchView == null) {
                    searchView = (SearchView<SearchedPlaceBean>) ((ViewStub) findViewById(R.id.searchView)).inflate();
                    ScreenUtils.moveStatusMargin(searchView);
                    View rootView = findViewById(android.R.id.content);
                    searchView.setBlurredView(rootView, null);
                    // 创建数据提供者，并设置给搜索控件
                    final SearchPresenter searchPresenter = new SearchPresenter(searchView);
                    searchPresenter.setSupportCity(true);

                    searchView.setSearchPresenter(searchPresenter);
                    searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
                    searchView.setAdapter(new SearchView.OnSetAdapterListener<SearchedPlaceBean>() {
                        @Override
                        public RecyclerViewAdapter<SearchedPlaceBean> onSetAdapter(RecyclerView recyclerView) {
                            return new CitySearchAdapter(recyclerView);
                        }
                    });

                    searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<SearchedPlaceBean>() {
                        @Override
                        public void onSingleClick(SearchedPlaceBean placeBean) {
                            // Results whose module is city open the main tab for that city; any
                            // other module is handled as a country and opens its city list, named
                            // by StringUtils.getLanguageString.
                            if ("city".equals(placeBean.getModule())) {
                                gotoMainTab(placeBean.getRecordId(), placeBean.getCover());
                            } else {
                                gotoCityTab("" + placeBean.getRecordId(), StringUtils.getLanguageString(placeBean.getName_cn(), placeBean.getName()));
                            }
                        }
                    });

                }
                EventManager.getInstance().onEvent(CountryActivity.this, "country_search");
                searchView.show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped continent and replaces the grid adapter with one built from
                // that continent's countries, relying on list and continentAdapter sharing
                // positions.
                continentAdapter.setCheck(position);

                Map<String, String> map = new HashMap<String, String>();
                map.put("continent", continentAdapter.getItem(position).getName());

                countryAdapter = new CountryAdapter(CountryActivity.this, list.get(position).getCountrys());
                gridView.setAdapter(countryAdapter);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Three outcomes: with the hot-city entry selected the item's own id is opened as
                // a city; otherwise a country with a positive capitalId opens the main tab at its
                // capital, and one with zero or less opens its city list.
                CountryEntity entity = countryAdapter.getItem(position);

                // Both checks are needed because index 0 is the hot-city entry only when
                // recommended places came back; otherwise index 0 is a real continent.
                if (continentAdapter.getCheck() == 0 && continentAdapter.getItem(0).getId() == -1) {
                    // Both main-tab paths clear the suppose-location flag before leaving, since a
                    // city was picked by hand.
                    commonPreferenceDAO.setIsSupposeLocation(false);
                    gotoMainTab(entity.getId(), entity.getCover());
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("city", entity.getName());
                    EventManager.getInstance().onEvent(CountryActivity.this, "country_hot", map);
                } else {
                    if (entity.getCapitalId() > 0) {
                        commonPreferenceDAO.setIsSupposeLocation(false);
                        gotoMainTab(entity.getCapitalId(), entity.getCover());
                    } else {
                        gotoCityTab("" + entity.getId(), StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));
                    }
                }
            }
        });
    }

    /**
     * Starts PlacesActivity without finishing, so back returns to this chooser.
     */
    private void gotoCityTab(String countryId, String countryName) {
        Intent intent = new Intent(this, PlacesActivity.class);
        intent.putExtra("countryId", countryId);
        intent.putExtra("countryName", countryName);
        startActivity(intent);
    }

    /**
     * The int id is passed as a string extra, for example 42 becomes "42"; finishing removes the
     * chooser from the back stack.
     */
    private void gotoMainTab(int id, String cover) {
        Intent intent = new Intent();
        intent.setClass(this, TravelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cityId", "" + id);
        bundle.putString("imageUrl", cover);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * On success both adapters are rebuilt from the response and the grid shows the first entry's
     * countries; on failure only a toast is shown and the views keep whatever they had.
     */
    protected void initDataByNet() {
        if (countryRequest == null) {
            countryRequest = new RequestCallBack<CountriesBean>() {
                @Override
                public void onSuccess(CountriesBean t) {
                    list = t.getContinents();

                    if (t.getRecommendplaces() != null && t.getRecommendplaces().size() > 0) {
                        ContinentEntity entity = new ContinentEntity();
                        entity.setId(-1);
                        entity.setName("Hot City");
                        entity.setName_cn("热门城市");
                        entity.setCountrys(t.getRecommendplaces());
                        // Inserting at index 0 makes hot cities the first row and the default
                        // grid. Example: continents [Asia, Europe] plus 3 recommended places
                        // become [Hot City, Asia, Europe], and the grid starts with those 3
                        // places.
                        list.add(0, entity);
                    }

                    continentAdapter = new ContinentAdapter(CountryActivity.this, list);
                    listView.setAdapter(continentAdapter);
                    countryAdapter = new CountryAdapter(CountryActivity.this, list.get(0).getCountrys());
                    gridView.setAdapter(countryAdapter);
                }

                @Override
                public void onException(Throwable e) {
                    T.show("网络异常，请稍后重试");
                }
            };
        }
        TravelApi.countries(countryRequest);
    }

    @Override
    public void onBackPressed() {
        // An open search overlay is closed first; only when it is hidden does back act on the
        // screen.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else if (isFirst) {
            // Example: a press at 5000 ms shows the tip; a press at 5800 ms (800 ms later) exits
            // the app, while one at 6200 ms (1200 ms later) shows the tip again and restarts the
            // window.
            long curTime = System.currentTimeMillis();
            if (curTime - exitTime > 1000) {
                T.show(R.string.exit_program_tips);
                exitTime = curTime;
            } else {
                ActivityMgr.exitApp();
            }
        } else super.onBackPressed();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A zero error code is a successful fix: the coordinates become the app-wide cache read in
        // onCreate, then initForeign updates the server settings and looks up the city.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                L.e("----map--->" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + "--国家-->" + aMapLocation.getCountry());
                MtaTravelApplication.lat = aMapLocation.getLatitude();
                MtaTravelApplication.lng = aMapLocation.getLongitude();

                initForeign(aMapLocation);

            } else {
                //定位失败
                L.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

                // For this one error code the location settings prompt is offered only while
                // Constants.IS_OPEN_GPS_TIPS is unset and only when GpsUtils reports location off;
                // setting the static flag keeps it from being offered again. Every other path
                // shows the retry control.
                if(aMapLocation.getErrorCode()==12){
                    if (!Constants.IS_OPEN_GPS_TIPS) {
                        //没有打开手机定位，则提示打开
                        if(!GpsUtils.isOPen(this)){
                            Constants.IS_OPEN_GPS_TIPS = true;
                            GpsUtils.openLocation(this);
                        }else {
                            tryAgain();
                        }
                    }else {
                        tryAgain();
                    }

                }else {
                    tryAgain();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reconfigures and restarts the existing client instead of creating a new one, choosing
        // high-accuracy mode when GpsUtils reports GPS on and battery-saving otherwise. It relies
        // on initLocation having already created locationClient.
        if (requestCode == 1111) {

                locationOption = new AMapLocationClientOption();
                if (GpsUtils.isGpsOPen(this)) {
                    //hight accuracy
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                } else {
                    //just network
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                }
                locationClient.setLocationListener(this);
                locationOption.setNeedAddress(true);
                locationOption.setLocationCacheEnable(true);
                locationOption.setOnceLocationLatest(false);
                // 设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
                locationOption.setInterval(30000L);
                locationOption.setHttpTimeOut(20000);
                locationClient.setLocationOption(locationOption);
                // Setting isFirst here also turns on the double-press exit in onBackPressed.
                isFirst = true;
                locationClient.startLocation();
        }
    }

    /**
     * Any non-empty country name other than 中国 counts as foreign; for example 日本 leads to
     * setUrl(true). The city lookup then runs with the same coordinates.
     */
    private void initForeign(AMapLocation aMapLocation) {
        setUrl(!"中国".equals(aMapLocation.getCountry()) && !StringUtils.isEmpty(aMapLocation.getCountry()));
        getCityEntity(aMapLocation.getLatitude(), aMapLocation.getLongitude());
    }

    /**
     * Sends the coordinates as strings to the world-city lookup; the callback is built on the
     * first call and reused afterwards.
     */
    private void getCityEntity(final double lat, final double lng) {
        if (request == null) {
            request = new RequestCallBack<PlaceInfoBean>() {
                @Override
                public void onSuccess(PlaceInfoBean t) {
                    final PlaceEntity cityEntity = t.getPlace();
                    // 国际化判断
                    String nameString = StringUtils.getLanguageString(cityEntity.getNameCn(), cityEntity.getName());
                    // Only a non-empty name updates the locate row; with an empty name the row
                    // stays unchanged.
                    if (!TextUtils.isEmpty(nameString)) {
                        ((TextView) findViewById(R.id.locateText)).setText(R.string.gps_locate);
                        // The branch for country id 35505 stores the city id via
                        // setForeignCountryId and shows the name as plain text with no click
                        // handler; any other country shows a tappable city instead.
                        if ("35505".equals(String.valueOf(cityEntity.getCountryId()))) {
                            // 国内
                            commonPreferenceDAO.setForeignCountryId(String.valueOf(cityEntity.getId()));
                            TextView domesticCity = (TextView) findView(R.id.domesticCity);
                            domesticCity.setVisibility(View.VISIBLE);
                            domesticCity.setText(StringUtils.getLanguageString(cityEntity.getName_cn(), cityEntity.getName()));
                        } else {
                            // 国外
                            TextView locateCity = (TextView) findView(R.id.locateCity);
                            locateCity.setVisibility(View.VISIBLE);
                            locateCity.setText(StringUtils.getLanguageString(cityEntity.getName_cn(), cityEntity.getName()));

                            // Opens TravelActivity with location flags and the coordinates used
                            // for the lookup, without finishing this screen.
                            locateCity.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CountryActivity.this,TravelActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cityId",String.valueOf(cityEntity.getId()));
                                    bundle.putString("imageUrl", cityEntity.getCover());
                                    bundle.putBoolean("location",true);
                                    bundle.putBoolean("trueLocation",true);
                                    intent.putExtra("isPageOne",true);
                                    intent.putExtras(bundle);
                                    intent.putExtra("realLat", lat);
                                    intent.putExtra("realLng", lng);
                                    startActivity(intent);
                                }
                            });

                            // trueLocation is only ever set to true here, when the located city id
                            // matches the stored suppose-place id; a mismatch leaves it as it was.
                            if (String.valueOf(cityEntity.getId()).equals(commonPreferenceDAO.getSupposePlaceId())) {
                                MtaTravelApplication.trueLocation = true;
                            }
                        }
                    }
                }

                @Override
                public void onException(Throwable e) {
                    // A failed lookup falls back to the same retry control as a failed fix.
                    tryAgain();
                }
            };
        }

        TravelApi.worldCity("" + lat, "" + lng, request);
    }

    /**
     * Can run many times; each call just reveals the control again and replaces its click
     * listener. Tapping hides it, shows the locating text, tears down any running client and
     * starts a fresh one through initLocation.
     */
    private void tryAgain() {
        ((TextView) findViewById(R.id.locateText)).setText(R.string.gps_locate);
        final View tryAgain = findViewById(R.id.tryAgain);
        tryAgain.setVisibility(View.VISIBLE);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.locateText)).setText(R.string.is_locating);
                // Retrying runs initLocation again. The previous client is destroyed first so only
                // one client keeps running.
                if (null != locationClient) {
                    locationClient.unRegisterLocationListener(CountryActivity.this);
                    locationClient.onDestroy();
                }
                initLocation();
            }
        });
    }

    /**
     * Switches the app-wide static domain and map page between the abroad pair and the domestic
     * pair, persists both, then has TravelClient reload its host. The two stored flags are always
     * opposite: setUrl(true) stores inChina false and isForeign true.
     */
    public void setUrl(boolean isFoereign) {
        isInForeign = isFoereign;
        if (isInForeign) {
            GpsUtil.MTA_DOMAIN = "https://abroad.travelapp.example";
            GpsUtil.MTA_GOOGLE = "file:///android_asset/map.html";
        } else {
            GpsUtil.MTA_DOMAIN = "https://www.travelapp.example";
            GpsUtil.MTA_GOOGLE = "file:///android_asset/mapcn.html";
        }
        commonPreferenceDAO.setMtaDomain(GpsUtil.MTA_DOMAIN);
        commonPreferenceDAO.setMtaMap(GpsUtil.MTA_GOOGLE);
        commonPreferenceDAO.setInchina(!isFoereign);// 如果是中国用户为true
        commonPreferenceDAO.setIsForeign(isFoereign);
        TravelClient.updateLocation();// 更新配置文件配置host
    }

    /**
     * Below API 23 nothing is requested. On 23+ only the fine and coarse location permissions not
     * yet granted are collected and asked for in one request; the answer arrives later in
     * onRequestPermissionsResult, and this method returns at once.
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }

    }

    /**
     * Returns true and leaves the list unchanged when the permission is granted or a rationale
     * should be shown; only a missing permission with no rationale is appended, returning false.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Only the first result is checked, so with both permissions requested a granted first one
     * counts as success whatever the second says; an empty result array shows the settings hint.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            L.w("授予权限成功");
        } else {
            T.show("请在系统设置的软件权限管理打开定位权限");
        }
    }
}
