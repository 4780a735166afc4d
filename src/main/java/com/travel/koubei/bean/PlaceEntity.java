/*
 * Holds one place record with its names and infos in two languages, coordinates and images as
 * strings, and per-module counts of points and reviews as ints. Most fields have one plain getter
 * and setter, but name_cn and info_cn each have two pairs, getName_cn/getNameCn and
 * getInfo_cn/getInfoCn, which read and write the same field. photos has only a setter, so nothing
 * in this class reads it back. Counts default to 0 when the data leaves them out, which looks the
 * same as a real zero.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.service.entity.PhotoEntity;

import java.util.ArrayList;

/**
 * A place (country or city) with its counts of each module, as the place lists and PlaceHistoryDAO hold it.
 */
public class PlaceEntity extends BaseEntity {

    /**
     * id is an int that defaults to 0 when absent, unlike the String ids of several other beans in
     * this package.
     */
    private int id;
    private int continentId;
    private int countryId;
    private String countryName;
    /**
     * type is free text; nothing here limits it to particular values.
     */
    private String type;
    private String name;
    private String name_cn;
    private String info;
    private String info_cn;
    /**
     * Coordinates stay Strings, so map code must parse them, e.g. "31.23" to 31.23, and handle
     * null when absent.
     */
    private String lat;
    private String lng;
    private String cover;
    private String background;
    /**
     * detail is an int with no range check here; it defaults to 0.
     */
    private int detail;
    /**
     * poiCount and reviewCount are stored on their own, not summed from the per-module fields
     * below, so they can disagree with those sums.
     */
    private int poiCount;
    private int reviewCount;
    private int hotelCount;
    private int restaurantCount;
    private int attractionCount;
    private int activityCount;
    private int shoppingCount;
    /**
     * Review counts per module pair with the item counts above, e.g. hotelCount with
     * hotelReviewCount; nothing keeps a pair consistent.
     */
    private int hotelReviewCount;
    private int restaurantReviewCount;
    private int attractionReviewCount;
    private int activityReviewCount;
    private int shoppingReviewCount;
    /**
     * cTime is kept as text, so any date handling parses it outside this class.
     */
    private String cTime;
    /** The photos of the older place info (placeinfo). */
    private ArrayList<PhotoEntity> photos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContinentId() {
        return continentId;
    }

    public void setContinentId(int continentId) {
        this.continentId = continentId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo_cn() {
        return info_cn;
    }

    public void setInfo_cn(String info_cn) {
        this.info_cn = info_cn;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public int getPoiCount() {
        return poiCount;
    }

    public void setPoiCount(int poiCount) {
        this.poiCount = poiCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getHotelCount() {
        return hotelCount;
    }

    public void setHotelCount(int hotelCount) {
        this.hotelCount = hotelCount;
    }

    public int getRestaurantCount() {
        return restaurantCount;
    }

    public void setRestaurantCount(int restaurantCount) {
        this.restaurantCount = restaurantCount;
    }

    public int getAttractionCount() {
        return attractionCount;
    }

    public void setAttractionCount(int attractionCount) {
        this.attractionCount = attractionCount;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getShoppingCount() {
        return shoppingCount;
    }

    public void setShoppingCount(int shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public int getHotelReviewCount() {
        return hotelReviewCount;
    }

    public void setHotelReviewCount(int hotelReviewCount) {
        this.hotelReviewCount = hotelReviewCount;
    }

    public int getRestaurantReviewCount() {
        return restaurantReviewCount;
    }

    public void setRestaurantReviewCount(int restaurantReviewCount) {
        this.restaurantReviewCount = restaurantReviewCount;
    }

    public int getAttractionReviewCount() {
        return attractionReviewCount;
    }

    public void setAttractionReviewCount(int attractionReviewCount) {
        this.attractionReviewCount = attractionReviewCount;
    }

    public int getActivityReviewCount() {
        return activityReviewCount;
    }

    public void setActivityReviewCount(int activityReviewCount) {
        this.activityReviewCount = activityReviewCount;
    }

    public int getShoppingReviewCount() {
        return shoppingReviewCount;
    }

    public void setShoppingReviewCount(int shoppingReviewCount) {
        this.shoppingReviewCount = shoppingReviewCount;
    }

    /**
     * Named CTime as in NotifyBean, so bean-property tools see CTime while field-based parsers use
     * cTime.
     */
    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    /**
     * Same field as getName_cn; either accessor sees the latest value set through either setter.
     */
    public String getNameCn() {
        return name_cn;
    }

    public void setNameCn(String name_cn) {
        this.name_cn = name_cn;
    }

    /**
     * Same field as getInfo_cn, so setInfoCn and setInfo_cn overwrite each other.
     */
    public String getInfoCn() {
        return info_cn;
    }

    public void setInfoCn(String info_cn) {
        this.info_cn = info_cn;
    }

    /**
     * Stores the list reference as given; with no getter, the list stays inside this object unless
     * serialization or reflection reads it.
     */
    public void setPhotos(ArrayList<PhotoEntity> photos) {
        this.photos = photos;
    }
}
