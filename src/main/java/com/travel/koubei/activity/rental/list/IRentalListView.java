/*
 * Callbacks through which a presenter drives the rental list screen: the loading states, the
 * pickup and drop-off time and place bars, list results from a first load or a refresh, and
 * opening one supplier's offer. The implementing screen owns all widgets, and callers only pass
 * data.
 */
package com.travel.koubei.activity.rental.list;

import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.http.DataStatus;

import java.util.Calendar;
import java.util.List;

/**
 * 租车列表 View 接口
 *
 */
public interface IRentalListView {

    void hideWaitting();

    void showTranWaitting();

    void showWaitting();

    void showErrorWaitting();

    void showNoData();

    void initTimeBar(Calendar pickUpCalendar, Calendar dropOffCalendar,
                     String pickUpTime, String dropOffTime);

    void initPlaceBar(String pickCityName, String dropCityName,
                      LandMarkBean pickMark, LandMarkBean dropMark);

    void onRentalRequestSuccess(List<RentalItemBean> rentalList);

    void onRentalDetail(RentalItemBean.SupplierPrice supplierPrice, RentalItemBean item, AppendixBean appendixBean);

    void onRefreshError();

    /**
     * Reports how a pull-to-refresh ended, so the view can close the refresh header and then show
     * the data or an empty state.
     */
    void onRentalRefreshComplete(DataStatus dataStatus,
                                 List<RentalItemBean> data);

}
