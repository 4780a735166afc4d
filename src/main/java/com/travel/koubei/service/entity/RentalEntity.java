/*
 * Adds a rental car's company and car details to the inherited BaseMapEntity fields as plain
 * values with no logic. Every string starts empty and companyId at 0, so an unset field reads as
 * empty rather than null.
 */
package com.travel.koubei.service.entity;

/**
 * A rental car of the older lists (search?module=rental) with its company, kept in TABLE_RENTAL by
 * RentalDAO.
 */
public class RentalEntity extends BaseMapEntity {

	/**
	 * companyId links the car to its company by number, while company and companyLogo hold text
	 * beside it; nothing here keeps the three consistent.
	 */
	private int companyId = 0;
	private String company = "";
	private String companyLogo = "";
	private String rentalClass = "";
	/**
	 * Seats, doors and luggage are text, not numbers, so sorting or arithmetic on them needs a
	 * parse, and the empty default makes Integer.parseInt throw.
	 */
	private String seats = "";
	private String doors = "";
	private String luggage = "";
	private String airCondition = "";
	private String transmission = "";
	private String fuel = "";
	/**
	 * include, pref, insur, extra and service are free text; none is parsed or checked here.
	 */
	private String include = "";
	private String pref = "";
	private String insur = "";
	private String extra = "";
	private String service = "";

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getRentalClass() {
		return rentalClass;
	}

	public void setRentalClass(String rentalClass) {
		this.rentalClass = rentalClass;
	}

	public String getSeats() {
		return seats;
	}

	public void setSeats(String seats) {
		this.seats = seats;
	}

	public String getDoors() {
		return doors;
	}

	public void setDoors(String doors) {
		this.doors = doors;
	}

	public String getLuggage() {
		return luggage;
	}

	public void setLuggage(String luggage) {
		this.luggage = luggage;
	}

	public String getAirCondition() {
		return airCondition;
	}

	public void setAirCondition(String airCondition) {
		this.airCondition = airCondition;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public String getInclude() {
		return include;
	}

	public void setInclude(String include) {
		this.include = include;
	}

	public String getPref() {
		return pref;
	}

	public void setPref(String pref) {
		this.pref = pref;
	}

	public String getInsur() {
		return insur;
	}

	public void setInsur(String insur) {
		this.insur = insur;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
