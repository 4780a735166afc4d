/*
 * Wraps a single PlaceEntity on top of BaseEntity; getPlace returns null until setPlace is called.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class PlaceInfoBean extends BaseEntity {

    private PlaceEntity place;

    public PlaceEntity getPlace() {
        return place;
    }

    public void setPlace(PlaceEntity place) {
        this.place = place;
    }

}
