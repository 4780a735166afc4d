/*
 * Holds one post as flat fields: ids linking it to a plan, a reply and a user, the author's
 * userName and userFace, the content, and place and position data. Everything is set and read
 * through plain accessors with no checks; int fields read 0 and String fields null until set.
 * cTime has two setters, setCTime and setcTime, that both write the one field, but only getCTime
 * reads it.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A post of a travel plan or a reply to one, with its author.
 */
public class PlanEntity extends BaseEntity {

    private int id;
    private int planId;
    /**
     * An int, so a post whose data never sets replyId reads 0 here; nothing in this class gives 0
     * any meaning.
     */
    private int replyId;
    private int userId;
    private String userName;
    private String userFace;
    private String content;
    private String property;
    private int type;
    private int placeId;
    /**
     * lat and lng are kept as Strings, so any arithmetic on them needs parsing first.
     */
    private String lat;
    private String lng;
    private String day;
    private String cTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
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

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    /**
     * Writes the same cTime field as setCTime; there is no matching getcTime in this class.
     */
    public void setcTime(String cTime) {
        this.cTime = cTime;
    }
}
