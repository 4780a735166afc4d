/*
 * Reads car cities from the local table in one of two modes chosen by setAll: the full set split
 * into domestic and foreign lists, or a keyword search set through setKw.
 */
package com.travel.koubei.activity.transfer.city.db;

import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.CarCityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询汽车城市数据库的实现
 */
public class CarCityQueryDbImpl implements IListSyncRepository{

    private CarCityDao carCityDao;
    private String kw;
    private boolean isAll;

    public void setKw(String kw) {
        this.kw = kw;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public CarCityQueryDbImpl(CarCityDao cityDao) {
        carCityDao = cityDao;
    }

    public CarCityQueryDbImpl() {
        carCityDao = new CarCityDao();
    }

    @Override
    public List getList() {
        List list = null;
        if (isAll) {
            List<CarCityBean> domesticList = carCityDao.query(null,"isForeign=?",new String[]{"0"},"pre");
            List<CarCityBean> foreignList = carCityDao.query(null,"isForeign=?",new String[]{"1"},"pre");
            // Both groups empty gives null, not an empty list. Otherwise the result is a
            // two-element list: the domestic list (isForeign 0), then the foreign list (isForeign
            // 1), each ordered by pre.
            if (domesticList.size()!=0||foreignList.size()!=0) {
                list = new ArrayList();
                list.add(domesticList);
                list.add(foreignList);
            }
        }else {
            // name_cn may contain kw anywhere, but name must start with it, so kw "an" matches a
            // name "Anda" but not "Dana".
            list = carCityDao.query(null," name_cn LIKE ? OR name LIKE ?",new String[]{"%"+kw+"%",kw+"%"},null);
        }
        return list;
    }
}
