/*
 * Holds one page visit for a user: the page name and key plus start and end times as longs. Both
 * bTime and eTime have two accessor pairs, getBTime/setBTime and getbTime/setbTime and the same
 * for eTime, and both pairs read and write the same field.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * The time spent on one page (bTime to eTime), recorded by EventManager and kept in PageTimeDao.
 */
public class PageTimeBean extends BaseEntity {

    private String userId;
    private String pageName;
    private String page;
    /**
     * No unit is fixed here; the duration is eTime minus bTime, e.g. 5000 minus 2000 gives 3000.
     */
    private long bTime;
    private long eTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public long getBTime() {
        return bTime;
    }

    public void setBTime(long bTime) {
        this.bTime = bTime;
    }

    public long getETime() {
        return eTime;
    }

    public void setETime(long eTime) {
        this.eTime = eTime;
    }

    public long getbTime() {
        return bTime;
    }

    public void setbTime(long bTime) {
        this.bTime = bTime;
    }

    public long geteTime() {
        return eTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }
}
