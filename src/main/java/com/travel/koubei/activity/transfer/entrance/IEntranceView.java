/*
 * Callbacks that EntrancePresenter uses to drive the transfer entrance screen, implemented by
 * EntranceActivity. The presenter decides when each one is called, and the view only renders or
 * navigates.
 */
package com.travel.koubei.activity.transfer.entrance;

import com.travel.koubei.bean.rental.CarPlaceBean;

import java.io.Serializable;
import java.util.Calendar;

public interface IEntranceView {
    void setFlightText(boolean isPickUp, String airport, String no, String route, String s);

    void setAirportText(String airportText);

    void warn(String text);

    void gotoPlaceSearch(String placeId);

    void setPlace(boolean isPickUp, String placeName, String address);

    void enableButton();

    void disableButton();

    void setTimeText(String date, String time);

    void setTimeDialog(Calendar date, String time);

    /**
     * The nine strings reach the car search screen packed in this parameter order, so callers and
     * the implementation must keep the same order.
     */
    void gotoCarList(int orderType,
                     String time, String flightAirportCode,
                     String fromCityId, String fromLat, String fromLng, String fromAddress,
                     String toCityId, String toLat, String toLng, String toAddress,
                     Serializable flight, CarPlaceBean place);

    void showLeaveDialog();

    void closePage();
}
