/*
 * Plain data holder with getters and setters and no logic. Fields stay at 0, null or false until
 * set. The places list is stored and returned as the same reference, so changes made through
 * either side are shared.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

/**
 * One day of a trip offered as a target when a place or a hotel is added: its places, the names of
 * its cities, how many nights a hotel starting that day may last, and whether it is the suggested
 * day.
 */
public class AddableDayBean {
    private int day;
    private String name;
    private String nameCn;
    /**
     * The largest hotel stay in nights when starting on this day, as the holder was given it;
     * nothing here checks it against the trip.
     */
    private int maxHotelNight;
    /**
     * True marks the suggested day, and more than one day can carry it because nothing here
     * enforces a single one.
     */
    private boolean recommend;
    /**
     * Can be null until setPlaces is called.
     */
    private List<UserTripContentEntity> places;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public int getMaxHotelNight() {
        return maxHotelNight;
    }

    public void setMaxHotelNight(int maxHotelNight) {
        this.maxHotelNight = maxHotelNight;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public List<UserTripContentEntity> getPlaces() {
        return places;
    }

    public void setPlaces(List<UserTripContentEntity> places) {
        this.places = places;
    }
}
