/*
 * Adapts the shared ChoosePresenter to the newer place screen. The constructor wraps the
 * RentalPlaceContract view in an anonymous ChooseContract.View that forwards each base callback to
 * the matching pick-up or drop-off call, and every public method delegates to one inherited
 * method. No state lives here: cities, landmarks, the current side and the loaded landmark list
 * are all held by the base presenter. Calls made through this class and through the base methods
 * therefore see the same values.
 */
package com.travel.koubei.activity.main.rental.place;

import com.travel.koubei.activity.rental.place.ChooseContract;
import com.travel.koubei.activity.rental.place.ChoosePresenter;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.LandTypeBean;

import java.util.List;

/**
 * The rental place presenter (rental.place.ChoosePresenter: landmarks of the pick-up and drop-off
 * cities, "take" and "back" there) under the names the newer place screen calls.
 */
public class RentalPlacePresenter extends ChoosePresenter {

    /**
     * The cities and landmarks go to the base constructor unchanged and in the same order, pick-up
     * first. The view parameter is final because the anonymous adapter captures it.
     */
    public RentalPlacePresenter(final RentalPlaceContract.ChoosePlaceView view,
                                String pickUpCityId, String pickUpCityName, String pickUpCountry,
                                String dropOffCityId, String dropOffCityName, String dropOffCountry,
                                LandMarkBean pickUpLandmark, LandMarkBean dropOffLandmark) {
        // Built inline because the base needs its view before this constructor body can run; each
        // override only translates a base event.
        super(new ChooseContract.View() {
            @Override
            public void requestStart() {
                view.showLoading();
            }

            @Override
            public void requestSuccess(List<LandMarkBean> landMarkList, List<LandTypeBean> landTypeList,
                                       LandMarkBean mark, String cityName, String countryName) {
                view.showContent(landMarkList, landTypeList, mark, cityName, countryName);
            }

            @Override
            public void requestError() {
                // A failed landmark request is shown as the no-network state.
                view.showNoNetwork();
            }

            @Override
            public void requestNoData() {
                view.showEmpty();
            }

            @Override
            public void showTakeInfo(LandMarkBean landMarkBean) {
                // The base's take side is the pick-up side and its back side is the drop-off side;
                // every mapping below follows that pairing.
                view.showPickUpLandmark(landMarkBean);
            }

            @Override
            public void showBackInfo(LandMarkBean landMarkBean) {
                view.showDropOffLandmark(landMarkBean);
            }
        }, pickUpCityId, pickUpCityName, pickUpCountry, dropOffCityId, dropOffCityName, dropOffCountry,
                pickUpLandmark, dropOffLandmark);
    }

    /**
     * Switches which side the landmarks refer to, through the base's take flag.
     */
    public void setPickUpMode(boolean pickUpMode) {
        setTake(pickUpMode);
    }

    public boolean isPickUpMode() {
        return isTake();
    }

    public void setPickUpLandmark(LandMarkBean landmark) {
        setTakeMarkBean(landmark);
    }

    public void setDropOffLandmark(LandMarkBean landmark) {
        setBackMarkBean(landmark);
    }

    public LandMarkBean getPickUpLandmark() {
        return getTakeMarkBean();
    }

    public LandMarkBean getDropOffLandmark() {
        return getBackMarkBean();
    }

    public List<LandMarkBean> getLandmarks() {
        return getLandMarkList();
    }

    public String getPickUpCityId() {
        return getTakePlaceId();
    }

    public String getDropOffCityId() {
        return getBackPlaceId();
    }

    public String getPickUpCityName() {
        return getTakeCityName();
    }

    public String getDropOffCityName() {
        return getBackCityName();
    }

    public String getPickUpCountryName() {
        return getTakeCountryName();
    }

    public String getDropOffCountryName() {
        return getBackCountryName();
    }

    /** Shows the current side again (from its cache, or by loading the drop-off city once). */
    public void refresh() {
        showData();
    }

    /** After a change of city the first landmark of the new city is chosen. */
    public void reset() {
        setNotFirst();
    }

    public void changeCity(String placeId, String cityName, String countryName) {
        request(placeId, cityName, countryName);
    }
}
