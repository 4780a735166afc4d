package com.travel.koubei.bean;

/**
 * One row of the me tab's menu: icon, title (titleId -1 for a blank spacer row) and badge count.
 */
public class LocalItemBean {

    private int imageId;
    private int titleId;
    private int count;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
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
