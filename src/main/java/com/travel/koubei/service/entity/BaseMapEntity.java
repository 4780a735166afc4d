/*
 * Holds one place as plain fields for the older list and detail screens, with a getter and setter
 * for each and no logic beyond that. Every field starts from a default (empty text, 0, or an empty
 * list), so a place read from a partial answer returns no null from its getters unless a setter
 * was handed one. The lists belong to the entity: getters hand out the stored list itself, and
 * setters keep the list they are given.
 */
package com.travel.koubei.service.entity;

import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.bean.entity.SiteReviewsEntity;

import java.util.ArrayList;

/**
 * A place of one module (hotel, restaurant, attraction, shopping, activity, rental) as the older
 * lists and the item detail (iteminfo) give it: the list fields, the detail texts, and the sites,
 * menus, reviews and dimension scores of the detail. Strings start as "" and counts as 0.
 */
public class BaseMapEntity extends BaseEntity {

	/**
	 * Ids are ints starting at 0; a place that is never given an id keeps 0.
	 */
	private int id = 0;
	private int cityId = 0;
	private int countryId = 0;
	/**
	 * Text comes in pairs, a plain field and a Cn field (name/nameCn, info/infoCn, tag/tagCn,
	 * facility/facilityCn), each set on its own; nothing here fills one from the other.
	 */
	private String name = "";
	private String nameCn = "";
	/**
	 * Coordinates are Strings, so map or distance code must parse them and handle the empty
	 * default.
	 */
	private String lat = "";
	private String lng = "";
	private String address = "";
	private String contact = "";
	private String cover = "";
	/**
	 * price and score are also text, kept exactly as set, so any sorting or comparison must parse
	 * them first.
	 */
	private String price = "";
	private String score = "";
	private String info = "";
	private String infoCn = "";
	private String parent = "";
	private String cityName = "";
	/**
	 * star is the only rating kept as an int.
	 */
	private int star = 0;
	private String tag = "";
	private String tagCn = "";
	private String facility = "";
	private String facilityCn = "";
	private String openingTime = "";
	/**
	 * getPriceinfo and setPriceinfo keep the lower-case i, and any property name derived from
	 * these accessors follows that spelling.
	 */
	private String priceinfo = "";
	private String checkIn = "";
	private String checkOut = "";
	private String children = "";
	private String pets = "";
	private String tip = "";
	private String duration = "";
	private String traffic = "";
	/**
	 * Counts are ints starting at 0. reviewCount is stored apart from positionReviewCount,
	 * neutralReviewCount and negativeReviewCount, and nothing here keeps them in step.
	 */
	private int photoCount = 0;
	private int reviewCount = 0;
	private int positionReviewCount = 0;
	private int neutralReviewCount = 0;
	private int negativeReviewCount = 0;
	/**
	 * Lists start empty rather than null, so callers can iterate or add right away.
	 */
	private ArrayList<SiteReviewsEntity> siteReviewsEntity = new ArrayList<SiteReviewsEntity>();
	private ArrayList<MenuEntity> menuEntityList = new ArrayList<MenuEntity>();
	private ArrayList<ReviewEntity> reviewEntity = new ArrayList<ReviewEntity>();
	private ArrayList<DimensionScoresEntity> dimensionScores = new ArrayList<DimensionScoresEntity>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfoCn() {
		return infoCn;
	}

	public void setInfoCn(String infoCn) {
		this.infoCn = infoCn;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagCn() {
		return tagCn;
	}

	public void setTagCn(String tagCn) {
		this.tagCn = tagCn;
	}

	public String getFacility() {
		return facility;
	}

	public void setFacility(String facility) {
		this.facility = facility;
	}

	public String getFacilityCn() {
		return facilityCn;
	}

	public void setFacilityCn(String facilityCn) {
		this.facilityCn = facilityCn;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	public void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
	}

	public String getPriceinfo() {
		return priceinfo;
	}

	public void setPriceinfo(String priceinfo) {
		this.priceinfo = priceinfo;
	}

	public String getCheckIn() {
		return checkIn;
	}

	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}

	public String getCheckOut() {
		return checkOut;
	}

	public void setCheckOut(String checkOut) {
		this.checkOut = checkOut;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getPets() {
		return pets;
	}

	public void setPets(String pets) {
		this.pets = pets;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	/**
	 * Set on its own, not computed from the size of reviewEntity.
	 */
	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getPositionReviewCount() {
		return positionReviewCount;
	}

	public void setPositionReviewCount(int positionReviewCount) {
		this.positionReviewCount = positionReviewCount;
	}

	public int getNeutralReviewCount() {
		return neutralReviewCount;
	}

	public void setNeutralReviewCount(int neutralReviewCount) {
		this.neutralReviewCount = neutralReviewCount;
	}

	public int getNegativeReviewCount() {
		return negativeReviewCount;
	}

	public void setNegativeReviewCount(int negativeReviewCount) {
		this.negativeReviewCount = negativeReviewCount;
	}

	/**
	 * Returns the stored list, not a copy, so adding to it changes this entity.
	 */
	public ArrayList<SiteReviewsEntity> getSiteReviewsEntity() {
		return siteReviewsEntity;
	}

	/**
	 * Keeps the list passed in; passing null replaces the empty default with null, which later
	 * getters return.
	 */
	public void setSiteReviewsEntity(ArrayList<SiteReviewsEntity> siteReviewsEntity) {
		this.siteReviewsEntity = siteReviewsEntity;
	}

	public ArrayList<MenuEntity> getMenuEntityList() {
		return menuEntityList;
	}

	public void setMenuEntityList(ArrayList<MenuEntity> menuEntityList) {
		this.menuEntityList = menuEntityList;
	}

	/**
	 * Shares its list like the other list getters: the caller gets the stored list itself.
	 */
	public ArrayList<ReviewEntity> getReviewEntity() {
		return reviewEntity;
	}

	public void setReviewEntity(ArrayList<ReviewEntity> reviewEntity) {
		this.reviewEntity = reviewEntity;
	}

	public ArrayList<DimensionScoresEntity> getDimensionScores() {
		return dimensionScores;
	}

	public void setDimensionScores(ArrayList<DimensionScoresEntity> dimensionScores) {
		this.dimensionScores = dimensionScores;
	}
}
