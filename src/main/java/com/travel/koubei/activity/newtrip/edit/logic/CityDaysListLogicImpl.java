/*
 * Parses a JSON array string into CitySelectBean objects with fastjson and returns them through
 * the untyped list repository interface.
 */
package com.travel.koubei.activity.newtrip.edit.logic;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.List;

public class CityDaysListLogicImpl implements IListSyncRepository {

    private String jsonString;

    public CityDaysListLogicImpl(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public List getList() {
        return JSON.parseArray(jsonString, CitySelectBean.class);
    }

}
