/*
 * getProductData copies isFirst when it is called, so each load keeps its first or plain kind even
 * if another load succeeds in the meantime. Only a successful first load clears the flag; a failed
 * one leaves it set, so the next load is a first load again. Module and city requests neither read
 * nor change the flag.
 */
package com.travel.koubei.activity.order.placeproduct;

import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.product.PlaceModuleBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.SerializableUtils;

/**
 * Loads the modules and product pages of a place for OutProductsActivity. Product loads are
 * reported as first loads until one of them succeeds, or again after setFirst(true).
 */
public class OutPresenter {

    private final IOutView view;
    private boolean isFirst = true;

    public OutPresenter(IOutView view) {
        this.view = view;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void getPlaceModule(String placeId, String module) {
        TravelApi.placeModule(placeId, module, new RequestCallBack<PlaceModuleBean>() {
            @Override
            public void onStart() {
                view.onModuleStart();
            }

            @Override
            public void onSuccess(PlaceModuleBean placeModuleBean) {
                view.onModuleSuccess(placeModuleBean);
            }

            @Override
            public void onException(Throwable e) {
                view.onModuleError();
            }
        });
    }

    public void getProductData(String placeId, String module, int page) {
        // Copied so that later calls to setFirst or other successes cannot switch this load's
        // callbacks partway through.
        final boolean first = isFirst;
        TravelApi.placeProducts(placeId, module, "", page, new RequestCallBack<PlaceProductBean>() {
            // Set on error so that onFinish skips the finish callback, and a failed load ends with
            // its error callback alone.
            private boolean failed;

            @Override
            public void onStart() {
                if (first) {
                    view.onFirstLoadstart();
                } else {
                    view.onLoadStart();
                }
            }

            @Override
            public void onSuccess(PlaceProductBean placeProductBean) {
                if (first) {
                    // Later pages then report as plain loads until setFirst(true) is called.
                    isFirst = false;
                    view.onFirstSuccess(placeProductBean.getProducts());
                } else {
                    view.onSuccess(placeProductBean.getProducts());
                }
            }

            @Override
            public void onException(Throwable e) {
                failed = true;
                if (first) {
                    view.onFirstError();
                } else {
                    view.onError();
                }
            }

            @Override
            public void onFinish() {
                if (failed) {
                    return;
                }
                if (first) {
                    view.onFirstFinish();
                } else {
                    view.onFinish();
                }
            }
        });
    }

    /**
     * The cities also go to the shared city cache, which the screen reads before asking again.
     */
    public void getCitys() {
        TravelApi.placeCitys(new RequestCallBack<PlaceCitysBean>() {
            @Override
            public void onSuccess(PlaceCitysBean placeCitysBean) {
                SerializableUtils.putPlaceCitys(placeCitysBean);
                view.onCityRequestSucccess(placeCitysBean.getContinents());
            }

            // A failed city request is ignored: no view call, and isToast returns false.
            @Override
            public void onException(Throwable e) {
            }

            @Override
            public boolean isToast() {
                return false;
            }
        });
    }
}
