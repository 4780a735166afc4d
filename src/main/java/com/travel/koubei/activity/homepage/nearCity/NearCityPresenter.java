/*
 * Wraps the home tab's presenter and passes itself in as that presenter's INearCityView. Every
 * callback is forwarded one to one to the screen's NearCityView. loadData restarts from the first
 * page, whose results arrive through requestSuccess and go to showData. loadMore's results arrive
 * through loadMoreSuccess and go to appendData.
 */
package com.travel.koubei.activity.homepage.nearCity;

import com.travel.koubei.activity.fragment.main.nearCity.INearCityView;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.DataStatus;

import java.util.List;

/**
 * The near-city pages of a place in a given order ("distance", "hot", or "" for the server's
 * default): the home tab's nearCity.NearCityPresenter, reporting to this screen's NearCityView.
 */
public class NearCityPresenter implements INearCityView {

    private final NearCityView view;
    private final com.travel.koubei.activity.fragment.main.nearCity.NearCityPresenter presenter;

    public NearCityPresenter(NearCityView view, String placeId) {
        this.view = view;
        // The inner presenter gets this object as its view, so all of its callbacks pass through
        // here before reaching the screen.
        this.presenter = new com.travel.koubei.activity.fragment.main.nearCity.NearCityPresenter(this, placeId);
    }

    /** Starts again from the first page in this order. */
    public void loadData(String order) {
        // The order string is handed to start unchanged.
        presenter.start(order);
    }

    public void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void waitingStart() {
        // The waiting callbacks map to the loading view, its final DataStatus and the no-network
        // view. The list callbacks map to showing or appending rows.
        view.showLoading();
    }

    @Override
    public void waitingSuccess(DataStatus dataStatus) {
        view.showLoadState(dataStatus);
    }

    @Override
    public void waitingError() {
        // Any waiting error is shown as the no-network view.
        view.showNoWifi();
    }

    @Override
    public void requestSuccess(DataStatus dataStatus, List<PlaceEntity> list) {
        view.showData(dataStatus, list);
    }

    @Override
    public void loadMoreSuccess(DataStatus status, List<PlaceEntity> list) {
        view.appendData(status, list);
    }

    @Override
    public void refreshError() {
        view.showRefreshError();
    }

    @Override
    public void loadMoreError() {
        view.showLoadMoreError();
    }
}
