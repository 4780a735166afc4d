/*
 * Keeps the last applied activity filter and search in the private SharedPreferences file
 * mtaActivityHistoryFilter, with one key per value. Setters write through one shared editor and
 * commit at once, so a getter called right after sees the new value. Most filter and search
 * setters compare the new value with the stored one and, on a change, set NEEDREFRESH to true;
 * nothing here sets it back to false except an explicit setNeedRefresh(false). hasFilter and
 * hasSearch test core values against their defaults, clearFilter and clearSearch restore those
 * defaults, and setPreference copies a whole filter from an ActivityFilterPreferenceDAO.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 此处存放的是历史的过滤，无论是搜索还是筛选
 */
public class ActivityFilterHistoryPreferenceDAO {
	/**
	 * These are key names inside the preference file. The key strings are what gets stored, so
	 * changing one makes values saved under the old key unreachable.
	 */
	private final String STARTCOUNT="STARTCOUNT";
	private final String LOWPRICE="LOWPRICE";
	private final String HIGHPRICE="HIGHPRICE";
	private final String SCORE="SCORE";
	private final String DISTANCE="DISTANCE";
	private final String ISSEEARCH="ISSEEARCH";
	private final String ISFILTER="ISFILTER";
	private final String ISSETCITY="ISSETCITY";
	private final String PLACEID="PLACEID";
	private final String PLACENAME="PLACENAME";
	private final String KEYWORD="KEYWORD";
    private final String NEEDREFRESH="NEEDREFRESH";
    private final String SORTID="SORTID";
	private final String CATEGORY = "CATEGORY";
	private final String TAG = "TAG";
	private final String FACILITY = "FACILITY";
	private final String CATEGORYNAME = "CATEGORYNAME";
	private final String TAGNAME = "TAGNAME";
	private final String FACILITYNAME = "FACILITYNAME";
	private final String PREFERENCES = "PREFERENCES";
	/**
	 * Reads go through preference and writes through editor; both are created once in the
	 * constructor and shared by every method.
	 */
	private SharedPreferences preference = null;
	private SharedPreferences.Editor  editor=null;
	public ActivityFilterHistoryPreferenceDAO(Context context){
		preference = context.getSharedPreferences("mtaActivityHistoryFilter",
				Context.MODE_PRIVATE);
		editor=preference.edit();
		
	}
	public void setSortId(String sortId){
		// The check runs before putString, so it compares against the old value. A null sortId
		// throws NullPointerException from equals, and the same holds for the other String setters
		// that compare.
		if (!sortId.equals(this.getSortId()))
			this.setNeedRefresh(true);
		this.editor.putString(SORTID, sortId);
		this.editor.commit();
	}
	public String getSortId(){
		return this.preference.getString(SORTID,"");
	}
	/**
	 * The display-name setters for category, tag and facility never raise NEEDREFRESH, unlike the
	 * matching id setters.
	 */
	public void setCategoryName(String categoryname){
		this.editor.putString(CATEGORYNAME, categoryname);
		this.editor.commit();
	}
	public void setPreferences(String preferences){
		if (!preferences.equals(this.getPreferences()))
			this.setNeedRefresh(true);
		this.editor.putString(PREFERENCES, preferences);
		this.editor.commit();
	}
	public String getPreferences(){
		return this.preference.getString(PREFERENCES, "");
	}
	public String getCategoryName(){
		return this.preference.getString(CATEGORYNAME, "");
	}
	public void setTagName(String tagname){
		this.editor.putString(TAGNAME, tagname);
		this.editor.commit();
	}
	public String getTagName(){
		return this.preference.getString(TAGNAME, "");
	}
	public void setFacilityName(String facilityname){
		this.editor.putString(FACILITYNAME, facilityname);
		this.editor.commit();
	}
	public String getFacilityName(){
		return this.preference.getString(FACILITYNAME, "");
	}
	/**
	 * 设置活动的类别id
	 */
	public void setCategory(String categoryId) {
		if (!categoryId.equals(this.getCategory()))
			this.setNeedRefresh(true);
		this.editor.putString(CATEGORY, categoryId);
		this.editor.commit();

	}
	/**
	 * 获取活动的类别id 
	 *
	 */
	public String getCategory() {
		return this.preference.getString(CATEGORY, "");
	}
	/**
	 * 设置活动的标签id
	 */
	public void setTag(String tagId) {
		if (!tagId.equals(this.getTag()))
			this.setNeedRefresh(true);
		this.editor.putString(TAG, tagId);
		this.editor.commit();

	}
	/**
	 * 获取活动的标签id
	 */
	public String getTag() {
		return this.preference.getString(TAG, "");
	}
	/**
	 * 设置活动类型的设施id
	 */
	public void setFacility(String facilityId) {
		if (!facilityId.equals(this.getFacility()))
			this.setNeedRefresh(true);
		this.editor.putString(FACILITY, facilityId);
		this.editor.commit();

	}
	/**
	 * 获取活动的设施id 
	 */
	public String getFacility() {
		return this.preference.getString(FACILITY, "");
	}
	/**
	 * 设置筛选器的星级配置
	 */
	public void setStarCount(String count) {
		if (!count.equals(this.getStarCount()))
		  this.setNeedRefresh(true);
		this.editor.putString(STARTCOUNT, count);
		this.editor.commit();

	}
	/**
	 * 获取筛选器的星级配置
	 */
	public String getStarCount() {
		
		return this.preference.getString(STARTCOUNT, "");
	}
	
	/**
	 * 设置筛选器低价格配置
	 * @param lowPrice
	 */
	public void setLowPrice(String lowPrice)
	{
		if (!lowPrice.equals(this.getLowPrice()))
			this.setNeedRefresh(true);

		this.editor.putString(LOWPRICE, lowPrice);
		this.editor.commit();
	}
	/**
	 * 获取筛选器的低价格配置
	 */
	public String getLowPrice(){
		
		return this.preference.getString(LOWPRICE, "");
	}
	
	
	public void setHighPrice(String highPrice){
		if (!highPrice.equals(this.getHighPrice()))
			this.setNeedRefresh(true);

		this.editor.putString(HIGHPRICE, highPrice);
		this.editor.commit();
	}
	
	public String getHighPrice(){
	return	this.preference.getString(HIGHPRICE, "");
	}
	
	public void setScore(int score)
	{
		// Example: with the stored score at 0 (the default), setScore(3) sees 3 != 0 and sets
		// NEEDREFRESH; a second setScore(3) leaves the flag untouched.
		if (score != this.getScore())
			this.setNeedRefresh(true);
		this.editor.putInt(SCORE, score);
		this.editor.commit();
	}
	
	public int getScore() {
		return this.preference.getInt(SCORE, 0);
	}

	public void setDistance(int distance) {
		if (distance != this.getDistance())
			this.setNeedRefresh(true);
		this.editor.putInt(DISTANCE, distance);
		this.editor.commit();
	}
	/**
	 * 获取距离配置
	 */
	public int getDistance() {
      // 20000 is returned when no distance has been stored. hasFilter and clearFilter use the same
      // number, so a stored 20000 counts as no distance filter.
      return this.preference.getInt(DISTANCE, 20000);
      
	}
	/**
	 * 是否进行过数据过滤
	 */
	public void setIsFilter(boolean isfilter) {

		// The ISFILTER, ISSEEARCH and ISSETCITY flags are stored as given and never touch
		// NEEDREFRESH; clearFilter and clearSearch leave them unchanged.
		this.editor.putBoolean(ISFILTER, isfilter);
		this.editor.commit();
	}
	/**
	 * 获取用户是否进行筛选的过滤配置
	 */
	public boolean getIsFilter() {
      return this.preference.getBoolean(ISFILTER, false);
      
	}

	/**
	 * 是否进行过数据搜索
	 */
	public void setIsSearch(boolean issearch) {

		this.editor.putBoolean(ISSEEARCH, issearch);
		this.editor.commit();
		
	
		
	}
	/**
	 * 获取用户是否进行过数据搜索
	 */
	public boolean getIsSearch() {
      return this.preference.getBoolean(ISSEEARCH, false);
      
	}
	
	/**
	 * 是否进行过数据城市设置
	 */
	public void setIsSetCity(boolean issetcity) {

		this.editor.putBoolean(ISSETCITY, issetcity);
		this.editor.commit();
		
	
		
	}
	/**
	 * 获取用户是否进行过数据城市设置
	 */
	public boolean getIsSetCity() {
      return this.preference.getBoolean(ISSETCITY, false);
      
	}
	
	
	public void setPlaceId(String placeId)
	{
		if (!placeId.equals(this.getPlaceId()))
			this.setNeedRefresh(true);
		this.editor.putString(PLACEID, placeId);
		this.editor.commit();

	}
	
	public String getPlaceId(){
		return this.preference.getString(PLACEID, "");
		
	}
	
	public void setPlaceName(String placename)
	{
		
		if (!placename.equals(this.getPlaceName()))
			this.setNeedRefresh(true);
		this.editor.putString(PLACENAME, placename);
		this.editor.commit();

	}
	
	public String getPlaceName(){
		return this.preference.getString(PLACENAME, "");
		
	}
	
	
	public void setKeyword(String keyword)
	{
		
		if (!keyword.equals(this.getKeyword()))
			this.setNeedRefresh(true);
		this.editor.putString(KEYWORD, keyword);
		this.editor.commit();
	}
	
	public String getKeyword(){
		return this.preference.getString(KEYWORD, "");
		
	}
	
	@SuppressLint("NewApi")
	public boolean hasFilter(){
		    
			// Only star count, score, the two prices and distance count here; a category, tag,
			// facility, sort or preferences value alone leaves hasFilter false. Example: score 0,
			// empty strings and distance 20000 give false, while distance 5000 alone gives true.
			return !TextUtils.isEmpty(this.getStarCount())||
					this.getScore()>0||
					!TextUtils.isEmpty(this.getLowPrice())||
					!TextUtils.isEmpty(this.getHighPrice())||
					this.getDistance()!=20000;
		
		
	}
	
	@SuppressLint("NewApi")
	public boolean hasSearch(){
		// True when any of place id, place name or keyword is non-empty.
		if(!TextUtils.isEmpty(this.getPlaceId())
				||!TextUtils.isEmpty(this.getPlaceName())
		        ||!TextUtils.isEmpty(this.getKeyword()))
			return true;
		else 
			return false;
		
	}
	
	public void setNeedRefresh(boolean needrefresh)
	{
		// Commits at once, so a setter that raises the flag makes two commits: this one and then
		// one for its own value.
		this.editor.putBoolean(NEEDREFRESH, needrefresh);
		this.editor.commit();
	}
	
	public boolean getNeedRefresh(){
		return this.preference.getBoolean(NEEDREFRESH, false);
	}

	
	public void clearFilter()
	{
		// Each reset goes through the comparing setters, so NEEDREFRESH becomes true if any
		// compared value differed from its default; afterwards hasFilter returns false.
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
	public void clearSearch()
	{
		// Resets the three values that hasSearch checks, so hasSearch returns false afterwards;
		// NEEDREFRESH is raised if any of them was non-empty.
		this.setPlaceId("");	
		this.setPlaceName("");
		this.setKeyword("");
	}
	
	public void setPreference(ActivityFilterPreferenceDAO filterdao)
	{
		// Copies thirteen values one at a time, each with its own commit. Any compared value that
		// differs from the stored one raises NEEDREFRESH, while the three display names are copied
		// without doing so.
		this.setStarCount(filterdao.getStarCount());
		this.setCategory(filterdao.getCategory());
		this.setTag(filterdao.getTag());
		this.setFacility(filterdao.getFacility());
		this.setCategoryName(filterdao.getCategoryName());
		this.setFacilityName(filterdao.getFacilityName());
		this.setTagName(filterdao.getTagName());
		this.setLowPrice(filterdao.getLowPrice());
		this.setHighPrice(filterdao.getHighPrice());
		this.setScore(filterdao.getScore());
		this.setDistance(filterdao.getDistance());
		this.setSortId(filterdao.getSortId());
		this.setPreferences(filterdao.getPreferences());

	}
	
	
}
