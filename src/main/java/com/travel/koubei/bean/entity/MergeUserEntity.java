/*
 * Holds the one String siteUserId beside ret and msg; it is null until set.
 */
package com.travel.koubei.bean.entity;

/**
 * The third-party account that a WeChat binding found already joined to another user ("mergeUser").
 */
public class MergeUserEntity extends BaseEntity {

    private String siteUserId;

    public String getSiteUserId() {
        return siteUserId;
    }

    public void setSiteUserId(String siteUserId) {
        this.siteUserId = siteUserId;
    }
}
