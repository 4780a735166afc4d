/*
 * Extends ContientEntity with seven String fields for a searched place: placeId, cityId, cityName,
 * cover, address, score and reviewCount. cTime is not a field here: getcTime and setcTime forward
 * to the inherited getCTime and setCTime, so both spellings read and write the one value held by
 * the parent.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.ContientEntity;

/**
 * A place found by a search (or kept in the search history): the searched entity plus where it lies and how it is rated.
 */
public class SearchedPlaceBean extends ContientEntity {

    /**
     * placeId and cityId are Strings here, unlike the int ids in the plan beans, so comparing with
     * those needs a conversion.
     */
    private String placeId;
    private String cityId;
    private String cityName;
    private String cover;
    private String address;
    /**
     * score and reviewCount are Strings, so numeric sorting needs parsing, and a missing value
     * reads null.
     */
    private String score;
    private String reviewCount;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getcTime() {
        return getCTime();
    }

    public void setcTime(String cTime) {
        setCTime(cTime);
    }
}
