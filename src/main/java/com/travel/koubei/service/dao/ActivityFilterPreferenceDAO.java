/*
 * Stores the attraction-list sort order, category, tag and facility choices, price, star, score
 * and distance filters, and place or keyword search terms in the private SharedPreferences file
 * "mtaActivityFilter", with one key per setting. Every setter writes through one shared Editor and
 * commits at once. Most setters first compare the new value with the stored one and set the
 * NEEDREFRESH flag when it differs, so a list screen can read getNeedRefresh to decide whether to
 * reload. hasFilter and hasSearch report whether any non-default criterion is stored. clearFilter
 * and clearSearch restore defaults through the same setters, and setPreference copies a whole
 * filter set from an ActivityFilterHistoryPreferenceDAO.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ActivityFilterPreferenceDAO {
	//***景点列表搜索类
	//过滤商品排序方式  如距离最近 星级最高
	private final String SORTID = "SORTID";		
	//自由行 景点
	private final String PREFERENCES = "PREFERENCES";		
	//景点列表页面--- 分类
	private final String CATEGORY = "CATEGORY";
	//景点列表页面--- 标签
	private final String TAG = "TAG";
	//景点列表页面--- 服务
	private final String FACILITY = "FACILITY";		
	//保存景点列表页面--- 分类文本
	private final String CATEGORYNAME = "CATEGORYNAME";
	//保存景点列表页面--- 标签文本
	private final String TAGNAME = "TAGNAME";
	//保存景点列表页面--- 服务文本
	private final String FACILITYNAME = "FACILITYNAME";	
	
	//***过滤类
	//景点列表页面---最低星级 
	private final String STARTCOUNT = "STARTCOUNT";
	//景点列表页面---最低价格 
	private final String LOWPRICE = "LOWPRICE";
	//景点列表页面---最高价格 
	private final String HIGHPRICE = "HIGHPRICE";
	//景点列表页面---最低评分
	private final String SCORE = "SCORE";
	//景点列表页面--- 距离 
	private final String DISTANCE = "DISTANCE";
	//是否已经过滤
	private final String ISFILTER = "ISFILTER";
	
	//***搜索类
	//是否已经过搜索
	private final String ISSEEARCH = "ISSEEARCH";
	//是否已经点击过地标
	private final String ISSETCITY = "ISSETCITY";
	//景点列表页面---选择地标id
	private final String PLACEID = "PLACEID";
	//景点列表页面---选择地标名称
	private final String PLACENAME = "PLACENAME";
	//景点列表页面---选择关键字
	private final String KEYWORD = "KEYWORD";
	
	//重刷新页面
	private final String NEEDREFRESH = "NEEDREFRESH";
	
	/**
	 * Read side of the preference file; every getter reads the current committed value from here.
	 */
	private SharedPreferences preference;
	/**
	 * One Editor is created in the constructor and reused for every write, so each put is followed
	 * directly by its own commit.
	 */
	private SharedPreferences.Editor editor;

	public ActivityFilterPreferenceDAO(Context context) {
		// Any instance opened on this file name sees the same stored values, so settings outlive
		// the object that wrote them.
		preference = context.getSharedPreferences("mtaActivityFilter", Context.MODE_PRIVATE);
		editor = preference.edit();
	}

	/*SORTID*/
	public void setSortId(String sortId) {
		// The comparison must run before the put, while getSortId still returns the old value;
		// after the put the two would always match and no refresh would be flagged. Calling equals
		// on the argument means a null sortId throws NullPointerException. Setters only ever raise
		// the flag to true.
		if(!sortId.equals(getSortId())){
			setNeedRefresh(true);
		}
		editor.putString(SORTID, sortId);
		editor.commit();
	}

	public String getSortId() {
		return preference.getString(SORTID, "");
	}
	
	 /*自由行 景点*/
	public void setPreferences(String preferences) {
		if(!preferences.equals(getPreferences())){
			setNeedRefresh(true);
		}
		editor.putString(PREFERENCES, preferences);
		editor.commit();
	}

	public String getPreferences() {
		return preference.getString(PREFERENCES, "");
	}
	
	 /*景点列表页面--- 分类文本描述*/
	public void setCategoryName(String categoryName) {
		// Display text only, so changing it does not mark the list for refresh.
		editor.putString(CATEGORYNAME, categoryName);
		editor.commit();
	}

	public String getCategoryName() {
		return preference.getString(CATEGORYNAME, "");
	}
	 /*景点列表页面--- 标签文本描述*/
	public void setTagName(String tagName) {
		editor.putString(TAGNAME, tagName);
		editor.commit();
	}

	public String getTagName() {
		return preference.getString(TAGNAME, "");
	}	
	
	 /*景点列表页面--- 服务文本描述*/
	public void setFacilityName(String facilityName) {
		editor.putString(FACILITYNAME, facilityName);
		editor.commit();
	}

	public String getFacilityName() {
		return preference.getString(FACILITYNAME, "");
	}	
	
	 /*景点列表页面--- 分类*/
	public void setCategory(String category) {
		if(!category.equals(getCategory())){
			setNeedRefresh(true);
		}
		editor.putString(CATEGORY, category);
		editor.commit();
	}

	public String getCategory() {
		return preference.getString(CATEGORY, "");
	}
	
	 /*景点列表页面--- 标签*/
	public void setTag(String tag) {
		if(!tag.equals(getTag())){
			setNeedRefresh(true);
		}
		editor.putString(TAG, tag);
		editor.commit();
	}

	public String getTag() {
		return preference.getString(TAG, "");
	}	
	/*景点列表页面--- 服务*/
	public void setFacility(String facility) {
		if(!facility.equals(getFacility())){
			setNeedRefresh(true);
		}
		editor.putString(FACILITY, facility);
		editor.commit();
	}

	public String getFacility() {
		return preference.getString(FACILITY, "");
	}
	/*景点列表页面---最低星级*/
	public void setStarCount(String startCount){
		if(!startCount.equals(getStarCount())){
			setNeedRefresh(true);
		}
		editor.putString(STARTCOUNT, startCount);
		editor.commit();
	}
	
	public String getStarCount(){
		return preference.getString(STARTCOUNT, "");
	}
	

	/*景点列表页面---最低价格*/
	public void setLowPrice(String lowPrice){
		if(!lowPrice.equals(getLowPrice())){
			setNeedRefresh(true);
		}
		editor.putString(LOWPRICE, lowPrice);
		editor.commit();
	}
	
	public String getLowPrice(){
		return preference.getString(LOWPRICE, "");
	}
	/*景点列表页面---最高价格*/
	public void setHighPrice(String highPrice){
		if(!highPrice.equals(getHighPrice())){
			setNeedRefresh(true);
		}
		editor.putString(HIGHPRICE, highPrice);
		editor.commit();
	}
	
	public String getHighPrice(){
		return preference.getString(HIGHPRICE, "");
	}
	/*景点列表页面--- 用户评分*/
	public void setScore(int score){
		// Compares as ints against the default 0, so first setting a score of 0 does not flag a
		// refresh, while 0 changed to 3 does.
		if(score!=getScore()){
			setNeedRefresh(true);
		}
		editor.putInt(SCORE, score);
		editor.commit();
	}
	
	public int getScore(){
		return preference.getInt(SCORE, 0);
	}
	
	/*景点列表页面--- 距离*/
	public void setDistance(int distance){
		if(distance!=getDistance()){
			setNeedRefresh(true);
		}
		editor.putInt(DISTANCE, distance);
		editor.commit();
	}
	
	public int getDistance(){
		// hasFilter and clearFilter use the same 20000 value, so all three must change together.
		return preference.getInt(DISTANCE, 20000);	//默认是无限远
	}
	
	/*是否已经过滤*/
	public void setIsFilter(boolean isfilter){
		// Plain flag; unlike the criteria setters it never touches NEEDREFRESH.
		editor.putBoolean(ISFILTER, isfilter);
		editor.commit();
	}
	
	public boolean getIsFilter(){
		return preference.getBoolean(ISFILTER, false);		
	}  
	
	/*是否已经过搜索*/
	public void setIsSearch(boolean issearch){
		editor.putBoolean(ISSEEARCH, issearch);
		editor.commit();
	}
	
	public boolean getIsSearch(){
		return preference.getBoolean(ISSEEARCH, false);		
	}  
	
	/*是否已经点击过地标*/
	public void setIsSetCity(boolean issetcity){
		editor.putBoolean(ISSETCITY, issetcity);
		editor.commit();
	}
	
	public boolean getIsSetCity(){
		return preference.getBoolean(ISSETCITY, false);		
	}
		
	/*景点列表页面---选择地标id*/
	public void setPlaceId(String placeId){
		if(!placeId.equals(getPlaceId())){
			setNeedRefresh(true);
		}
		editor.putString(PLACEID, placeId);
		editor.commit();
	}
	
	public String getPlaceId(){
		return preference.getString(PLACEID, "");
	}
	
	/*景点列表页面---选择地标name*/
	public void setPlaceName(String placeName){
		if(!placeName.equals(getPlaceName())){
			setNeedRefresh(true);
		}
		editor.putString(PLACENAME, placeName);
		editor.commit();
	}
	
	public String getPlaceName(){
		return preference.getString(PLACENAME, "");
	}
	
	/*景点列表页面---选择关键字*/
	public void setKeyword(String keyword){
		if(!keyword.equals(getKeyword())){
			setNeedRefresh(true);
		}
		editor.putString(KEYWORD, keyword);
		editor.commit();
	}
	
	public String getKeyword(){
		return preference.getString(KEYWORD, "");
	}
		
	/**
	 * True when any of these holds: a star count, low price or high price is non-empty, the score
	 * is above 0, or the distance is not 20000. For example, distance 5000 with everything else at
	 * default gives true. Category, tag, facility, sort id and preferences are not checked here.
	 */
	@SuppressLint("NewApi") public boolean hasFilter(){
		if(!TextUtils.isEmpty(getStarCount()) || getScore()>0  || !TextUtils.isEmpty(getLowPrice()) || !TextUtils.isEmpty(getHighPrice()) ||getDistance()!=20000  )
			return true;
		return false;
	}
	
	@SuppressLint("NewApi") public boolean hasSearch(){
		// TextUtils.isEmpty treats both null and "" as empty, so only a stored non-empty place id,
		// place name or keyword makes this true.
		if(!TextUtils.isEmpty(getPlaceId()) || !TextUtils.isEmpty(getPlaceName()) || !TextUtils.isEmpty(getKeyword()))
			return true;
		return false;
	}
	
	/**
	 * The only way to clear the flag; a caller must pass false after it has reloaded.
	 */
	public void setNeedRefresh(boolean needRefresh){
		editor.putBoolean(NEEDREFRESH, needRefresh);
		editor.commit();
	}
	
	public boolean getNeedRefresh(){
		return preference.getBoolean(NEEDREFRESH, false);
	}
	
	/**
	 * Each reset goes through its setter, so NEEDREFRESH becomes true if any compared value was
	 * not already at its default. The name fields reset without flagging. Search terms and the
	 * boolean flags are left alone.
	 */
	public void clearFilter(){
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
	 * Resets only the search terms; each one that was non-empty raises NEEDREFRESH.
	 */
	public void clearSearch(){
		setPlaceId("");
		setPlaceName("");
		setKeyword("");
	}
	
	 //***景点列表搜索
	 public void setPreference(ActivityFilterHistoryPreferenceDAO filterDao){
			// Copies every filter field one by one, committing once per setter. NEEDREFRESH ends
			// up true if any compared value differs from what was stored before.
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
