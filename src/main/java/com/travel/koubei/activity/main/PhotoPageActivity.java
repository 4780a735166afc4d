/*
 * Shows a two-column grid of photos for one record in one of five categories, loaded ten per page
 * from TravelApi.photos, with pull-to-refresh, load-more and a retry button on the waiting layout.
 * The page number lives in Constants.currentPage rather than in this screen: onCreate, retry and
 * refresh reset it to 1, load-more increments it, and loadData reads it when it sends the request.
 * A single requestCallBack, made on the first loadData call, handles every page and switches
 * between the first-load waiting layout and the grid's refresh and load-more states. Tapping a
 * photo opens BrowserPhotoActivity with the current list, and any photos it returns are appended
 * to the grid.
 */
package com.travel.koubei.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.adapter.PhotoAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示全部的照片
 * 点击图片进到全屏浏览
 */
public class PhotoPageActivity extends BaseActivity implements XRecyclerView.OnLoadMoreListener,XRecyclerView.OnRefreshListener {
    /**
     * countryId is static, so it is shared by every instance of this screen. Each instance
     * keeps its own recordId.
     */
    public static String countryId = "";
    private PhotoAdapter photoAdapter;
    private final int BROWSE_REQUEST = 100;
    //照片所属模块
    private int module;
    private String nameString="";
    private String recordId;
    private CommonPreferenceDAO commonPreferenceDAO;
    private WaitingLayout waitingLayout;
    private XRecyclerView mXRecyclerView;
    private boolean isFirstLoad = true;//是否第一次加载数据
    /**
     * Created once and reused for every page, so a cache time set on it stays in effect for later
     * requests.
     */
    private RequestCallBack<PhotoBean> requestCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall);
        activityName = "所有照片浏览";
        recordId = getIntent().getStringExtra("recordId");
        module = getIntent().getIntExtra("page", 0);
        commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
        // Overwrites the shared static countryId with the country stored in preferences each time
        // this screen is created.
        countryId = commonPreferenceDAO.getCountryId();

        initView();
        // The counter is reset before the first request because it is shared and may still hold
        // the page reached by an earlier instance's load-more.
        Constants.currentPage = 1;
        loadData(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        waitingLayout = findView(R.id.waitingLayout);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                Constants.currentPage = 1;
                loadData(1);
            }
        });
        mXRecyclerView = findView(R.id.recyclerView);
        mXRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mXRecyclerView.setOnLoadMoreListener(this);
        mXRecyclerView.setOnRefreshListener(this);
        photoAdapter = new PhotoAdapter(mXRecyclerView);
        mXRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
                    @Override public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                        Intent intent = new Intent(PhotoPageActivity.this, BrowserPhotoActivity.class);
                        // The clicked position is lowered by one before it is sent as the index,
                        // so position 1 opens the first photo.
                        intent.putExtra("index", position - 1);
                        intent.putExtra("module", module);
                        intent.putExtra("recordId", recordId);
                        // The adapter's list is cast to ArrayList so it can be sent as
                        // parcelables, so at runtime it must be an ArrayList of Parcelable photos.
                        intent.putParcelableArrayListExtra("photos", (ArrayList<? extends Parcelable>) photoAdapter.getDatas());
                        startActivityForResult(intent, BROWSE_REQUEST);
                        PhotoPageActivity.this.overridePendingTransition(R.anim.photo_page_in, R.anim.photo_page_exit);
            }}
        );
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCallBack != null) {
            requestCallBack.cancelRequest();
        }
    }

    /**
     * @param page 抓第几页
     */
    private void loadData(final int page) {
        if (requestCallBack == null) {
            requestCallBack = new RequestCallBack<PhotoBean>() {
                @Override
                public void onStart() {
                    // Only the first load hides the grid behind the waiting layout; refresh and
                    // load-more keep the grid visible and rely on its own indicators.
                    if (isFirstLoad) {
                        mXRecyclerView.setVisibility(View.GONE);
                        waitingLayout.setVisibility(View.VISIBLE);
                        waitingLayout.startLoading();
                    }
                    Constants.isPhotoLoading = true;
                }

                @Override
                public void onSuccess(PhotoBean photoBean) {
                    // On the first load, an empty list shows the no-data state and noMoreLoading
                    // is not called. Later replies replace the data on page 1 and are appended
                    // otherwise. A reply with fewer than 10 photos, the page size sent below,
                    // stops further load-more; for example, 7 photos on page 3 are appended and
                    // paging ends.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        mXRecyclerView.setVisibility(View.VISIBLE);
                        waitingLayout.setVisibility(View.GONE);
                        photoAdapter.setDatas(photoBean.getPhotos());
                        if (photoBean.getPhotos().size() == 0) {
                            waitingLayout.showNoData();
                        }
                    } else {
                        if (Constants.currentPage == 1){
                            photoAdapter.setDatas(photoBean.getPhotos());
                            mXRecyclerView.refreshComplete();
                        } else {
                            photoAdapter.addMoreDatas(photoBean.getPhotos());
                            mXRecyclerView.loadMoreComplete();
                        }

                        if (photoBean.getPhotos().size() < 10){
                            mXRecyclerView.noMoreLoading();
                        }
                    }
                }

                @Override
                public void onException(Throwable e) {
                    if (isFirstLoad) {
                        waitingLayout.showNoWifi();
                    } else {
                        if (Constants.currentPage == 1){
                            mXRecyclerView.refreshError();
                        } else {
                            // Steps the counter back so the next load-more asks for the failed
                            // page again; a failure on page 3 leaves the counter at 2, and the
                            // next increment retries page 3.
                            Constants.currentPage--;
                            mXRecyclerView.loadMoreError();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Constants.isPhotoLoading = false;
                }
            };
        }
        //首次加载第一页时使用缓存，刷新时不使用缓存
        if (Constants.currentPage == 1) {
            if (isFirstLoad) {
                requestCallBack.setCacheTime(RequestCallBack.DEFAULT_CACHE_TIME);
            } else {
                requestCallBack.setCacheTime(RequestCallBack.NO_CACHE);
            }
        }
        // Each module value from 0 to 4 selects the category name sent to the server, with a page
        // size of 10; any other value sends no request at all.
        switch (this.module) {
            case 0:
                nameString = "酒店-照片";
                TravelApi.photos("hotel", recordId, 10, Constants.currentPage, requestCallBack);
                break;
            case 1:
                nameString = "餐馆-照片";
                TravelApi.photos("restaurant", recordId, 10, Constants.currentPage, requestCallBack);
                break;
            case 2:
                nameString = "景点-照片";
                TravelApi.photos("attraction", recordId, 10, Constants.currentPage, requestCallBack);
                break;
            case 3:
                nameString = "购物-照片";
                TravelApi.photos("shopping", recordId, 10, Constants.currentPage, requestCallBack);
                break;
            case 4:
                nameString = "活动-照片";
                TravelApi.photos("activity", recordId, 10, Constants.currentPage, requestCallBack);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BROWSE_REQUEST) {// 如果是浏览照片返回
            if (resultCode == RESULT_OK && data != null) {
                List<PhotoBean.PhotosEntity> list = data.getParcelableArrayListExtra("photos");
                // Photos passed back by the browser are appended after the current ones rather
                // than replacing them.
                photoAdapter.addMoreDatas(list);
            }
        }
    }

    @Override public void onLoadMore() {
        Constants.currentPage++;
        loadData(Constants.currentPage);
    }

    @Override public void onRefresh() {
        Constants.currentPage = 1;
        loadData(1);
    }
}
