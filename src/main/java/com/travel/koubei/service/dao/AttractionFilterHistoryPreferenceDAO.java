/*
 * Stores attraction filter and search settings as separate keys in the private SharedPreferences
 * file "mtaAttractionHistoryFilter", with a getter and setter for each. Most setters compare the
 * new value with the stored one and raise the NEEDREFRESH flag when they differ; the display-name
 * setters and the three boolean flags write without that check. Every write goes through one
 * editor created in the constructor and is committed at once. hasFilter and hasSearch report
 * whether any non-default value is stored, clearFilter and clearSearch reset values to their
 * defaults, and setPreference copies the filter values from an AttractionFilterPreferenceDAO.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AttractionFilterHistoryPreferenceDAO {
	/**
	 * Key names for each stored setting; AttractionFilterPreferenceDAO uses the same key strings
	 * but a different preferences file, so the two stores never overwrite each other.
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
	 * Both handles are created once and shared by every method; each setter calls commit right
	 * after its put, so the value is written before the setter returns and later getters read it
	 * back.
	 */
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;

	public AttractionFilterHistoryPreferenceDAO(Context context) {
		preference = context.getSharedPreferences("mtaAttractionHistoryFilter",
				Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	/**
	 * Pattern shared by the change-tracked setters: the argument must not be null, since equals is
	 * called on it. Example: nothing is stored yet, so getSortId returns ""; setSortId("2") finds
	 * "2" unequal, sets NEEDREFRESH to true, then stores "2". A second setSortId("2") leaves the
	 * flag as it was, neither setting nor clearing it.
	 */
	public void setSortId(String sortId) {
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

	/**
	 * Name setters write without comparing, so changing only a display name never raises
	 * NEEDREFRESH.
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
		// 20000 is the unset distance; hasFilter compares against it and clearFilter restores it,
		// so all three places must change together.
		return preference.getInt(DISTANCE, 20000);
	}

	/**
	 * These three flags are plain stored booleans, default false; nothing here derives them from
	 * the stored values, and they never touch NEEDREFRESH.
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
		// Only star count, score, the price bounds and distance are tested; category, tag,
		// facility, sort id and preferences do not count. Example: after clearFilter,
		// setDistance(5000) makes only the last test true, so the result is true.
		return !TextUtils.isEmpty(getStarCount()) || getScore() > 0
				|| !TextUtils.isEmpty(getLowPrice())
				|| !TextUtils.isEmpty(getHighPrice())
				|| getDistance() != 20000;
	}

	@SuppressLint("NewApi")
	public boolean hasSearch() {
		return !TextUtils.isEmpty(getPlaceId())
				|| !TextUtils.isEmpty(getPlaceName())
				|| !TextUtils.isEmpty(getKeyword());
	}

	/**
	 * The setters in this class only ever pass true; the flag goes back to false only when a
	 * caller passes false here.
	 */
	public void setNeedRefresh(boolean needRefresh) {
		editor.putBoolean(NEEDREFRESH, needRefresh);
		editor.commit();
	}

	public boolean getNeedRefresh() {
		return preference.getBoolean(NEEDREFRESH, false);
	}

	/**
	 * Each value is reset through its own setter, so NEEDREFRESH is raised only if some tracked
	 * value was not already at its default; search fields and the boolean flags are left as they
	 * are.
	 */
	public void clearFilter() {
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
		setPlaceId("");
		setPlaceName("");
		setKeyword("");
	}

	/**
	 * Copies every filter value, but no place, keyword or flag, from the other DAO's file; each
	 * tracked value that differs from what is stored here raises NEEDREFRESH in this file, not in
	 * the source.
	 */
	public void setPreference(AttractionFilterPreferenceDAO filterDao) {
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
