/*
 * Drives the user tracks screen. It loads the tracks through a list interactor and passes them to
 * the view as a list and as JSON for the map, keeping their record ids. It can delete a track and
 * then reload, and it fetches the profile and stories through TravelApi. isHasData tells the first
 * load, which gets full loading and no-network screens, from later reloads. Any reload marks the
 * page edited, so closePage reports new country and city counts instead of just finishing. An
 * empty userId means the viewer's own tracks.
 */
package com.travel.koubei.activity.center.tracks;

import android.text.TextUtils;

import com.travel.koubei.activity.center.tracks.net.DeleteTracksNetImpl;
import com.travel.koubei.activity.center.tracks.net.TracksNetImpl;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.bean.UserInfoBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserTracksPresenter extends AndroidPresenter{

    private IUserTracksView mView;

    private String userId;

    private String sessionId;

    /**
     * JSON of the latest track list. It stays null until the first successful load, so showMap
     * does nothing before then.
     */
    private String jsonTrackString;

    private ListAsyncInteractorImpl netInteractor;

    private boolean isHasData;

    private ObjectAsyncInteractorImpl deleteInteractor;

    /**
     * Set by any successful load after the first, such as the reload after a delete.
     */
    private boolean isEdit;

    private int cityCount, countryCount;

    /**
     * Rebuilt from the latest list on every successful load. The getter returns this same list.
     */
    private List<String> recordIdList;

    private boolean isSelf;

    /**
     * Starts with the name and face passed in. Each loaded story is given this one instance.
     */
    private UserBean userBean;

    /**
     * Null until the first story request ends. After a failure it becomes empty, so getStoryList
     * does not fetch again.
     */
    private List<StorysBean.StoryBean> storyList;

    public UserTracksPresenter(IUserTracksView view, String userId, String userName, String userFace, boolean isShowMap) {
        mView = view;
        this.userId = userId;
        CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO();
        sessionId = preferenceDAO.getSessionId();
        recordIdList = new ArrayList<>();

        userBean = new UserBean();
        userBean.setFace(userFace);
        userBean.setName(userName);

        // Shows the passed name and face at once. getUserInfo later overwrites them with server
        // values.
        mView.setTop(userName, userFace);

        // TracksNetImpl gets the sessionId value read above. Later changes to the field do not
        // reach it.
        netInteractor = new ListAsyncInteractorImpl<>(
                mExecutor,
                mMainThread,
                new IListInteractor.CallBack<TrackEntity>() {
                    @Override
                    public void onListRetrievingStarted() {
                        // Before any data the full retrieve state is shown. Reloads show only
                        // postLoading.
                        if (!isHasData) {
                            mView.onRetrieveStart();
                        } else {
                            mView.postLoading();
                        }
                    }

                    @Override
                    public void onListRetrievedSuccess(List<TrackEntity> listByPage) {
                        // Counts are computed only on reloads; the first load leaves them at zero.
                        if (isHasData) {
                            isEdit = true;
                            calculatePlaceCount(listByPage);
                        }
                        isHasData = true;

                        mView.closeLoading();

                        mView.onListData(listByPage);

                        jsonTrackString = StringUtils.objectTrackJsonString(listByPage);

                        //如果地图加载完后才获取网络数据，然后显示足迹
                        if (mView.isMapLoaded()) {
                            showMap();
                        }

                        // The empty prompt appears only on the viewer's own tracks.
                        if (listByPage.size() == 0 && isSelf) {
                            mView.onEmpty();
                        }


                        // The list is cleared first so ids of deleted tracks drop out. A recordId
                        // of 42 is stored as "42".
                        recordIdList.clear();
                        int size = listByPage.size();
                        for (int i = 0; i < size; i++) {
                            recordIdList.add(listByPage.get(i).getRecordId() + "");
                        }
                    }

                    @Override
                    public void onListRetrievedFailed(String message) {
                        // A failure before any data shows the no-network state. Later failures
                        // keep the old list and only close loading.
                        if (!isHasData) {
                            mView.onNoWifi();
                        } else {
                            mView.closeLoading();
                        }
                    }
                },
                new TracksNetImpl(
                        sessionId,
                        userId
                )
        );

        // TextUtils.isEmpty is true for both null and "".
        isSelf = TextUtils.isEmpty(userId);

        if (isShowMap) {
            mView.onMapFirstShow();
        }


        getUserInfo();
    }

    public void updateSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * On failure nothing happens and the header keeps the constructor values.
     */
    public void getUserInfo() {
        TravelApi.getUserInfo(userId, sessionId, new RequestCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                mView.setTop(userInfoBean.getUser().getName(), userInfoBean.getUser().getFace());
                mView.showUserInfo(userInfoBean.getUser(), isSelf);
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    public void getData() {
        netInteractor.execute();
    }

    /**
     * Covers the other order from the list callback: the view calls this once its map has loaded
     * after the data arrived.
     */
    public void showMap() {
        if (jsonTrackString != null) {
            mView.showMap(jsonTrackString);
        }
    }

    public boolean isSelf() {
        return isSelf;
    }

    public List<String> getRecordIdList() {
        return recordIdList;
    }

    private DeleteTracksNetImpl deleteTracksNet;
    /**
     * The net object and interactor are built once on the first call and then reused. Success
     * triggers getData, and because isHasData is already true that reload sets isEdit.
     */
    public void deleteTrack(String trackId) {
        if (deleteTracksNet == null) {
            deleteTracksNet = new DeleteTracksNetImpl(sessionId);
        }

        if (deleteInteractor == null) {
            deleteInteractor = new ObjectAsyncInteractorImpl<>(
                    mExecutor,
                    mMainThread,
                    new IObjectInteractor.CallBack() {
                        @Override
                        public void onObjectRetrievingStarted() {
                            mView.postLoading();
                        }

                        @Override
                        public void onObjectRetrievedSuccess(Object object) {
                            getData();
                        }

                        @Override
                        public void onObjectRetrievedFailed(String message) {
                            mView.closeLoading();
                            mView.deleteTrackFailed();
                        }
                    },
                    deleteTracksNet
            );
        }

        // The trackId is set on the shared net object before each execute.
        deleteTracksNet.trackId = trackId;

        deleteInteractor.execute();

    }

    /**
     * Counts distinct ids. Tracks in cities 1, 1 and 2, all in country 5, give 2 cities and 1
     * country; an empty list gives 0 and 0.
     */
    private void calculatePlaceCount(List<TrackEntity> listByPage) {
        cityCount = 0;
        countryCount = 0;
        Set<Integer> cityId = new HashSet<>();
        Set<Integer> countryId = new HashSet<>();
        for (TrackEntity track : listByPage) {
            cityId.add(track.getCityId());
            countryId.add(track.getCountryId());
        }
        cityCount = cityId.size();
        countryCount = countryId.size();
    }

    public void closePage() {
        if (isEdit) {
            mView.onCountChanged(countryCount, cityCount, jsonTrackString);
        } else {
            mView.finishPage();
        }
    }

    /**
     * The layout is shown on every call, but the network is hit only while storyList is null.
     */
    public void getStoryList() {
        mView.showStoryLayout();
        if (storyList == null) {
            loadStoryNet();
        }
    }

    /**
     * Local copies leave the fields unchanged. Another user's stories are requested by userId with
     * an empty session; the viewer's own are requested with an empty userId and the session.
     */
    public void loadStoryNet() {
        String sessionId = this.sessionId;
        String userId = this.userId;
        if (!isSelf) {
            sessionId = "";
        } else {
            userId = "";
        }
        TravelApi.userStorys(userId, sessionId, new RequestCallBack<StorysBean>() {
            @Override
            public void onStart() {
                mView.postLoading();
            }

            @Override
            public void onSuccess(StorysBean storysBean) {
                mView.closeLoading();
                storyList = storysBean.getStorys();

                if (storyList.size() == 0) {
                    mView.storyEmpty();
                } else {
                    // 给storyList里的所有item加上头像
                    userBean.setId(storyList.get(0).getUserId());
                    // The user id is taken from the first story and applied to the one shared
                    // userBean.
                    for (StorysBean.StoryBean story : storyList) {
                        story.setUser(userBean);
                    }
                    mView.setStoryList(storysBean.getStorys());
                }
            }

            @Override
            public void onException(Throwable e) {
                mView.closeLoading();
                storyList = new ArrayList<>();
                mView.storyEmpty();
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
