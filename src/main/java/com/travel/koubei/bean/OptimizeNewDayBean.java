/*
 * Pairs one CitySelectBean with an int newDay; city is null and newDay is 0 until their setters
 * run.
 */
package com.travel.koubei.bean;

public class OptimizeNewDayBean {
    private CitySelectBean city;
    private int newDay;

    public CitySelectBean getCity() {
        return city;
    }

    public void setCity(CitySelectBean city) {
        this.city = city;
    }

    public int getNewDay() {
        return newDay;
    }

    public void setNewDay(int newDay) {
        this.newDay = newDay;
    }
}
