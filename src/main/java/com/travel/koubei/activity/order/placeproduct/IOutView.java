/*
 * For each product load OutPresenter calls one callback of each first/plain pair: one for the
 * start, one for success or error, and one for the finish. The load's first flag picks which
 * member of the pair. Module and city callbacks stand apart from this.
 */
package com.travel.koubei.activity.order.placeproduct;

import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.product.PlaceModuleBean;

import java.util.List;

/**
 * OutProductsActivity as OutPresenter drives it. A "first" load replaces the whole list behind
 * the waiting view; the others page or refresh the shown list.
 */
public interface IOutView {

    void onFirstLoadstart();

    void onLoadStart();

    void onFirstSuccess(List<PlaceProductBean.ProductsBean> itemEntities);

    void onSuccess(List<PlaceProductBean.ProductsBean> itemEntities);

    /**
     * Not called when the load failed.
     */
    void onFirstFinish();

    void onFinish();

    void onFirstError();

    void onError();

    /**
     * The same cities are cached before this call.
     */
    void onCityRequestSucccess(List<PlaceCitysBean.ContinentsBean> continents);

    void onModuleStart();

    void onModuleSuccess(PlaceModuleBean moduleBean);

    void onModuleError();
}
