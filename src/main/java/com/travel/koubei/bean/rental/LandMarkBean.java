/*
 * Holds one pick-up or drop-off landmark as text fields. Its type ties it to the LandTypeBean
 * group it is listed under, with names in two languages and coordinates kept as text.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A landmark where a rental car can be picked up or dropped off; type is the group it is listed in.
 */
public class LandMarkBean extends BaseEntity {

    /**
     * The id is a string, unlike the int ids of CarPlaceBean, so compare it with equals.
     */
    private String landmarkId;
    private String landmarkNameCn;
    private String landmarkNameEn;
    private String type;
    /**
     * Latitude and longitude arrive as text and stay null when absent, so parse them before
     * placing a marker.
     */
    private String latitude;
    private String longitude;

    public String getLandmarkId() {
        return landmarkId;
    }

    public void setLandmarkId(String landmarkId) {
        this.landmarkId = landmarkId;
    }

    public String getLandmarkNameCn() {
        return landmarkNameCn;
    }

    public void setLandmarkNameCn(String landmarkNameCn) {
        this.landmarkNameCn = landmarkNameCn;
    }

    public String getLandmarkNameEn() {
        return landmarkNameEn;
    }

    public void setLandmarkNameEn(String landmarkNameEn) {
        this.landmarkNameEn = landmarkNameEn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
