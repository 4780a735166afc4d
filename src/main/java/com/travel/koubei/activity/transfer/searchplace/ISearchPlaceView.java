/*
 * View contract through which SearchPlacePresenter hands the saved place history to the screen.
 */
package com.travel.koubei.activity.transfer.searchplace;

import com.travel.koubei.bean.rental.CarPlaceBean;

import java.util.List;

public interface ISearchPlaceView {
    void showHistoryList(List<CarPlaceBean> list);
}
