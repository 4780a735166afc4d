/*
 * Holds a test picture's name and cover as two strings, both empty rather than null until set.
 */
package com.travel.koubei.service.entity;

/**
 * One picture of the travel DNA test.
 */
public class DNATestEntity extends BaseEntity {

	private String name = "";
	private String cover = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
