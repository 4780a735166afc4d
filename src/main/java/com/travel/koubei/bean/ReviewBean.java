/*
 * Carries a review list plus total, positive, neutral and negative counts, which are stored as
 * strings and read back as ints.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.ArrayList;

public class ReviewBean extends BaseEntity {
	private ArrayList<ReviewEntity> reviews;
	/**
	 * Counts are kept exactly as given; parsing happens on each read.
	 */
	private String totalReviewCount;
	private String positiveReviewCount;
	private String neutralReviewCount;
	private String negativeReviewCount;

	/**
	 * Unlike the lazily filled lists in other beans, this returns null until setReviews is called.
	 */
	public ArrayList<ReviewEntity> getReviews() {
		return reviews;
	}

	public void setReviews(ArrayList<ReviewEntity> reviews) {
		this.reviews = reviews;
	}

	public void setTotalReviewCount(String totalReviewCount) {
		this.totalReviewCount = totalReviewCount;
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

	/**
	 * Any parse failure is swallowed: null, "", "abc", "1.5" or a value past the int range all
	 * give 0, so a bad count cannot be told from a real zero. "37" gives 37.
	 */
	public int getTotalReviewCount() {
		int result = 0;
		try {
			result = Integer.parseInt(totalReviewCount);
		} catch (Exception e) {
		}
		return result;
	}

	public int getPositiveReviewCount() {
		int result = 0;
		try {
			result = Integer.parseInt(positiveReviewCount);
		} catch (Exception e) {
		}
		return result;
	}

	public int getNeutralReviewCount() {
		int result = 0;
		try {
			result = Integer.parseInt(neutralReviewCount);
		} catch (Exception e) {
		}
		return result;
	}

	public int getNegativeReviewCount() {
		int result = 0;
		try {
			result = Integer.parseInt(negativeReviewCount);
		} catch (Exception e) {
		}
		return result;
	}
}
