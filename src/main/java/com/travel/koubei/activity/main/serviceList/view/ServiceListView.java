/*
 * Callbacks ServiceListPresenter sends to the list screen. showLoading, showLoadSuccess,
 * showNoWifi and the show*Results calls serve a first load. The handle* and append calls serve a
 * refresh or a later page. showPostLoading with openRentalDetail serve the notes request of one
 * car.
 */
package com.travel.koubei.activity.main.serviceList.view;

import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.http.DataStatus;

import java.util.List;

/**
 * What ServiceListPresenter tells the service list: the loading states of a first load, the
 * places or rental cars found, the pages after it, and the rental detail to open.
 */
public interface ServiceListView {

    void showPostLoading();

    void showLoading();

    void showNoWifi();

    void showLoadSuccess();

    void showSearchResults(List<SearchBean.SearchEntity> entities);

    void showRentalResults(List<RentalItemBean> entities);

    /** The outcome of a pull-to-refresh of places. */
    void handleSearchStatus(DataStatus status, List<SearchBean.SearchEntity> entities);

    /**
     * noMore is true when the page held fewer items than a full page, or none.
     */
    void appendSearchResults(boolean noMore, List<SearchBean.SearchEntity> entities);

    /** The outcome of a pull-to-refresh of rental cars. */
    void handleRentalStatus(DataStatus status, List<RentalItemBean> entities);

    void openRentalDetail(RentalItemBean.SupplierPrice supplierPrice, RentalItemBean item, AppendixBean appendix);

    void showRefreshError();

    void showLoadMoreError();
}
