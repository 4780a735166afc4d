/*
 * The car city screen's view contract, adding to the base list view calls for the top area,
 * location results, history list and sidebar index characters.
 */
package com.travel.koubei.activity.transfer.city;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.structure.presentation.ui.IBaseListView;

import java.util.List;

public interface ICarCityView extends IBaseListView<CarCityBean> {

    void hideTop();

    void locateSuccess(CarCityBean carCityBean, boolean isForeignSwitcherCanChange);

    void locateFailed();

    void showHistoryList(List<HotSearchBean.PlacesBean> historyList);

    void sideBarChanged(String[] sideCharArray);
}
