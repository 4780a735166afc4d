package com.travel.koubei.activity.newtrip.edit.presentation.ui;

import com.travel.koubei.bean.CitySelectBean;

import java.util.List;

/**
 * 新建游记的Presentation，作为Presenter的View层。
 */
public interface IAddTripView {

    /**
     * Callbacks the add-trip presenter uses to hand results back; this file shows no threading
     * rule for them.
     */
    void onTitleRetrieved(String tripTitle);

    void onListRetrieved(List<CitySelectBean> countrylist);

    void onTripNameExistRetrieved(boolean isNameExist);

    void onPostWaitingDialogShow();

    /**
     * Receives the number of chosen cities together with the chosen day count.
     */
    void tripTooShort(int cityCount, int totalDay);

    void onWaitingDialogClosed();
}
