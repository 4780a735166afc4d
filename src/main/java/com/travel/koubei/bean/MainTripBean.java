/*
 * Extends BaseEntity with a cover string and two lists of UserTripEntity, trips and hottrips. The
 * lists are independent fields that nothing here links, and each stays null until its setter is
 * called.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.List;

public class MainTripBean extends BaseEntity {
    private String cover;
    private List<UserTripEntity> trips;
    private List<UserTripEntity> hottrips;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<UserTripEntity> getTrips() {
        return trips;
    }

    public void setTrips(List<UserTripEntity> trips) {
        this.trips = trips;
    }

    public List<UserTripEntity> getHottrips() {
        return hottrips;
    }

    public void setHottrips(List<UserTripEntity> hottrips) {
        this.hottrips = hottrips;
    }
}
