/*
 * Requests place suggestions that match a keyword within a country through
 * TravelApi.searchSuggestPlace. It passes start, result and failure to an IListAsyncRepository
 * callback and turns a RetZeroException into an empty successful list. No cache time is set on
 * this request.
 */
package com.travel.koubei.activity.main.places.net;

import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;

/**
 * Implements the raw repository type, so the callback's list is untyped and the response's places
 * are passed through without a type check.
 */
public class CountryCitiesSearchNetImpl implements IListAsyncRepository {
    private String kw;
    private String countryId;

    public CountryCitiesSearchNetImpl(String kw, String countyId) {
        this.kw = kw;
        this.countryId = countyId;
    }

    @Override
    public void getData(final CallBack callBack) {
        TravelApi.searchSuggestPlace(kw, countryId, new RequestCallBack<PlacesBean>() {
            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();

            }

            @Override
            public void onSuccess(PlacesBean placesBean) {
                callBack.onListRetrievedSuccess(placesBean.getPlaces());
            }

            // Returns false, which switches off whatever message behaviour RequestCallBack ties to
            // this flag for suggestion lookups.
            @Override
            public boolean isMsgToast() {
                return false;
            }

            @Override
            public void onException(Throwable exception) {
                if (exception instanceof RetZeroException) {
                    callBack.onListRetrievedSuccess(new ArrayList<>());
                } else {
                    callBack.onListRetrievedFailed("");
                }
            }
        });
    }
}
