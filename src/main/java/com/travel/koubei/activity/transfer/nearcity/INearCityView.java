/*
 * Callbacks NearCityPresenter uses to fill the city picker: the full list, the empty state, the
 * history and hot grids, and the side bar entries.
 */
package com.travel.koubei.activity.transfer.nearcity;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.HotSearchBean;

import java.util.List;

public interface INearCityView {

    void showList(List<CarCityBean> allData);

    void showNoData();

    void showHistoryList(List<HotSearchBean.PlacesBean> placesBeen);

    void showHotList(List<HotSearchBean.PlacesBean> hots);

    void showSideBar(String[] strings);

}
