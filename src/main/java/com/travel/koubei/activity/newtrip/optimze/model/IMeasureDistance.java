/*
 * Contract for measuring route optimization: startMeasure reorders the days locally and
 * startNetMeasure asks a server, and both fill results that the getters read afterwards, so the
 * getters return data from the last finished measurement.
 */
package com.travel.koubei.activity.newtrip.optimze.model;

import com.travel.koubei.bean.DeletePlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public interface IMeasureDistance {

    String getDayString();

    double[] getDistance();

    String getOldAllTripString();

    String getNewAllTripString();

    String[] getOldTripStrings();

    String[] getNewTripStrings();

    int[] getOldTripCounts();

    int[] getNewTripCounts();

    boolean startMeasure(List<List<UserTripContentEntity>> planLists, List<UserTripContentEntity> hotelList, int day);

    void startNetMeasure(int day, List<List<UserTripContentEntity>> planLists, List<UserTripContentEntity> hotelList, String citys, String cityList, String tripId, NetCallBack callBack);

    List<List<UserTripContentEntity>> getOptimzeData();

    /**
     * Receives the server outcome; onMuchPlaces is called with the place list when the server
     * reports too many places.
     */
    public interface NetCallBack {
        void onStart();

        void onFailed();

        void onSuccess();

        void onMuchPlaces(DeletePlaceBean bean);
    }

}
