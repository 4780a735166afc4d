/*
 * Holds a list of search results, each a SearchEntity that adds ranking, booking and display
 * fields to the fields it inherits. getList lazily creates and stores an empty ArrayList, so
 * callers never get null from it. Ids and review counts are strings parsed to int on each read.
 * equals compares entities by parsed id, and that comparison drives list lookups such as contains
 * and remove.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchBean extends BaseEntity implements Serializable {
	private List<SearchEntity> list;

	public void setList(List<SearchEntity> list) {
		this.list = list;
	}

	/**
	 * The created list is stored, so items added to the returned list stay in this bean.
	 */
	public List<SearchEntity> getList() {
		if (list == null) {
			list = new ArrayList<SearchEntity>();
		}
		return list;
	}

	// id, name, review counts and the other map fields are inherited from MapBean
	public static class SearchEntity extends MapBean implements Serializable {
		private static final long serialVersionUID = 399860524832694372L;
		/**
		 * favoured, rank and mustgo are ints that default to 0, so 0 also means never set.
		 */
		private int favoured;
		private int rank;
		private String status;
		private int reservable = 0;// 是否可预定 0 否，1是
		private int start = 0;
		
		/**
		 * These three strings start as "" rather than null, so their getters return "" when never
		 * set, unlike status and module.
		 */
		private String path = "";
		private String overall = "";
		private String countryName = "";

		private ReviewEntity review;
		private int mustgo;
		private String module;

		public int getFavoured() {
			return favoured;
		}

		public void setFavoured(int favoured) {
			this.favoured = favoured;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public String getStatus() {
			return status;
		}
		
		public void setStatus(String status) {
			this.status = status;
		}
		
		public int getReservable() {
			return reservable;
		}
		
		public void setReservable(int reservable) {
			this.reservable = reservable;
		}
		
		public int getStart() {
			return start;
		}
		
		public void setStart(int start) {
			this.start = start;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setCountryId(String countryId) {
			this.countryId = countryId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public void setName_cn(String name_cn) {
			this.name_cn = name_cn;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setOverall(String overall) {
			this.overall = overall;
		}

		public void setReviewCount(String reviewCount) {
			this.reviewCount = reviewCount;
		}

		public void setPositiveReviewCount(String positiveReviewCount) {
			this.positiveReviewCount = positiveReviewCount;
		}

		public void setNeutralReviewCount(String neutralReviewCount) {
			this.neutralReviewCount = neutralReviewCount;
		}

		public void setNegativeReviewCount(String negativeReviewCount) {
			this.negativeReviewCount = negativeReviewCount;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public void setCountryName(String countryName) {
			this.countryName = countryName;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}

		/**
		 * Parses the id on every call: "7" and "007" both give 7, and an id StringUtils.isEmpty
		 * accepts gives 0. A non-numeric id such as "x7" throws NumberFormatException.
		 */
		public int getId() {
			return StringUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
		}

		public int getCountryId() {
			return StringUtils.isEmpty(countryId) ? 0 : Integer
					.parseInt(countryId);
		}

		public int getCityId() {
			return StringUtils.isEmpty(cityId) ? 0 : Integer.parseInt(cityId);
		}

		public String getName() {
			return name;
		}
		
		public String getName_cn() {
			return name_cn;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getAddress() {
			return address;
		}

		public String getContact() {
			return contact;
		}

		public String getCover() {
			return cover;
		}

		public String getPath() {
			return path;
		}

		public String getPrice() {
			return price;
		}

		public String getScore() {
			return score;
		}

		public String getOverall() {
			return overall;
		}

		/**
		 * Review counts use the same parse-on-read rule, so a malformed count throws rather than
		 * falling back to 0.
		 */
		public int getReviewCount() {
			return StringUtils.isEmpty(reviewCount) ? 0 : Integer
					.parseInt(reviewCount);
		}

		public int getPositiveReviewCount() {
			return StringUtils.isEmpty(positiveReviewCount) ? 0 : Integer
					.parseInt(positiveReviewCount);
		}

		public int getNeutralReviewCount() {
			return StringUtils.isEmpty(neutralReviewCount) ? 0 : Integer
					.parseInt(neutralReviewCount);
		}

		public int getNegativeReviewCount() {
			return StringUtils.isEmpty(negativeReviewCount) ? 0 : Integer
					.parseInt(negativeReviewCount);
		}

		public String getCityName() {
			return cityName;
		}

		public String getCountryName() {
			return countryName;
		}

		public String getParent() {
			return parent;
		}

		/**
		 * Returns the attached ReviewEntity as set, or null if none was set; nothing here links it
		 * to the review-count fields.
		 */
		public ReviewEntity getReview() {
			return review;
		}

		public void setReview(ReviewEntity review) {
			this.review = review;
		}

		public int getMustgo() {
			return mustgo;
		}

		public void setMustgo(int mustgo) {
			this.mustgo = mustgo;
		}

		public String getModule() {
			return module;
		}

		public void setModule(String module) {
			this.module = module;
		}
		
		/**
		 * Two SearchEntity objects are equal when their parsed ids match. So "7" and "007" are
		 * equal, two entities with empty ids both read 0 and are equal, and a non-numeric id makes
		 * equals throw. List.contains, indexOf and remove on getList() depend on this.
		 */
		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof SearchEntity) {
				return this.getId() == ((SearchEntity)o).getId();
			}
			// Reached only when o is null or not a SearchEntity, so such comparisons keep the
			// superclass behaviour.
			return super.equals(o);
		}

	}
}
