/*
 * Wraps one CharterNearCityBean, held in the field place, in a subclass of BaseEntity.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class CharterNearCityEntity extends BaseEntity {

    private CharterNearCityBean place;

    public CharterNearCityBean getPlace() {
        return place;
    }

    public void setPlace(CharterNearCityBean place) {
        this.place = place;
    }

}
