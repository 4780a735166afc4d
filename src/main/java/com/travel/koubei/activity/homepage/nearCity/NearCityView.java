/*
 * Implemented by the near-city screen and called only by NearCityPresenter, one method per home
 * tab callback. showData receives a first page, appendData a later page, and each error method
 * comes from its matching failure.
 */
package com.travel.koubei.activity.homepage.nearCity;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.DataStatus;

import java.util.List;

/**
 * What NearCityPresenter tells the near-city screen: the loading view on the first load, the
 * places of a first page or of later pages with their DataStatus, and the errors of each.
 */
public interface NearCityView {

    void showLoading();

    void showLoadState(DataStatus status);

    void showNoWifi();

    void showData(DataStatus status, List<PlaceEntity> data);

    void appendData(DataStatus status, List<PlaceEntity> data);

    void showRefreshError();

    void showLoadMoreError();
}
