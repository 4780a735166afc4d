/*
 * Holds an attraction's ids, coordinates, text and review figures as private fields, and this
 * class declares no accessors for them. Every string starts as "" and every number as 0, so an
 * unfilled instance holds blanks rather than nulls.
 */
package com.travel.koubei.bean.entity;

import com.travel.koubei.service.entity.BaseMapEntity;

public class AttractionEntity extends BaseMapEntity {

	private int id = 0;
	private int cityId = 0;
	private String name = "";
	private String name_cn = "";
	private String lat = "";
	private String lng = "";
	private String address = "";
	private String contact = "";
	private String cover = "";
	private String info = "";
	private String price = "";

	/**
	 * score is kept as text, not as a number.
	 */
	private String score = "";

	private int reviewCount = 0;
	private int positionReviewCount = 0;
	private int neutralReviewCount = 0;
	private int negativeReviewCount = 0;
	private int star = 0;

}
