/*
 * Holds a day number and that day's places as a list of UserTripContentEntity; both are set and
 * read as they are, with no copy.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

/**
 * Answer with ret 2 of the route calls (optimize, recommend): the day that holds more places than
 * fit, and that day's places, which the user trims before asking again.
 */
public class DeletePlaceBean extends BaseEntity {
    /**
     * An int day reads 0 until it is set.
     */
    private int day;
    private List<UserTripContentEntity> list;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public List<UserTripContentEntity> getList() {
        return list;
    }

    public void setList(List<UserTripContentEntity> list) {
        this.list = list;
    }
}
