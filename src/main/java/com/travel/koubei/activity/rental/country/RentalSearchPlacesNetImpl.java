/*
 * Serves as the search repository for the rental place search. getData sends the current keyword
 * to TravelApi.searchRentalCity and turns the request's start, success and error events into the
 * interactor callback's started, success and failed calls. cancelRequest stops the request in
 * flight.
 */
package com.travel.koubei.activity.rental.country;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;

public class RentalSearchPlacesNetImpl implements IListAsyncRepository<PlaceEntity>{

    private String keyWord;
    public String getKeyWord() {
        return keyWord;
    }


    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Built on the first getData call and reused afterwards, so it keeps reporting to the callBack
     * that was passed the first time.
     */
    private RequestCallBack<PlacesBean> requestCallBack;
    @Override
    public void getData(final CallBack callBack) {

        if(requestCallBack==null){
            requestCallBack=new RequestCallBack<PlacesBean>() {
                @Override
                public void onStart() {
                    // The started event is sent when the request starts, so the presenter's
                    // "searching" flag is set before the answer clears it.
                    callBack.onListRetrievingStarted();
                }

                @Override
                public void onSuccess(PlacesBean placesBean) {
                    callBack.onListRetrievedSuccess(placesBean.getPlaces());
                }

                @Override
                public void onException(Throwable e) {
                    // A RetZeroException is reported as an empty list, so the presenter shows its
                    // empty state rather than a failure.
                    if(e instanceof RetZeroException){
                        callBack.onListRetrievedSuccess(new ArrayList<PlaceEntity>());
                    }else{
                        callBack.onListRetrievedFailed("net error");
                    }

                }

                @Override
                public boolean isToast() {
                    return false;
                }
            };
        }
        // keyWord is read at each call, which is why the presenter sets it just before executing.
        TravelApi.searchRentalCity(keyWord, requestCallBack);

    }


    /**
     * Does nothing before the first getData call, because no request exists yet.
     */
    public void cancelRequest() {
        if(requestCallBack!=null){
            requestCallBack.cancelRequest();
        }
    }
}
