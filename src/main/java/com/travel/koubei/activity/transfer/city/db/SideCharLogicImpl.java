/*
 * Builds the side bar index labels for the car city picker as two String arrays, domestic first
 * and then foreign. Each array starts with the locate label, then the history label when
 * isHasHistory is set, then each distinct pre value of that group's cities. Labels come from app
 * resources through the application instance.
 */
package com.travel.koubei.activity.transfer.city.db;

import android.content.res.Resources;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据汽车城市列表获取侧边栏列表的实现
 */
public class SideCharLogicImpl implements IListSyncRepository {

    private boolean isHasHistory;
    private List<CarCityBean> domesticList;
    private List<CarCityBean> foreignList;

    public SideCharLogicImpl(boolean isHasHistory, List<CarCityBean> domesticList, List<CarCityBean> foreignList) {
        this.isHasHistory = isHasHistory;
        this.domesticList = domesticList;
        this.foreignList = foreignList;
    }

    @Override
    public List getList() {
        Resources resources = MtaTravelApplication.getInstance().getResources();
        String locate = resources.getString(R.string.locate);
        String history = resources.getString(R.string.history);
        List<String[]> result = new ArrayList<String[]>();
        List<String> stringList = new ArrayList<String>();
        stringList.add(locate);
        if (isHasHistory) {
            stringList.add(history);
        }
        for (CarCityBean carCityBean : domesticList) {
            // The contains check keeps only the first appearance of each pre, in list order; pres
            // A, A, B with history give locate, history, A, B.
            if (!stringList.contains(carCityBean.getPre())) {
                stringList.add(carCityBean.getPre());
            }
        }
        String[] strings = new String[stringList.size()];
        stringList.toArray(strings);
        result.add(strings);
        // toArray already copied the labels into the array, so clearing the list lets it be reused
        // for the foreign group without touching the domestic result.
        stringList.clear();


        stringList.add(locate);
        if (isHasHistory) {
            stringList.add(history);
        }
        for (CarCityBean carCityBean : foreignList) {
            if (!stringList.contains(carCityBean.getPre())) {
                stringList.add(carCityBean.getPre());
            }
        }
        strings = new String[stringList.size()];
        stringList.toArray(strings);
        result.add(strings);
        return result;
    }
}
