/*
 * Map screen for one service module, drawn in a WebView driven by JavaScript calls, with two modes
 * chosen by the base class flag isTripMap. In list mode it pages through
 * TravelApi.searchPlacesByModule, 20 per request, using the FilterBean from the Intent, keeps
 * every page in searchResults, and redraws all of them as markers; the load-more button requests
 * the next page. In trip mode it fetches the user's trip contents, splits them into JSON chunks of
 * up to 100 entries and sends chunk 0. The page then calls isClustering after each chunk to get
 * the next one, with growing delays. Marker taps come back through clickOpen, which opens the
 * detail screen for the tapped type and record id.
 */
package com.travel.koubei.activity.main.serviceList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.activity.BaseMapActivity;
import com.travel.koubei.activity.base.newmap.SwitchMapActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.bean.MapBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.UserTripContentBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ServiceMapActivity extends SwitchMapActivity implements View.OnClickListener{
    /**
     * A UserTripContentEntity module constant picked from filterBean.getModule(); it stays 0 if
     * the module is none of the five names.
     */
    private int moduleType;
    private FilterBean filterBean;
    private List<UserTripContentEntity> tripContents;
    /**
     * JSON strings, one per chunk of up to 100 trip entries; rebuilt by each processClusters call.
     */
    private List<String> clusterChunks;
    private String title;
    protected View loadMoreButton;
    /**
     * Grows with every loaded page, and the whole list is redrawn on each update.
     */
    private List<SearchBean.SearchEntity> searchResults;
    private String placeId;
    private RelativeLayout bottomBar;
    private String countryId;
    private int page = 1;
    private HttpAsync listRequest;

    //初始化当前位置纬度 经度
    private  double currentLat;
    private double currentLng;

    /**
     * Index of the chunk the page has just finished; reset to 0 by processClusters.
     */
    private int clusterIndex;
    private Runnable clusterRunnable;
    /**
     * Base delay between chunks, multiplied by one more for every 10 chunks sent.
     */
    final long CLUSTER_DELAY_MS = 5000;
    /**
     * Map center for trip mode, taken from the first trip entry.
     */
    private  double tripLat;//聚集点的纬度 经度
    private double tripLng;
    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_service_map);
        super.onCreate(arg0);
        pageName = "服务列表-地图";
        //初始化请求信息
        currentLat = getIntent().getDoubleExtra("currentLat",0.0);
        currentLng = getIntent().getDoubleExtra("currentLng",0.0);
        placeId = getIntent().getStringExtra("placeId");
        title = getIntent().getStringExtra("title");
        // The bean is required; a missing extra or module makes the switch below throw.
        filterBean = (FilterBean) getIntent().getSerializableExtra("filterBean");
        countryId = getIntent().getStringExtra("countryId");
        //获取categroy
        switch (filterBean.getModule()){
            case "activity":
                moduleType = UserTripContentEntity.MODULE_ACTIVITY;
                break;
            case "attraction":
                moduleType = UserTripContentEntity.MODULE_ATTRACTION;
                break;
            case "hotel":
                moduleType = UserTripContentEntity.MODULE_HOTEL;
                break;
            case "restaurant":
                moduleType = UserTripContentEntity.MODULE_RESTAURANT;
                break;
            case "shopping":
                moduleType = UserTripContentEntity.MODULE_SHOPPING;
                break;
        }
        searchResults = new ArrayList<>();
        //初始化视图
        initViews();
        //加载数据
        loadData();
    }

    //初始化视图
    private void initViews() {
        bottomBar = (RelativeLayout) findView(R.id.commonBottomBar);
        loadMoreButton = findViewById(R.id.mapLoadMoreBtn);
        // Trip mode has no paging, so the load-more button and controls are hidden.
        if(isTripMap){
            loadMoreButton.setVisibility(View.GONE);
            controlView.setVisibility(View.GONE);
        }
        loadMoreButton.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle(title);
    }

    //加载数据
    private void loadData() {
        if (isTripMap) {
            //地图页面数据请求
            requestTripContents();
        } else {
            page = 1;
            //列表页面数据请求
            requestSearchResults(page);
        }
    }

    //请求服务列表接口
    private void requestSearchResults(int page) {
        if(listRequest == null){
            listRequest = new HttpAsync() {

                @Override
                public void httpStart() {

                }

                @Override
                public void loadSuccess(BaseEntity bean) {
                    setIsCache(false);
                    // Appends the new page, then redraws all results gathered so far.
                    searchResults.addAll(((SearchBean)bean).getList());
                    // Centers on the user's location only for the first page.
                    if(ServiceMapActivity.this.page ==1) {
                        showMyLocation(currentLat, currentLng);
                    }
                    updateMarkers(searchResults,moduleType,1);
                }

                @Override
                public void exception() {

                }

            };
        }
        // Requests 20 per page; the empty strings fill parameters this screen does not use, and
        // the distance cap goes as a string such as "20000".
        TravelApi.searchPlacesByModule(
                20,
                page,
                placeId,
                filterBean.getModule(),
                filterBean.getOrder(),
                filterBean.getScore(),
                filterBean.getLowPrice(),
                filterBean.getHighPrice(),
                filterBean.getStar(),
                "",
                "",
                String.valueOf(filterBean.getMaxDistance()),
                currentLat,
                currentLng,
                filterBean.getCategory(),
                filterBean.getTag(),
                filterBean.getFacility(),
                countryId,
                "",
                filterBean.getReservable(),
                listRequest);
    }

    //地图页面使用接口 请求聚集点列表
    private void requestTripContents(){
        // placeId is trimmed here, so it must be non-null in trip mode.
        TravelApi.fetchUserTripContent(placeId.trim(), filterBean.getModule(), "", new HttpAsync() {
            @Override
            public void httpStart() {

            }

            @Override
            public void loadSuccess(BaseEntity bean) {
                tripContents = ((UserTripContentBean)bean).getList();
                // Stamps each entry with the module type before it is turned into map JSON.
                for (UserTripContentEntity content:tripContents) {
                   content.setModuleType(moduleType);
                }
                showMyLocation(currentLat,currentLng);
                loadTripContents(tripContents);
            }

            @Override
            public void exception() {

            }

            @Override
            public void httpFinish() {

            }

        });
    }
    //初始化地图
    @Override
    protected void onMapSwitched() {
        super.onMapSwitched();
        // Trip mode redraws the trip contents, fetching them first if they are not loaded; list
        // mode only fetches the first page when nothing is loaded yet.
        if(isTripMap){
            bottomBar.setVisibility(View.INVISIBLE);
            loadMoreButton.setVisibility(View.GONE);
            controlView.setVisibility(View.INVISIBLE);
            loadTripContents(tripContents);

        }else{
            bottomBar.setVisibility(View.INVISIBLE);
            loadMoreButton.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.INVISIBLE);
            if(searchResults.size() == 0){
               requestSearchResults(page = 1);
            }
        }
    }
    /**
     * Clears the map first. With no contents yet it fetches them, and that fetch calls back here
     * with the list; otherwise clustering starts after a 2000 ms delay.
     */
    private void loadTripContents(final List<UserTripContentEntity> contents) {
        resetMap();
        if (contents == null) {
            requestTripContents();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMyLocation(currentLat,currentLng);
                    processClusters(contents, 1);
                }
            }, 2000L);
        }
    }

    //处理聚集点
    protected void processClusters(List<UserTripContentEntity> list, int index) {
        clusterIndex = 0;
        clusterChunks = new ArrayList<>();
        if(list != null && list.size() > 0){
            tripLng = Double.valueOf(list.get(0).getLng());
            tripLat = Double.valueOf(list.get(0).getLat());
        }
        if (list != null && list.size() > 0) {
            int chunkSize = 100;
            int chunks = list.size() / chunkSize;
            if (list.size() % chunkSize == 0) {
                chunks--;
            }
            for (int i = 0; i <= chunks; i++) {
                List<UserTripContentEntity> subList;
                if (i == chunks) {
                    //最后一组
                    subList = list.subList(i * chunkSize, list.size());
                } else {
                    subList = list.subList(i * chunkSize, (i + 1) * chunkSize);
                }
                // Each chunk's JSON carries its chunk number i and the given index.
                String json = StringUtils2.toTripListJson(subList, i,
                        index, null);
                clusterChunks.add(json);
            }
        }
        loadClusterChunk();
    }
    //初始化聚集点
    private void loadClusterChunk() {
        // Drops any chunk still queued from an earlier run before a new run begins.
        if (clusterRunnable != null) {
            handler.removeCallbacks(clusterRunnable);
        }
        if (clusterChunks != null && clusterChunks.size() > 0) {
             // Sets the center first, then sends chunk 0 with flag 0; later chunks are pulled by
             // isClustering.
             handler.post(new Runnable() {
                @Override
                public void run() {
                    //需要设置初始化中心点
                    mWebView.loadUrl("javascript:setCurrentCenter("+tripLat+","+tripLng+");");
                    mWebView.loadUrl("javascript:initTripMapList("
                            + clusterChunks.get(0) + ",0);");
                }
            });
        }
    }
    // Called from the page after each chunk: queues the next chunk or finishes
    @JavascriptInterface
    public void isClustering() {
        // With 3 chunks, the first callback sends chunk 1 with flag 1 and the second sends chunk 2
        // with flag 2, the flag for the final chunk. The third callback reaches the size and calls
        // clusterFinish. The delay is 5000 ms times (clusterIndex / 10 + 1), so chunks 1 to 9 wait
        // 5 s and chunks 10 to 19 wait 10 s.
        clusterIndex++;
        if (clusterIndex == clusterChunks.size()) {
            clusterFinish();
        } else {
            final String script;
            if (clusterIndex == clusterChunks.size() - 1) {
                script = "javascript:initTripMapList("
                        + clusterChunks.get(clusterIndex) + ",2);";
            } else {
                script = "javascript:initTripMapList("
                        + clusterChunks.get(clusterIndex) + ",1);";
            }
            clusterRunnable = new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(script);
                }
            };
            handler.postDelayed(clusterRunnable, CLUSTER_DELAY_MS
                    * (clusterIndex / 10 + 1));
        }
    }

    @JavascriptInterface
    public void clusterFinish() {
    }

    @Override
    protected void refreshMap() {
        if (isTripMap) {
            loadTripContents(tripContents);
        } else {
            showMyLocation(currentLat, currentLng);
            updateMarkers(searchResults, moduleType, 1);
        }
    }
    //刷新标记点
    protected <T extends MapBean> void updateMarkers(List<T> list,
                                                     int moduleType, int listType) {
        // Nothing is sent until the map page reports loaded.
        String json = StringUtils2.toMarkersJson(list, moduleType, listType);
        if (isMapLoaded) {
            // JSON goes inside single quotes, so it is escaped for that string.
            String script = "javascript:refreshMarkers('" + BaseMapActivity.escapeJs(json) + "');";
            mWebView.loadUrl(script);
        }
    }
    //点击详情界面 ，重写基类方法
    @Override
    @JavascriptInterface
    public void clickOpen(final int type, final int id) {
        // JavaScript interface calls do not arrive on the UI thread, so the activity start is
        // posted to the handler. Types 1 to 5 map to hotel, restaurant, attraction, shopping and
        // activity details.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                switch (type) {
                    case 1:
                        intent.setClass(ServiceMapActivity.this,
                                HotelDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(ServiceMapActivity.this,
                                RestaurantDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(ServiceMapActivity.this,
                                AttractionDetailActivity.class);
                        break;
                    case 4:
                        intent.setClass(ServiceMapActivity.this,
                                ShoppingDetailActivity.class);
                        break;
                    case 5:
                        intent.setClass(ServiceMapActivity.this,
                                ActivityDetailActivity.class);
                        break;
                }
                Bundle bundle = new Bundle();
                // The detail screens receive the id as a string under "recordId".
                bundle.putString("recordId", id + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    //设置当前点的位置
    protected void showSupposeLocation(double lat,double lng){
        // (0, 0) means no location was given, so nothing is drawn.
        if( 0.0 == lat && 0.0 == lng){
            return;
        }
        if (isMapLoaded) {
            String script = "javascript:setSupposeLocation(" + lat + "," + lng + ");";
            mWebView.loadUrl(script);
        }
    }


    //设置标记点，显示当前所在位置
    protected void showMyLocation(double lat,double lng) {
        if( lat == 0.0 && lng == 0.0){
            return;
        }
        if (isMapLoaded) {
            String script = "javascript:setMyLocation(" + lat + "," + lng + ");";
            mWebView.loadUrl(script);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mapLoadMoreBtn:
                // Increments the page before requesting it, and the new results are appended to
                // the markers already shown.
                requestSearchResults(++page);
                break;
        }
    }
}
