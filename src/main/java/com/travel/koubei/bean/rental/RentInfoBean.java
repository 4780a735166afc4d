/*
 * Serializable record of one rental's pickup and drop-off: English and Chinese place names, date
 * and time strings, a day count, and region and city ids. Every member is a plain getter or
 * setter, so nothing is parsed, checked or derived.
 */
package com.travel.koubei.bean.rental;

import java.io.Serializable;

public class RentInfoBean implements Serializable {

	/**
	 * Each place has an English and a Chinese name field, and each is set on its own.
	 */
	private String pickupNameEn;
	private String pickupNameCn;
	private String dropoffNameEn;
	private String dropoffNameCn;

	/**
	 * Dates and times are separate strings with no format check; combining them into one moment is
	 * left to callers.
	 */
	private String pickupDate;
	private String pickupTime;
	private String dropoffDate;
	private String dropoffTime;

	/**
	 * Stored as given and not computed from the dates, so it can disagree with them; it reads 0
	 * when never set.
	 */
	private int days;

	/**
	 * Ids are strings that stay null until set, and the pickup ids are independent of the drop-off
	 * ids.
	 */
	private String pickupRegionId;
	private String pickupCityId;
	private String dropoffRegionId;
	private String dropoffCityId;

	public void setPickupNameEn(String pickupNameEn) {
		this.pickupNameEn = pickupNameEn;
	}

	public void setPickupNameCn(String pickupNameCn) {
		this.pickupNameCn = pickupNameCn;
	}

	public void setDropoffNameEn(String dropoffNameEn) {
		this.dropoffNameEn = dropoffNameEn;
	}

	public void setDropoffNameCn(String dropoffNameCn) {
		this.dropoffNameCn = dropoffNameCn;
	}

	public void setPickupDate(String pickupDate) {
		this.pickupDate = pickupDate;
	}

	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}

	public void setDropoffDate(String dropoffDate) {
		this.dropoffDate = dropoffDate;
	}

	public void setDropoffTime(String dropoffTime) {
		this.dropoffTime = dropoffTime;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setPickupRegionId(String pickupRegionId) {
		this.pickupRegionId = pickupRegionId;
	}

	public void setPickupCityId(String pickupCityId) {
		this.pickupCityId = pickupCityId;
	}

	public void setDropoffRegionId(String dropoffRegionId) {
		this.dropoffRegionId = dropoffRegionId;
	}

	public void setDropoffCityId(String dropoffCityId) {
		this.dropoffCityId = dropoffCityId;
	}

	public String getPickupNameEn() {
		return pickupNameEn;
	}

	public String getPickupNameCn() {
		return pickupNameCn;
	}

	public String getDropoffNameEn() {
		return dropoffNameEn;
	}

	public String getDropoffNameCn() {
		return dropoffNameCn;
	}

	public String getPickupDate() {
		return pickupDate;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public String getDropoffDate() {
		return dropoffDate;
	}

	public String getDropoffTime() {
		return dropoffTime;
	}

	public int getDays() {
		return days;
	}

	public String getPickupRegionId() {
		return pickupRegionId;
	}

	public String getPickupCityId() {
		return pickupCityId;
	}

	public String getDropoffRegionId() {
		return dropoffRegionId;
	}

	public String getDropoffCityId() {
		return dropoffCityId;
	}

}
