/*
 * Carries three review counters and a total, plus a list of ReviewEntity items, as a BaseEntity
 * subclass. Each counter is stored on its own, and nothing here derives the total from the other
 * three.
 */
package com.travel.koubei.bean.entity;

import com.travel.koubei.bean.ReviewEntity;

import java.util.ArrayList;

public class BaseReviewEntity extends BaseEntity {

	private int positionReviewCount = 0;
	private int neutralReviewCount = 0;
	private int negativeReviewCount = 0;
	/**
	 * Set only through its own setter. It is never computed from the three counters above.
	 */
	private int totalReviewCount = 0;
	
	/**
	 * Starts as an empty list, so getReviewEntity returns a non-null list until setReviewEntity
	 * replaces it with whatever is passed, null included.
	 */
	private ArrayList<ReviewEntity> ReviewEntityList = new ArrayList<ReviewEntity>();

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

	public int getTotalReviewCount() {
		return totalReviewCount;
	}

	public void setTotalReviewCount(int totalReviewCount) {
		this.totalReviewCount = totalReviewCount;
	}

	public int getNegativeReviewCount() {
		return negativeReviewCount;
	}

	public void setNegativeReviewCount(int negativeReviewCount) {
		this.negativeReviewCount = negativeReviewCount;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
	 * object.
	 */
	public ArrayList<ReviewEntity> getReviewEntity() {
		return ReviewEntityList;
	}

	public void setReviewEntity(ArrayList<ReviewEntity> reviewEntity) {
		this.ReviewEntityList = reviewEntity;
	}
}
