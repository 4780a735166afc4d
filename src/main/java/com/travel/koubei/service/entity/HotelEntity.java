/*
 * Adds one int, the city type captured when the hotel was stored, to the inherited BaseMapEntity
 * fields; it stays 0 until set.
 */
package com.travel.koubei.service.entity;

/**
 * A hotel of the older lists (search?module=hotel), kept in TABLE_HOTEL by HotelDAO with the city
 * type (GpsUtil.CITY_TYPE) of the moment it was stored.
 */
public class HotelEntity extends BaseMapEntity {

	private int cityType = 0;

	public int getCityType() {
		return cityType;
	}

	public void setCityType(int cityType) {
		this.cityType = cityType;
	}
}
