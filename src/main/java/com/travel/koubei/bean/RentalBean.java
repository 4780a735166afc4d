/*
 * Carries a list of rental offers, each a RentalEntity whose values are all kept as strings.
 * getList creates and stores an empty ArrayList on its first call when nothing was set, so callers
 * can add to the returned list and see those additions on later calls. The identifier and
 * review-count getters parse their strings to int on every read and return 0 for empty values.
 * Every other getter returns its string unchanged.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RentalBean extends BaseEntity {
	private List<RentalEntity> list;

	public void setList(List<RentalEntity> list) {
		this.list = list;
	}

	/**
	 * If setList(null) resets the field, the next call stores a new empty list.
	 */
	public List<RentalEntity> getList() {
		if (list == null) {
			list = new ArrayList<RentalEntity>();
		}
		return list;
	}

	public static class RentalEntity extends MapBean implements Serializable {
		/**
		 * Changing this number makes RentalEntity objects serialized before the change fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = -7261991150068583412L;

		/**
		 * These private fields hide any same-named fields in MapBean, where SearchEntity writes
		 * id, name, lat and others. Values set through this class land only in these copies.
		 */
		private String id;
		private String countryId;
		private String cityId;
		private String companyId;
		private String name, name_cn;
		private String lat;
		private String lng;
		private String address;
		private String contact;
		private String cover;
		/**
		 * Price, score and the other descriptive fields stay raw strings; only ids and review
		 * counts have int getters.
		 */
		private String price;
		private String type;
		private String category;
		private String seats;
		private String doors;
		private String luggage;
		private String air_condition;
		private String transmission;
		private String fuel;
		private String include;
		private String pref;
		private String insur;
		private String extra;
		private String company;
		private String logo;
		private String score;
		private String reviewCount;
		private String positiveReviewCount;
		private String neutralReviewCount;
		private String negativeReviewCount;
		private String info;
		
		public String getName_cn() {
			return name_cn;
		}

		public void setName_cn(String name_cn) {
			this.name_cn = name_cn;
		}
		
		/**
		 * setNameCn/getNameCn and setName_cn/getName_cn share the one name_cn field, so a value
		 * written through either pair reads back through both.
		 */
		public void setNameCn(String name_cn) {
			this.name_cn = name_cn;
		}
		
		public String getNameCn() {
			return name_cn;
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

		public void setCompanyId(String companyId) {
			this.companyId = companyId;
		}

		public void setName(String name) {
			this.name = name;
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

		public void setPrice(String price) {
			this.price = price;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setSeats(String seats) {
			this.seats = seats;
		}

		public void setDoors(String doors) {
			this.doors = doors;
		}

		public void setLuggage(String luggage) {
			this.luggage = luggage;
		}

		public void setAir_condition(String air_condition) {
			this.air_condition = air_condition;
		}

		public void setTransmission(String transmission) {
			this.transmission = transmission;
		}

		public void setFuel(String fuel) {
			this.fuel = fuel;
		}

		public void setInclude(String include) {
			this.include = include;
		}

		public void setPref(String pref) {
			this.pref = pref;
		}

		public void setInsur(String insur) {
			this.insur = insur;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setScore(String score) {
			this.score = score;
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

		public void setInfo(String info) {
			this.info = info;
		}
		
		/**
		 * The id is kept as the given string and parsed here on every call. "42" gives 42, and a
		 * value StringUtils.isEmpty accepts gives 0. A non-numeric or out-of-int-range string such
		 * as "4a" or "3000000000" makes Integer.parseInt throw NumberFormatException at read time
		 * rather than when it was set.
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
		
		public int getCompanyId() {
			return StringUtils.isEmpty(companyId) ? 0 : Integer
					.parseInt(companyId);
		}
		
		public String getName() {
			return name;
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

		public String getPrice() {
			return price;
		}

		public String getType() {
			return type;
		}

		public String getCategory() {
			return category;
		}

		public String getSeats() {
			return seats;
		}

		public String getDoors() {
			return doors;
		}

		public String getLuggage() {
			return luggage;
		}

		public String getAir_condition() {
			return air_condition;
		}

		public String getTransmission() {
			return transmission;
		}

		public String getFuel() {
			return fuel;
		}

		public String getInclude() {
			return include;
		}

		public String getPref() {
			return pref;
		}

		public String getInsur() {
			return insur;
		}

		public String getExtra() {
			return extra;
		}

		public String getCompany() {
			return company;
		}

		public String getLogo() {
			return logo;
		}

		/**
		 * Score is returned unparsed, so a value such as "4.5" passes through untouched.
		 */
		public String getScore() {
			return score;
		}

		/**
		 * Review counts follow the same rule as getId, so a count stored as "12.0" or "1,024"
		 * throws instead of returning 0. ReviewBean's counters differ: they swallow parse errors.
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

		public String getInfo() {
			return info;
		}

	}
}
