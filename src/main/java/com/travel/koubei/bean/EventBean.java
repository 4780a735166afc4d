/*
 * Holds one recorded action: who did it, which event, the action type, the page and its name, the
 * params and a long time. Each field is set and read as it is. params is one String, so any
 * structure inside it is packed by the caller.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * One user action recorded by EventManager and kept in EventDao until it is sent.
 */
public class EventBean extends BaseEntity {

    private String userId;
    private String eventId;
    private String actionType;
    private String pageName;
    private String page;
    private String params;
    /**
     * A long, so values beyond the int range fit; it reads 0 until set.
     */
    private long time;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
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

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
