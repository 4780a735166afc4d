/*
 * Compares a trip's old and new (optimised) routes and tells a view what to draw and what
 * distances to show. A measurement run through IMeasureDistance reports back through NetCallBack,
 * which drives the view's waiting, delete-prompt and data-loaded steps, and then shows the first
 * day view once the map is ready. dayChoice later reads the measured per-day arrays and strings to
 * draw the overview, one day, or the single-day layout. isNeedDelete, isDeleted and the cached
 * total distance are shared across callbacks, so their values depend on the order the callbacks
 * arrive in.
 */
package com.travel.koubei.activity.newtrip.optimze.presenter;

import android.content.Context;

import com.travel.koubei.activity.newtrip.optimze.IOptimzeView;
import com.travel.koubei.activity.newtrip.optimze.OptimzeView;
import com.travel.koubei.activity.newtrip.optimze.model.IMeasureDistance;
import com.travel.koubei.activity.newtrip.optimze.model.IMeasureDistanceImpl;
import com.travel.koubei.bean.DeletePlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public class OptimzePresenter {
    private IOptimzeView optimzeView;
    private IMeasureDistance measureDistance;
    /**
     * Set by a successful measurement that follows a too-many-places prompt; exit passes it to
     * exitWithSave as the save flag.
     */
    private boolean isDeleted;
    /**
     * Set once onMuchPlaces has shown the delete list and never cleared here, so every later
     * success keeps isDeleted true.
     */
    private boolean isNeedDelete;
    /**
     * Sum of all day distances, built on the first day-0 overview and reused after that; null
     * means it has not been summed yet.
     */
    private Double dis;
    public OptimzePresenter(IOptimzeView optimzeView){
        this.optimzeView=optimzeView;
        // The view must itself be a Context, or this cast throws ClassCastException.
        measureDistance=new IMeasureDistanceImpl((Context)optimzeView);
    }
    /**
     * For OptimzeActivity, whose view names the same steps differently.
     */
    public OptimzePresenter(final OptimzeView view) {
        // Adapter that forwards each IOptimzeView callback to the OptimzeView method for the same
        // step, so the rest of the presenter talks to one interface.
        this.optimzeView = new IOptimzeView() {
            @Override
            public boolean isMapLoad() {
                return view.isLoadFinished();
            }

            @Override
            public void onDataLoaded() {
                view.markLoadFinishPending();
            }

            @Override
            public void onStartWaiting() {
                view.showLoading();
            }

            @Override
            public void onStopWaiting() {
                view.hideLoading();
            }

            @Override
            public void onDataRetrieveFailed() {
                view.showError();
            }

            @Override
            public void onDayMarkerReceive(String oldJsonString, String newJsonString) {
                view.initOldAndNewTripMarks(oldJsonString, newJsonString);
            }

            @Override
            public void onAllMarkerReceive(String dayJsonString, String oldJsonString, String newJsonString, int position) {
                view.initDayTripMarks(dayJsonString, oldJsonString, newJsonString, position);
            }

            @Override
            public void onOnlyOneDayReceive(String oldJsonString, String newJsonString, int position) {
                view.initTripMarks2(oldJsonString, newJsonString, position);
            }

            @Override
            public void setTextShow(int position, double dis) {
                view.showSaveText(position, dis);
            }

            @Override
            public void setDayTextShow(int day, int newday1, int newday2, double dis) {
                view.showDayAdjustText(day, newday1, newday2, dis);
            }

            @Override
            public void onAcceptNewRoute(List<List<UserTripContentEntity>> resultList) {
                view.openTripContent(resultList);
            }

            @Override
            public void onDeleteShow(int day, List<UserTripContentEntity> resultDayList) {
                view.showDeletePoi(day, resultDayList);
            }

            @Override
            public void exitWithSave(boolean isNeedSave) {
                view.onSaveResult(isNeedSave);
            }
        };
        // Same requirement as the other constructor: the OptimzeView instance must also be a
        // Context.
        measureDistance = new IMeasureDistanceImpl((Context) view);
    }

    /**
     * Entry point for the activity; the id and city strings pass through unchanged to the network
     * measurement.
     */
    public void loadTrip(List<List<UserTripContentEntity>> days, List<UserTripContentEntity> hotels, int dest, String id, String cityStrings, String cityCounts) {
        startNetMeasure(days, hotels, dest, id, cityStrings, cityCounts);
    }

    public void showDay(int day, int param) {
        dayChoice(day, param);
    }

    public void close() {
        exit();
    }

    public void confirm() {
        accept();
    }

    public boolean startMeasure(List<List<UserTripContentEntity>> days,List<UserTripContentEntity> hotels,int dest){
        return measureDistance.startMeasure(days,hotels,dest);
    }
    public void startNetMeasure(final List<List<UserTripContentEntity>> days, final List<UserTripContentEntity> hotels, final int dest, String id, String cityStrings, String cityCounts){
        measureDistance.startNetMeasure(dest, days, hotels, cityStrings, cityCounts, id, new IMeasureDistance.NetCallBack() {
            @Override
            public void onStart() {
                optimzeView.onStartWaiting();
            }

            @Override
            public void onSuccess() {
                optimzeView.onStopWaiting();
                // A success after a delete prompt means places were removed, which exit later
                // reports through exitWithSave.
                if(isNeedDelete){
                    isDeleted=true;
                }
                optimzeView.onDataLoaded();
                // The view is drawn now only if the map is ready. Passing dest as both arguments
                // means dest 0 shows the all-days overview, and any other dest takes the
                // single-day branch.
                if(optimzeView.isMapLoad()){
                    dayChoice(dest,dest);
                }
            }

            @Override
            public void onMuchPlaces(DeletePlaceBean deletePlaceBean) {
                optimzeView.onStopWaiting();
                optimzeView.onDeleteShow(deletePlaceBean.getDay(),deletePlaceBean.getList());
                isNeedDelete=true;
            }

            @Override
            public void onFailed() {
                optimzeView.onStopWaiting();
            }
        });
    }
    public void accept(){
        optimzeView.onAcceptNewRoute(measureDistance.getOptimzeData());
    }
    /**
     * param 0 with day 0 shows every day with the summed distance. param 0 with day n (1-based)
     * shows day n from index n-1 of each per-day array. Any other param shows the single-day
     * layout with distance[0].
     */
    public void dayChoice(int day,int param){
        if (param==0){
            if (day==0){
                optimzeView.onAllMarkerReceive(measureDistance.getDayString(),measureDistance.getOldAllTripString(),measureDistance.getNewAllTripString(),day);
                // Example: distances {3.5, 2.0} give dis 5.5 on the first call, and later calls
                // show 5.5 without summing again.
                if (dis==null){
                    dis=0d;
                    for (int i=0;i<measureDistance.getDistance().length;i++){
                        dis+=measureDistance.getDistance()[i];
                    }
                }
                optimzeView.setTextShow(day,dis);
            }else {
                // day is 1-based here, so day 2 reads index 1 of the old and new trip strings, the
                // counts and the distances.
                optimzeView.onDayMarkerReceive(measureDistance.getOldTripStrings()[day-1],measureDistance.getNewTripStrings()[day-1]);
                optimzeView.setDayTextShow(day,measureDistance.getOldTripCounts()[day-1],measureDistance.getNewTripCounts()[day-1],measureDistance.getDistance()[day-1]);
            }
        }else {
            optimzeView.onOnlyOneDayReceive(measureDistance.getOldAllTripString(),measureDistance.getNewAllTripString(),1000);
            optimzeView.setTextShow(day,measureDistance.getDistance()[0]);
        }

    }
    public void exit(){
        optimzeView.exitWithSave(isDeleted);
    }
}
