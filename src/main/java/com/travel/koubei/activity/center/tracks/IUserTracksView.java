/*
 * Callbacks that UserTracksPresenter drives on the user tracks screen: loading and close-loading,
 * the offline and empty cases, the map drawn from track JSON, the track list, the user header and
 * the story list. isMapLoaded is the one query the presenter reads back.
 */
package com.travel.koubei.activity.center.tracks;

import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.UserBean;

import java.util.List;

public interface IUserTracksView {
    void onRetrieveStart();

    void closeLoading();

    void deleteTrackFailed();

    void postLoading();

    void onNoWifi();

    void onEmpty();

    void onMapFirstShow();

    /**
     * The presenter calls this from closePage only after the list has been reloaded at least once.
     */
    void onCountChanged(int countryCount, int cityCount, String trackJson);

    void finishPage();

    void showMap(String trackJsonString);

    boolean isMapLoaded();

    void onListData(List<TrackEntity> listByPage);

    void showUserInfo(UserBean user, boolean self);

    void setTop(String userName, String face);

    void showStoryLayout();

    void setStoryList(List<StorysBean.StoryBean> storys);

    void storyEmpty();
}
