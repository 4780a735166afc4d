/*
 * Wraps a response's reviews as one list of ReviewEntity; the setter keeps the caller's list
 * itself, so later edits to it show through.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

/**
 * Answer of a rental company's reviews.
 */
public class RentalReviewBean extends BaseEntity {

    private List<ReviewEntity> reviews;

    public List<ReviewEntity> getReviews() {
        return reviews;
    }

    public void setReviews(List<ReviewEntity> reviews) {
        this.reviews = reviews;
    }
}
