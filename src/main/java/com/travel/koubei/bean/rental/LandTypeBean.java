/*
 * Holds a header of the landmark list as a type name and a list index, with no logic of its own.
 */
package com.travel.koubei.bean.rental;

/**
 * A group of rental landmarks (airport, station, urban district...): count is the list index of
 * the group's first landmark, where a tap on the group scrolls to.
 */
public class LandTypeBean {

    private String type;
    /**
     * Reads 0, the top of the list, until it is set.
     */
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
