/*
 * Sends the changes to an existing trip through TravelApi.editTrip and relays the result to an
 * IObjectAsyncRepository CallBack. Besides the fields the add request sends, it passes the trip id
 * and the entity's order, compat, preference, star and has_ values. The session id is read from
 * preferences at call time. Request start, success and exception map onto the callback's started,
 * success and failed calls, and a FileNotFoundException thrown while starting is reported with its
 * message.
 */
package com.travel.koubei.activity.newtrip.edit.network;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IObjectAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.io.FileNotFoundException;

public class EditTripNetImpl implements IObjectAsyncRepository {
    /**
     * Held by reference, so the values this entity holds when getData runs are the ones sent.
     */
    private UserTripEntity userTripEntity;

    public EditTripNetImpl(UserTripEntity userTripEntity){
        this.userTripEntity = userTripEntity;
    }
    @Override
    public void getData(final CallBack callBack) {
        try {
            // The id comes first and names the stored trip that the server updates.
            TravelApi.editTrip(userTripEntity.getId(),
                    new CommonPreferenceDAO(MtaTravelApplication.getInstance()).getSessionId(),
                    userTripEntity.getName(),
                    userTripEntity.getPlanlist(),
                    userTripEntity.getCTime(),
                    userTripEntity.getDeparture(),
                    userTripEntity.getCitys(),
                    userTripEntity.getCountrys(),
                    userTripEntity.getCover(),
                    userTripEntity.getHotels(),
                    userTripEntity.getCitylist(),
                    userTripEntity.getOrder(),
                    userTripEntity.getCompat(),
                    userTripEntity.getPref_attraction(),
                    userTripEntity.getPref_restaurant(),
                    userTripEntity.getPref_hotel(),
                    userTripEntity.getStar(),
                    userTripEntity.getHas_restaurant(),
                    userTripEntity.getHas_shopping(),
                    new RequestCallBack<TripBean>() {
                        @Override
                        public void onStart() {
                            callBack.onObjectRetrievingStarted();
                        }

                        @Override
                        public void onSuccess(TripBean bean) {
                            // Whatever bean.getTrip() returns, including null, is handed on as a
                            // success.
                            callBack.onObjectRetrievedSuccess(bean.getTrip());
                        }

                        @Override
                        public void onException(Throwable e) {
                            // Every request exception is reported with the same fixed "net error"
                            // text.
                            callBack.onObjectRetrievedFailed("net error");
                        }
                    });
        } catch (FileNotFoundException e) {
            callBack.onObjectRetrievedFailed(e.getMessage());
        }
    }
}
