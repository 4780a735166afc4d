/*
 * Defines the callbacks CharterPresenter uses to drive its screen: location results, city and time
 * labels, the play list and its day dialog, confirm-button state, warnings, leaving the page and
 * the hand-off to the search screens.
 */
package com.travel.koubei.activity.transfer.charter;

import com.travel.koubei.bean.CharterNearCityBean;
import com.travel.koubei.bean.rental.CarPlaceBean;

import java.util.List;

public interface ICharterView {

    /**
     * isOverseas is derived by the presenter from the located place's country id.
     */
    void locateSuccess(String cityName, boolean isOverseas);
    void locateFailed();
    void setDepartureCity(String cityName);
    /**
     * placeType is the id given to judgeSearchPlace, passed through unchanged.
     */
    void gotoPlaceSearch(String id, int placeType);
    void setSingleTimeText(String text);
    void setDeptureTimeText(String text);
    void setSingleDayCity(String cityName);
    void warn(String msg);
    void notifyNearDialog(CharterNearCityBean cityBean);
    void showLeaveDialog();
    void closePage();
    void disableButton();
    void enableButton();
    void showDay(String day);
    /**
     * Called after the presenter changes the list it passed to setPlayList, without passing a new
     * list.
     */
    void changePlayList();
    void setPlayList(List<CharterPlayBean> list);
    void showPlayDayDialog(CharterNearCityBean cityBean);

    /**
     * dTime is a date, a space and a time with seconds; playDay may be the HALF_DAY sentinel;
     * places is the comma-separated "cityId-type" list built from passList.
     */
    void gotoCharterSearch(String dTime, String depPlaceId, String depLat, String depLng,
                           String depAddress, String cityId, int playDay, String places,
                           CarPlaceBean placeBean, List<CharterPlayBean> passList, String currentCity);

    void gotoCharterSingleSearch(String dTime, String pickupId, String pickupLat, String pickupLng,
                                 String pickupAddress, String dropoffId, String dropoffLat, String dropoffLng,
                                 String dropoffAddress, CarPlaceBean pickupBean, CarPlaceBean dropoffBean, String currentCity);

}
