/*
 * Declares the callbacks ChooseActivity implements so ChoosePresenter can drive the rental place
 * screen; the Presenter interface declares no methods.
 */
package com.travel.koubei.activity.rental.place;

import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.LandTypeBean;

import java.util.List;

public class ChooseContract {

    public interface View {

        void requestStart();

        void requestSuccess(List<LandMarkBean> landMarkList, List<LandTypeBean> landTypeList, LandMarkBean mark, String cityName, String countryName);

        void requestError();

        void requestNoData();

        void showTakeInfo(LandMarkBean landMarkBean);

        void showBackInfo(LandMarkBean landMarkBean);
    }

    interface Presenter {

    }

}
