/*
 * Holds one condition of a rental order as a single title string, next to whatever BaseEntity
 * holds.
 */
package com.travel.koubei.bean.rental.appendix;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A condition of a rental order.
 */
public class OrderConditionBean extends BaseEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
