/*
 * Only a holder for ChoosePlaceView. showContent delivers everything the screen needs in one call:
 * the landmarks, the landmark types, the selected landmark and the city and country names. The
 * pick-up and drop-off methods each show a single landmark for their side.
 */
package com.travel.koubei.activity.main.rental.place;

import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.LandTypeBean;

import java.util.List;

/**
 * Contract of the rental pick-up/drop-off place screen (the screen's side of
 * rental.place.ChooseContract).
 */
public class RentalPlaceContract {

    public interface ChoosePlaceView {
        void showLoading();

        void showNoNetwork();

        void showEmpty();

        void showContent(List<LandMarkBean> landMarks, List<LandTypeBean> types,
                         LandMarkBean selectedLandMark, String cityName, String countryName);

        void showPickUpLandmark(LandMarkBean pickUpLandmark);

        void showDropOffLandmark(LandMarkBean dropOffLandmark);
    }
}
