/*
 * Carries one track record: who made it (userId, userName, userFace), which place it points at
 * (recordId, module, moduleType, the names, parent, country and city ids), and the user's cover,
 * score, content, day, position and cTime. Every member is a plain get/set with no checks. Int
 * fields read 0 and String fields read null until set, except lat and lng.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A place a user has been to (a track), with the user's note on it.
 */
public class TrackEntity extends BaseEntity {

    private int id;
    private int userId;
    private String userName;
    private String userFace;
    /**
     * recordId, countryId and cityId are ints, so an unset one reads 0 and can't be told apart
     * from an id of 0.
     */
    private int recordId;
    /**
     * module is a String and moduleType an int; the two are set separately and nothing here keeps
     * them in step.
     */
    private String module;
    private int moduleType;
    private String name;
    private String name_cn;
    private String parent;
    private int countryId;
    private int cityId;
    private String cover;
    /**
     * score is a String, so it must be parsed before any numeric use; Float.parseFloat on a track
     * that never got a score gets null and throws.
     */
    private String score;
    private String content;
    private String day;
    /** "0" until a track's place sets it: the header row of the older track list has no place. */
    private String lat = "0";
    /**
     * lng shares lat's "0" default, so Double.parseDouble on both gives 0.0, 0.0 for an unset
     * track rather than failing on null.
     */
    private String lng = "0";
    private String cTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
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

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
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

    /**
     * This accessor pair is spelled getCTime/setCTime, with a capital C, for the field cTime.
     */
    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }
}
