/*
 * Holds one String url on top of the BaseEntity ret and msg; url stays null until set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * Answer that carries one url (a file to download or a page to open).
 */
public class UrlBean extends BaseEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
