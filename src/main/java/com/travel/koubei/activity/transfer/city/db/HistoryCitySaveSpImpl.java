/*
 * Records a chosen car city id at the front of the comma-separated recent list in preferences,
 * moving it forward if it is already there. getData does the work and always returns true.
 */
package com.travel.koubei.activity.transfer.city.db;

import android.text.TextUtils;

import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车城市选择的最近城市保存sp的实现
 */
public class HistoryCitySaveSpImpl implements IObjectSyncRepository {
    private String savedId;

    public HistoryCitySaveSpImpl(String savedId) {
        this.savedId = savedId;
    }

    @Override
    public Object getData() {
        CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO();
        String oldIds = preferenceDAO.getCarCityId();
        if (TextUtils.isEmpty(oldIds)) {
            preferenceDAO.setCarCityId(savedId);
        }else {
            String[] ids = oldIds.split(",");
            List<String> idList = new ArrayList<String>();
            for (int i = 0;i<ids.length;i++) {
                idList.add(ids[i]);
            }
            if (idList.contains(savedId)) {
                idList.remove(savedId);
            }
            // Only one entry, index 8, is dropped before the new id goes in front, so a list of
            // nine ids stays at nine: 9 ids become 8, then 9 again.
            if (idList.size()>8) {
                idList.remove(8);
            }
            idList.add(0,savedId);
            preferenceDAO.setCarCityId(StringUtils.joinString(idList,","));
        }
        return true;
    }
}
