/*
 * Remembers the last rental filter and search choices in a private SharedPreferences file,
 * mtaRentalHistoryFilter, and each setter commits its value at once. Setters for values that
 * change results read the stored value first and raise NEEDREFRESH when the new value differs, so
 * a caller can check getNeedRefresh to decide whether to reload. Display-name setters and the
 * boolean flags never touch that flag, and nothing here lowers it except an explicit
 * setNeedRefresh(false). hasFilter and hasSearch work out from the stored values whether any
 * filter or search is active. clearFilter and clearSearch reset the values, and setPreference
 * copies them from a RentalFilterPreferenceDAO.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class RentalFilterHistoryPreferenceDAO {

	/** 星级 */
	private final String STARTCOUNT = "STARTCOUNT";
	/** 最低价格 */
	private final String LOWPRICE = "LOWPRICE";
	/** 最高价格 */
	private final String HIGHPRICE = "HIGHPRICE";
	/** 评分 */
	private final String SCORE = "SCORE";
	/** 距离 */
	private final String DISTANCE = "DISTANCE";
	/** 是否搜索 */
	private final String ISSEEARCH = "ISSEEARCH";
	/** 是否过滤 */
	private final String ISFILTER = "ISFILTER";
	/** 是否设置城市 */
	private final String ISSETCITY = "ISSETCITY";
	/** 搜索地点ID */
	private final String PLACEID = "PLACEID";
	/** 搜索地点名字 */
	private final String PLACENAME = "PLACENAME";
	/** 关键字 */
	private final String KEYWORD = "KEYWORD";
	/**
	 * Set to true by setters when a value that changes results is altered; cleared only through
	 * setNeedRefresh.
	 */
	private final String NEEDREFRESH = "NEEDREFRESH";
	
	/**
	 * Selection values that raise the refresh flag when changed.
	 */
	private final String SORTID = "SORTID";
	private final String CATEGORY = "CATEGORY";
	private final String TAG = "TAG";
	private final String FACILITY = "FACILITY";
	
	/**
	 * Display labels for the selections above; changing them does not raise the refresh flag.
	 */
	private final String CATEGORYNAME = "CATEGORYNAME";
	private final String TAGNAME = "TAGNAME";
	private final String FACILITYNAME = "FACILITYNAME";
	
	private final String SEATS= "SEATS";
	private final String SEATSNAME= "SEATSNAME";
	
	private final String PREFERENCES= "PREFERENCES";
	
	
	

	/**
	 * One editor is shared by all setters, and each setter calls commit, so every value is written
	 * synchronously on its own.
	 */
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;

	public RentalFilterHistoryPreferenceDAO(Context context) {
		preference = context.getSharedPreferences("mtaRentalHistoryFilter",
				context.MODE_PRIVATE);
		editor = preference.edit();
	}


	/**
	 * The old value must be read before put, or the comparison would always match. For example, a
	 * stored "" and a new "2" raise the flag, while setting "2" again leaves the flag as it was. A
	 * null argument throws NullPointerException at equals.
	 */
	public void setSortId(String rentalSortId) {
		if (!rentalSortId.equals(getSortId())) {
			setNeedRefresh(true);
		}
		editor.putString(SORTID, rentalSortId);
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
	 * Label setters store their value without comparing it, so they never raise the refresh flag.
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
	
	public void setSeatsName(String seatsName) {
		editor.putString(SEATSNAME, seatsName);
		editor.commit();
	}

	public String getSeatsName() {
		return preference.getString(SEATSNAME, "");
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
	
	
	public void setSeats(String seats) {
		if (!seats.equals(getSeats())) {
			setNeedRefresh(true);
		}
		editor.putString(SEATS, seats);
		editor.commit();
	}

	public String getSeats() {
		return preference.getString(SEATS, "");
	}
	
	
	public void setStarCount(String starCount) {
		if (!starCount.equals(getStarCount())) {
			setNeedRefresh(true);
		}
		editor.putString(STARTCOUNT, starCount);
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

	/**
	 * Compared as ints against a default of 0, so setting 0 on a fresh store does not raise the
	 * flag.
	 */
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
		// The default 20000 is also the value that hasFilter treats as no filter and that
		// clearFilter restores; change all three together.
		return preference.getInt(DISTANCE, 20000);
	}

	/**
	 * These flags are plain stored values and never raise the refresh flag.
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

	/**
	 * Returns true if the star count or a price bound is non-empty, the score is above 0, or the
	 * distance is not 20000. Sort, category, tag, facility and seats are not checked, so a store
	 * with only category "3" set returns false.
	 */
	@SuppressLint("NewApi")
	public boolean hasFilter() {
		return (TextUtils.isEmpty(getStarCount()) && getScore() <= 0
				&& TextUtils.isEmpty(getLowPrice())
				&& TextUtils.isEmpty(getHighPrice()) && getDistance() == 20000) ? false
				: true;
	}

	/**
	 * Returns true if any of place id, place name or keyword is non-empty.
	 */
	@SuppressLint("NewApi")
	public boolean hasSearch() {
		return (TextUtils.isEmpty(getPlaceId())
				&& TextUtils.isEmpty(getPlaceName()) && TextUtils.isEmpty(getKeyword())) ? false
				: true;
	}

	public void setNeedRefresh(boolean need) {
		editor.putBoolean(NEEDREFRESH, need);
		editor.commit();
	}

	public boolean getNeedRefresh() {
		return preference.getBoolean(NEEDREFRESH, false);
	}

	/**
	 * Each setter commits on its own, so this causes about fourteen writes, and it raises the
	 * refresh flag if any reset value was not already at its default. PREFERENCES is not reset.
	 */
	public void clearFilter() {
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
		this.setSeats("");
		this.setSeatsName("");
	}

	public void clearSearch() {
		this.setPlaceId("");
		this.setPlaceName("");
		this.setKeyword("");
	}
	
	/**
	 * Copies the other DAO's filter values through this class's setters, so any difference raises
	 * the refresh flag. Seats, seats name and preferences are not copied.
	 */
	public void setPreference(RentalFilterPreferenceDAO filterDao) {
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
	}
}
