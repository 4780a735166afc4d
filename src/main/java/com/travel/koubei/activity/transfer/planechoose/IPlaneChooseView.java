/*
 * Callbacks through which the flight-query presenter drives the screen: history list updates,
 * field texts, the place switch, the remove-all footer, the confirm button's state, warnings and
 * opening the query.
 */
package com.travel.koubei.activity.transfer.planechoose;

import java.util.List;

public interface IPlaneChooseView {
    void onStringsShow(List<String> strings);
    void onItemRemoved(int position);
    void onListChanged();
    void onPlaneNumberClicked(String number);
    void onDepartureChanged(String departure);
    void onArriveChanged(String arrive);

    void onPlaceSwitched();
    void showRemoveAll();
    void hideRemoveAll();

    void warn(String warn);
    void setDateText(String date, boolean isNumber);
    void enableButton();
    void disableButton();
    void goQueryActivity(String date, String number, String departureId, String arriveId);
}
