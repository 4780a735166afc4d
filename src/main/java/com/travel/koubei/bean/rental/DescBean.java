/*
 * Holds a name and description pair as two text fields set only through plain setters.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A named item of the rental rules with its description.
 */
public class DescBean extends BaseEntity {

    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
