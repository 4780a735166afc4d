/*
 * Holds one rentable vehicle type together with the prices suppliers offer for it, as plain
 * Serializable data. RentalItemBean carries the vehicle's descriptive fields and the pick-up and
 * drop-off names in Chinese and English, and owns a list of nested SupplierPrice entries. Each
 * SupplierPrice carries one supplier's daily price, store ids, addresses, coordinates and a
 * growing list of QuoteBean quotes. The outer String fields start as empty strings and the int
 * fields as 0, so reading them before any setter runs gives "" or 0 rather than null, while
 * supplierPriceList starts as null.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.rental.vehicle.QuoteBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 接送机-车辆类型 Bean
 */
public class RentalItemBean implements Serializable {

    /**
     * 车辆类型Id
     */
    private String recordId = "";

    /**
     * 车辆类型名称
     */
    private String vehicleName = "";
    /**
     * 车辆类型
     */
    private String typeStr = "";

    /**
     * 车辆类型图片
     */
    private String imgUrl = "";

    /**
     * 座位数
     */
    private int seatNum;

    /**
     * 是否手动挡,自动挡
     */
    private String transmission = "";

    /**
     * 车门数
     */
    private int door;

    /**
     * 车辆信息
     */
    private String vehicleCharacter = "";


    /**
     * 相似型号
     */
    private String similarType = "";

    /**
     * 建议装载量
     */
    private String suggestLoadVolume = "";

    /**
     * 中文 取车NAME
     */
    private String pickUpNameCn = "";
    /**
     * 中文 还车NAME
     */
    private String dropOffNameCn = "";

    /**
     * 英文取车NAME
     */
    private String pickupNameEn = "";
    /**
     * 英文还车NAME
     */
    private String dropoffNameEn = "";

    /**
     * Unlike the String fields above, this field has no initializer, so getSupplierPriceList
     * returns null until setSupplierPriceList is called and callers that iterate it must check for
     * null first.
     */
    private List<SupplierPrice> supplierPriceList;

    public String getPickupNameEn() {
        return pickupNameEn;
    }

    public void setPickupNameEn(String pickupNameEn) {
        this.pickupNameEn = pickupNameEn;
    }

    public String getDropoffNameEn() {
        return dropoffNameEn;
    }

    public void setDropoffNameEn(String dropoffNameEn) {
        this.dropoffNameEn = dropoffNameEn;
    }

    public String getPickUpNameCn() {
        return pickUpNameCn;
    }

    public void setPickUpNameCn(String pickUpNameCn) {
        this.pickUpNameCn = pickUpNameCn;
    }

    public String getDropOffNameCn() {
        return dropOffNameCn;
    }

    public void setDropOffNameCn(String dropOffNameCn) {
        this.dropOffNameCn = dropOffNameCn;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDoor() {
        return door;
    }

    public void setDoor(int door) {
        this.door = door;
    }

    public String getVehicleCharacter() {
        return vehicleCharacter;
    }

    public void setVehicleCharacter(String vehicleCharacter) {
        this.vehicleCharacter = vehicleCharacter;
    }

    public String getSimilarType() {
        return similarType;
    }

    public void setSimilarType(String similarType) {
        this.similarType = similarType;
    }

    public String getSuggestLoadVolume() {
        return suggestLoadVolume;
    }

    public void setSuggestLoadVolume(String suggestLoadVolume) {
        this.suggestLoadVolume = suggestLoadVolume;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this bean.
     */
    public List<SupplierPrice> getSupplierPriceList() {
        return supplierPriceList;
    }

    /**
     * Stores the caller's reference without copying it, and passing null puts the bean back in its
     * unset state. Java serialization of this bean succeeds only if the stored list and its
     * elements are serializable; SupplierPrice declares Serializable.
     */
    public void setSupplierPriceList(List<SupplierPrice> supplierPriceList) {
        this.supplierPriceList = supplierPriceList;
    }

    /**
     * 供应商报价
     */
    public static class SupplierPrice implements Serializable {

        /**
         * 供应商Id
         */
        private int supplierId;

        /**
         * 供应商
         */
        private String supplierName;

        /**
         * 供应商价格
         */
        private double pricePerDay;

        /**
         * 供应商LogoURL
         */
        private String logoUrl;

        /**
         * 取车地址
         */
        private String pickUpAddress;

        /**
         * 还车地址
         */
        private String dropOffAddress;

        /**
         * 取车店铺id
         */
        private String pickUpStoreId;

        /**
         * 还车店铺id
         */
        private String dropOffStoreId;

        /**
         * 取车纬度
         */
        private double pickUpLat;

        /**
         * 取车经度
         */
        private double pickUpLng;

        /**
         * 还车纬度
         */
        private double dropOffLat;

        /**
         * 还车经度
         */
        private double dropOffLng;

        /**
         * The only field of SupplierPrice with an initializer: the other String fields stay null
         * and the double fields stay 0.0 until set. There is no setter, so this list instance
         * lasts as long as the SupplierPrice and grows only through addQuotes or through the
         * reference that getQuoteList hands out.
         */
        private List<QuoteBean> quoteList = new ArrayList<>();

        /**
         * Returns the live list, which is never null, so clearing or editing it changes this
         * supplier's quotes directly.
         */
        public List<QuoteBean> getQuoteList() {
            return quoteList;
        }

        /**
         * Appends every element of the given collection after the quotes already held. Nothing is
         * replaced or de-duplicated, so calling it twice with the same collection keeps both
         * copies. ArrayList.addAll throws NullPointerException when the argument is null. Example:
         * with 2 quotes held, adding a collection of 3 leaves 5 in getQuoteList.
         */
        public void addQuotes(Collection<? extends QuoteBean> quoteList) {
            this.quoteList.addAll(quoteList);

        }

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }



        /**
         * A double per-day amount stored exactly as given, with no rounding and no link to the
         * quotes in quoteList.
         */
        public double getPricePerDay() {
            return pricePerDay;
        }

        public void setPricePerDay(double pricePerDay) {
            this.pricePerDay = pricePerDay;
        }

        public String getPickUpAddress() {
            return pickUpAddress;
        }

        public void setPickUpAddress(String pickUpAddress) {
            this.pickUpAddress = pickUpAddress;
        }

        public String getDropOffAddress() {
            return dropOffAddress;
        }

        public void setDropOffAddress(String dropOffAddress) {
            this.dropOffAddress = dropOffAddress;
        }

        public String getPickUpStoreId() {
            return pickUpStoreId;
        }

        public void setPickUpStoreId(String pickUpStoreId) {
            this.pickUpStoreId = pickUpStoreId;
        }

        public String getDropOffStoreId() {
            return dropOffStoreId;
        }

        public void setDropOffStoreId(String dropOffStoreId) {
            this.dropOffStoreId = dropOffStoreId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        /**
         * Latitude and longitude default to 0.0 when never set, so these getters alone cannot tell
         * a 0.0 pair apart from an unset location.
         */
        public double getPickUpLat() {
            return pickUpLat;
        }

        public void setPickUpLat(double pickUpLat) {
            this.pickUpLat = pickUpLat;
        }

        public double getPickUpLng() {
            return pickUpLng;
        }

        public void setPickUpLng(double pickUpLng) {
            this.pickUpLng = pickUpLng;
        }

        public double getDropOffLat() {
            return dropOffLat;
        }

        public void setDropOffLat(double dropOffLat) {
            this.dropOffLat = dropOffLat;
        }

        public double getDropOffLng() {
            return dropOffLng;
        }

        public void setDropOffLng(double dropOffLng) {
            this.dropOffLng = dropOffLng;
        }
    }
}
