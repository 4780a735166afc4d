/*
 * Plain holder for one country's code row; its fields are set and read through getters and setters
 * with no checks.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A country with its telephone area code; pre is the index letter of the list it is shown in.
 */
public class CodeAreaBean extends BaseEntity {

    private String id;
    private String name;
    private String name_cn;
    /**
     * Stored as an int, so any leading zero of a code is not kept, and an unset area reads 0.
     */
    private int area;
    private String pre;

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

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }
}
