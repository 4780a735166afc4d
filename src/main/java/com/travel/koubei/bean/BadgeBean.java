/*
 * Holds a single int count; an unset count reads 0, which is the same as no unread notices.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * Answer of the notify badge check: the count of unread notices.
 */
public class BadgeBean extends BaseEntity {

    private int badge;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
