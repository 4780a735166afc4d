/*
 * Holds one photo's id, locations, credit and size as plain fields; strings start empty and
 * numbers at 0 until set.
 */
package com.travel.koubei.service.entity;

/**
 * A photo of a place (photos, placeinfo, collect), kept in TABLE_PHOTO by PhotoDAO.
 */
public class PhotoEntity extends BaseEntity {

	private int id = 0;
	/**
	 * url and path are independent fields: setting one leaves the other untouched and still empty.
	 */
	private String url = "";
	private String path = "";
	private String siteName = "";
	private String author = "";
	/**
	 * time is plain text and is never parsed here, so its format is whatever the setter received.
	 */
	private String time = "";
	/**
	 * Width and height stay 0 until set, so an aspect ratio computed from them must guard against
	 * dividing by a height of 0.
	 */
	private int width = 0;
	private int height = 0;
	private String info = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
