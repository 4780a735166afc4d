package com.travel.koubei.service.entity;

import com.travel.koubei.bean.ItemInfoBean;

/**
 * A named score of a place's detail (iteminfo dimensionScores): the same name, score and tag as
 * ItemInfoBean's.
 */
public class DimensionScoresEntity extends ItemInfoBean.ItemEntity.DimensionScoresEntity {
}
