package com.travel.koubei.activity.main.detail.logic;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

/**
 * Reports whether the first-add-trip flag is still set. It clears the flag in the same call, so
 * later calls return false until the flag is set again.
 */
public class FirstAddTripRepositoryImpl implements IObjectSyncRepository<Boolean> {
    @Override
    public Boolean getData() {
        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
        boolean tripAllAddFirst = commonPreferenceDAO.getFirstAddTrip();
        //提示一次后就标志为false
        if(tripAllAddFirst)
        {
            commonPreferenceDAO.setFirstAddTrip(false);
        }
        return tripAllAddFirst;
    }
}
