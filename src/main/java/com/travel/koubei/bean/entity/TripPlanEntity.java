/*
 * Plain holder for one trip plan item: an int record id and seven string fields, each with its own
 * setter and getter. No field is initialised, so the strings read as null and recordId as 0 until
 * they are set.
 */
package com.travel.koubei.bean.entity;

public class TripPlanEntity {

	private int recordId;   // 产品编号
	private String name;  //"名称",
	private String parent;  //"地址",
	private String lat;
	private String lng;
	private String module;
	private String cover;
	/**
	 * Stored as text in the "8.8/10" form, so any numeric use needs parsing first.
	 */
	private String score;  // "8.8/10"
	
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getRecordId() {
		return recordId;
	}
	public String getName() {
		return name;
	}
	public String getParent() {
		return parent;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getModule() {
		return module;
	}
	public String getCover() {
		return cover;
	}
	public String getScore() {
		return score;
	}
	
	
}
