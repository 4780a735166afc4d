/*
 * Holds five strings (module, orderId, cTime, action and content) as a Serializable value with
 * plain getters and setters.
 */
package com.travel.koubei.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class structure and changing any
 * member changes it.
 */
public class NoticeBean implements Serializable{
    private String module;
    private String orderId;
    /**
     * The accessors for this field are getCTime and setCTime, with a capital C.
     */
    private String cTime;
    private String action;
    private String content;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
