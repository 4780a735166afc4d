/*
 * Loads one page of places for a country through TravelApi.places and relays the request's start,
 * result and failure to an IListAsyncRepository callback. A RetZeroException is reported as an
 * empty successful list instead of a failure. Responses are cached by default, and calling
 * cancelCache before getData turns caching off.
 */
package com.travel.koubei.activity.main.places.net;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;

/**
 * 执行范围为网络
 */
public class CountryCitiesNetImpl implements IListAsyncRepository<PlaceEntity> {

    private int count;//此处是page count
    public int page;
    private String countryId;
    private boolean isCache;

    public CountryCitiesNetImpl(int count, int page, String id) {
        this.count = count;
        this.page = page;
        this.countryId = id;
        this.isCache = true;
    }

    /**
     * Returns this so it can be chained after the constructor. It only has an effect if called
     * before getData, which is where the flag is read.
     */
    public CountryCitiesNetImpl cancelCache() {
        this.isCache = false;
        return this;
    }


    @Override
    public void getData(final CallBack<PlaceEntity> callBack) {
        TravelApi.places(count, page, "", countryId, new RequestCallBack<PlacesBean>() {
            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();

            }

            @Override
            public void onSuccess(PlacesBean placesBean) {
                callBack.onListRetrievedSuccess(placesBean.getPlaces());
            }

            @Override
            public void onException(Throwable exception) {
                // A RetZeroException ends the request with no items, so the caller sees an empty
                // page rather than an error. Every other exception reports failure with an empty
                // message.
                if (exception instanceof RetZeroException) {
                    callBack.onListRetrievedSuccess(new ArrayList<PlaceEntity>());
                } else {
                    callBack.onListRetrievedFailed("");
                }

            }
        }.setCacheTime(isCache ? RequestCallBack.DEFAULT_CACHE_TIME : RequestCallBack.NO_CACHE));
    }
}
