/*
 * Rebuilds the recent-cities list from the comma-separated ids kept in common preferences,
 * matching each id against the given source list. Ids are read in stored order and each match is
 * inserted at the front, so the last saved city comes first, and at most nine cities are returned.
 */
package com.travel.koubei.activity.transfer.nearcity.sp;

import android.text.TextUtils;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.util.ArrayList;
import java.util.List;

public class HistoryNearCitiesImpl implements IListSyncRepository<CarCityBean> {
    private List<CarCityBean> sourceList;

    public HistoryNearCitiesImpl(List<CarCityBean> sourceList) {
        this.sourceList = sourceList;
    }

    @Override
    public List<CarCityBean> getList() {
        List<CarCityBean> result = new ArrayList<>();
        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO();
        String idStr = commonPreferenceDAO.getHistoryNearCities();
        String[] ids;
        int idInt;
        if(!TextUtils.isEmpty(idStr)){
            ids = idStr.split(",");
            for (String id : ids){
                // Integer.valueOf throws NumberFormatException on a non-numeric entry; ids with no
                // matching bean are skipped.
                idInt = Integer.valueOf(id);
                for (CarCityBean carCityBean : sourceList){
                    if(idInt==carCityBean.getId()){
                        result.add(0, carCityBean);
                        break;
                    }
                }
                // Trims to the first nine, which are the newest, after the tenth insert. With
                // stored ids 1 to 10 all found, the list is 10,9,…,1 and becomes 10 down to 2.
                if(result.size()>9){
                    result = result.subList(0, 9);
                }
            }
        }
        return result;
    }
}
