/*
 * Holds a list of CitySelectBean entries named citylist; the setter stores the given list
 * reference, so later changes to it show through.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class CityDaysBean extends BaseEntity {

    private List<CitySelectBean> citylist;

    public List<CitySelectBean> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<CitySelectBean> citylist) {
        this.citylist = citylist;
    }
}
