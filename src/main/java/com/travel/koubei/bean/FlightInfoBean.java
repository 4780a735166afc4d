/*
 * Wraps the list of flights found. Each is a FlightInfoEntity giving the flight number, company,
 * both airports with their codes and times, and the arrival city with its id and airport position.
 * All values are strings except arrCityId, and nothing is checked or converted when set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the flight search.
 */
public class FlightInfoBean extends BaseEntity {

    private List<FlightInfoEntity> list;

    public List<FlightInfoEntity> getList() {
        return list;
    }

    public void setList(List<FlightInfoEntity> list) {
        this.list = list;
    }

    /**
     * Serializable, so a found flight can be handed on whole.
     */
    public static class FlightInfoEntity implements Serializable {

        private String flightNo;
        private String company;
        private String depAirport;
        private String depCode;
        /**
         * depTime and arrTime are kept as the given text; any comparison or duration needs the
         * caller to parse both.
         */
        private String depTime;
        private String arrAirport;
        private String arrCode;
        private String arrTime;
        /**
         * arrCity holds the name and arrCityId the id of the same arrival city; nothing here keeps
         * the two in step.
         */
        private String arrCity;
        /**
         * The only int field; it reads 0 until set, so a 0 cannot be told apart from an unset id.
         */
        private int arrCityId;
        /**
         * The arrival airport's latitude and longitude are strings, so a caller must parse them,
         * for example "48.35" to 48.35, before using them as coordinates.
         */
        private String arrAirportLat;
        private String arrAirportLng;

        public String getFlightNo() {
            return flightNo;
        }

        public void setFlightNo(String flightNo) {
            this.flightNo = flightNo;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getDepAirport() {
            return depAirport;
        }

        public void setDepAirport(String depAirport) {
            this.depAirport = depAirport;
        }

        public String getDepCode() {
            return depCode;
        }

        public void setDepCode(String depCode) {
            this.depCode = depCode;
        }

        public String getDepTime() {
            return depTime;
        }

        public void setDepTime(String depTime) {
            this.depTime = depTime;
        }

        public String getArrAirport() {
            return arrAirport;
        }

        public void setArrAirport(String arrAirport) {
            this.arrAirport = arrAirport;
        }

        public String getArrCode() {
            return arrCode;
        }

        public void setArrCode(String arrCode) {
            this.arrCode = arrCode;
        }

        public String getArrTime() {
            return arrTime;
        }

        public void setArrTime(String arrTime) {
            this.arrTime = arrTime;
        }

        public String getArrCity() {
            return arrCity;
        }

        public void setArrCity(String arrCity) {
            this.arrCity = arrCity;
        }

        public int getArrCityId() {
            return arrCityId;
        }

        public void setArrCityId(int arrCityId) {
            this.arrCityId = arrCityId;
        }

        public String getArrAirportLat() {
            return arrAirportLat;
        }

        public void setArrAirportLat(String arrAirportLat) {
            this.arrAirportLat = arrAirportLat;
        }

        public String getArrAirportLng() {
            return arrAirportLng;
        }

        public void setArrAirportLng(String arrAirportLng) {
            this.arrAirportLng = arrAirportLng;
        }
    }
}
