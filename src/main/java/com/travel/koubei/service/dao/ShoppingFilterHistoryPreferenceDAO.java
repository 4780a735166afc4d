/*
 * Keeps the shopping list's filter and search choices in a private SharedPreferences file, one key
 * per setting, and each setter commits at once. Most setters compare the new value with the stored
 * one and set the NEEDREFRESH flag when they differ. The name setters and the three "is" flags
 * never do this. Nothing in this class sets the flag back to false, so a caller must call
 * setNeedRefresh(false) after acting on it. hasFilter and hasSearch test settings against their
 * defaults, clearFilter and clearSearch restore those defaults, and setPreference copies values in
 * from a ShoppingFilterPreferenceDAO.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 说明：[购物记录筛选历史]
 */
public class ShoppingFilterHistoryPreferenceDAO {

    /**
     * Preference keys, one per stored setting; STARTCOUNT holds the star count.
     */
    private final String STARTCOUNT = "STARTCOUNT";
    private final String LOWPRICE = "LOWPRICE";
    private final String HIGHPRICE = "HIGHPRICE";
    private final String SCORE = "SCORE";
    private final String DISTANCE = "DISTANCE";
    private final String ISSEEARCH = "ISSEEARCH";
    private final String ISFILTER = "ISFILTER";
    private final String ISSETCITY = "ISSETCITY";
    private final String PLACEID = "PLACEID";
    private final String PLACENAME = "PLACENAME";
    private final String KEYWORD = "KEYWORD";
    private final String NEEDREFRESH = "NEEDREFRESH";

    private final String SORTID = "SORTID";

    private final String CATEGORY = "CATEGORY";
    private final String TAG = "TAG";
    private final String FACILITY = "FACILITY";

    private final String CATEGORYNAME = "CATEGORYNAME";
    private final String TAGNAME = "TAGNAME";
    private final String FACILITYNAME = "FACILITYNAME";
    private final String PREFERENCES = "PREFERENCES";
    private SharedPreferences preference;

    private SharedPreferences.Editor editor;

    public ShoppingFilterHistoryPreferenceDAO(Context context) {
        preference = context.getSharedPreferences("mtaShoppingHistoryFilter", Context.MODE_PRIVATE);
        // One editor is reused for every write, and commit saves each change synchronously before
        // the setter returns.
        editor = preference.edit();
    }

    public void setSortId(String id) {
        // id must not be null, since equals is called on it. Storing "" when nothing is stored yet
        // matches the "" default and raises no refresh.
        if (!id.equals(getSortId())) {
            setNeedRefresh(true);
        }
        // The value is written even when it is unchanged, so only the refresh flag depends on the
        // comparison.
        editor.putString(SORTID, id);
        editor.commit();
    }

    public String getSortId() {
        return preference.getString(SORTID, "");
    }

    public void setPreferences(String preferences) {
        if (!preferences.equals(getPreferences())) {
            setNeedRefresh(true);
        }
        editor.putString(PREFERENCES, preferences);
        editor.commit();
    }

    public String getPreferences() {
        return preference.getString(PREFERENCES, "");
    }

    /**
     * Display names only follow the matching id setters, so changing them alone never raises a
     * refresh.
     */
    public void setCategoryName(String name) {
        editor.putString(CATEGORYNAME, name);
        editor.commit();
    }

    public String getCategoryName() {
        return preference.getString(CATEGORYNAME, "");
    }

    public void setTagName(String name) {

        editor.putString(TAGNAME, name);
        editor.commit();
    }

    public String getTagName() {
        return preference.getString(TAGNAME, "");
    }

    public void setFacilityName(String name) {
        editor.putString(FACILITYNAME, name);
        editor.commit();
    }

    public String getFacilityName() {
        return preference.getString(FACILITYNAME, "");
    }

    public void setCategory(String id) {
        if (!id.equals(getCategory())) {
            setNeedRefresh(true);
        }
        editor.putString(CATEGORY, id);
        editor.commit();
    }

    public String getCategory() {
        return preference.getString(CATEGORY, "");
    }

    public void setTag(String id) {
        if (!id.equals(getTag())) {
            setNeedRefresh(true);
        }
        editor.putString(TAG, id);
        editor.commit();
    }

    public String getTag() {
        return preference.getString(TAG, "");
    }

    public void setFacility(String id) {
        if (!id.equals(getFacility())) {
            setNeedRefresh(true);
        }
        editor.putString(FACILITY, id);
        editor.commit();
    }

    public String getFacility() {
        return preference.getString(FACILITY, "");
    }

    public void setStarCount(String num) {
        if (!num.equals(getStarCount())) {
            setNeedRefresh(true);
        }
        editor.putString(STARTCOUNT, num);
        editor.commit();
    }

    public String getStarCount() {
        return preference.getString(STARTCOUNT, "");
    }

    public void setLowPrice(String price) {
        if (!price.equals(getLowPrice())) {
            setNeedRefresh(true);
        }
        editor.putString(LOWPRICE, price);
        editor.commit();
    }

    public String getLowPrice() {
        return preference.getString(LOWPRICE, "");
    }

    public void setHighPrice(String price) {
        if (!price.equals(getHighPrice())) {
            setNeedRefresh(true);
        }
        editor.putString(HIGHPRICE, price);
        editor.commit();
    }

    public String getHighPrice() {
        return preference.getString(HIGHPRICE, "");
    }

    public void setScore(int score) {
        // int settings compare with !=, and an unset score reads as its default 0.
        if (score != getScore()) {
            setNeedRefresh(true);
        }
        editor.putInt(SCORE, score);
        editor.commit();
    }

    public int getScore() {
        return preference.getInt(SCORE, 0);
    }

    public void setDistance(int distance) {
        if (distance != getDistance()) {
            setNeedRefresh(true);
        }
        editor.putInt(DISTANCE, distance);
        editor.commit();
    }

    public int getDistance() {
        // 20000 is the "no distance filter" default; hasFilter and clearFilter use the same
        // literal, so all three must change together.
        return preference.getInt(DISTANCE, 20000);
    }

    /**
     * setIsFilter, setIsSearch and setIsSetCity store their flag without touching NEEDREFRESH.
     */
    public void setIsFilter(boolean isfilter) {
        editor.putBoolean(ISFILTER, isfilter);
        editor.commit();
    }

    public boolean getIsFilter() {
        return preference.getBoolean(ISFILTER, false);
    }

    public void setIsSearch(boolean issearch) {
        editor.putBoolean(ISSEEARCH, issearch);
        editor.commit();
    }

    public boolean getIsSearch() {
        return preference.getBoolean(ISSEEARCH, false);
    }

    public void setIsSetCity(boolean issetcity) {
        editor.putBoolean(ISSETCITY, issetcity);
        editor.commit();
    }

    public boolean getIsSetCity() {
        return preference.getBoolean(ISSETCITY, false);
    }

    public void setPlaceId(String placeid) {
        if (!placeid.equals(getPlaceId())) {
            setNeedRefresh(true);
        }

        editor.putString(PLACEID, placeid);
        editor.commit();
    }

    public String getPlaceId() {
        return preference.getString(PLACEID, "");
    }

    public void setPlaceName(String placeName) {
        if (!placeName.equals(getPlaceName())) {
            setNeedRefresh(true);
        }
        editor.putString(PLACENAME, placeName);
        editor.commit();
    }

    public String getPlaceName() {
        return preference.getString(PLACENAME, "");
    }

    public void setKeyword(String keyword) {
        if (!keyword.equals(getKeyword())) {
            setNeedRefresh(true);
        }
        editor.putString(KEYWORD, keyword);
        editor.commit();
    }

    public String getKeyword() {
        return preference.getString(KEYWORD, "");
    }

    /**
     * 判断是否有filter
     */
    @SuppressLint("NewApi")
    public boolean hasFilter() {
        // Only star count, score, the two prices and distance count here; category, tag, facility,
        // sort and preferences do not. For example, all at defaults gives false, and a distance of
        // 5000 alone gives true.
        return !TextUtils.isEmpty(getStarCount()) || getScore() > 0 || !TextUtils.isEmpty(getLowPrice())
                || !TextUtils.isEmpty(getHighPrice()) || (getDistance() != 20000);
    }

    /**
     * 判断是否有搜索条件
     */
    @SuppressLint("NewApi")
    public boolean hasSearch() {
        // True if any of place id, place name or keyword is non-empty.
        return !TextUtils.isEmpty(getPlaceId()) || !TextUtils.isEmpty(getPlaceName()) || !TextUtils.isEmpty(getKeyword());
    }

    /**
     * Set to true by the comparing setters whenever a value changes.
     */
    public void setNeedRefresh(boolean needrefresh) {
        editor.putBoolean(NEEDREFRESH, needrefresh);
        editor.commit();
    }

    public boolean getNeedRefresh() {
        return preference.getBoolean(NEEDREFRESH, false);
    }

    /**
     * 清空筛选
     */
    public void clearFilter() {
        // Restores every filter setting to the default its getter returns. Clearing settings that
        // are already at defaults raises no refresh, while any non-default id or criterion here
        // raises one.
        setHighPrice("");
        setLowPrice("");
        setScore(0);
        setStarCount("");
        setDistance(20000);

        setSortId("");
        setCategory("");
        setTag("");
        setCategoryName("");
        setTagName("");
        setFacility("");
        setFacilityName("");
        setPreferences("");
    }

    /**
     * 清空搜索
     */
    public void clearSearch() {
        // Empties the three values hasSearch looks at, so hasSearch then returns false.
        setPlaceId("");
        setPlaceName("");
        setKeyword("");
    }

    /**
     * Copies every filter field from the other store through the normal setters, so any differing
     * criterion raises NEEDREFRESH. A null string from filterDao would throw in the setter's
     * equals call.
     */
    public void setPreference(ShoppingFilterPreferenceDAO filterDao) {
        setStarCount(filterDao.getStarCount());
        setCategory(filterDao.getCategory());
        setTag(filterDao.getTag());
        setFacility(filterDao.getFacility());
        setCategoryName(filterDao.getCategoryName());
        setFacilityName(filterDao.getFacilityName());
        setTagName(filterDao.getTagName());
        setLowPrice(filterDao.getLowPrice());
        setHighPrice(filterDao.getHighPrice());
        setScore(filterDao.getScore());
        setDistance(filterDao.getDistance());
        setSortId(filterDao.getSortId());
        setPreferences(filterDao.getPreferences());
    }
}
