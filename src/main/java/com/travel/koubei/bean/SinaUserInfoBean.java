/*
 * Holds three String fields of a Weibo user info response, screen_name, gender and avatar_large,
 * each null until set, with accessor names keeping the underscores. gender is stored as free text,
 * with no check on its value.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * The Weibo user info answer used to fill in a new account.
 */
public class SinaUserInfoBean extends BaseEntity {

    private String screen_name;
    private String gender;
    private String avatar_large;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }
}
