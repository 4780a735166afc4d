/*
 * Describes one vehicle type with ten text fields, ranging from names and description through
 * seat, bag and capacity to tips. Every field is a String with no initializer, so each getter
 * returns null until its setter has run. Values that look numeric, such as the seat count, are
 * kept as text and are not parsed.
 */
package com.travel.koubei.bean.rental;

/**
 * 车型说明 Bean
 */
public class VehicleTypeDescBean {


    /**
     * 车型名称
     */
    private String cartypeCn;

    /**
     * 车辆描述
     */
    private String description;

    /**
     * 例车型
     */
    private String reference;

    /**
     * 车辆名称
     */
    private String vehicleName;

    /**
     * 座位
     */
    private String seat;

    /**
     * 行李
     */
    private String bag;

    /**
     * 容量
     */
    private String capacity;

    /**
     * 介绍
     */
    private String introduce;

    /**
     * 说明
     */
    private String totalTips;

    /**
     * 车辆类型
     */
    private String vehicleType;

    public void setCartypeCn(String cartypeCn) {
        this.cartypeCn = cartypeCn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     * Takes the value as text without checking that it is numeric or non-empty, so callers that
     * display it must handle null and arbitrary strings.
     */
    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setBag(String bag) {
        this.bag = bag;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setTotalTips(String totalTips) {
        this.totalTips = totalTips;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * A plain accessor: unlike InsuranceExplainBean.getDescription, it does not replace null, so a
     * name that was never set comes back as null.
     */
    public String getCartypeCn() {

        return cartypeCn;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getSeat() {
        return seat;
    }

    public String getBag() {
        return bag;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getTotalTips() {
        return totalTips;
    }

    public String getVehicleType() {
        return vehicleType;
    }
}
