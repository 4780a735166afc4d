/*
 * Describes one vehicle type: its sipp code, type id, name, door and seat counts, transmission,
 * air-conditioning flag, group type and image path. It is a Serializable value holder. Its setters
 * store values without checks, so zero or negative door and seat counts pass through as given.
 */
package com.travel.koubei.bean.rental.vehicle;

import java.io.Serializable;

public class VehicleInfoBean implements Serializable {

    /**
     * 车辆SIPP代码
     */
    private String sipp;

    /**
     * 车型id
     */
    private int vehicleTypeId;

    /**
     * 车型名称
     */
    private String vehicleName;

    /**
     * 车门数
     */
    private int door;

    /**
     * 可乘坐人数
     */
    private int seat;

    /**
     * 自动挡 or 手动挡
     */
    private String transmission;

    /**
     * 是否带有aircondition
     */
    private boolean includeAC;

    /**
     * 车辆等级
     */
    private String groupType;

    /**
     * 车型图片路径
     */
    private String imagePath = "";


    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setSipp(String sipp) {
        this.sipp = sipp;
    }

    public void setVehicleTypeId(int vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    /**
     * door and seat, like vehicleTypeId, read 0 when never set, so 0 cannot be told apart from a
     * missing value.
     */
    public void setDoor(int door) {
        this.door = door;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public void setIncludeAC(boolean includeAC) {
        this.includeAC = includeAC;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * imagePath starts as an empty string, so getImagePath returns a non-null value until this
     * setter is passed null. The other String fields start null.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getSipp() {
        return sipp;
    }

    public int getVehicleTypeId() {
        return vehicleTypeId;
    }

    public int getDoor() {
        return door;
    }

    public int getSeat() {
        return seat;
    }

    public String getTransmission() {
        return transmission;
    }

    public boolean isIncludeAC() {
        return includeAC;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getImagePath() {
        return imagePath;
    }
}
