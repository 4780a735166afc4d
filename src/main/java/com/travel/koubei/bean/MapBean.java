/*
 * Declares the shared place fields as protected strings and leaves every getter abstract, so each
 * subclass decides how its stored text becomes the returned value. Being abstract and
 * Serializable, it is only ever created through a subclass, whose state is serialized together
 * with these fields.
 */
package com.travel.koubei.bean;

import java.io.Serializable;

/**
 * Base of the items shown as markers on a map: the place fields that the subclasses fill and the getters that read them.
 */
public abstract class MapBean implements Serializable {

    protected String id;
    protected String countryId;
    protected String cityId;
    protected String name;
    protected String name_cn;
    protected String lat;
    protected String lng;
    protected String address;
    protected String contact;
    protected String cover;
    protected String price;
    protected String score;
    protected String reviewCount;
    protected String positiveReviewCount;
    protected String neutralReviewCount;
    protected String negativeReviewCount;
    /**
     * cityName and parent have no abstract getter here, so subclasses must read them directly.
     */
    protected String cityName;
    protected String parent;

    /**
     * Returns int although id is stored as a String, so each implementation must convert the text,
     * for example "12" to 12.
     */
    public abstract int getId();

    public abstract int getCountryId();

    public abstract int getCityId();

    public abstract String getName();

    public abstract String getName_cn();

    public abstract String getLat();

    public abstract String getLng();

    public abstract String getAddress();

    public abstract String getContact();

    public abstract String getCover();

    public abstract String getPrice();

    public abstract String getScore();

    public abstract int getReviewCount();

    public abstract int getPositiveReviewCount();

    public abstract int getNeutralReviewCount();

    public abstract int getNegativeReviewCount();
}
