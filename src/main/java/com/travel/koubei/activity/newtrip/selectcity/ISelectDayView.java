/*
 * Declares the three callbacks a presenter uses to drive the waiting dialog and report a created
 * trip.
 */
package com.travel.koubei.activity.newtrip.selectcity;

import com.travel.koubei.bean.entity.UserTripEntity;

public interface ISelectDayView {
    void onWaitingDialogClosed();

    void onAddTripSuccess(UserTripEntity entity);

    void onPostWaitingDialogShow();
}
