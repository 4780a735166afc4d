/*
 * Declares the view that POIListPresenter drives, plus an empty presenter interface that the
 * presenter implements.
 */
package com.travel.koubei.activity.main.poi;

import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceTagBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.DataStatus;

import java.util.List;

public class POIListContract {
    public interface Presenter {

    }

    public interface View {
        void initOrder();
        void showNoData();
        void showWaitting();
        void showErrorWaitting();
        void showTranWaitting();
        void hideWaitting();
        void onRefreshError();
        void onLoadMoreError();
        /**
         * Called after a later page arrives. isEnd is true when that page is missing or shorter
         * than the page size.
         */
        void onSearchLoadMoreComplete(boolean isEnd, List<SearchBean.SearchEntity> searchEntities);
        void onSearchRefreshComplete(DataStatus status, List<SearchBean.SearchEntity> searchEntities, PlaceTagBean placeTagBean);
        /**
         * Receives the first load's results together with the tag data.
         */
        void onSearchRequestSuccess(List<SearchBean.SearchEntity> searchEntities, PlaceTagBean placeTagBean);

        void onCityRequestSucccess(List<PlaceCitysBean.ContinentsBean> continents);

        void onCityRequestError();
    }
}
