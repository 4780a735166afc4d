/*
 * Holds a list of WeatherEntity entries, each with two weather strings and two temperature
 * strings; the outer bean only stores and returns the list.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a city's weather, one entry a day from today.
 */
public class WeatherBean extends BaseEntity {

    private List<WeatherEntity> list;

    public List<WeatherEntity> getList() {
        return list;
    }

    public void setList(List<WeatherEntity> list) {
        this.list = list;
    }

    /**
     * A nested static Serializable entry whose four fields are Strings with no checks. A
     * temperature must be parsed before use: for example, Integer.parseInt("18") gives 18, and a
     * null one throws NumberFormatException.
     */
    public static class WeatherEntity implements Serializable {

        private String weather1;
        private String weather2;
        private String temp1;
        private String temp2;

        public String getWeather1() {
            return weather1;
        }

        public void setWeather1(String weather1) {
            this.weather1 = weather1;
        }

        public String getWeather2() {
            return weather2;
        }

        public void setWeather2(String weather2) {
            this.weather2 = weather2;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }
    }
}
