/*
 * Groups one vehicle type's details with a unit price, a quote count and the supplier quotes for
 * it. Each value is set on its own: nothing here derives quoteNums from supplierQuotes or
 * unitPriceRMB from the quotes.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.rental.vehicle.SupplierQuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;

import java.util.List;

/**
 * 车型信息
 */
public class VehicleBean {
    /**
     * 车辆类型信息
     */
    private VehicleInfoBean vehicleInfo;

    /**
     * 本车辆类型单价
     */
    private int unitPriceRMB;
    /**
     * 本车辆类型报价数
     */
    private int quoteNums;
    /**
     * 本车辆类型全部报价
     */
    private List<SupplierQuoteBean> supplierQuotes;

    public VehicleInfoBean getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(VehicleInfoBean vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public int getUnitPriceRMB() {
        return unitPriceRMB;
    }

    public void setUnitPriceRMB(int unitPriceRMB) {
        this.unitPriceRMB = unitPriceRMB;
    }

    /**
     * Defaults to 0 and is independent of getSupplierQuotes, which stays null until set, so the
     * two can disagree if only one of them is updated.
     */
    public int getQuoteNums() {
        return quoteNums;
    }

    public void setQuoteNums(int quoteNums) {
        this.quoteNums = quoteNums;
    }

    public List<SupplierQuoteBean> getSupplierQuotes() {
        return supplierQuotes;
    }

    public void setSupplierQuotes(List<SupplierQuoteBean> supplierQuotes) {
        this.supplierQuotes = supplierQuotes;
    }
}
