/*
 * Saves one place into a history table grouped by placeId, keeping each group at or below MAX_SIZE
 * rows. getData runs synchronously and in a fixed order: it removes any earlier row with the
 * bean's id, evicts the first queried row when the group is full, then inserts the bean and
 * returns true.
 */
package com.travel.koubei.activity.transfer.searchplace.db;

import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.service.dao.CarPlaceHistoryDao;

import java.util.List;

/**
 * @description 添加历史记录
 */
public class AddPlaceDbImpl implements IObjectSyncRepository {
    private CarPlaceHistoryDao dao;
    private CarPlaceBean bean;
    public final static int MAX_SIZE = 10;

    public AddPlaceDbImpl(CarPlaceHistoryDao dao, CarPlaceBean bean) {
        this.dao = dao;
        this.bean = bean;
    }

    @Override
    public Object getData() {
        CarPlaceBean preBean = dao.getOne(null, "id=?", new String[]{bean.getId() + ""});
        List<CarPlaceBean> preList = dao.query(null,
                "placeId=?", new String[]{bean.getPlaceId() + ""}, null);
        int size = preList.size();
        if (preBean != null) {
            dao.delete("id=?", new String[]{bean.getId() + ""});
            size--;
        }
        // Example: the group has 10 rows and this id is new, so size stays 10 and preList.get(0)
        // is removed before the insert. If the id was already stored, size drops to 9 and no
        // eviction happens.
        if (size == MAX_SIZE) {
            CarPlaceBean firstBean = preList.get(0);
            dao.delete("id=?", new String[]{firstBean.getId() + ""});
        }
        dao.insert(bean);
        return true;
    }

}
