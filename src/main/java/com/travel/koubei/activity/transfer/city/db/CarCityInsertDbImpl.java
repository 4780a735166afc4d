/*
 * Writes a list of car cities into the local table through CarCityDao. Callers set the list and
 * the update flag, then call getData to run the write.
 */
package com.travel.koubei.activity.transfer.city.db;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CarCityDao;

import java.util.List;

/**
 * 插入汽车城市的数据库实现
 */
public class CarCityInsertDbImpl implements IObjectSyncRepository {
    private CarCityDao carCityDao;
    private List<CarCityBean> carCityBeanList;
    private boolean isUpdate;

    public CarCityInsertDbImpl(CarCityDao carCityDao) {
        this.carCityDao = carCityDao;
    }

    public CarCityInsertDbImpl() {
        carCityDao = new CarCityDao();
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setCarCityBeanList(List<CarCityBean> carCityBeanList) {
        this.carCityBeanList = carCityBeanList;
    }

    @Override
    public Object getData() {
        try {
            // When isUpdate is set, the table gets an unconditioned delete before the insert, so
            // old rows do not mix with the new list.
            if (isUpdate) {
                carCityDao.delete(null,null);
            }
            carCityDao.insert(carCityBeanList);
            return true;
        } catch (Exception e) {
            // Any exception from the delete or the insert gives null instead of true, which is how
            // a caller tells failure.
            return null;
        }
    }
}
