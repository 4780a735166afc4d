/*
 * Holds a review result: counts of positive, neutral and negative reviews, a total, and a list of
 * ReviewEntity items, all starting at zero or empty.
 */
package com.travel.koubei.service.entity;

import com.travel.koubei.bean.ReviewEntity;

import java.util.ArrayList;

public class BaseReviewEntity extends BaseEntity {
    //返回的结果集
    private int positionReviewCount = 0;//好评数
    private int neutralReviewCount = 0;//中评数
    private int negativeReviewCount = 0;//差评数
    /**
     * Nothing ties the total to the sum of the three counts or to the list size, since each one is
     * set on its own.
     */
    private int totalReviewCount = 0;//点评总数
    private ArrayList<ReviewEntity> list = new ArrayList<ReviewEntity>();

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
     * Returns the stored list itself, so changes the caller makes show up here. After
     * setReviewEntity(null), this returns null.
     */
    public ArrayList<ReviewEntity> getReviewEntity() {
        return list;
    }

    public void setReviewEntity(ArrayList<ReviewEntity> list) {
        this.list = list;
    }


}
