package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

/**
 * Answer of the main screen's city info.
 */
public class MainInfoBean extends BaseEntity {

    private PlaceBean place;

    public PlaceBean getPlace() {
        return place;
    }

    public void setPlace(PlaceBean place) {
        this.place = place;
    }

    public static class PlaceBean implements Serializable {
    }
}
