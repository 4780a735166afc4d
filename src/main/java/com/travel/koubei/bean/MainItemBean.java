/*
 * Pairs two ints, stringRes and imageRes, with getters and setters; both read 0 until set.
 */
package com.travel.koubei.bean;

public class MainItemBean {
    private int stringRes;
    private int imageRes;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getStringRes() {
        return stringRes;
    }

    public void setStringRes(int stringRes) {
        this.stringRes = stringRes;
    }
}
