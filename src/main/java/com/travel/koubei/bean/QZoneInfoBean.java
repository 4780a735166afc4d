/*
 * Holds three String fields of a QQ user info response, each null until set; nickname, gender and
 * figureurl_qq_2 keep their spelling in both fields and accessors. gender is a free String with no
 * fixed set of values.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * The QQ user info answer used to fill in a new account.
 */
public class QZoneInfoBean extends BaseEntity {

    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }
}
