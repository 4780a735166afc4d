/*
 * Plain holder for one menu row's icon id, title id and count.
 */
package com.travel.koubei.bean;

/**
 * One row of the me tab's menu: icon, title (titleId -1 for a blank spacer row, whose icon is null) and
 * badge count.
 */
public class LocalItemBean {

    /**
     * An Integer rather than an int, so a row can carry no icon at all; callers must check for
     * null before using it.
     */
    private Integer imageId;
    private int titleId;
    private int count;

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
