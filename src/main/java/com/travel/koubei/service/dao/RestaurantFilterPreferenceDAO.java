/*
 * Holds the restaurant filter and search conditions in the private SharedPreferences file
 * "mtaRestaurantFilter". It uses the same keys and setter logic as
 * RestaurantFilterHistoryPreferenceDAO but a separate file, so the two keep independent copies.
 * Every setter writes through one shared editor and commits at once. Setters for conditions that
 * change results compare with the stored value first and commit NEEDREFRESH as true when it
 * differs. setPreference and the matching method on the history class copy a full set of filter
 * values from one store into the other, and the refresh flag records whether that copy changed
 * anything here.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 美食筛选条件维护
 */
public class RestaurantFilterPreferenceDAO {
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
     * Created once in the constructor and reused by every setter, each of which commits right
     * away; the boolean result of commit is discarded.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preference;

    public RestaurantFilterPreferenceDAO(Context context) {
        // Opened in private mode, so the file is private to the app; the history class uses a
        // different file name, which keeps the two sets of conditions apart.
        preference = context.getSharedPreferences("mtaRestaurantFilter", Context.MODE_PRIVATE);
        editor = preference.edit();
    }

    /**
     * 排序方式
     * @param sortId
     */
    public void setSortId(String sortId) {
        // Calling equals on the argument means null must not be passed. The refresh flag is
        // committed in its own commit before the new sort id is written.
        if (!sortId.equals(getSortId())) {
            setNeedRefresh(true);
        }
        editor.putString(SORTID, sortId);
        editor.commit();
    }

    /**
     * 排序方式
     */
    public String getSortId() {
        return preference.getString(SORTID, "");
    }

    /**
     * 偏好排序
     */
    public void setPreferences(String preferences) {
        if (!preferences.equals(getPreferences())) {
            setNeedRefresh(true);
        }
        editor.putString(PREFERENCES, preferences);
        editor.commit();
    }

    /**
     * 偏好排序
     */
    public String getPreferences() {
        return preference.getString(PREFERENCES, "");
    }

    /**
     * 美食分类
     * @param categoryName
     */
    public void setCategoryName(String categoryName) {
        // No comparison with the old name happens here, so a name change alone never sets the
        // refresh flag; only setCategory does that for the category.
        editor.putString(CATEGORYNAME, categoryName);
        editor.commit();
    }

    /**
     * 美食分类
     */
    public String getCategoryName() {
        return preference.getString(CATEGORYNAME, "");
    }

    /**
     * 美食标签
     * @param tagName
     */
    public void setTagName(String tagName) {
        editor.putString(TAGNAME, tagName);
        editor.commit();
    }

    /**
     * 美食标签
     */
    public String getTagName() {
        return preference.getString(TAGNAME, "");
    }

    /**
     * 美食设施
     * @param facilityName
     */
    public void setFacilityName(String facilityName) {
        editor.putString(FACILITYNAME, facilityName);
        editor.commit();
    }

    /**
     * 美食设施
     */
    public String getFacilityName() {
        return preference.getString(FACILITYNAME, "");
    }

    /**
     * 美食类别
     * @param category
     */
    public void setCategory(String category) {
        // Example: with a stored category of "" a call with "3" raises the refresh flag, and a
        // second call with "3" finds equal values and leaves the flag as it is, even if a caller
        // has set it to false in between.
        if (!category.equals(getCategory())) {
            setNeedRefresh(true);
        }
        editor.putString(CATEGORY, category);
        editor.commit();
    }

    /**
     * 美食类别
     */
    public String getCategory() {
        return preference.getString(CATEGORY, "");
    }

    /**
     * 美食标签
     * @param tag
     */
    public void setTag(String tag) {
        if (!tag.equals(getTag())) {
            setNeedRefresh(true);
        }
        editor.putString(TAG, tag);
        editor.commit();
    }

    /**
     * 美食标签
     */
    public String getTag() {
        return preference.getString(TAG, "");
    }

    /**
     * 美食设施
     * @param facility
     */
    public void setFacility(String facility) {
        if (!facility.equals(getFacility())) {
            setNeedRefresh(true);
        }
        editor.putString(FACILITY, facility);
        editor.commit();
    }

    /**
     * 美食设施
     */
    public String getFacility() {
        return preference.getString(FACILITY, "");
    }

    /**
     * 星级选择
     * @param startCount
     */
    public void setStarCount(String startCount) {
        // Star count is kept as a string, and hasFilter counts it as set whenever it is non-empty,
        // so "0" still counts as a filter.
        if (!startCount.equals(getStarCount())) {
            setNeedRefresh(true);
        }
        editor.putString(STARTCOUNT, startCount);
        editor.commit();
    }

    public String getStarCount() {
        return preference.getString(STARTCOUNT, "");
    }

    /**
     * 人均消费选择
     * @param lowPrice
     */
    public void setLowPrice(String lowPrice) {
        // Each price has its own string key, and hasFilter treats either one being non-empty as an
        // active filter.
        if (!lowPrice.equals(getLowPrice())) {
            setNeedRefresh(true);
        }
        editor.putString(LOWPRICE, lowPrice);
        editor.commit();
    }

    public String getLowPrice() {
        return preference.getString(LOWPRICE, "");
    }

    /**
     * 人均消费选择
     * @param highPrice
     */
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

    /**
     * 评分选择
     * @param score
     */
    public void setScore(int score) {
        // Score 0 is the default, and hasFilter counts only values above 0, so 0 and any negative
        // score both read as no score filter.
        if (score != getScore()) {
            setNeedRefresh(true);
        }
        editor.putInt(SCORE, score);
        editor.commit();
    }

    public int getScore() {
        return preference.getInt(SCORE, 0);
    }

    /**
     * 距离选择
     * @param distance
     */
    public void setDistance(int distance) {
        if (distance != getDistance()) {
            setNeedRefresh(true);
        }
        editor.putInt(DISTANCE, distance);
        editor.commit();
    }

    public int getDistance() {
        // The stored distance defaults to 20000, the value hasFilter reads as no distance filter,
        // so setDistance(20000) on a fresh file compares equal and raises no refresh.
        return preference.getInt(DISTANCE, 20000);
    }

    /**
     * 是否存在过滤数据
     * @param isfilter
     */
    public void setIsFilter(boolean isfilter) {
        // These three boolean flags are plain stored values: no setter here raises the refresh
        // flag for them, and neither hasFilter nor hasSearch reads them.
        editor.putBoolean(ISFILTER, isfilter);
        editor.commit();
    }

    public boolean getIsFilter() {
        return preference.getBoolean(ISFILTER, false);
    }

    /**
     * 是否存在查询数据
     * @param issearch
     */
    public void setIsSearch(boolean issearch) {
        editor.putBoolean(ISSEEARCH, issearch);
        editor.commit();
    }

    public boolean getIsSearch() {
        return preference.getBoolean(ISSEEARCH, false);
    }

    /**
     * 是否存在城市
     * @param issetcity
     */
    public void setIsSetCity(boolean issetcity) {
        editor.putBoolean(ISSETCITY, issetcity);
        editor.commit();
    }

    public boolean getIsSetCity() {
        return preference.getBoolean(ISSETCITY, false);
    }

    /**
     * 地点ID
     * @param placeId
     */
    public void setPlaceId(String placeId) {
        // Place id, place name and keyword are each compared separately, so changing any one of
        // them raises the refresh flag on its own.
        if (!placeId.equals(getPlaceId())) {
            setNeedRefresh(true);
        }
        editor.putString(PLACEID, placeId);
        editor.commit();
    }

    public String getPlaceId() {
        return preference.getString(PLACEID, "");
    }

    /**
     * 地名
     * @param placeName
     */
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

    /**
     * 关键字
     * @param keyword
     */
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
        // Example: star count "", score 4, empty prices and distance 20000 give true because 4 >
        // 0, while score 0 with everything else at its default gives false.
        return !TextUtils.isEmpty(getStarCount()) || getScore() > 0 || !TextUtils.isEmpty(getLowPrice()) || !TextUtils.isEmpty(getHighPrice()) || getDistance() != 20000;

    }

    @SuppressLint("NewApi")
    public boolean hasSearch() {
        // Reads place id, place name and keyword only; the isSearch and isSetCity flags play no
        // part.
        return !TextUtils.isEmpty(getPlaceId()) || !TextUtils.isEmpty(getPlaceName()) || !TextUtils.isEmpty(getKeyword());
    }

    /**
     * 数据修改后需要刷新数据列表
     * @param needRefresh
     */
    public void setNeedRefresh(boolean needRefresh) {
        editor.putBoolean(NEEDREFRESH, needRefresh);
        editor.commit();
    }

    public boolean getNeedRefresh() {
        // Defaults to false on a fresh file, and stays true after any tracked change until a
        // caller passes false to setNeedRefresh.
        return preference.getBoolean(NEEDREFRESH, false);
    }

    /**
     * 清除过滤条件
     */
    public void clearFilter() {
        // Sort id and preferences are reset here too, though hasFilter never looks at them; each
        // reset raises the refresh flag only when its stored value differed.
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
     * 清除搜索条件
     */
    public void clearSearch() {
        // Resets the three search values to empty strings, after which hasSearch returns false;
        // the boolean flags keep their values.
        setPlaceId("");
        setPlaceName("");
        setKeyword("");
    }

    /**
     * 设置过滤条件
     * @param filterDao
     */
    public void setPreference(RestaurantFilterHistoryPreferenceDAO filterDao) {
        // Reads each value from the history store and writes it here through the normal setters,
        // so this file's refresh flag is raised only when a tracked value differs; the history
        // store itself is only read.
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
