/*
 * Persists the shopping list's filter and search choices in the private SharedPreferences file
 * "mtaShoppingFilter", one key per value, with a getter and a setter for each. Most setters first
 * read the stored value, and if the new one differs they commit the needs-refresh flag before
 * writing the value. As a result, getNeedRefresh() reports whether a value changed since the flag
 * was last lowered. hasFilter() and hasSearch() work out from the stored values and their defaults
 * whether any filter or search is active. clearFilter(), clearSearch() and setPreference() reset
 * or copy groups of values through the same setters, so they raise the flag too.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ShoppingFilterPreferenceDAO {

    private final String STARTCOUNT = "STARTCOUNT" ;

    private final String LOWPRICE = "LOWPRICE" ;

    private final String HIGHPRICE = "HIGHPRICE" ;

    private final String SCORE = "SCORE" ;

    private final String DISTANCE = "DISTANCE" ;

    private final String ISSEEARCH = "ISSEEARCH" ;

    private final String ISFILTER = "ISFILTER";

    private final String ISSETCITY = "ISSETCITY";

    private final String PLACEID = "PLACEID" ;

    private final String PLACENAME = "PLACENAME" ;

    private final String KEYWORD = "KEYWORD" ;

    /**
     * The value setters raise this flag whenever a new value differs from the stored one. None of
     * them lowers it, so it stays true until setNeedRefresh(false) is called.
     */
    private final String NEEDREFRESH = "NEEDREFRESH" ;

    private final String SORTID = "SORTID" ;
    private final String CATEGORY = "CATEGORY" ;

    private final String TAG = "TAG" ;
    private final String FACILITY = "FACILITY" ;

    private final String CATEGORYNAME = "CATEGORYNAME" ;

    private final String TAGNAME = "TAGNAME" ;
    private final String FACILITYNAME = "FACILITYNAME" ;

    private final String PREFERENCES = "PREFERENCES" ;

    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    public ShoppingFilterPreferenceDAO(Context context){
        // One editor is reused for every write, so each commit() also flushes anything another
        // setter left pending on it.
        preference = context.getSharedPreferences("mtaShoppingFilter", Context.MODE_PRIVATE);
        editor = preference.edit();
    }

    public void setSortId(String sortId){
        // The argument must be non-null, because equals is called on it. Example: if "" is stored
        // and "2" is passed, they differ, so the flag is committed as true before "2" is stored.
        // Storing "2" again leaves the flag as it was.
        if (!sortId.equals(getSortId())) {
            setNeedRefresh(true);
        }
        editor.putString(SORTID, sortId);
        editor.commit();
    }

    public String getSortId(){
        return preference.getString(SORTID, "");
    }

    public void setPreferences(String preferences){
        if (!preferences.equals(getPreferences())) {
            setNeedRefresh(true);
        }
        editor.putString(PREFERENCES, preferences);
        editor.commit();
    }

    public String getPreferences(){
        return preference.getString(PREFERENCES, "");
    }


	/**
	 * Unlike the matching id setters, the display-name setters never raise the refresh flag, so
	 * changing only a name does not mark results stale.
	 */
	public void setCategoryName(String categoryName) {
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

    public void setTag(String tag){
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



	/**
	 * 设置星级
	 * @param startCount
	 */
	public void setStarCount( String startCount ) {
        if (!startCount.equals(getStarCount())) {
            setNeedRefresh(true);
        }
		editor.putString(STARTCOUNT, startCount);
		editor.commit();
	}

	/**
	 * 得到星级
	 */

	public String getStarCount() {
		return preference.getString(STARTCOUNT, "");
	}

	/**
	 * 设置最低价格
	 * @param lowPrice
	 */

	public void setLowPrice( String lowPrice ) {
        if (!lowPrice.equals(getLowPrice())) {
            setNeedRefresh(true);
        }
		editor.putString(LOWPRICE, lowPrice);
		editor.commit();
	}

	/**
	 * 得到最低价格
	 */

	public String getLowPrice() {
		return preference.getString(LOWPRICE, "");
	}

	/**
	 * 设置高价
	 * @param highPrice
	 */

	public void setHighPrice( String highPrice ) {
        if (!highPrice.equals(getHighPrice())) {
            setNeedRefresh(true);
        }
		editor.putString(HIGHPRICE, highPrice);
		editor.commit();
	}

	/**
	 * 得到高价
	 */

	public String getHighPrice() {
		return preference.getString(HIGHPRICE, "");
	}

	/**
	 * 设置点评分数
	 * @param score
	 */

	public void setScore(int score) {
        // Ints are compared with !=. An unset score reads as 0, so setScore(0) on a fresh file
        // does not raise the flag.
        if (score != getScore()) {
            setNeedRefresh(true);
        }
		editor.putInt(SCORE, score);
		editor.commit();
	}

	/**
	 * 得到点评分数
	 */

	public int getScore() {
		return preference.getInt(SCORE, 0);
	}

	/**
	 * 设置距离
	 * @param distance
	 */
	public void setDistance( int distance) {
        if (distance != getDistance()) {
            setNeedRefresh(true);
        }
		editor.putInt(DISTANCE, distance);
		editor.commit();
	}

	/**
	 * 得到距离
	 */

	public int getDistance() {
		// 20000 is the "no distance filter" value: hasFilter() treats it as unset, and
		// clearFilter() writes it back.
		return preference.getInt(DISTANCE, 20000);
	}

	/**
	 * The three boolean flags are plain stores with no refresh check.
	 */
	public void setIsFilter(boolean isfilter){
		editor.putBoolean(ISFILTER, isfilter);
		editor.commit();
	}

	public boolean getIsFilter(){
		return preference.getBoolean(ISFILTER, false);
	}

	public void setIsSearch(boolean issearch){
		editor.putBoolean(ISSEEARCH, issearch);
		editor.commit();
	}

	public boolean getIsSearch(){
		return preference.getBoolean(ISSEEARCH, false);
	}

    public void setIsSetCity(boolean issetcity){
        editor.putBoolean(ISSETCITY, issetcity);
        editor.commit();
    }

    public boolean getIsSetCity(){
        return preference.getBoolean(ISSETCITY, false);
    }

	public void setPlaceId( String placeId ) {
        if (!placeId.equals(getPlaceId())) {
            setNeedRefresh(true);
        }
		editor.putString(PLACEID, placeId);
		editor.commit();
	}


	public String getPlaceId() {
		return preference.getString(PLACEID, "");
	}

	public void setPlaceName( String placeName ) {
        if (!placeName.equals(getPlaceName())) {
            setNeedRefresh(true);
        }
		editor.putString(PLACENAME, placeName);
		editor.commit();
	}


	public String getPlaceName() {
		return preference.getString(PLACENAME, "");
	}
	public void setKeyword( String keyword ) {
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
	 * 判断是否有过滤项
	 * @return boolean
	 */

	@SuppressLint("NewApi")
	public boolean hasFilter(){
		// Only star count, score, the two prices and distance count here; category, tag, facility,
		// sort id and preferences do not. Example: straight after clearFilter() this returns
		// false, but setLowPrice("50") on its own makes it true.
		return !TextUtils.isEmpty(this.getStarCount()) ||
                getScore() > 0 ||
                !TextUtils.isEmpty(this.getLowPrice()) ||
                !TextUtils.isEmpty(this.getHighPrice()) ||
                getDistance() != 20000;
	}

	/**
	 * 判断是否开启了搜索
	 * @return boolean
	 */

	@SuppressLint("NewApi")
	public boolean hasSearch() {
		// True when any of place id, place name or keyword is non-empty. TextUtils.isEmpty also
		// counts null as empty.
		return !TextUtils.isEmpty(this.getPlaceId())
                || !TextUtils.isEmpty(this.getPlaceName()) ||  !TextUtils.isEmpty(this.getKeyword());
	}

	/**
	 * The value setters call this with true. Passing false is the only way this class lowers the
	 * flag.
	 */
	public void setNeedRefresh( boolean needRefresh ) {
		editor.putBoolean(NEEDREFRESH, needRefresh);
		editor.commit();
	}


	public boolean getNeedRefresh() {
		return preference.getBoolean(NEEDREFRESH, false);
	}

	/**
	 * Resets every filter value to its default through the setters, so any changed value other
	 * than the three names raises the refresh flag. Each setter commits on its own, which gives at
	 * least thirteen separate writes. Place, keyword and the boolean flags are left untouched.
	 */
	public void clearFilter(){
		this.setHighPrice("");
		this.setLowPrice("");
		this.setScore(0);
		this.setStarCount("");
		this.setDistance(20000);
        this.setSortId("");
        this.setCategory("");
        this.setTag("");
        this.setCategoryName("");
        this.setTagName("");
		this.setFacility("");
		this.setFacilityName("");
		this.setPreferences("");
	}

	/**
	 * Empties the three search values. If any was non-empty, its setter raises the refresh flag,
	 * and afterwards hasSearch() returns false.
	 */
	public void clearSearch(){
		this.setPlaceId("");
		this.setPlaceName("");
		this.setKeyword("");

	}

	/**
	 * Copies the filter values, names included, from filterDao into this file one setter at a
	 * time, so any copied value that differs raises the refresh flag. Place, keyword and the
	 * boolean flags are not copied.
	 */
	public void setPreference(ShoppingFilterHistoryPreferenceDAO filterDao){
		this.setStarCount(filterDao.getStarCount());
		this.setCategory(filterDao.getCategory());
		this.setTag(filterDao.getTag());
		this.setFacility(filterDao.getFacility());
		this.setCategoryName(filterDao.getCategoryName());
		this.setFacilityName(filterDao.getFacilityName());
		this.setTagName(filterDao.getTagName());
		this.setLowPrice(filterDao.getLowPrice());
		this.setHighPrice(filterDao.getHighPrice());
		this.setScore(filterDao.getScore());
		this.setDistance(filterDao.getDistance());
		this.setSortId(filterDao.getSortId());
		this.setPreferences(filterDao.getPreferences());
	}

}
