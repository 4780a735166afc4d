/*
 * Holds a collection's texts plus, once the detail call fills it, the ordered list of its entries.
 * Fields default to empty strings, 0 and an empty list, so nothing reads as null until a setter is
 * handed null.
 */
package com.travel.koubei.service.entity;

import java.util.ArrayList;

/**
 * A collection (collects, collect?collectId=): its texts and, in the detail, its entries.
 */
public class CollectEntity extends BaseEntity {

	private int id = 0;
	private String name = "";
	private String title = "";
	private String cover = "";
	private String desc = "";
	private String info = "";
	/**
	 * Held as one string, not a list of numbers, so any splitting or parsing is left to callers.
	 */
	private String mddIds = "";
	/**
	 * getCollectDetailEntities returns this very list, so changes made through it show up on the
	 * collection.
	 */
	private ArrayList<CollectDetailEntity> collectDetailEntities = new ArrayList<CollectDetailEntity>();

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMddIds() {
		return mddIds;
	}

	public void setMddIds(String mddIds) {
		this.mddIds = mddIds;
	}

	public ArrayList<CollectDetailEntity> getCollectDetailEntities() {
		return collectDetailEntities;
	}

	public void setCollectDetailEntities(ArrayList<CollectDetailEntity> collectDetailEntities) {
		this.collectDetailEntities = collectDetailEntities;
	}
}
