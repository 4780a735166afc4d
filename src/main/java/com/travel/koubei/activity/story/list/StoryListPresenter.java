/*
 * Drives the story list. It pages a place's stories from TravelApi ten at a time, keeps the loaded
 * stories in one list that the view's adapter shares, and reports each outcome through
 * IStoryListView. firstLoad must succeed before loadMore or praise, because both use storyList.
 * Request callbacks are built once and reused, so they read shared fields such as clickStory and
 * page. isModified records any add or reload, so that closePage can tell the opening screen to
 * refresh.
 */
package com.travel.koubei.activity.story.list;

import android.content.Context;
import android.text.TextUtils;

import com.travel.koubei.bean.StoryBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class StoryListPresenter {

    private IStoryListView mView;

    private String placeId;

    private String coverUrl;

    /**
     * Read once from preferences in the constructor and sent with every request.
     */
    private String sessionId, imei;

    /**
     * Page size. A page with fewer than COUNT stories is treated as the last one.
     */
    private final int COUNT = 10;

    /**
     * Last page loaded in full. loadMore asks for page + 1 and moves page forward only when that
     * page comes back full.
     */
    private int page;

    /**
     * The same instance goes to the view through setList, so in-place additions here show up after
     * refreshList.
     */
    private List<StorysBean.StoryBean> storyList;

    private RequestCallBack<StorysBean> loadCallBack;

    private RequestCallBack<StorysBean> moreCallBack;

    private RequestCallBack<StoryBean> praiseCallBack;

    private RequestCallBack<StoryBean> cancelCallBack;

    /**
     * Allows only one praise request at a time. It is reset in onFinish, whatever the outcome.
     */
    private boolean isPraising;

    /**
     * The story the reused praise callbacks update. It is set before each request.
     */
    private StorysBean.StoryBean clickStory;

    private boolean isModified;

    private Context context;


    public StoryListPresenter(IStoryListView mView, String placeId, String coverUrl, Context context) {
        this.mView = mView;
        this.placeId = placeId;
        this.coverUrl = coverUrl;

        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO();
        this.sessionId = commonPreferenceDAO.getSessionId();
        this.imei = commonPreferenceDAO.getUUID();

        this.context = context;
    }


    public String getPlaceId() {
        return placeId;
    }

    public void firstLoad() {

        // Resets paging, so a retry or a reload after the detail page starts again from page 1.
        page = 1;

        // The cover is sent once and then cleared, so later reloads do not add a second header.
        if (!TextUtils.isEmpty(coverUrl)) {
            mView.setCover(coverUrl);
            coverUrl = null;
        }

        if (loadCallBack == null) {
            loadCallBack = new RequestCallBack<StorysBean>() {

                @Override
                public void onStart() {
                    mView.startLoading();
                }

                @Override
                public void onSuccess(StorysBean storysBean) {
                    // Replaces storyList with the fresh page, and setList then rebinds the view to
                    // this new instance.
                    storyList = storysBean.getStorys();

                    if (storyList == null || storyList.size() == 0) {

                        mView.empty();

                    } else {
                        mView.finishLoading();

                        mView.setList(storyList);

                        // A short first page, for example 7 stories, ends paging at once.
                        if (storyList.size() < COUNT) {
                            mView.completeLoading();
                        }

                    }

                }

                @Override
                public void onException(Throwable e) {
                    mView.loadingFailed();
                }
            };
        }

        TravelApi.storys(placeId, sessionId, imei, COUNT, page, loadCallBack);


    }

    public void loadMore() {

        if (moreCallBack == null) {
            moreCallBack = new RequestCallBack<StorysBean>() {
                @Override
                public void onSuccess(StorysBean storysBean) {

                    // Example: with page 1, this request asks for page 2. Ten results raise page
                    // to 2, so the next call asks for page 3. Four results are appended and paging
                    // ends. A failure leaves page unchanged, so a retry asks for the same page.
                    List<StorysBean.StoryBean> list = storysBean.getStorys();

                    if (list == null || list.size() == 0) {
                        mView.completeLoading();
                    } else {

                        int size = list.size();
                        storyList.addAll(list);
                        mView.refreshList();

                        if (size < COUNT) {
                            mView.completeLoading();
                        } else {
                            page++;
                        }

                    }

                }

                @Override
                public void onException(Throwable e) {
                    mView.loadMoreFailed();
                }
            };
        }
        TravelApi.storys(placeId, sessionId, imei, COUNT, page + 1, moreCallBack);
    }


    /**
     * Toggles praise on storyList[pos]: type 1 adds a praise and type 0 removes one. Calls made
     * while a request is pending are ignored. The local flag and count change in onStart, and only
     * when the network is available.
     */
    public void praise(int pos) {

        if (!isPraising) {

            isPraising = true;

            clickStory = storyList.get(pos);

            if (clickStory.getZaned() == 0) {

                if (praiseCallBack == null) {
                    praiseCallBack = new RequestCallBack<StoryBean>() {

                        @Override
                        public void onStart() {
                            super.onStart();

                            if (NetWorkUtil.isNetWorkAvailable(context)) {
                                clickStory.setZaned(1);
                                clickStory.setZanCount(clickStory.getZanCount() + 1);
                                clickStory.setPlayAnimation(true);
                                mView.refreshList();
                            }

                        }

                        @Override
                        public void onSuccess(StoryBean baseEntity) {

                        }

                        @Override
                        public void onException(Throwable e) {
                            // Only RetZeroException messages are shown to the user; other failures
                            // pass silently.
                            if (e instanceof RetZeroException) {
                                mView.showToast(e.getMessage());
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            isPraising = false;
                        }
                    };
                }


                TravelApi.storyPraise(clickStory.getId(), sessionId, imei, 1, praiseCallBack);
            } else {

                if (cancelCallBack == null) {
                    cancelCallBack = new RequestCallBack<StoryBean>() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            if (NetWorkUtil.isNetWorkAvailable(context)) {

                                clickStory.setZaned(0);
                                clickStory.setZanCount(clickStory.getZanCount() - 1);
                                clickStory.setPlayAnimation(true);
                                mView.refreshList();
                            }

                        }

                        @Override
                        public void onSuccess(StoryBean baseEntity) {

                        }

                        @Override
                        public void onException(Throwable e) {
                            if (e instanceof RetZeroException) {
                                mView.showToast(e.getMessage());
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            isPraising = false;
                        }
                    };

                }

                TravelApi.storyPraise(clickStory.getId(), sessionId, imei, 0, cancelCallBack);
            }


        }


    }


    /**
     * Marks the wall as modified in every case. A null argument reloads from page 1. A story added
     * to an empty wall creates a new list and passes it through finishLoading and setList, which
     * moves the view from its no-data state. Otherwise the story is prepended to the shared list.
     */
    public void addNewStory(StorysBean.StoryBean storyBean) {

        isModified = true;

        if (storyBean == null) {
            firstLoad();
        } else {

            if (storyList == null || storyList.size() == 0) {
                storyList = new ArrayList<>();
                storyList.add(storyBean);
                mView.finishLoading();
                mView.setList(storyList);
            } else {
                storyList.add(0, storyBean);
                mView.refreshList();
            }

        }

    }


    /**
     * Finishes with the refresh result only if a story was added or the list reloaded; otherwise
     * it closes quietly.
     */
    public void closePage() {

        if (isModified) {
            mView.refreshIndex();
        } else {
            mView.finishPage();
        }

    }

}
