/*
 * Plain data holder extending BaseEntity, with every field kept as a String. Nothing is checked:
 * each getter returns exactly what was set, and any field left unset is null.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * An airport for transfers, as the airport list sends it and AirportDao stores it.
 */
public class AirportBean extends BaseEntity {

    private String id;
    private String name;
    private String name_cn;
    private String city;
    private String country;
    /**
     * code and placeId are free text, and no format is enforced here.
     */
    private String code;
    private String placeId;
    /**
     * lat and lng are text, so a reader must parse them into numbers and handle null or
     * non-numeric values.
     */
    private String lat;
    private String lng;
    /**
     * pre is stored and returned unchanged.
     */
    private String pre;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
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

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }
}
