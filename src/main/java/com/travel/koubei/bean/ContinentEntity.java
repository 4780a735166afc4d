/*
 * Holds one continent with its names and a list of CountryEntity. name_cn is reached under two
 * pairs of accessor names, and the countries under two pairs as well, one of which copies.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.CountryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A continent with its countries.
 */
public class ContinentEntity extends BaseEntity {

    private int id;
    private int continentId;
    private String name;
    private String name_cn;
    private List<CountryEntity> countrys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContinentId() {
        return continentId;
    }

    public void setContinentId(int continentId) {
        this.continentId = continentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public List<CountryEntity> getCountrys() {
        return countrys;
    }

    public void setCountrys(List<CountryEntity> countrys) {
        this.countrys = countrys;
    }

    /**
     * Reads the same field as getName_cn; both pairs read and write name_cn.
     */
    public String getNameCn() {
        return name_cn;
    }

    public void setNameCn(String name_cn) {
        this.name_cn = name_cn;
    }

    /**
     * Returns a new ArrayList on each call, empty when countrys is null, so callers may change it
     * without touching this continent.
     */
    public ArrayList<CountryEntity> getContryEntity() {
        return countrys == null ? new ArrayList<CountryEntity>() : new ArrayList<CountryEntity>(countrys);
    }

    /**
     * Stores the given list without copying it, so later edits to that list show through
     * getCountrys.
     */
    public void setContryEntity(ArrayList<CountryEntity> countrys) {
        this.countrys = countrys;
    }
}
