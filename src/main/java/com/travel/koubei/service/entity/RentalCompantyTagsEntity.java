/*
 * Holds a single tag string, empty rather than null until setTag runs.
 */
package com.travel.koubei.service.entity;

/**
 * A review tag of a rental company.
 */
public class RentalCompantyTagsEntity extends BaseEntity {

	private String tag = "";

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
