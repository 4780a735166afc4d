/*
 * Sends a trip deletion request with the session id given at construction and relays its start,
 * success and failure to the view. One callback is created on first use and reused, so later calls
 * share it and cancelRequest cancels through it.
 */
package com.travel.koubei.activity.newtrip.all;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

public class DeleteTripPresenter {
    private String tripId;
    private String sessionId;
    private IDeleteTripView allTripView;
    private RequestCallBack<BaseEntity> requestCallBack;
    public DeleteTripPresenter(IDeleteTripView allTripView, String sessionId){
        this.allTripView = allTripView;
        this.sessionId = sessionId;
    }

    public void deleteTrip(String tripId) {
        // Kept in a field because the reused callback reports the id of the latest deleteTrip
        // call, not the one it was created for.
        this.tripId = tripId;

        if(requestCallBack == null){
            requestCallBack = new RequestCallBack<BaseEntity>() {
                @Override
                public void onStart() {
                    allTripView.onDeleteStart();
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    allTripView.onDeleteSuccess(DeleteTripPresenter.this.tripId);
                }

                @Override
                public void onException(Throwable throwable) {
                    allTripView.onDeleteError();
                }
            };
        }

        TravelApi.deleteTrip(tripId,sessionId,requestCallBack);
    }

    public void cancelRequest(){
        if (requestCallBack != null){
            requestCallBack.cancelRequest();
        }
    }
}
