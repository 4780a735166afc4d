/*
 * Adds one method to the base list view callbacks, which sets the header text.
 */
package com.travel.koubei.activity.transfer.flight;

import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.structure.presentation.ui.IBaseListView;

public interface IFlightInfoView extends IBaseListView<FlightInfoBean.FlightInfoEntity> {
    void showTopText(String text);
}
