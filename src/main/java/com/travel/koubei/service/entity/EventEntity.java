/*
 * Carries an event's cover and the address of the page it opens as two strings that default to
 * empty, not null, until set.
 */
package com.travel.koubei.service.entity;

/**
 * An event of a channel (events): its cover and the page it opens.
 */
public class EventEntity extends BaseEntity {

	private String cover = "";
	private String url = "";

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
