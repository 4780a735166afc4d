package com.travel.koubei.activity.newtrip.edit.presentation.ui;

import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.List;

/**
 * 编辑游记城市和日期的Presentation，作为Presenter的View层。
 */
public interface IEditTripView {

    void changeCountryCount(int size);

    /**
     * countryName is the trip's first country and countryCount the number of its countries.
     */
    void showCityDialog(List<CitySelectBean> list, String countryName, int countryCount);

    void closeCityDialog();

    /**
     * Delivers the edited trip and its places, one inner list per day.
     */
    void editSuccess(UserTripEntity userTripEntity, List<List<UserTripContentEntity>> placeList);

    void showWarnDialog(boolean isDelete);

    void postLoading();

    void finishLoading();

    /**
     * Passes the selected cities, the trip's places per day, the trip and the name it is stored
     * under to the collect screen.
     */
    void jumpCollectActivity(List<CitySelectBean> selectedCityList, List<List<UserTripContentEntity>> placeList, UserTripEntity userTripEntity, String savedName);


    void onDeleteStart();

    void onDeleteError();

    void onDeleteSuccess(String tripId);

}
