/*
 * Holds the parameters of one transfer car search and turns its result into view calls. loadData
 * sends TravelApi.carSearch with a callback. The callback calls startLoading, then either
 * showNoData, showNoWifi, or successfulLoading followed by showList. A successful response also
 * caches the pickup flag, pickup price, distance and estimated time for the getters, and shortens
 * each car's model list. setFlightAirportCode must run before loadData, which reads the field when
 * it builds the request. loadData may be called again for a retry, and each call creates a new
 * callback.
 */
package com.travel.koubei.activity.transfer.carsearch;

import android.text.TextUtils;

import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 接送机选择车型 P
 */

public class CarSearchPresenter extends AndroidPresenter {

    private ICarSearch<SearchCarBean.CarsBean> mView;
    private String serviceTime;
    private String flightAirportCode;
    private int orderType;
    private String fromPlaceId;
    private String fromName;
    private String fromLat;
    private String fromLng;
    private String toPlaceId;
    private String toName;
    private String toLat;
    private String toLng;
    private boolean isSupportPickup;
    private double pickupPrice;
    private double distance;
    private int estTime;

    public CarSearchPresenter(ICarSearch<SearchCarBean.CarsBean> mView, int orderType
            , String serviceTime, String fromPlaceId, String fromLat,
                              String fromLng, String fromName, String toPlaceId, String toLat,
                              String toLng, String toName) {
        this.mView = mView;
        this.orderType = orderType;
        this.serviceTime = serviceTime;
        this.fromPlaceId = fromPlaceId;
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.fromName = fromName;
        this.toPlaceId = toPlaceId;
        this.toLat = toLat;
        this.toLng = toLng;
        this.toName = toName;
    }

    public void setFlightAirportCode(String flightAirportCode) {
        this.flightAirportCode = flightAirportCode;
    }

    public void loadData() {
        RequestCallBack<SearchCarBean> request = new RequestCallBack<SearchCarBean>() {
            @Override
            public void onStart() {
                mView.startLoading();
            }

            @Override
            public void onSuccess(SearchCarBean searchCarBean) {
                // A missing data object and an empty car list both end in the no-data state. The
                // cached values are left untouched in either case.
                if (searchCarBean.getData() == null) {
                    mView.showNoData();
                } else {
                    List<SearchCarBean.CarsBean> carsBeen = searchCarBean.getData().getCars();
                    if (carsBeen.size() == 0)
                        mView.showNoData();
                    else {
                        // Only a pickup flag of exactly 1 counts as pickup supported.
                        isSupportPickup = (searchCarBean.getData().getPickupFlag() == 1);
                        pickupPrice = searchCarBean.getData().getPickupPrice();
                        distance = searchCarBean.getData().getDistance();
                        estTime = searchCarBean.getData().getEstTime();
                        mView.successfulLoading();
                        // Keeps at most the first three comma-separated models and adds a "或同级别车型"
                        // suffix. For example, "A,B,C,D" becomes "A,B,C或同级别车型" and "A" becomes
                        // "A或同级别车型". A string of only commas splits into zero parts, so size is 0
                        // and the string is left as is. Each car has its own try block, so one
                        // failure does not stop the others.
                        for(SearchCarBean.CarsBean car:carsBeen){
                            try {
                                if(!TextUtils.isEmpty(car.getModels())) {
                                    String[] models = car.getModels().split(",");
                                    int size = 3 > models.length ? models.length : 3;
                                    if (size > 0) {
                                        car.setModels(StringUtils.joinString(Arrays.asList(models).subList(0, size), ",") + "或同级别车型");
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        mView.showList(carsBeen, searchCarBean.getData().getSuppliersMap());
                    }
                }
            }

            @Override
            public void onException(Throwable e) {
                // A RetZeroException is shown as no data. Any other failure shows the no-network
                // state, which offers the retry.
                if (e instanceof RetZeroException) {
                    mView.showNoData();
                } else {
                    mView.showNoWifi();
                }
            }
        };
        TravelApi.carSearch(orderType, serviceTime, flightAirportCode, fromPlaceId, fromLat, fromLng, fromName, toPlaceId
                , toLat, toLng, toName, request);
    }

    /**
     * These getters return false or zero until a successful, non-empty response has been handled.
     */
    public boolean isSupportPickup() {
        return isSupportPickup;
    }

    public double getPickupPrice() {
        return pickupPrice;
    }

    public double getDistance() {
        return distance;
    }

    public int getEstTime() {
        return estTime;
    }
}
