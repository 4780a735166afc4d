/*
 * Rebuilds the recently used car city list from the comma-separated ids stored in preferences.
 * Each id is looked up in the car city table, and the stored order is kept.
 */
package com.travel.koubei.activity.transfer.city.db;

import android.text.TextUtils;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.CarCityDao;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来获取最近使用过的汽车城市实现
 */
public class HistoryCityListSpImpl implements IListSyncRepository {

    private CarCityDao carCityDao;

    public HistoryCityListSpImpl(CarCityDao carCityDao) {
        this.carCityDao = carCityDao;
    }

    public HistoryCityListSpImpl() {
        carCityDao = new CarCityDao();
    }

    @Override
    public List getList() {
        CommonPreferenceDAO preferenceDAO = new CommonPreferenceDAO();
        String oldIds = preferenceDAO.getCarCityId();
        List<CarCityBean> historyList;
        // No stored ids gives null rather than an empty list.
        if (TextUtils.isEmpty(oldIds)) {
            historyList = null;
        }else {
            String[] ids = oldIds.split(",");
            historyList = new ArrayList<CarCityBean>();
            for (String id : ids) {
                // Ids with no matching row are skipped, so the result can be shorter than the
                // stored list; "5,9" with row 9 gone yields one city.
                CarCityBean carCityBean = carCityDao.getOne(null,"id=?",new String[]{id});
                if (carCityBean!=null) {
                    historyList.add(carCityBean);
                }
            }
        }
        return historyList;
    }
}
