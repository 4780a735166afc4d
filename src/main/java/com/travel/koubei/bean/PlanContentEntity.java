/*
 * Carries one plan as plain fields plus its list of PlanEntity posts, all filled and read through
 * getters and setters with no checks. Two fields have a second pair of accessors: cTime through
 * getCTime/setCTime and getcTime/setcTime, and posts through getPosts/setPosts and
 * getPostList/setPostList. Each pair works on the same field, so a write through either name is
 * seen by both readers.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.ArrayList;

/**
 * A travel plan with the posts made on it.
 */
public class PlanContentEntity extends BaseEntity {

    private int id;
    private int userId;
    private int type;
    private int placeId;
    private int attend;
    private String content;
    private String day;
    private String lat;
    private String lng;
    private String cTime;
    /**
     * Null until a setter runs; posts is declared as ArrayList, so both setters accept only that
     * class and not any List.
     */
    private ArrayList<PlanEntity> posts;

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

    public int getAttend() {
        return attend;
    }

    public void setAttend(int attend) {
        this.attend = attend;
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

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public ArrayList<PlanEntity> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<PlanEntity> posts) {
        this.posts = posts;
    }

    /**
     * Reads the same cTime field as getCTime, so the two getters can never disagree.
     */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    /**
     * Returns the same list object as getPosts, not a copy, so edits through either are shared.
     */
    public ArrayList<PlanEntity> getPostList() {
        return posts;
    }

    public void setPostList(ArrayList<PlanEntity> postList) {
        this.posts = postList;
    }
}
