/*
 * Holds one car place as plain fields with getters and setters and no logic of its own. It
 * implements Serializable, so a whole place can be put into an Intent or Bundle as one extra and
 * handed between screens.
 */
package com.travel.koubei.bean.rental;

import java.io.Serializable;

/**
 * A pick-up or drop-off address of a transfer or charter (a place found by the address search, or
 * kept in its history): placeId is the city it lies in, id the place itself.
 */
public class CarPlaceBean implements Serializable {

    private int id;
    private int placeId;
    private int countryId;
    /**
     * name and name_cn are kept side by side, and neither getter falls back to the other, so a
     * caller that wants one language must handle null itself.
     */
    private String name;
    private String name_cn;
    private String parent;
    private String address;
    /**
     * Coordinates are strings, so they have to be parsed before use on a map, and an absent one
     * stays null.
     */
    private String lat;
    private String lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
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

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
