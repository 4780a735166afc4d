package com.travel.koubei.activity.tools.ratechoose.view;

import com.travel.koubei.bean.entity.ExchangeNameEntity;

import java.util.List;

public interface IRateChooseView {

    /**
     * Passes the full exchange-name list and the hot list together, so the view can fill both at
     * once.
     */
    void onExchangeNameListRetrieved(List<ExchangeNameEntity> entities, List<ExchangeNameEntity> hotDatas);
    void startLoading();
    void closeLoading();
    void showNoWifi();
    void pageFinish();
}
