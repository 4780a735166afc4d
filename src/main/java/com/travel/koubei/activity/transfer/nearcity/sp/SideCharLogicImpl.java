/*
 * Builds the labels for a side index bar from application string resources and the city list. The
 * history label comes first if requested, then the hot label, then each distinct pre value in
 * order of first appearance. For example, pre values A, A, B with both flags set give history,
 * hot, A, B.
 */
package com.travel.koubei.activity.transfer.nearcity.sp;

import android.content.res.Resources;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class SideCharLogicImpl implements IObjectSyncRepository<String[]> {
    private boolean isHasHistory;
    private boolean isHasHot;
    private List<CarCityBean> allList;

    public SideCharLogicImpl(boolean isHasHistory, boolean isHasHot, List<CarCityBean> allList) {
        this.isHasHistory = isHasHistory;
        this.isHasHot = isHasHot;
        this.allList = allList;
    }

    @Override
    public String[] getData() {
        Resources resources = MtaTravelApplication.getInstance().getResources();
        String hot = resources.getString(R.string.hot);
        String history = resources.getString(R.string.history);
        List<String> stringList = new ArrayList<>();
        if(isHasHistory){
            stringList.add(history);
        }
        if(isHasHot){
            stringList.add(hot);
        }
        for (CarCityBean carCityBean : allList) {
            // Label order follows allList, so the bar is sorted only if the list is sorted by pre.
            if(!stringList.contains(carCityBean.getPre())){
                stringList.add(carCityBean.getPre());
            }
        }
        String[] strings = new String[stringList.size()];
        stringList.toArray(strings);
        return strings;
    }
}
