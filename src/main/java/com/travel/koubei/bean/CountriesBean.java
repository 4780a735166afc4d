/*
 * Holds recommended places as a list of CountryEntity and the continents as a list of
 * ContinentEntity, each behind its own getter and setter. Both lists stay null until set, and each
 * setter keeps the reference it is given.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.CountryEntity;

import java.util.List;

public class CountriesBean extends BaseEntity {
    /**
     * placeId : 1
     * placeType : city
     * name_cn : 福州
     * name : Fuzhou, FJ
     */

    private List<CountryEntity> recommendplaces;

    public List<CountryEntity> getRecommendplaces() {
        return recommendplaces;
    }

    public void setRecommendplaces(List<CountryEntity> recommendplaces) {
        this.recommendplaces = recommendplaces;
    }

    /**
     * Declared below the recommendplaces accessors but an ordinary instance field like it.
     */
    private List<ContinentEntity> continents;

    public List<ContinentEntity> getContinents() {
        return continents;
    }

    public void setContinents(List<ContinentEntity> continents) {
        this.continents = continents;
    }
}
