/*
 * Callbacks a trip deletion reports: start, success with the trip id, and error.
 */
package com.travel.koubei.activity.newtrip.all;

public interface IDeleteTripView {
    void onDeleteStart();

    void onDeleteSuccess(String tripId);

    void onDeleteError();
}
