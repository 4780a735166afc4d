/*
 * Holds one filter tag with its id, names, title, group type and num. name_cn can be read and
 * written under two names, getName_cn and getNameCn.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A tag of a module's filter (category, facility, tag...); type names the group it belongs to.
 */
public class ItemtagsEntity extends BaseEntity {

    private int id;
    private String name;
    private String name_cn;
    private String title;
    private String type;
    /**
     * num is a String, not a number, so a caller parses it before any arithmetic.
     */
    private String num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * An alias of getName_cn: both read the same field, and setNameCn writes what setName_cn
     * writes.
     */
    public String getNameCn() {
        return name_cn;
    }

    public void setNameCn(String name_cn) {
        this.name_cn = name_cn;
    }
}
