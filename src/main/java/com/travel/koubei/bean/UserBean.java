/*
 * Carries a user's profile (id, name, face, sex, email, cell), whether a password exists, the ids
 * of three linked third-party accounts, the fan and follow counts, and two relation flags. All
 * members are plain accessors; booleans read false and ints read 0 until set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A user as the user answers give it, with the accounts bound to it and the follow counts.
 */
public class UserBean extends BaseEntity {

    /**
     * id is a String, unlike the int userId of TrackEntity, so matching the two needs a conversion
     * such as Integer.parseInt("42") == 42.
     */
    private String id;
    private String name;
    private String face;
    private String sex;
    private String email;
    private String cell;
    /**
     * This flag is read through getHasPassword at the end of the class, not through an is-prefixed
     * getter as follow and fan use.
     */
    private boolean hasPassword;
    /**
     * qqUserId, sinaUserId and wxUserId are independent Strings; each reads null until it is set.
     */
    private String qqUserId;
    private String sinaUserId;
    private String wxUserId;
    private int fanCount;
    private int followCount;
    /**
     * follow and fan are separate flags, so both can be true at once; nothing here ties them to
     * fanCount or followCount.
     */
    private boolean follow;
    private boolean fan;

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

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getQqUserId() {
        return qqUserId;
    }

    public void setQqUserId(String qqUserId) {
        this.qqUserId = qqUserId;
    }

    public String getSinaUserId() {
        return sinaUserId;
    }

    public void setSinaUserId(String sinaUserId) {
        this.sinaUserId = sinaUserId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFan() {
        return fan;
    }

    public void setFan(boolean fan) {
        this.fan = fan;
    }

    public boolean getHasPassword() {
        return hasPassword;
    }
}
