/*
 * Holds the places list of a response in one field that is null until set; the setter keeps the
 * caller's list itself, with no copy.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

/**
 * Answer of a list of places (cities of a country, near cities...).
 */
public class PlacesBean extends BaseEntity {

    private List<PlaceEntity> places;

    public List<PlaceEntity> getPlaces() {
        return places;
    }

    public void setPlaces(List<PlaceEntity> places) {
        this.places = places;
    }
}
