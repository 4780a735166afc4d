/*
 * Holds one collection entry as plain fields and derives a numeric module type from the module
 * string through a fixed lookup list. Strings start empty, numbers at 0 and both lists empty, so a
 * fresh object reads without null checks until a setter is handed null. The list getters return
 * the stored lists themselves, not copies, so a caller that adds photos or reviews through them
 * changes this entry.
 */
package com.travel.koubei.service.entity;

import com.travel.koubei.bean.ReviewEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One entry of a collection (collect?collectId=): a place of a module or a city, with its photos
 * and reviews. Its module type follows the module (ContientEntity.MODULE_...; 8 for a city).
 */
public class CollectDetailEntity extends BaseEntity {

	private int id = 0;
	private int collectId = 0;
	private int recordId = 0;
	private int placeId = 0;
	private String placeName = "";
	private String module = "";
	private String name = "";
	private String title = "";
	private String desc = "";
	private String info = "";
	private String cover = "";
	private String parent = "";
	/**
	 * Kept as text rather than a number, so any comparison or arithmetic needs a parse first, and
	 * the empty default makes Double.parseDouble throw.
	 */
	private String score = "";
	private int reviewCount = 0;
	/**
	 * setPhotos replaces this reference outright, and getPhotos hands back that same list.
	 */
	private ArrayList<PhotoEntity> photos = new ArrayList<PhotoEntity>();
	private ArrayList<ReviewEntity> reviewEntity = new ArrayList<ReviewEntity>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCollectId() {
		return collectId;
	}

	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getPlaceId() {
		return placeId;
	}

	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public ArrayList<PhotoEntity> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<PhotoEntity> photos) {
		this.photos = photos;
	}

	public ArrayList<ReviewEntity> getReviewEntity() {
		return reviewEntity;
	}

	public void setReviewEntity(ArrayList<ReviewEntity> reviewEntity) {
		this.reviewEntity = reviewEntity;
	}

	/** hotel, restaurant, attraction, shopping, activity, rental, country, city: 1..8; 0 for another module. */
	private static final List<String> MODULES = Arrays.asList("hotel", "restaurant", "attraction", "shopping",
			"activity", "rental", "country", "city");

	/**
	 * The zero-based index is shifted by one, so "city" at index 7 gives 8. The match is exact and
	 * case-sensitive, so "Hotel", an empty module or null all give indexOf -1 and the method
	 * returns 0.
	 */
	public int getModuleType() {
		return MODULES.indexOf(module) + 1;
	}
}
