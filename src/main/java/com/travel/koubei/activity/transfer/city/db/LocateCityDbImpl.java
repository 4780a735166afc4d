/*
 * Looks up one car city by id in the local table. setId must be called before getData, which
 * returns the row CarCityDao.getOne finds for that id.
 */
package com.travel.koubei.activity.transfer.city.db;

import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CarCityDao;

/**
 * 获取定位城市的数据库实现
 */
public class LocateCityDbImpl implements IObjectSyncRepository {

    private String id;
    private CarCityDao carCityDao;

    public LocateCityDbImpl(CarCityDao carCityDao) {
        this.carCityDao = carCityDao;
    }

    public LocateCityDbImpl() {
        carCityDao = new CarCityDao();
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Object getData() {
        return carCityDao.getOne(null,"id=?",new String[]{id});
    }
}
