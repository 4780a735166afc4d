/*
 * Holds a country's ids (its own, its continent's and its capital's), name, name_cn, countryName
 * and cover as plain fields. name_cn has two accessor pairs, getName_cn/setName_cn and
 * getNameCn/setNameCn, and both work on the one field.
 */
package com.travel.koubei.bean.entity;

/**
 * A country with its capital, as the country lists and CountryDAO hold it.
 */
public class CountryEntity extends BaseEntity {

    private int id;
    /**
     * continentId and capitalId are ints that read 0 until set; capitalId is only a number, with
     * no city object behind it here.
     */
    private int continentId;
    private int capitalId;
    private String name;
    private String name_cn;
    /**
     * countryName is a separate field from name and name_cn; setting one never fills the others.
     */
    private String countryName;
    private String cover;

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

    public int getCapitalId() {
        return capitalId;
    }

    public void setCapitalId(int capitalId) {
        this.capitalId = capitalId;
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

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNameCn() {
        return name_cn;
    }

    public void setNameCn(String name_cn) {
        this.name_cn = name_cn;
    }
}
