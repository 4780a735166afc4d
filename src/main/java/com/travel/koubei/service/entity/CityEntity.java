package com.travel.koubei.service.entity;

/**
 * The place (city) of a location (location_to_place) with its counts of hotels, restaurants and
 * attractions.
 */
public class CityEntity extends BaseEntity {

	private int id = 0;
	private int continentId = 0;
	private int countryId = 0;
	private String name = "";
	private String nameCn = "";
	private String type = "";
	private String lat = "";
	private String lng = "";
	private String cover = "";
	private String info = "";
	private int hotelCount = 0;
	private int restaurantCount = 0;
	private int attractionCount = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getContinentId() {
		return continentId;
	}

	public void setContinentId(int continentId) {
		this.continentId = continentId;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getHotelCount() {
		return hotelCount;
	}

	public void setHotelCount(int hotelCount) {
		this.hotelCount = hotelCount;
	}

	public int getRestaurantCount() {
		return restaurantCount;
	}

	public void setRestaurantCount(int restaurantCount) {
		this.restaurantCount = restaurantCount;
	}

	public int getAttractionCount() {
		return attractionCount;
	}

	public void setAttractionCount(int attractionCount) {
		this.attractionCount = attractionCount;
	}
}
