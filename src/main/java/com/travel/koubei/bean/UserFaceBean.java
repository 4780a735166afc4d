/*
 * Holds the single String url beside ret and msg; it is null until set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * Answer of a portrait upload: the url of the new portrait.
 */
public class UserFaceBean extends BaseEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
