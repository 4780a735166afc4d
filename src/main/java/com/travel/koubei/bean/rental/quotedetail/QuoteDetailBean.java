/*
 * Groups everything shown for one rental quote in a single Serializable object: the rent info,
 * vehicle data, the quote with its prices, the equipment list, locations, supplier and vehicle
 * images. It has no logic of its own. Each getter returns the field as stored, and each setter
 * replaces it with no checks or copying. Every field starts null until it is set, so callers must
 * handle a partly filled bean.
 */
package com.travel.koubei.bean.rental.quotedetail;

import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;

import java.io.Serializable;
import java.util.List;

public class QuoteDetailBean implements Serializable {

    private RentInfoBean rentInfo;
    private VehicleInfoBean vehicleInfo;
    private QuoteBean quoteInfo;
    /**
     * Both lists are stored and returned by reference, so edits made through a getter's result
     * change this bean's contents. An unset list is null, not empty.
     */
    private List<EquipmentBean> equipments;
    private LocationsBean locations;
    private SupplierBean supplier;
    private List<VehicleImageBean> vehicleImage;

    public RentInfoBean getRentInfo() {
        return rentInfo;
    }

    public void setRentInfo(RentInfoBean rentInfo) {
        this.rentInfo = rentInfo;
    }

    public VehicleInfoBean getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(VehicleInfoBean vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public QuoteBean getQuoteInfo() {
        return quoteInfo;
    }

    public void setQuoteInfo(QuoteBean quoteInfo) {
        this.quoteInfo = quoteInfo;
    }

    public List<EquipmentBean> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<EquipmentBean> equipments) {
        this.equipments = equipments;
    }

    public LocationsBean getLocations() {
        return locations;
    }

    public void setLocations(LocationsBean locations) {
        this.locations = locations;
    }

    public SupplierBean getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierBean supplier) {
        this.supplier = supplier;
    }

    public List<VehicleImageBean> getVehicleImage() {
        return vehicleImage;
    }

    public void setVehicleImage(List<VehicleImageBean> vehicleImage) {
        this.vehicleImage = vehicleImage;
    }


    /**
     * One entry of the vehicleImage list, holding a name and an image string. Both start null and
     * are kept exactly as given.
     */
    public static class VehicleImageBean implements Serializable {

        private String carName;
        private String carImg;

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setCarImg(String carImg) {
            this.carImg = carImg;
        }

        public String getCarName() {
            return carName;
        }

        public String getCarImg() {
            return carImg;
        }
    }
}
