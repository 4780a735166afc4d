package com.travel.koubei.activity.tools.ratechoose.view;

import com.travel.koubei.bean.entity.ExchangeNameEntity;

import java.util.List;

public interface IRateChooseView {

    /**
     * Passes the hot exchange-name list and the full list together, so the view can fill both at
     * once.
     */
    void onExchangeNameListRetrieved(List<ExchangeNameEntity> hotNameList, List<ExchangeNameEntity> allNameList);
    void startLoading();
    void closeLoading();
    void showNoWifi();
    void pageFinish();
}
