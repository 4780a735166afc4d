/*
 * Holds one recommend item as plain fields: an id, the place it points to, two names, a category,
 * a day value, a cover and a description, each defaulting to empty or 0.
 */
package com.travel.koubei.service.entity;

/**
 * A recommended place or route of the older recommend lists (recommend?category=), kept in
 * TABLE_RECOMMEND by RecommendDAO.
 */
public class RecommendEntity extends BaseEntity {

	/**
	 * id and placeId are separate numbers; both stay 0 until set, so 0 also reads as unset.
	 */
	private int id = 0;
	private int placeId = 0;
	private String name = "";
	private String nameCn = "";
	private String category = "";
	/**
	 * day is text, not a number, and nothing here parses it.
	 */
	private String day = "";
	private String cover = "";
	private String desc = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
