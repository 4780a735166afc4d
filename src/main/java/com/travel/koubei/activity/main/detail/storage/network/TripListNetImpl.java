/*
 * Fetches the logged-in user's trips from the server, using a session id read once at
 * construction. A missing or empty trip list is reported as a failure rather than an empty
 * success. Callers therefore see the same failure path for no trips and for a network error.
 */
package com.travel.koubei.activity.main.detail.storage.network;

import android.content.Context;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.TripsBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.util.List;

public class TripListNetImpl implements IListAsyncRepository<UserTripEntity> {
    private String sessionId;

    public TripListNetImpl() {
        Context context = MtaTravelApplication.getInstance();
        this.sessionId = new CommonPreferenceDAO(context).getSessionId();
    }

    @Override
    public void getData(final CallBack<UserTripEntity> callBack) {
        RequestCallBack<TripsBean> requestCallBack = new RequestCallBack<TripsBean>() {
            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(TripsBean bean) {
                List<UserTripEntity> trips = bean.getTrips();
                // For example, trips that are null or of size 0 go to onListRetrievedFailed(""),
                // while a response with two trips goes to onListRetrievedSuccess with both.
                if (trips == null || trips.size() == 0) {
                    callBack.onListRetrievedFailed("");
                } else {
                    callBack.onListRetrievedSuccess(trips);
                }
            }

            @Override
            public boolean isToast() {
                return false;
            }

            @Override
            public void onException(Throwable t) {
                callBack.onListRetrievedFailed("");
            }
        };

        // The request always passes the fixed value 1 as its second argument and is sent only
        // after the callback is built.
        TravelApi.allTrip(sessionId, 1, requestCallBack);
    }
}
