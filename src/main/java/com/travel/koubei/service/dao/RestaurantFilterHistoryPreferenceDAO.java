/*
 * Keeps a restaurant filter and search state in the private SharedPreferences file
 * "mtaRestaurantHistoryFilter", with one key per condition, each written and committed as soon as
 * its setter runs. Most setters first read the stored value and, when the new one differs, commit
 * the NEEDREFRESH flag as true before storing the value. The display-name setters and the three
 * boolean flags skip that check. hasFilter and hasSearch work out their answers from the stored
 * values alone. setPreference fills this store from a RestaurantFilterPreferenceDAO whose file
 * holds the same set of keys.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class RestaurantFilterHistoryPreferenceDAO {
    /**
     * These key strings match those in RestaurantFilterPreferenceDAO; the values stay apart only
     * because each class opens a different preference file.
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
    /**
     * One editor, made in the constructor, serves every setter; each setter ends with commit,
     * which writes synchronously, so a value is stored by the time the setter returns, and the
     * boolean result of commit is ignored.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preference;

    public RestaurantFilterHistoryPreferenceDAO(Context context) {
        preference = context.getSharedPreferences("mtaRestaurantHistoryFilter", Context.MODE_PRIVATE);
        editor = preference.edit();
    }

    public void setSortId(String sortId) {
        // The argument must be non-null, since equals is called on it. The stored value defaults
        // to an empty string, so on a fresh file setSortId("") leaves the refresh flag alone while
        // setSortId("2") sets it.
        if (!sortId.equals(getSortId())) {
            setNeedRefresh(true);
        }
        editor.putString(SORTID, sortId);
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

    public void setCategoryName(String categoryName) {
        // Display names are stored without comparing them to the old value, so changing only a
        // name never raises the refresh flag.
        editor.putString(CATEGORYNAME, categoryName);
        editor.commit();
    }

    public String getCategoryName() {
        return preference.getString(CATEGORYNAME, "");
    }

    public void setTagName(String tagName) {
        editor.putString(TAGNAME, tagName);
        editor.commit();
    }

    public String getTagName() {
        return preference.getString(TAGNAME, "");
    }

    public void setFacilityName(String facilityName) {
        editor.putString(FACILITYNAME, facilityName);
        editor.commit();
    }

    public String getFacilityName() {
        return preference.getString(FACILITYNAME, "");
    }

    public void setCategory(String category) {
        if (!category.equals(getCategory())) {
            setNeedRefresh(true);
        }
        editor.putString(CATEGORY, category);
        editor.commit();
    }

    public String getCategory() {
        return preference.getString(CATEGORY, "");
    }

    public void setTag(String tag) {
        if (!tag.equals(getTag())) {
            setNeedRefresh(true);
        }
        editor.putString(TAG, tag);
        editor.commit();
    }

    public String getTag() {
        return preference.getString(TAG, "");
    }

    public void setFacility(String facility) {
        if (!facility.equals(getFacility())) {
            setNeedRefresh(true);
        }
        editor.putString(FACILITY, facility);
        editor.commit();
    }

    public String getFacility() {
        return preference.getString(FACILITY, "");
    }

    public void setStarCount(String startCount) {
        if (!startCount.equals(getStarCount())) {
            setNeedRefresh(true);
        }
        editor.putString(STARTCOUNT, startCount);
        editor.commit();
    }

    public String getStarCount() {
        return preference.getString(STARTCOUNT, "");
    }

    public void setLowPrice(String lowPrice) {
        if (!lowPrice.equals(getLowPrice())) {
            setNeedRefresh(true);
        }
        editor.putString(LOWPRICE, lowPrice);
        editor.commit();
    }

    public String getLowPrice() {
        return preference.getString(LOWPRICE, "");
    }

    public void setHighPrice(String highPrice) {
        if (!highPrice.equals(getHighPrice())) {
            setNeedRefresh(true);
        }
        editor.putString(HIGHPRICE, highPrice);
        editor.commit();
    }

    public String getHighPrice() {
        return preference.getString(HIGHPRICE, "");
    }

    public void setScore(int score) {
        // Compared as ints against the stored score, whose default is 0, so setScore(0) on a fresh
        // file raises no refresh.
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
        // 20000 is the default and also the value hasFilter treats as no distance limit, so it
        // must stay in step with hasFilter and clearFilter.
        return preference.getInt(DISTANCE, 20000);
    }

    public void setIsFilter(boolean isfilter) {
        // This flag is stored as given and is independent of what hasFilter computes from the
        // stored conditions.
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

    public void setPlaceId(String placeId) {
        if (!placeId.equals(getPlaceId())) {
            setNeedRefresh(true);
        }
        editor.putString(PLACEID, placeId);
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

    @SuppressLint("NewApi")
    public boolean hasFilter() {
        // Only star count, score, prices and distance count here; category, tag, facility, sort
        // and preferences do not. Example: a stored distance of 5000 with every other field at its
        // default gives true, and after clearFilter the result is false.
        return !TextUtils.isEmpty(getStarCount()) || getScore() > 0 || !TextUtils.isEmpty(getLowPrice()) || !TextUtils.isEmpty(getHighPrice()) || getDistance() != 20000;

    }

    @SuppressLint("NewApi")
    public boolean hasSearch() {
        // True when any one of place id, place name or keyword is non-empty; each getter returns
        // the empty default when its key was never written.
        return !TextUtils.isEmpty(getPlaceId()) || !TextUtils.isEmpty(getPlaceName()) || !TextUtils.isEmpty(getKeyword());
    }

    public void setNeedRefresh(boolean needRefresh) {
        // Setters in this class only ever write true here; turning the flag back to false is left
        // to callers of this method.
        editor.putBoolean(NEEDREFRESH, needRefresh);
        editor.commit();
    }

    public boolean getNeedRefresh() {
        return preference.getBoolean(NEEDREFRESH, false);
    }

    public void clearFilter() {
        // Each call goes through the normal setter, so the refresh flag is raised only if at least
        // one stored value differed from its reset value; resetting an already clear store leaves
        // the flag as it was.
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

    public void clearSearch() {
        // Empties the three values hasSearch checks, so hasSearch is false afterwards; the
        // isSearch flag is not touched.
        setPlaceId("");
        setPlaceName("");
        setKeyword("");
    }

    public void setPreference(RestaurantFilterPreferenceDAO filterDao) {
        // Copies the other store's values one by one through this class's setters, so the refresh
        // flag goes up here only if a compared value changes; copying identical values, or changed
        // names only, leaves it unchanged.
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
