/*
 * Callbacks a screen implements for WellChosenPresenter; onCityRequestSuccess is also called with
 * null when the city request fails.
 */
package com.travel.koubei.activity.order.product.wellchosen;

import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceProductBean;

import java.util.List;

public interface WellChosenView {
    /**
     * 开始请求
     */
    void start();

    /**
     * 请求失败
     */
    void error();

    /**
     * 请求成功，返回数据
     *
     * @param bean PlaceProductBean类型对象
     */
    void success(PlaceProductBean bean);

    void onCityRequestSuccess(List<PlaceCitysBean.ContinentsBean> continents);
}
