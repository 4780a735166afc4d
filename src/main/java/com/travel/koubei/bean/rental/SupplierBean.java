/*
 * Carries a supplier's name, image, address and address mark for a rental plan through plain
 * setters and getters. None of the four fields has an initializer, so each getter returns null
 * until its setter runs, and unlike the other rental beans this class does not implement
 * Serializable.
 */
package com.travel.koubei.bean.rental;

/**
 * 用车方案的供应商信息bean
 */
public class SupplierBean {
    private String supplierName;
    private String supplierImage;
    private String address;
    private String addressMark;

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierImage(String supplierImage) {
        this.supplierImage = supplierImage;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressMark(String addressMark) {
        this.addressMark = addressMark;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierImage() {
        return supplierImage;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressMark() {
        return addressMark;
    }

}
