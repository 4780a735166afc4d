/*
 * Callbacks that OptimzePresenter uses to drive the route-comparison screen: whether the map page
 * is ready, the waiting state, marker JSON for the old and new maps, savings text, delete prompts,
 * and exit or acceptance.
 */
package com.travel.koubei.activity.newtrip.optimze;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public interface IOptimzeView {
    boolean isMapLoad();

    void onDataLoaded();

    void onStartWaiting();

    void onStopWaiting();

    void onDataRetrieveFailed();

    void onDayMarkerReceive(String oldJsonString, String newJsonString);

    void onAllMarkerReceive(String dayJsonString, String oldJsonString, String newJsonString, int position);

    void onOnlyOneDayReceive(String oldJsonString, String newJsonString, int position);

    void setTextShow(int position, double dis);

    void setDayTextShow(int day, int newday1, int newday2, double dis);

    /**
     * OptimizeActivity takes the last inner list to be the hotel list.
     */
    void onAcceptNewRoute(List<List<UserTripContentEntity>> resultList);

    void onDeleteShow(int day, List<UserTripContentEntity> resultDayList);

    void exitWithSave(boolean isNeedSave);
}
