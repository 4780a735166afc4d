/*
 * Appends a city's id to the comma-separated recent-cities string in common preferences unless it
 * is already there, and always returns true. The stored string is not trimmed here; the nine-entry
 * limit is applied only when reading.
 */
package com.travel.koubei.activity.transfer.nearcity.sp;

import android.text.TextUtils;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.util.Arrays;
import java.util.List;

public class SaveHistoryNearCityImpl implements IObjectSyncRepository<Boolean> {
    private CarCityBean carCityBean;

    public SaveHistoryNearCityImpl(CarCityBean carCityBean) {
        this.carCityBean = carCityBean;
    }

    @Override
    public Boolean getData() {
        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO();
        String idStr = commonPreferenceDAO.getHistoryNearCities();
        String addedId = carCityBean.getId()+"";
        if(TextUtils.isEmpty(idStr)){
            commonPreferenceDAO.setHistoryNearCities(addedId);
        }else{
            List<String> list = Arrays.asList(idStr.split(","));
            // With "3,5" stored, saving 7 gives "3,5,7", while saving 5 leaves it unchanged, so a
            // repeated city does not move to the newest place.
            if(!list.contains(addedId)){
                idStr = idStr + "," + addedId;
                commonPreferenceDAO.setHistoryNearCities(idStr);
            }
        }
        return true;
    }
}
