package com.travel.koubei.bean.rental.vehicle;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A rental desk's place as the vehicle quote gives it.
 */
public class LocationBean extends BaseEntity {

    private String address;
    private String howToReach;
    private String latitude;
    private String longitude;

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
