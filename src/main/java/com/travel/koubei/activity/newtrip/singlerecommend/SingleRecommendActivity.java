/*
 * Shows recommended places for one trip day in a ViewPager with a map of the day's route.
 * RouteBeforeDayPresenter supplies the places already on that day, and AiSinglePresenter fetches
 * recommendations. When both lists exist, they are merged and sent to RouteMapJsonStringPresenter
 * for map JSON. The map is drawn only when both the JSON and the loaded map are ready, whichever
 * comes last. Choosing a page highlights its marker; confirming opens the content screen to
 * replace a place or hotel.
 */
package com.travel.koubei.activity.newtrip.singlerecommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.presenter.AiSinglePresenter;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.presenter.RouteBeforeDayPresenter;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.presenter.RouteMapJsonStringPresenter;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui.IAiSingleView;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui.IRouteBeforeDayView;
import com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui.IRouteMapJsonStringView;
import com.travel.koubei.adapter.SingleRecommendAdapter;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.WaitingLayout;

import java.util.List;
import java.util.Map;

public class SingleRecommendActivity extends SingleRecommendMapActivity implements IRouteMapJsonStringView {

    private WaitingLayout waitingLayout;
    private ViewPager viewPager;
    private List<UserTripContentEntity> recommendList;
    /**
     * Places already on the day; the recommendations are appended to it before requesting map
     * JSON.
     */
    private List<UserTripContentEntity> routeBeforeDayList;
    private int day;
    private String recordId;
    /**
     * Count of earlier places, passed as the begin index to setShowMarker.
     */
    private int  beforeSize;
    /**
     * Set when the map loads before the JSON arrives, so onJsonStringRetrieved knows to draw.
     */
    private boolean isNeedReload;
    private String routeJsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.single_recommend_view);
        super.onCreate(savedInstanceState);

        activityName = "行程规划--单点推荐";
        findViewById();
        initView();
        initData();
    }

    private void initView() {
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // Retry re-runs only the recommendation request, reading planlist and hotels from
                // the intent again.
                Intent intent = getIntent();
                initNetData(intent, intent.getStringExtra("planlist"), intent
                        .getStringExtra("hotels"));
            }
        });
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (recommendList != null) {

                    // Both the earlier-place count and the selected page go to the map, which
                    // picks the marker to show.
                    setShowMarker(beforeSize,position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendList != null) {
                    int page=viewPager.getCurrentItem();
                    // Advances one page; on the last page a toast is shown instead, with no
                    // wraparound.
                    if (page<recommendList.size()-1){
                        viewPager.setCurrentItem(page+1);
                    }else {
                        T.show(SingleRecommendActivity.this, R.string.last_recomment_place);
                    }
                }
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendList != null) {
                    // The current page's entity is sent back; module "hotel" selects changeHotel
                    // mode, any other module changePlace.
                    UserTripContentEntity entity = recommendList.get(viewPager.getCurrentItem());
                    Intent intent = new Intent();
                    intent.setClass(SingleRecommendActivity.this, UserTripContentActivity.class);
                    intent.putExtra("entity", (Parcelable) entity);
                    intent.putExtra("day", day);
                    if (entity.getModule().equals("hotel")) {
                        intent.putExtra("mode", "changeHotel");
                    } else {
                        intent.putExtra("mode", "changePlace");
                    }
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.iv_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void findViewById() {
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        viewPager = (ViewPager) findView(R.id.point_viewPager);
    }

    private void initData() {
        Intent intent = getIntent();


        // Stores the day's earlier places and their count, which initNetData's callback later
        // merges with recommendations.
        IRouteBeforeDayView routeBeforeDayView = new IRouteBeforeDayView() {
            @Override
            public void onRouteListRetrieved(List<UserTripContentEntity> list) {
                routeBeforeDayList = list;
                beforeSize=routeBeforeDayList.size();
            }
        };
        // Day defaults to 0 and is also sent to AiSinglePresenter as the city index string.
        day = getIntent().getIntExtra("day", 0);
        final String placeString = intent.getStringExtra("planlist");
        final String hotelString = intent.getStringExtra("hotels");
        // Started before the recommendation request; if its list is still null when
        // recommendations arrive, no map JSON is requested.
        new RouteBeforeDayPresenter(routeBeforeDayView, day, placeString,
                hotelString).get();
        initNetData(intent, placeString, hotelString);
    }


    private void initNetData(Intent intent, final String placeString, final String hotelString) {

        IAiSingleView iAiSingleView = new IAiSingleView() {
            @Override
            public void onRecommendListRetrieveStart() {
                waitingLayout.startLoading();
            }

            @Override
            public void onRecommendListRetrieved(List<UserTripContentEntity> list) {
                recommendList = list;
                // A null or empty list leaves currentLat and currentLng unchanged; otherwise the
                // first recommendation centres the map.
                if (list != null && list.size()>0) {
                    currentLat = list.get(0).getLat();
                    currentLng = list.get(0).getLng();

                }
                waitingLayout.successfulLoading();

                if (routeBeforeDayList != null ) {
                    // The merged list holds earlier places first, then recommendations, e.g. with
                    // 3 earlier places the first recommendation is at index 3.
                    routeBeforeDayList.addAll(recommendList);

                    new RouteMapJsonStringPresenter(SingleRecommendActivity.this,
                            routeBeforeDayList,recordId).get();
                }

                viewPager.setAdapter(new SingleRecommendAdapter(SingleRecommendActivity.this,
                        recommendList).setOnJumpDetailListener(new SingleRecommendAdapter.OnJumpDetailListener() {
                    @Override
                    public void onJumpDetail(SearchBean.SearchEntity entity, String module) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        Context context=SingleRecommendActivity.this;
                        bundle.putSerializable("entity", entity);
                        intent.putExtras(bundle);
                        // Each module string opens its matching detail screen, with the search
                        // entity passed as the serializable "entity" extra.
                        switch (module) {
                            case "hotel":
                                intent.setClass(context, HotelDetailActivity.class);
                                break;
                            case "activity":
                                intent.setClass(context, ActivityDetailActivity.class);
                                break;
                            case "attraction":
                                intent.setClass(context, AttractionDetailActivity.class);
                                break;
                            case "restaurant":
                                intent.setClass(context, RestaurantDetailActivity.class);
                                break;
                            case "shopping":
                                intent.setClass(context, ShoppingDetailActivity.class);
                                break;
                        }
                        startActivity(intent);
                    }
                }));

            }

            @Override
            public void onRecommendListRetrieveFailed(String message) {
                // A non-empty message is shown as a toast and loading is cleared; an empty one
                // shows the no-network view, whose restart retries the request.
                if (!TextUtils.isEmpty(message)) {
                    // toast提示错误信息
                    T.show(SingleRecommendActivity.this, message);
                    waitingLayout.successfulLoading();
                } else {
                    waitingLayout.showNoWifi();
                }
            }
        };

        int cityIndex = day;

        new AiSinglePresenter(iAiSingleView, intent.getStringExtra("citys"),
                intent.getStringExtra("cityList"), hotelString, placeString,
                cityIndex + "", intent.getStringExtra("mode"),recordId=intent.getStringExtra("recordId"),
                (Map<String, String>) intent
                        .getSerializableExtra("preference")).get();
    }

    @Override
    public void onJsonStringRetrieved(String jsonString) {
        routeJsonString=jsonString;
        if (isNeedReload){
            initCenter();
            initRecommendMarks(routeJsonString);
            setShowMarker(beforeSize,0);
            fitBounds();
        }
    }


    @Override
    protected void afterLoad() {
        super.afterLoad();
        // JSON already arrived, so draw now; otherwise flag that the JSON callback must draw.
        if (routeJsonString!=null){
            initCenter();
            initRecommendMarks(routeJsonString);
            setShowMarker(beforeSize, 0);
            fitBounds();
        }else {
            isNeedReload=true;
        }
    }

}
