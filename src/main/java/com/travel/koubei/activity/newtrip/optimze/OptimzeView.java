/*
 * Declares the calls a route optimisation screen takes. These are trip marks passed as strings for
 * the old and new route, per day or with a delay, and texts for the saving and for a changed day
 * count. They also cover loading and error states, the opened trip content, the places of a day to
 * delete, and the result of saving.
 */
package com.travel.koubei.activity.newtrip.optimze;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

/**
 * The screen side of the route optimisation as OptimzeActivity shows it: two map pages (old and
 * new route), the saving text, loading state, the trim-a-day panel and the result. OptimzePresenter
 * drives it through the same steps as IOptimzeView.
 */
public interface OptimzeView {
    boolean isLoadFinished();

    /**
     * The data is ready; the map page draws it when it finishes loading.
     */
    void markLoadFinishPending();

    void initOldAndNewTripMarks(String oldMark, String newMark);

    void initDayTripMarks(String opTripIds, String oldTripIds, String newTripIds, int day);

    void initTripMarks2(String oldMarks, String newMarks, int delay);

    void showSaveText(int day, double save);

    void showDayAdjustText(int day, int originDayCount, int newDayCount, double save);

    void showLoading();

    void hideLoading();

    void showError();

    void openTripContent(List<List<UserTripContentEntity>> placeList);

    void showDeletePoi(int day, List<UserTripContentEntity> pois);

    void onSaveResult(boolean success);
}
