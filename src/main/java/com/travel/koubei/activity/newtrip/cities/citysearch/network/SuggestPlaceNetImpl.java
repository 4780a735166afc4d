/*
 * Fetches place suggestions that match a keyword within one country and passes the result to a
 * list repository callback. Call setKeyword before each getData, because the keyword is only read
 * when the request is sent. The first getData builds the request callback and later calls reuse
 * it, so it stays bound to the CallBack passed that first time. cancel works through that same
 * callback and does nothing before the first getData.
 */
package com.travel.koubei.activity.newtrip.cities.citysearch.network;

import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;

public class SuggestPlaceNetImpl implements IListAsyncRepository{

    private String keyword;
    private String countryId;
    private RequestCallBack<PlacesBean> requestCallBack;

    public SuggestPlaceNetImpl(String countryId) {
        this.countryId = countryId;

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void getData(final CallBack callBack) {
        if (requestCallBack == null){
            requestCallBack = new RequestCallBack<PlacesBean>() {
                @Override
                public void onStart() {
                    callBack.onListRetrievingStarted();
                }

                @Override
                public void onSuccess(PlacesBean placesBean) {
                    callBack.onListRetrievedSuccess(placesBean.getPlaces());
                }

                @Override
                public void onException(Throwable e) {
                    // A RetZeroException counts as a successful empty result, so the caller shows
                    // "no matches" instead of an error. Every other exception is reported as a
                    // failure with "net error".
                    if (e instanceof RetZeroException){
                        callBack.onListRetrievedSuccess(new ArrayList());
                    }else{
                        callBack.onListRetrievedFailed("net error");
                    }

                }

                @Override
                public boolean isMsgToast() {
                    return false;
                }
            };
        }
        TravelApi.searchSuggestPlace(keyword, countryId, requestCallBack);

    }

    public void cancel(){
        if (requestCallBack!=null){
            requestCallBack.cancelRequest();
        }
    }
}
