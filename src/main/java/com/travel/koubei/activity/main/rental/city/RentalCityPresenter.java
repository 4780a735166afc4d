/*
 * Adapts CityPresenter to RentalCityCallback. The constructor hands CityPresenter an anonymous
 * CityContract.View whose every method calls the matching callback method, for example
 * waitingClosed calls showContent and goMainActivity calls onPlaceSelected. loadData and
 * selectPlace only call the inherited startLoading and jump, so loading, paging and selection stay
 * in CityPresenter.
 */
package com.travel.koubei.activity.main.rental.city;

import com.travel.koubei.activity.rental.city.CityContract;
import com.travel.koubei.activity.rental.city.CityPresenter;
import com.travel.koubei.bean.PlaceEntity;

import java.util.List;

/**
 * The rental city list presenter (rental.city.CityPresenter: paged cities of one country) under the
 * names the newer city screen calls, reporting to its RentalCityCallback.
 */
public class RentalCityPresenter extends CityPresenter {

    public RentalCityPresenter(final RentalCityView.RentalCityCallback view, String countryId) {
        // The adapter is built inline because super must be the constructor's first statement. The
        // view parameter is final so the anonymous class can capture it.
        super(new CityContract.View() {
            @Override
            public void startLoading() {
                view.showLoading();
            }

            @Override
            public void waitingClosed() {
                view.showContent();
            }

            @Override
            public void noWifi() {
                view.showNoWifi();
            }

            @Override
            public void refreshFailed() {
                view.showRefreshError();
            }

            @Override
            public void loadMoreFailed() {
                view.showLoadMoreError();
            }

            @Override
            public void listEmpty() {
                view.showEmpty();
            }

            @Override
            public void listNoMore() {
                view.showNoMore();
            }

            // The raw List is passed on unchanged, and its element type is not checked.
            @Override
            public void listData(List data) {
                view.showData(data);
            }

            @Override
            public void listMoreData(List data) {
                view.appendData(data);
            }

            @Override
            public void stopRefresh() {
                view.finishRefresh();
            }

            @Override
            public void goMainActivity(PlaceEntity placeEntity) {
                view.onPlaceSelected(placeEntity);
            }
        }, countryId);
    }

    public void loadData() {
        // startLoading and jump are inherited from CityPresenter.
        startLoading();
    }

    public void selectPlace(PlaceEntity placeEntity) {
        jump(placeEntity);
    }
}
