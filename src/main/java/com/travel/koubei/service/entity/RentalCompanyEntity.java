/*
 * Holds one company's identity, review counts and five dimension scores as plain fields with no
 * logic of their own. The strings default to empty and the counts to 0, and nothing here ties the
 * three per-kind counts to reviewCount.
 */
package com.travel.koubei.service.entity;

/**
 * A rental company as the company comparison (companycompare) ranks it: its review counts and its
 * scores for experience, price, service, status and value.
 */
public class RentalCompanyEntity extends BaseEntity {

	private int id = 0;
	private String name = "";
	private String logo = "";
	/**
	 * The overall score is text while the five dimension scores are doubles, so comparing them
	 * needs this field parsed first.
	 */
	private String score = "";
	/**
	 * Any share must be computed by the caller: 30 positive of 40 reviews is 0.75 only with a
	 * double division, since dividing the two ints gives 0, and reviewCount 0 must be guarded.
	 */
	private int reviewCount = 0;
	private int positionReviewCount = 0;
	private int neutralReviewCount = 0;
	private int negativeReviewCount = 0;
	/**
	 * No initializer: like any double field these start at 0.0, so an unset score reads as 0.0.
	 */
	private double experience;
	private double price;
	private double service;
	private double status;
	private double value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public int getPositionReviewCount() {
		return positionReviewCount;
	}

	public void setPositionReviewCount(int positionReviewCount) {
		this.positionReviewCount = positionReviewCount;
	}

	public int getNeutralReviewCount() {
		return neutralReviewCount;
	}

	public void setNeutralReviewCount(int neutralReviewCount) {
		this.neutralReviewCount = neutralReviewCount;
	}

	public int getNegativeReviewCount() {
		return negativeReviewCount;
	}

	public void setNegativeReviewCount(int negativeReviewCount) {
		this.negativeReviewCount = negativeReviewCount;
	}

	public double getExperience() {
		return experience;
	}

	public void setExperience(double experience) {
		this.experience = experience;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getService() {
		return service;
	}

	public void setService(double service) {
		this.service = service;
	}

	public double getStatus() {
		return status;
	}

	public void setStatus(double status) {
		this.status = status;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
