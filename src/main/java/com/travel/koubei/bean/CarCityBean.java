/*
 * Plain holder for one car city's fields, each read and written through its own getter and setter
 * with no checks.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A city served by car services; pre is the index letter of the list it is shown in.
 */
public class CarCityBean extends BaseEntity {

    /**
     * An int id reads 0 until it is set.
     */
    private int id;
    private String name;
    private String name_cn;
    private String pre;
    /**
     * Left false when never set, so a city counts as not foreign unless foreign is set to true.
     */
    private boolean foreign;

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

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public boolean isForeign() {
        return foreign;
    }

    public void setForeign(boolean foreign) {
        this.foreign = foreign;
    }
}
