/*
 * Persists the user's current list-filter and search choices in a private SharedPreferences file
 * named mtaSort, one key per setting, and answers whether any filter or search is active. Every
 * setter writes through the single editor created in the constructor and commits synchronously, so
 * a read right after a set sees the new value. Unset string keys read as empty, booleans as false,
 * the distance as 20000 and scores as 0. hasFilter and hasSearch compare against exactly those
 * defaults, and clearFilter and clearSearch write them back. Changing a per-category score also
 * raises that category's need-refresh flag, which only an explicit set to false lowers.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class FilterPreferenceDAO {
	
	
	private SharedPreferences preference;
	/**
	 * One editor is reused by every setter, and each put is followed by commit, so no change is
	 * left pending between calls.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * These key strings are what is stored on disk. If one is renamed, values saved under the old
	 * name read back as their defaults.
	 */
	private final String HOTELSTARTCOUNT = "HOTELSTARTCOUNT";
	private final String CATEGORY = "CATEGORY";
	private final String TAG = "TAG";
	private final String FACILITY = "FACILITY";
	private final String CATEGORYNAME = "CATEGORYNAME";
	private final String TAGNAME = "TAGNAME";
	private final String FACILITYNAME = "FACILITYNAME";
	private final String LOWPRICE = "LOWPRICE";
	private final String HIGHPRICE = "HIGHPRICE";
	private final String DISTANCE = "DISTANCE";
	private final String ISSEEARCH = "ISSEEARCH";
	private final String ISFILTER = "ISFILTER";
	private final String ISSETCITY = "ISSETCITY";
	private final String PLACEID = "PLACEID";
	private final String PLACENAME = "PLACENAME";
	private final String KEYWORD = "KEYWORD";
	private final String SORTID = "SORTID";
	private final String HOTELSCORE="HOTELSCORE";
	private final String HOTELNEEDREFRESH="HOTELNEEDREFRESH";
	private final String RESTAURANTSCORE="RESTAURANTSCORE";
	private final String RESTAURANTNEEDREFRESH="RESTAURANTNEEDREFRESH";
	private final String ATTRACTIONSCORE="ATTRACTIONSCORE";
	private final String ATTRACTIONNEEDREFRESH="ATTRACTIONNEEDREFRESH";
	private final String SHOPPINGSCORE="SHOPPINGSCORE";
	private final String SHOPPINGNEEDREFRESH="SHOPPINGNEEDREFRESH";
	private final String ACTIVITYSCORE="ACTIVITYSCORE";
	private final String ACTIVITYNEEDREFRESH="ACTIVITYNEEDREFRESH";

	public FilterPreferenceDAO(Context context) {
		preference = context.getSharedPreferences("mtaSort",
				Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	public void setSortId(String sortId) {
		// Calling equals on the argument means a null sortId throws NullPointerException before
		// anything is stored. The other string setters that begin the same way behave alike.
		sortId.equals(getSortId());
		editor.putString(SORTID, sortId);
		editor.commit();
	}

	public String getSortId() {
		return preference.getString(SORTID, "");
	}
	
	
	public void setStarCount(String startCount) {
		startCount.equals(getStarCount());
		editor.putString(HOTELSTARTCOUNT, startCount);
		editor.commit();
	}
	
	public String getStarCount() {
		return preference.getString(HOTELSTARTCOUNT, "");
	}
	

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
		category.equals(getCategory());
		editor.putString(CATEGORY, category);
		editor.commit();
	}

	public String getCategory() {
		return preference.getString(CATEGORY, "");
	}

	public void setTag(String tag) {
		tag.equals(getTag());
		editor.putString(TAG, tag);
		editor.commit();
	}

	public String getTag() {
		return preference.getString(TAG, "");
	}

	public void setFacility(String facility) {
		facility.equals(getFacility());
		editor.putString(FACILITY, facility);
		editor.commit();
	}

	public String getFacility() {
		return preference.getString(FACILITY, "");
	}

	public void setLowPrice(String lowPrice) {
		lowPrice.equals(getLowPrice());
		editor.putString(LOWPRICE, lowPrice);
		editor.commit();
	}

	public String getLowPrice() {
		return preference.getString(LOWPRICE, "");
	}
	
	public void setHighPrice(String highPrice) {
		highPrice.equals(getHighPrice());
		editor.putString(HIGHPRICE, highPrice);
		editor.commit();
	}

	public String getHighPrice() {
		return preference.getString(HIGHPRICE, "");
	}

	public void setDistance(int distance) {
		getDistance();
		editor.putInt(DISTANCE, distance);
		editor.commit();
	}

	/**
	 * The default of 20000 also acts as the no-distance-filter marker that hasFilter and
	 * clearFilter rely on.
	 */
	public int getDistance() {
		return preference.getInt(DISTANCE, 20000);
	}

	/**
	 * Only stores the flag. hasFilter does not read it and works its answer out from the stored
	 * values instead.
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
		placeId.equals(getPlaceId());
		editor.putString(PLACEID, placeId);
		editor.commit();
	}
	public String getPlaceId() {
		return preference.getString(PLACEID, "");
	}

	public void setPlaceName(String placeName) {
		placeName.equals(getPlaceName());
		editor.putString(PLACENAME, placeName);
		editor.commit();
	}
	public String getPlaceName() {
		return preference.getString(PLACENAME, "");
	}

	public void setKeyword(String keyword) {
		keyword.equals(getKeyword());
		editor.putString(KEYWORD, keyword);
		editor.commit();
	}
	public String getKeyword() {
		return preference.getString(KEYWORD, "");
	}

	@SuppressLint("NewApi")
	public boolean hasFilter() {
		// Only star count, hotel score, the price bounds and a distance other than 20000 count.
		// Category, tag, facility and sort id never make this true. For example, distance 5000
		// with everything else at its default gives true, while a non-empty category alone gives
		// false.
		if (!TextUtils.isEmpty(getStarCount())||getHotelScore()>0||!TextUtils.isEmpty(getLowPrice())||!TextUtils.isEmpty(getHighPrice())||getDistance() != 20000) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("NewApi")
	public boolean hasSearch() {
		// True when any of place id, place name or keyword is non-empty, which is exactly the set
		// that clearSearch empties.
		if (!TextUtils.isEmpty(getPlaceId()) || !TextUtils.isEmpty(getPlaceName()) || !TextUtils.isEmpty(getKeyword())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes each filter value back to its default, so hasFilter returns false afterwards.
	 * setHotelScore(0) raises the hotel refresh flag when the previous score was non-zero. The
	 * isFilter flag and the restaurant and attraction scores are left as they are.
	 */
	public void clearFilter() {
		setHighPrice("");
		setLowPrice("");
		setHotelScore(0);
		setStarCount("");
		setDistance(20000);
		setSortId("");
		setCategory("");
		setTag("");
		setCategoryName("");
		setTagName("");
		setFacility("");
		setFacilityName("");
	}
	/**
	 * Empties the three keys that hasSearch reads, so it returns false afterwards. The isSearch
	 * and isSetCity flags are untouched.
	 */
	public void clearSearch() {
		setPlaceId("");
		setPlaceName("");
		setKeyword("");
	}
	
	public void setHotelScore(int score) {
		// The old score is read before it is overwritten. Example: stored 0, set 4 raises the
		// refresh flag. Setting 4 again leaves the flag as it was, because this method never
		// lowers it.
		int lastScore=getHotelScore();
		if(score!=lastScore){
			setHotelNeedRefresh(true);
		}
		editor.putInt(HOTELSCORE, score);
		editor.commit();
	}
	public int getHotelScore() {
		return preference.getInt(HOTELSCORE, 0);
	}
	
	/**
	 * Only a call with false lowers the flag. The score setter only ever raises it.
	 */
	public void setHotelNeedRefresh(boolean needRefresh) {
		editor.putBoolean(HOTELNEEDREFRESH, needRefresh);
		editor.commit();
	}
	public boolean getHotelNeedRefresh() {
		return preference.getBoolean(HOTELNEEDREFRESH, false);
	}
	
	/**
	 * Resets only the hotel score, which raises the hotel refresh flag unless the score was
	 * already 0.
	 */
	public void clearHotelFilter() {
		setHotelScore(0);
	}
	
	
	/**
	 * This reads and writes the RESTAURANTSCORE key, separate from the hotel score. Only the
	 * restaurant refresh flag is raised when the score changes.
	 */
	public void setRestaurantScore(int score) {
		int lastScore=getRestaurantScore();
		if(score!=lastScore){
			setRestaurantNeedRefresh(true);
		}
		editor.putInt(RESTAURANTSCORE, score);
		editor.commit();
	}
	public int getRestaurantScore() {
		return preference.getInt(RESTAURANTSCORE, 0);
	}
	
	public void setRestaurantNeedRefresh(boolean needRefresh) {
		editor.putBoolean(RESTAURANTNEEDREFRESH, needRefresh);
		editor.commit();
	}
	public boolean getRestaurantNeedRefresh() {
		return preference.getBoolean(RESTAURANTNEEDREFRESH, false);
	}
	
	public void clearRestaurantFilter() {
		setRestaurantScore(0);
	}
	
	/**
	 * Follows the same pattern as the hotel score, with its own key and the attraction refresh
	 * flag.
	 */
	public void setAttractionScore(int score) {
		int lastScore=getAttractionScore();
		if(score!=lastScore){
			setAttractionNeedRefresh(true);
		}
		editor.putInt(ATTRACTIONSCORE, score);
		editor.commit();
	}
	public int getAttractionScore() {
		return preference.getInt(ATTRACTIONSCORE, 0);
	}
	
	public void setAttractionNeedRefresh(boolean needRefresh) {
		editor.putBoolean(ATTRACTIONNEEDREFRESH, needRefresh);
		editor.commit();
	}
	public boolean getAttractionNeedRefresh() {
		return preference.getBoolean(ATTRACTIONNEEDREFRESH, false);
	}
	
	/**
	 * Raises the attraction refresh flag unless the score was already 0.
	 */
	public void clearAttractionFilter() {
		setAttractionScore(0);
	}
	

}
