/*
 * Holds a desk's address, its directions and its coordinates as plain fields, with the coordinates
 * already numeric.
 */
package com.travel.koubei.bean.rental.vehicle;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A rental desk's place as the vehicle quote gives it.
 */
public class LocationBean extends BaseEntity {

    private String address;
    private String howToReach;
    /**
     * As primitive doubles the coordinates read 0.0 when the answer leaves them out, so a missing
     * position can't be told apart from one at 0,0.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHowToReach() {
        return howToReach;
    }

    public void setHowToReach(String howToReach) {
        this.howToReach = howToReach;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
