/*
 * Keeps the rental list's current filter and search choices in a private SharedPreferences file
 * named "mtaRentalFilter", one key per value, with empty string, 0 or false as defaults and 20000
 * as the distance default. Most setters for query values first compare the new value with the
 * stored one and, if it differs, raise the NEEDREFRESH flag before storing and committing; the
 * display-name setters and the three plain flags skip that check. Callers read getNeedRefresh to
 * decide whether to reload, and nothing here lowers the flag except an explicit
 * setNeedRefresh(false). hasFilter and hasSearch test stored values against their defaults,
 * clearFilter and clearSearch restore those defaults, and setPreference copies values from a
 * history object.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 筛选条件Preference操作
 * 
 */
public class RentalFilterPreferenceDAO {
	/**
	 * Each constant is a key in the one preferences file; the values are strings except SCORE and
	 * DISTANCE, which are ints, and the four flag keys ISSEEARCH, ISFILTER, ISSETCITY and
	 * NEEDREFRESH, which are booleans.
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
	private final String SEATS = "SEATS";
	private final String SEATSNAME = "SEATSNAME";
	private final String PREFERENCES = "PREFERENCES";
	/**
	 * The editor is taken once in the constructor and reused by every setter, each of which
	 * commits straight away, so a value is on disk before the setter returns.
	 */
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;

	public RentalFilterPreferenceDAO(Context context) {
		// Every instance opens the same named file, so all instances in the process see and change
		// the same values.
		preference = context.getSharedPreferences("mtaRentalFilter",
				Context.MODE_PRIVATE);
		editor = preference.edit();		
	}

	/**
	 * 设置筛选中的sortid值
	 * */
	public void setSortId(String sortId){
		// equals is called on the argument, so null throws NullPointerException; pass "" to clear
		// instead. The flag is only ever raised here: setting "2" twice raises it once on the
		// first call and leaves it raised on the second.
		if(!sortId.equals(getSortId())){
			setNeedRefresh(true);
		}
		editor.putString(SORTID, sortId);
		editor.commit();
	}
	
	/***
	 * 获取筛选中的sortid值
	 * */
	public String getSortId(){
		// Returns "" when the value was never set.
		return preference.getString(SORTID, "");
	}
	
	/***
	 * 设置其他信息json格式 
	 * */
	public void setPreferences(String preferences){
		// The JSON text is compared as a plain string, so the same content with different spacing
		// or key order still counts as a change.
		if(!preferences.equals(getPreferences())){
			setNeedRefresh(true);
		}
		editor.putString(PREFERENCES, preferences);
		editor.commit();
	}
	
	/**
	 * 获取其他json格式
	 * */
	public String getPreferences(){
		return preference.getString(PREFERENCES, "");
	}
	
	
	/*************start分类类型中文名（用户显示）******************/
	
	/***
	 * 设置分类类型的中文名
	 * @param categoryName 
	 * */
	public void setCategoryName(String categoryName){
		// Display names are not compared and do not raise the refresh flag, so changing only a
		// name never triggers a reload.
		editor.putString(CATEGORYNAME, categoryName);
		editor.commit();
	}
	
	/***
	 * 获取分类类型中文名
	 * */
	public String getCategoryName(){
		return preference.getString(CATEGORYNAME, "");
	}
	
	/*************end***************/
	
	 /*************start品牌类型中文名（用户显示）******************/
	
	/***
	 * 设置品牌类型的中文名
	 * @param tagName 
	 * */
	public void setTagName(String tagName){
		editor.putString(TAGNAME, tagName);
		editor.commit();
	}
	
	/***
	 * 获取品牌类型的中文名
	 * */
	public String getTagName(){
		return preference.getString(TAGNAME, "");
	}
	
	/*************end***************/
	
	/*************start设备类型中文名（用户显示）***************/
	/**
	 * 设置设备类型中文名
	 * @param facilityName
	 * **/
	public void setFacilityName(String facilityName){
		editor.putString(FACILITYNAME,  facilityName);
		editor.commit();
	}
	
	/**
	 * 获取设备类型中文名
	 * */
	public String getFacilityName(){
		return preference.getString(FACILITYNAME, "");
	}
	
	/*************end***************/
	
	/*************start座位数类型中文名（用户显示）***************/
	/**
	 * 设置座位数类型中文名
	 * @param seatsName
	 * **/
	public void setSeatsName(String seatsName){
		editor.putString(SEATSNAME, seatsName);
		editor.commit();
	}
	
	/**
	 * 获取座位数类型中文名
	 * */
	public String getSeatsName(){
		return preference.getString(SEATSNAME, "");
	}
	
	/*************end***************/
	
	/*************start分类****************/
	/***
	 * 设置分类
	 * @param category 用逗号隔开
	 */
	public void setCategory(String category) {
		// The comma-separated list is compared as one string, so "1,2" replacing "2,1" counts as a
		// change and raises the refresh flag.
		if(!category.equals(getCategory())){
			setNeedRefresh(true);
		}
		editor.putString(CATEGORY, category);
		editor.commit();
	}

	/** 
	 * 返回分类
	 * */
	public String getCategory() {
		return preference.getString(CATEGORY, "");
	}
	/***************end*****************/
	
	/*************start品牌****************/
	/**
	 * 设置品牌
	 * @param tag 用逗号隔开
	 * */
	public void setTag(String tag){
		if(!tag.equals(getTag())){
			setNeedRefresh(true);
		}
		editor.putString(TAG, tag);
		editor.commit();
	}

	/***
	 * 返回品牌
	 * */
	public String getTag(){
		return preference.getString(TAG, "");
	}
	/***************end*****************/
	
	/*************start设备****************/
	/**
	 * 设置设备
	 * @param facility 用逗号隔开
	 * */
	public void setFacility(String facility){
		if(!facility.equals(getFacility())){
			setNeedRefresh(true);
		}
		editor.putString(FACILITY, facility);
		editor.commit();
	}
	
	/***
	 * 返回设备
	 * */
	public String getFacility(){
		return preference.getString(FACILITY, "");
	}
	/***************end*****************/
	
	/*************start座位****************/
	/**
	 * 设置座位
	 * @param seats 用逗号隔开
	 * */
	public void setSeats(String seats){
		if(!seats.equals(getSeats())){
			setNeedRefresh(true);
		}
		editor.putString(SEATS, seats);
		editor.commit();
	}
	
	/***
	 * 返回座位
	 * */
	public String getSeats(){
		return preference.getString(SEATS, "");
	}
	/***************end*****************/
	
	/**************start星级***************/
	/**
	 * 设置星级
	 * @param startCount
	 * */
	public void setStarCount(String startCount) {
		if(!startCount.equals(getStarCount())){
			setNeedRefresh(true);
		}
		editor.putString(STARTCOUNT, startCount);
		editor.commit();
	}

	/**
	 * 得到星级
	 * */
	public String getStarCount() {
		return preference.getString(STARTCOUNT, "");
	}
	/***************end*****************/
	
	/*****************start最小价格************/
	public void setLowPrice(String price){
		if(!price.equals(getLowPrice())){
			setNeedRefresh(true);
		}
		editor.putString(LOWPRICE, price);
		editor.commit();
	}
	
	public String getLowPrice(){
		return preference.getString(LOWPRICE, "");
	}
	/*******************end*****************/
	
	/****************start最大价格**************/
	public void setHighPrice(String price){
		if(!price.equals(getHighPrice())){
			setNeedRefresh(true);
		}
		editor.putString(HIGHPRICE, price);
		editor.commit();
	}
	
	public String getHighPrice(){
		return preference.getString(HIGHPRICE, "");
	}
	/******************end*****************/
	
	/****************start最小评分****************/
	public void setScore(int score){
		// Compared as an int against the stored value, whose default is 0, so setScore(0) on a
		// fresh file raises nothing.
		if(score!=getScore()){
			setNeedRefresh(true);
		}
		editor.putInt(SCORE, score);
		editor.commit();
	}
	
	public int getScore(){
		return preference.getInt(SCORE, 0);
	}
	/***************end****************/
	
	/****************start距离**********************/
	public void setDistance(int distance){
		if(distance!=getDistance()){
			setNeedRefresh(true);
		}
		editor.putInt(DISTANCE, distance);
		editor.commit();
	}
	
	public int getDistance(){
		// The default of 20000 is also what hasFilter treats as unset and what clearFilter writes
		// back, so all three must agree.
		return preference.getInt(DISTANCE, 20000);
	}
	/******************end***************************/
	
	/***********start判断是否筛选条件改变***************/
	public void setIsFilter(boolean isfilter){
		// Plain flag with no comparison and no effect on NEEDREFRESH.
		editor.putBoolean(ISFILTER, isfilter);
		editor.commit();
	}
	
	public boolean getIsFilter(){
		return preference.getBoolean(ISFILTER, false);
	}
	/************end************************************/
	
	/**************start判断是否搜索过**************/
	public void setIsSearch(boolean issearch){
		editor.putBoolean(ISSEEARCH, issearch);
		editor.commit();
	}
	
	public boolean getIsSearch(){
		return preference.getBoolean(ISSEEARCH, false);
	}
	/****************end*******************************/
	
	/**************start是否软件初始化后首次设置城市*********/
	public void setIsSetCity(boolean issetcity){
		editor.putBoolean(ISSETCITY, issetcity);
		editor.commit();
	}
	
	public boolean getIsSetCity(){
		return preference.getBoolean(ISSETCITY, false);
	}
	/****************end*******************************/
	
	/******************start中文搜索中的id******************/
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
	/******************end*******************************/
	
	/********************start中文搜索中的名称*******************/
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
	/*******************end*********************************/
	
	/*****************start关键字搜索************************/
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
	/**************end****************************************/
	
	/**
	 * 判断是否有修改过筛选条件
	 */
	@SuppressLint("NewApi")
	public boolean hasFilter(){
		// True when any one of star count, score, low price, high price or distance differs from
		// its default; e.g. all defaults except a low price of "100" gives true. Category, tag,
		// facility, seats and sort id are not part of this test.
		return !(TextUtils.isEmpty(getStarCount()) && getScore()<=0 && TextUtils.isEmpty(getLowPrice()) && TextUtils.isEmpty(getHighPrice()) && getDistance()==20000); 
	}
	
	@SuppressLint("NewApi")
	public boolean hasSearch(){
		// True when a place id, place name or keyword is non-empty; all three empty gives false.
		return !(TextUtils.isEmpty(getPlaceId()) && TextUtils.isEmpty(getPlaceName()) && TextUtils.isEmpty(getKeyword()));
	}
	
	/**
	 * 是否需要重新刷新数据
	 * @param needrefresh
	 */
	public void setNeedRefresh(boolean needrefresh){
		// commit writes synchronously; its boolean result is not checked.
		editor.putBoolean(NEEDREFRESH, needrefresh);
		editor.commit();
	}
	
	public boolean getNeedRefresh(){
		return preference.getBoolean(NEEDREFRESH, false);
	}
	
	public void clearFilter(){
		// Each reset goes through its setter, so the refresh flag is raised if any compared value
		// differed from its default, and afterwards hasFilter returns false.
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
		setSeats("");
		setSeatsName("");
	}
	
	public void clearSearch(){
		// Same pattern as clearFilter for the three search values; afterwards hasSearch returns
		// false.
		setPlaceId("");
		setPlaceName("");
		setKeyword("");
	}
	
	/**
	 * 将筛选条件历史信息填充到当前
	 * @param filterDao
	 */
	public void setPreference(RentalFilterHistoryPreferenceDAO filterDao) {
		// Copies twelve values through the normal setters, so the refresh flag is raised whenever
		// any compared value differs; display names are copied alongside their codes.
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
