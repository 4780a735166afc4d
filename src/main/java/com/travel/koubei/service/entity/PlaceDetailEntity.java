/*
 * Groups one guide section: a title, an int named list and the section's entries, which start as
 * an empty list.
 */
package com.travel.koubei.service.entity;

import java.util.ArrayList;

/**
 * One section of a place's guide (place_guide?placeId=): its title, how many entries it lists and
 * the entries.
 */
public class PlaceDetailEntity extends BaseEntity {

	private String title = "";
	/**
	 * Stored apart from placeDetailItems and never checked against placeDetailItems.size(), so a
	 * section with 3 entries still reads 0 until setList runs.
	 */
	private int list = 0;
	private ArrayList<PlaceDetailItemEntity> placeDetailItems = new ArrayList<PlaceDetailItemEntity>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getList() {
		return list;
	}

	public void setList(int list) {
		this.list = list;
	}

	public ArrayList<PlaceDetailItemEntity> getPlaceDetailItems() {
		return placeDetailItems;
	}

	public void setPlaceDetailItems(ArrayList<PlaceDetailItemEntity> placeDetailItems) {
		this.placeDetailItems = placeDetailItems;
	}
}
