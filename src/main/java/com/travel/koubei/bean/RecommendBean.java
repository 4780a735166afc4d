/*
 * Groups recommendation results on BaseEntity: one RecommendEntity under collect and a list under
 * places, both null until set, the list stored by reference.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.service.entity.RecommendEntity;

import java.util.List;

public class RecommendBean extends BaseEntity {

    private RecommendEntity collect;
    private List<RecommendEntity> places;

    public void setCollect(RecommendEntity collect) {
        this.collect = collect;
    }

    public void setPlaces(List<RecommendEntity> places) {
        this.places = places;
    }

    public RecommendEntity getCollect() {
        return collect;
    }

    public List<RecommendEntity> getPlaces() {
        return places;
    }
}
