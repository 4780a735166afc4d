/*
 * Holds a sort option fixed at construction: the three Strings have no setters and are not checked
 * for null, and unlike the response beans this class extends nothing.
 */
package com.travel.koubei.bean;

/**
 * One sort option of a list: its label, the order shown beside it and the id sent to the server.
 */
public class SortBean {

    private String title;
    private String order;
    private String id;

    public SortBean(String title, String order, String id) {
        this.title = title;
        this.order = order;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getOrder() {
        return order;
    }

    public String getId() {
        return id;
    }
}
