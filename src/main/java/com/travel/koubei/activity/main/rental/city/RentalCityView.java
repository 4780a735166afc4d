/*
 * Only a holder for RentalCityCallback, which the city screen implements and RentalCityPresenter
 * calls. CityContract's listData arrives as showData, listMoreData as appendData, and
 * goMainActivity as onPlaceSelected.
 */
package com.travel.koubei.activity.main.rental.city;

import com.travel.koubei.bean.PlaceEntity;

import java.util.List;

/**
 * Contract of the rental city list screen (the screen's side of rental.city.CityContract).
 */
public class RentalCityView {

    public interface RentalCityCallback {
        void showLoading();

        void showContent();

        void showNoWifi();

        void showRefreshError();

        void showLoadMoreError();

        void showEmpty();

        void showNoMore();

        /**
         * Both list methods take raw Lists passed through from CityPresenter without a type check.
         */
        void showData(List dataList);

        void appendData(List moreData);

        void finishRefresh();

        void onPlaceSelected(PlaceEntity placeEntity);
    }
}
