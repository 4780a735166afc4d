/*
 * Holds a site's name, a String score, an int reviewCount and one ReviewEntity, all as plain
 * get/set.
 */
package com.travel.koubei.bean.entity;

import com.travel.koubei.bean.ReviewEntity;

/**
 * The reviews of a place on one site: its score, review count and a review.
 */
public class SiteReviewsEntity extends BaseEntity {

    private String siteName;
    /**
     * score stays a String while reviewCount is an int, so only the count can be used in
     * arithmetic without parsing.
     */
    private String score;
    private int reviewCount;
    /**
     * Holds a single review, null until set.
     */
    private ReviewEntity reviewEntity;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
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

    public ReviewEntity getReviewEntity() {
        return reviewEntity;
    }

    public void setReviewEntity(ReviewEntity reviewEntity) {
        this.reviewEntity = reviewEntity;
    }
}
