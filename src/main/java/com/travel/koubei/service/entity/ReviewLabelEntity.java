/*
 * Extends the bean-layer label with two screen fields and maps the name accessors onto the
 * inherited tag.
 */
package com.travel.koubei.service.entity;

/**
 * A review tag of a place (reviewtags) as the older screens show it: its name is the tag's text,
 * nameCn the Chinese text, state whether the screen has it selected.
 */
public class ReviewLabelEntity extends com.travel.koubei.bean.entity.ReviewLabelEntity {

	private String nameCn = "";
	private int state = 0;

	/**
	 * name has no field of its own, so setName("x") makes getTag() return "x" as well.
	 */
	public String getName() {
		return getTag();
	}

	public void setName(String name) {
		setTag(name);
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
