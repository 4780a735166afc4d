/*
 * The callbacks PlaceProductsPresenter calls: loading, empty, modules or no-network for the module
 * request, and show or hide for the cities.
 */
package com.travel.koubei.activity.order.placeproduct;

import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.product.PlaceModuleBean;

import java.util.List;

/**
 * The products-of-a-place screen as PlaceProductsPresenter drives it.
 */
public interface PlaceProductView {

    void showLoading();

    /**
     * The place has no product modules.
     */
    void showEmpty();

    void showModules(PlaceModuleBean module);

    void showNoWifi();

    void showCities(List<PlaceCitysBean.ContinentsBean> citys);

    /**
     * Called when the city request fails.
     */
    void hideCities();
}
