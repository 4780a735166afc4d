/*
 * Holds a city by name and name_cn, with no other state.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A city of a trip as the trip's city list holds it.
 */
public class TripCityBean extends BaseEntity {

    private String name;
    private String name_cn;

    public TripCityBean() {
    }

    /**
     * Sets only name; name_cn stays null until setName_cn is called, so new TripCityBean("Kyoto")
     * has a null name_cn.
     */
    public TripCityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }
}
