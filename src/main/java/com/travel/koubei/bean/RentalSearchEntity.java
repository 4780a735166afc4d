/*
 * Holds one rental search response: the rent info, the vehicle list and lookup tables for
 * suppliers, locations, vehicle type descriptions and fuel policy tips, plus licence notes and an
 * insurance comparison. Every getter except getClid creates and stores an empty object or
 * collection the first time it finds its field null. Callers can therefore read or fill the result
 * without null checks. A setter given null undoes this until the next get.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.rental.FuelPolicyBean;
import com.travel.koubei.bean.rental.ListInsuranceB;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.SupplierBean;
import com.travel.koubei.bean.rental.VehicleBean;
import com.travel.koubei.bean.rental.VehicleTypeDescBean;
import com.travel.koubei.bean.rental.vehicle.LocationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentalSearchEntity {
	/**
	 * Primitive double, so it reads 0.0 until setClid is called and an unset value cannot be told
	 * from an explicit zero.
	 */
	private double clid;
	private RentInfoBean rentInfo;
	private List<VehicleBean> vehicles;
	/**
	 * Suppliers and vehicle type descriptions are keyed by Integer, while locations and fuel tips
	 * are keyed by String. A lookup must use the matching key type: get(5) and get("5") find
	 * different entries.
	 */
	private Map<Integer, SupplierBean> suppliers;
	private Map<String, LocationBean> locations;
	private Map<Integer, VehicleTypeDescBean> vehicleTypeDescs;
	private Map<String, FuelPolicyBean> fuelPolicyTips;
	private List<String> driverLicenseSupportDesc;
	private ListInsuranceB listInsuranceContrast;
	
	public double getClid() {
		return clid;
	}

	public void setClid(double clid) {
		this.clid = clid;
	}

	/**
	 * The created RentInfoBean is stored, so repeated calls return the same instance and changes
	 * made to it persist.
	 */
	public RentInfoBean getRentInfo() {
		if (rentInfo == null) {
			rentInfo = new RentInfoBean();
		}
		return rentInfo;
	}
	
	public void setRentInfo(RentInfoBean rentInfo) {
		this.rentInfo = rentInfo;
	}
	
	public List<VehicleBean> getVehicles() {
		if (vehicles == null) {
			vehicles = new ArrayList<VehicleBean>();
		}
		return vehicles;
	}
	
	public void setVehicles(List<VehicleBean> vehicles) {
		this.vehicles = vehicles;
	}
	
	/**
	 * The lazily created HashMap has no defined iteration order.
	 */
	public Map<Integer, SupplierBean> getSuppliers() {
		if (suppliers == null) {
			suppliers = new HashMap<Integer, SupplierBean>();
		}
		return suppliers;
	}
	
	public void setSuppliers(Map<Integer, SupplierBean> suppliers) {
		this.suppliers = suppliers;
	}

	public Map<String, LocationBean> getLocations() {
		if (locations == null) {
			locations = new HashMap<String, LocationBean>();
		}
		return locations;
	}

	public void setLocations(Map<String, LocationBean> locations) {
		this.locations = locations;
	}

	public Map<Integer, VehicleTypeDescBean> getVehicleTypeDescs() {
		if (vehicleTypeDescs == null) {
			vehicleTypeDescs = new HashMap<Integer, VehicleTypeDescBean>();
		}
		return vehicleTypeDescs;
	}

	public void setVehicleTypeDescs(Map<Integer, VehicleTypeDescBean> vehicleTypeDescs) {
		this.vehicleTypeDescs = vehicleTypeDescs;
	}

	public Map<String, FuelPolicyBean> getFuelPolicyTips() {
		if (fuelPolicyTips == null) {
			fuelPolicyTips = new HashMap<String, FuelPolicyBean>();
		}
		return fuelPolicyTips;
	}

	public void setFuelPolicyTips(Map<String, FuelPolicyBean> fuelPolicyTips) {
		this.fuelPolicyTips = fuelPolicyTips;
	}

	public List<String> getDriverLicenseSupportDesc() {
		if (driverLicenseSupportDesc == null) {
			driverLicenseSupportDesc = new ArrayList<String>();
		}
		return driverLicenseSupportDesc;
	}

	public void setDriverLicenseSupportDesc(List<String> driverLicenseSupportDesc) {
		this.driverLicenseSupportDesc = driverLicenseSupportDesc;
	}

	public ListInsuranceB getListInsuranceContrast() {
		if (listInsuranceContrast == null) {
			listInsuranceContrast = new ListInsuranceB();
		}
		return listInsuranceContrast;
	}

	public void setListInsuranceContrast(ListInsuranceB listInsuranceContrast) {
		this.listInsuranceContrast = listInsuranceContrast;
	}
}
