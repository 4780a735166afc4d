/*
 * Holds a hot place's id, two names and its position as plain fields; the strings default to empty
 * and the id to 0.
 */
package com.travel.koubei.service.entity;

/**
 * A hot place of a country (hotplaces?countryId=), kept in TABLE_HOT_PLACE by HotPlaceDAO.
 */
public class HotPlaceEntity extends BaseEntity {

	private int id = 0;
	private String name = "";
	private String nameCn = "";
	private String pre = "";
	/**
	 * Latitude and longitude are kept as text, so a map or distance step must parse them, and the
	 * empty default makes Double.parseDouble throw.
	 */
	private String lat = "";
	private String lng = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getPre() {
		return pre;
	}

	public void setPre(String pre) {
		this.pre = pre;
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
}
