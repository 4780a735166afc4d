/*
 * Extends BaseEntity with a city list and a nested list of UserTripContentEntity; the outer list
 * holds inner lists, so entries are reached as list.get(i).get(j).
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public class OptimizeAddDayBean extends BaseEntity {
    private List<CitySelectBean> citylist;
    private List<List<UserTripContentEntity>> list;

    public List<CitySelectBean> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<CitySelectBean> citylist) {
        this.citylist = citylist;
    }

    public List<List<UserTripContentEntity>> getList() {
        return list;
    }

    public void setList(List<List<UserTripContentEntity>> list) {
        this.list = list;
    }
}
