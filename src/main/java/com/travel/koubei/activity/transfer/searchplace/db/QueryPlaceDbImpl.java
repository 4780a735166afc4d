/*
 * Loads the place history rows stored under one placeId and returns them in the reverse of the
 * order the DAO query produced. The placeId and DAO are fixed at construction, and getList runs
 * synchronously.
 */
package com.travel.koubei.activity.transfer.searchplace.db;

import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.CarPlaceHistoryDao;

import java.util.Collections;
import java.util.List;

/**
 * @description 历史记录请求实现
 */
public class QueryPlaceDbImpl implements IListSyncRepository {

    private String placeId;
    private CarPlaceHistoryDao dao;

    public QueryPlaceDbImpl(String placeId, CarPlaceHistoryDao dao) {
        this.placeId = placeId;
        this.dao = dao;
    }

    @Override
    public List getList() {
        List<CarPlaceBean> list = dao.query(null, "placeId=?", new String[]{placeId}, null);
        // The list is reversed in place, so the caller receives the same list object the DAO
        // returned.
        Collections.reverse(list);
        return list;
    }

}
