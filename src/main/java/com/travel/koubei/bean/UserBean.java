package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A user as the user answers give it.
 */
public class UserBean extends BaseEntity {

    private String id;
    private String name;
    private String face;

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
}
