/*
 * Holds the state of the airport transfer entrance screen and decides what the view shows. Pickup
 * mode tracks a flight and a destination address. Drop-off mode tracks an airport, a start address
 * and a departure date and time. Both sets live side by side, and isPickUp selects which one
 * setAddress, jumpSearchPlace, checkButtonEnable, confirm and getOrderType use. Each setter calls
 * checkButtonEnable, which notifies the view only when the disabled state flips.
 */
package com.travel.koubei.activity.transfer.entrance;

import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @description: 接送机Presenter
 */
public class EntrancePresenter extends AndroidPresenter {

    private IEntranceView mView;
    private boolean isPickUp;
    private AirportBean dropOffAirport;
    private FlightInfoBean.FlightInfoEntity pickUpFlight;
    private Calendar depDate;
    private String depTime;
    /**
     * Defaults to false, meaning the button is treated as enabled until the first check.
     */
    private boolean isButtonDisable;
    private CarPlaceBean dropOffAddress;
    private CarPlaceBean pickUpAddress;

    public EntrancePresenter(IEntranceView mView) {
        this.mView = mView;
        // The departure defaults to tomorrow at 10:00, so drop-off never lacks a time unless the
        // picker returns null.
        depDate = Calendar.getInstance();
        depDate.add(Calendar.DATE, 1);
        depTime = "10:00";
    }

    public void check(boolean isPickUp) {
        // Repeated calls with the same mode do nothing, so no redundant button updates reach the
        // view.
        if (this.isPickUp != isPickUp) {
            this.isPickUp = isPickUp;
            checkButtonEnable();
        }
    }

    public void setFlight(FlightInfoBean.FlightInfoEntity entity) {
        pickUpFlight = entity;
        // The address search is scoped to the flight's arrival city, so an address picked for an
        // earlier flight is dropped.
        pickUpAddress = null;
        //flightNo + DepAirport - ArrAirport
        mView.setFlightText(isPickUp, entity.getArrAirport(), entity.getFlightNo(), entity.getDepAirport() + " - " + entity.getArrAirport(), entity.getArrTime());
        checkButtonEnable();
    }


    public void setAirport(AirportBean airport) {
        dropOffAirport = airport;
        dropOffAddress = null;
        mView.setAirportText(airport.getCity() + " - " + airport.getName_cn());
        checkButtonEnable();
    }

    public void jumpSearchPlace() {
        if (isPickUp && pickUpFlight == null) {
            mView.warn("请选择航班");
        } else if (!isPickUp && dropOffAirport == null) {
            mView.warn("请选择机场");
        } else {
            // Pickup searches in the flight's arrival city id, turned into a string. Drop-off
            // searches in the airport's place id.
            String placeId = (isPickUp ? pickUpFlight.getArrCityId() + "" : dropOffAirport.getPlaceId());
            mView.gotoPlaceSearch(placeId);
        }
    }

    public void setAddress(CarPlaceBean bean) {
        if (isPickUp) {
            pickUpAddress = bean;
        } else {
            dropOffAddress = bean;
        }
        mView.setPlace(isPickUp, StringUtils.getLanguageString(bean.getName_cn(), bean.getName()), bean.getAddress());
        checkButtonEnable();
    }

    public void setTime(Calendar depDate, String depTime) {
        this.depDate = depDate;
        this.depTime = depTime;
        String format = new SimpleDateFormat("yyyy-MM-dd").format(depDate.getTime());
        mView.setTimeText(format, depTime);
        checkButtonEnable();
    }

    public void openTimeDialog() {
        mView.setTimeDialog(depDate, depTime);
    }

    private void checkButtonEnable() {
        // True means disabled. Example: pickup with a flight but no address gives true. Drop-off
        // needs an airport, an address, a date and a time before it gives false.
        boolean b = (isPickUp && (pickUpFlight == null
                || pickUpAddress == null))
                || (!isPickUp && (dropOffAirport == null
                || dropOffAddress == null
                || depDate == null
                || depTime == null));
        if (isButtonDisable != b) {
            isButtonDisable = b;
            if (b) {
                mView.disableButton();
            } else {
                mView.enableButton();
            }
        }
    }

    public void confirm() {
        if (isPickUp) {
            // Order type 1 runs from the arrival airport, using its city id and coordinates, to
            // the chosen address. The service time is the flight's arrival time with ":00" added.
            mView.gotoCarList(1,
                    pickUpFlight.getArrTime() + ":00", pickUpFlight.getArrCode(),
                    pickUpFlight.getArrCityId() + "", pickUpFlight.getArrAirportLat() + "", pickUpFlight.getArrAirportLng() + "",
                    pickUpFlight.getArrAirport(),
                    pickUpFlight.getArrCityId() + "", pickUpAddress.getLat(), pickUpAddress.getLng(),
                    StringUtils.getLanguageString(pickUpAddress.getName_cn(), pickUpAddress.getName()),
                    pickUpFlight, pickUpAddress);
        } else {
            // Joins the date and time into one stamp. A depTime of 10:00 becomes a time part of
            // 10:00:00.
            String time = new SimpleDateFormat("yyyy-MM-dd")
                    .format(depDate.getTime()) + " " + depTime + ":00";
            // Order type 2 runs from the chosen address to the airport, and the airport itself is
            // passed as the serializable argument.
            mView.gotoCarList(2,
                    time, dropOffAirport.getCode(),
                    dropOffAddress.getPlaceId() + "", dropOffAddress.getLat(), dropOffAddress.getLng(),
                    StringUtils.getLanguageString(dropOffAddress.getName_cn(), dropOffAddress.getName()),
                    dropOffAirport.getPlaceId() + "", dropOffAirport.getLat(), dropOffAirport.getLng(),
                    StringUtils.getLanguageString(dropOffAirport.getName_cn(), dropOffAirport.getName()),
                    dropOffAirport, dropOffAddress);
        }
    }

    public int getOrderType() {
        return isPickUp ? 1 : 2;
    }

    public void close() {
        // A chosen time alone does not count as unsaved work, since a default time always exists.
        if (pickUpFlight == null
                && pickUpAddress == null
                && dropOffAirport == null
                && dropOffAddress == null) {
            mView.closePage();
        } else {
            mView.showLeaveDialog();
        }
    }
}
