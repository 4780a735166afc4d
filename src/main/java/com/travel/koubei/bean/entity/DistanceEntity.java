/*
 * Holds the traffic between two places both as display strings (distance, duration) and as int
 * values (distanceValue, durationValue), with a mode and trafficInfo. It does not extend
 * BaseEntity, so it has no ret or msg.
 */
package com.travel.koubei.bean.entity;

/**
 * Cached traffic between two trip places, one row of TABLE_DISTANCE; id is
 * "&lt;placeAId&gt;_&lt;placeBId&gt;".
 */
public class DistanceEntity {
    /**
     * For places 12 and 34 the id is "12_34"; "34_12" is a different id string, so the order of
     * the two ids matters.
     */
    private String id;
    private String mode;
    private String distance;
    private String duration;
    /**
     * The int values and the strings are set separately; nothing here keeps them consistent.
     */
    private int distanceValue;
    private int durationValue;
    private String trafficInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getDistanceValue() {
        return distanceValue;
    }

    public void setDistanceValue(int distanceValue) {
        this.distanceValue = distanceValue;
    }

    public int getDurationValue() {
        return durationValue;
    }

    public void setDurationValue(int durationValue) {
        this.durationValue = durationValue;
    }

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }
}
