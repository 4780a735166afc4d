/*
 * Two independent requests, each going straight to the view. The module request chooses between
 * showEmpty and showModules by whether the answer has any modules. The city request caches its
 * answer before showing the cities, and hides them on failure. Neither request keeps state in the
 * presenter.
 */
package com.travel.koubei.activity.order.placeproduct;

import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.product.PlaceModuleBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.SerializableUtils;

/**
 * Loads the product modules of a place (with the products of the first one) and the cities that
 * have products, for PlaceProductsActivity.
 */
public class PlaceProductsPresenter {

    private final PlaceProductView view;

    public PlaceProductsPresenter(PlaceProductView view) {
        this.view = view;
    }

    public void loadModules(int placeId) {
        // The numeric place id is sent as a string, with an empty module argument.
        TravelApi.placeModule(String.valueOf(placeId), "", new RequestCallBack<PlaceModuleBean>() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onSuccess(PlaceModuleBean placeModuleBean) {
                // A null module list counts as empty.
                if (placeModuleBean.getModules() == null || placeModuleBean.getModules().isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showModules(placeModuleBean);
                }
            }

            @Override
            public void onException(Throwable e) {
                // Any failure takes the no-network path, whatever its cause.
                view.showNoWifi();
            }
        });
    }

    /**
     * The cities also go to the shared city cache, which the screen reads before asking again.
     */
    public void loadCitys() {
        TravelApi.placeCitys(new RequestCallBack<PlaceCitysBean>() {
            @Override
            public void onSuccess(PlaceCitysBean placeCitysBean) {
                SerializableUtils.putPlaceCitys(placeCitysBean);
                view.showCities(placeCitysBean.getContinents());
            }

            @Override
            public void onException(Throwable e) {
                // On failure the city list is hidden, and isToast returns false.
                view.hideCities();
            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
    }
}
