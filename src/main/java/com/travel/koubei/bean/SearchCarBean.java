/*
 * Holds a transfer car search response in one DataBean, which carries pickupFlag, pickupPrice,
 * distance and estTime, a list of CarsBean and a map of SupplierBean keyed by String. Each
 * CarsBean groups its car details with its own list of QuotesBean, each naming a siteName and
 * carTypeId. Nothing in these classes links a quote or a car to a key of suppliersMap; any lookup
 * between them is done by the code that reads the bean. All four nested classes are static and
 * implement Serializable, so each can be handled apart from its parent.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Answer of the transfer car search: cars with their quotes and the suppliers by id.
 */
public class SearchCarBean extends BaseEntity {

    /**
     * Null until set, so a reader must check it before reaching cars or suppliersMap.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * pickupFlag is an int, not a boolean; this class gives no meaning to its values, and it
         * reads 0 when unset.
         */
        private int pickupFlag;
        /**
         * Doubles that read 0.0 when the response leaves them out, which looks the same as a real
         * zero.
         */
        private double pickupPrice;
        private double distance;
        private int estTime;
        /**
         * Keyed by String, so a key of any other type must be converted to a String before get,
         * which returns null for an absent key.
         */
        private Map<String, SupplierBean> suppliersMap;
        private List<CarsBean> cars;

        public int getPickupFlag() {
            return pickupFlag;
        }

        public void setPickupFlag(int pickupFlag) {
            this.pickupFlag = pickupFlag;
        }

        public double getPickupPrice() {
            return pickupPrice;
        }

        public void setPickupPrice(double pickupPrice) {
            this.pickupPrice = pickupPrice;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public int getEstTime() {
            return estTime;
        }

        public void setEstTime(int estTime) {
            this.estTime = estTime;
        }

        public Map<String, SupplierBean> getSuppliersMap() {
            return suppliersMap;
        }

        public void setSuppliersMap(Map<String, SupplierBean> suppliersMap) {
            this.suppliersMap = suppliersMap;
        }

        public List<CarsBean> getCars() {
            return cars;
        }

        public void setCars(List<CarsBean> cars) {
            this.cars = cars;
        }
    }

    public static class CarsBean implements Serializable {

        private String carDes;
        private String models;
        private String image;
        private int seats;
        private int luggages;
        /**
         * This carPrice and the carPrice in each QuotesBean are separate fields; nothing in this
         * class derives one from the others.
         */
        private double carPrice;
        /**
         * Starts false and changes only through setShowDetail; no other member reads it.
         */
        private boolean showDetail;
        /**
         * Null until set, so iterate quotes only after a null check.
         */
        private List<QuotesBean> quotes;

        public String getCarDes() {
            return carDes;
        }

        public void setCarDes(String carDes) {
            this.carDes = carDes;
        }

        public String getModels() {
            return models;
        }

        public void setModels(String models) {
            this.models = models;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getSeats() {
            return seats;
        }

        public void setSeats(int seats) {
            this.seats = seats;
        }

        public int getLuggages() {
            return luggages;
        }

        public void setLuggages(int luggages) {
            this.luggages = luggages;
        }

        public double getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(double carPrice) {
            this.carPrice = carPrice;
        }

        public boolean isShowDetail() {
            return showDetail;
        }

        public void setShowDetail(boolean showDetail) {
            this.showDetail = showDetail;
        }

        public List<QuotesBean> getQuotes() {
            return quotes;
        }

        public void setQuotes(List<QuotesBean> quotes) {
            this.quotes = quotes;
        }
    }

    /**
     * One quote inside a CarsBean; all fields but carPrice are Strings, and priceMark is stored as
     * given with no format check.
     */
    public static class QuotesBean implements Serializable {

        private String siteName;
        private String carTypeId;
        private String priceMark;
        private double carPrice;

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getCarTypeId() {
            return carTypeId;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
        }

        public String getPriceMark() {
            return priceMark;
        }

        public void setPriceMark(String priceMark) {
            this.priceMark = priceMark;
        }

        public double getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(double carPrice) {
            this.carPrice = carPrice;
        }
    }

    public static class SupplierBean implements Serializable {

        private String name;
        private String name_cn;
        private String logo;
        /**
         * tags is a plain String list, null until set; setTags keeps the given list itself rather
         * than a copy.
         */
        private List<String> tags;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }
}
