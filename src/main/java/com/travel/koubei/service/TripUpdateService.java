/*
 * Sends edits of an existing trip to the server. It reads the "update" extra and, if present,
 * passes its id, the session id and all trip fields, including order, preference and star
 * settings, to TravelApi.editTrip. Success broadcasts "trip_update" with success true, resets
 * isSync, then broadcasts "REFRESH_TRIP". Failure broadcasts only success false. Intents that
 * arrive while isSync is true, or that carry no entity, do nothing.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.content.Intent;

import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.io.FileNotFoundException;

public class TripUpdateService extends IntentService {

    public static final String TAG = "TripUpdateService";

    /**
     * Static and public; checked before any work and reset only in onSuccess.
     */
    public static boolean isSync = false;

    private CommonPreferenceDAO preferenceDAO;

    public TripUpdateService(String name) {
        super(TAG);
    }

    public TripUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!isSync) {
            preferenceDAO = new CommonPreferenceDAO(this.getApplicationContext());

            UserTripEntity userTripEntity = intent.getParcelableExtra("update");

            // Without an entity in the extra there is nothing to send, so the intent is ignored.
            if (userTripEntity != null) {
                try {
                    // The trip's numeric id is turned into a string because editTrip takes the
                    // trip id as text in its first argument.
                    final String oldTravelId = userTripEntity.getId() + "";
                    TravelApi.editTrip(oldTravelId, preferenceDAO.getSessionId(),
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
                                public void onSuccess(TripBean tripBean) {

                                    // A new Intent that hides the onHandleIntent parameter;
                                    // receivers read the "success" extra to tell the outcome.
                                    Intent intent = new Intent("trip_update");
                                    intent.putExtra("success", true);

                                    sendBroadcast(intent);
                                    isSync = false;
                                    // Sent after the result broadcast so that trip lists reload
                                    // with the edited data.
                                    Intent refreshIntent = new Intent("REFRESH_TRIP");
                                    sendBroadcast(refreshIntent);


                                }


                                @Override
                                public void onException(Throwable e) {
                                    // Reports failure with success false; no refresh broadcast is
                                    // sent on this path.
                                    Intent intent = new Intent("trip_update");
                                    intent.putExtra("success", false);
                                    sendBroadcast(intent);


                                }

                                @Override
                                public boolean isToast() {
                                    return false;
                                }
                            });
                } catch (FileNotFoundException e) {
                    // A FileNotFoundException from editTrip is only printed, so no broadcast is
                    // sent.
                    e.printStackTrace();
                }
            }
        }
    }


}
