/*
 * Creates a new trip on the server from a UserTripEntity through TravelApi.addTrip and reports the
 * outcome to an IObjectAsyncRepository CallBack. getData reads the session id from stored
 * preferences and sends the entity's fields. It maps the request's start, success and exception
 * events onto the callback's started, success and failed calls. A FileNotFoundException thrown
 * while starting the request is also reported as a failure.
 */
package com.travel.koubei.activity.newtrip.edit.network;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.io.FileNotFoundException;

public class AddTripNetImpl implements IObjectAsyncRepository {
    /**
     * The trip whose fields are sent; it is set once in the constructor and read on each getData
     * call.
     */
    private UserTripEntity entity;

    public AddTripNetImpl(UserTripEntity entity){
        this.entity = entity;
    }

    @Override
    public void getData(final CallBack callBack) {
        try {
            // The session id is read from preferences on every call rather than cached.
            CommonPreferenceDAO mDAO = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
            TravelApi.addTrip(mDAO.getSessionId(),
                    entity.getName(),
                    entity.getPlanlist(),
                    entity.getCTime(),
                    entity.getDeparture(),
                    entity.getCitys(),
                    entity.getCountrys(),
                    entity.getCover(),
                    entity.getHotels(),
                    entity.getCitylist(),
                    new RequestCallBack<TripBean>() {
                        @Override
                        public void onStart() {
                            callBack.onObjectRetrievingStarted();
                        }

                        @Override
                        public void onSuccess(TripBean bean) {
                            UserTripEntity tripEntity = bean.getTrip();
                            // A response without a trip counts as a failure, so the callback gets
                            // the localized trip_create_failed text instead of a null object.
                            if (tripEntity != null){
                                callBack.onObjectRetrievedSuccess(tripEntity);
                            }else{
                                callBack.onObjectRetrievedFailed(MtaTravelApplication.getInstance().

                                        getString(R.string.trip_create_failed));
                            }
                        }

                        @Override
                        public void onException(Throwable e) {
                            // Every request exception is reported with the same fixed text, and
                            // the Throwable itself is not passed on.
                            callBack.onObjectRetrievedFailed("net error");
                        }
                    });
        } catch (FileNotFoundException e) {
            // The failure text is the exception's own message.
            callBack.onObjectRetrievedFailed(e.getMessage());
        }
    }
}
