/*
 * Keeps the hotel filter settings, a place-and-keyword search and three mode flags in the private
 * SharedPreferences file "mtaHotelHistoryFilter", each under a fixed key. Each setter writes one
 * key and commits at once through the editor made in the constructor. Filter and search setters
 * first compare the new value with the stored one and raise the NEEDREFRESH flag when they differ;
 * only setNeedRefresh(false) lowers it again. hasFilter and hasSearch read stored values back to
 * tell whether anything is active, clearFilter and clearSearch write the defaults they test
 * against, and setPreference copies the filter fields from a HotelFilterPreferenceDAO.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class HotelFilterHistoryPreferenceDAO {
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;

	/**
	 * Getters look these keys up on every call, so renaming one leaves values saved under the old
	 * key unread and its getter returns the default.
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

	public HotelFilterHistoryPreferenceDAO(Context context) {
		// The single editor is reused by every setter, and each setter commits straight away.
		preference = context.getSharedPreferences("mtaHotelHistoryFilter", Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	/**
	 * The argument must not be null, because equals is called on it. The comparison reads the
	 * committed value, so a repeated identical id leaves the flag alone. A changed id costs two
	 * commits: the flag first, then the value.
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

	/**
	 * The whole string is compared, so any difference in content counts as a change and raises the
	 * refresh flag.
	 */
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
	 * The display names are written without a comparison and never touch NEEDREFRESH, so changing
	 * only a name does not ask for a refresh.
	 */
	public void setCategoryName(String category) {
		editor.putString(CATEGORYNAME, category);
		editor.commit();

	}

	public String getCategoryName() {
		return preference.getString(CATEGORYNAME, "");
	}

	public void setTagName(String tag) {
		editor.putString(TAGNAME, tag);
		editor.commit();
	}

	public String getTagName() {
		return preference.getString(TAGNAME, "");
	}

	public void setFacilityName(String facility) {
		editor.putString(FACILITYNAME, facility);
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

	public void setStarCount(String startcount) {
		if (!startcount.equals(getStarCount())) {
			setNeedRefresh(true);
		}
		editor.putString(STARTCOUNT, startcount);
		editor.commit();
	}

	public String getStarCount() {
		return preference.getString(STARTCOUNT, "");
	}

	public void setLowPrice(String lowprice) {
		if (!lowprice.equals(getLowPrice())) {
			setNeedRefresh(true);
		}
		editor.putString(LOWPRICE, lowprice);
		editor.commit();
	}

	public String getLowPrice() {
		return preference.getString(LOWPRICE, "");
	}

	public void setHighPrice(String highprice) {
		if (!highprice.equals(getHighPrice())) {
			setNeedRefresh(true);
		}
		editor.putString(HIGHPRICE, highprice);
		editor.commit();
	}

	public String getHighPrice() {
		return preference.getString(HIGHPRICE, "");
	}

	/**
	 * Example: on a fresh store getScore returns 0, so setScore(0) leaves the flag as it is.
	 * setScore(3) raises the flag and makes hasFilter return true.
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
		// 20000 is the default distance. hasFilter treats exactly this value as no distance
		// filter, and clearFilter writes it back.
		return preference.getInt(DISTANCE, 20000);
	}

	/**
	 * The three mode flags below are committed without comparison and never raise NEEDREFRESH.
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

	public void setPlaceName(String placename) {
		if (!placename.equals(getPlaceName())) {
			setNeedRefresh(true);
		}
		editor.putString(PLACENAME, placename);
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
		// Only star count, score, the two price bounds and distance are checked; sort, category,
		// tag, facility and preferences are not. Example: a stored distance of 5000 differs from
		// 20000 and gives true even with every string empty, while a negative score alone gives
		// false.
		if (!TextUtils.isEmpty(getStarCount()) || getScore() > 0
				|| !TextUtils.isEmpty(getLowPrice())
				|| !TextUtils.isEmpty(getHighPrice())
				|| getDistance() != 20000) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public boolean hasSearch() {
		// True when place id, place name or keyword is non-empty. The isSearch and isSetCity flags
		// are not consulted.
		if (!TextUtils.isEmpty(getPlaceId()) || !TextUtils.isEmpty(getPlaceName())
				|| !TextUtils.isEmpty(getKeyword())) {
			return true;
		}
		return false;
	}

	/**
	 * The changing setters pass true here. Nothing else in the class passes false, so a caller
	 * that has acted on the change must reset the flag itself.
	 */
	public void setNeedRefresh(boolean isneedrefresh) {
		editor.putBoolean(NEEDREFRESH, isneedrefresh);
		editor.commit();
	}

	public boolean getNeedRefresh() {
		return preference.getBoolean(NEEDREFRESH, false);
	}

	/**
	 * Each reset goes through the normal setter, so NEEDREFRESH is raised if any field held a
	 * non-default value, and each field costs its own commit. Afterwards hasFilter returns false.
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

	/**
	 * Afterwards hasSearch returns false. The mode flags and the filter fields keep their values.
	 */
	public void clearSearch() {
		setPlaceId("");
		setPlaceName("");
		setKeyword("");
	}

	/**
	 * The copy runs field by field through this class's setters, so the refresh flag rises only
	 * when a copied value differs from what is stored here. Search fields, mode flags and
	 * NEEDREFRESH itself are not copied.
	 */
	public void setPreference(HotelFilterPreferenceDAO filterDao) {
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
