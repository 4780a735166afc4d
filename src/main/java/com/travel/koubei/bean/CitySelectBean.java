/*
 * Holds one city of a trip: its names, place, rank, country and the days set for it. clone gives
 * an independent copy, and equals and hashCode treat two instances as the same city when their ids
 * match, whatever their days.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A city chosen for a trip with the days spent there.
 */
public class CitySelectBean extends BaseEntity implements Cloneable {

    private String id;
    private String name;
    private String name_cn;
    private int days;
    private double lat;
    private double lng;
    private int rank;
    private int countryId;
    private String countryName;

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

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * A copy with the same fields, so edits of the copy leave this city unchanged.
     */
    @Override
    public CitySelectBean clone() {
        try {
            // Object.clone copies every field; since all of them are primitives or immutable
            // Strings, the copy shares nothing that can change.
            return (CitySelectBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; the AssertionError marks that the
            // impossible case happened.
            throw new AssertionError(e);
        }
    }

    /**
     * The same city: equal ids (the trip screens compare a city of the answer with one they hold).
     */
    @Override
    public boolean equals(Object o) {
        // A city with a null id equals no city, not even itself; two cities with id "12" but days
        // 2 and 5 are equal.
        return o instanceof CitySelectBean && id != null && id.equals(((CitySelectBean) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes id alone to agree with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
