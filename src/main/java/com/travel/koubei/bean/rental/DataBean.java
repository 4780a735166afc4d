/*
 * Holds a rental search response in which the supplier, location, vehicle-type and fuel-policy
 * sections arrive as raw JSON object strings, and turns each string into a keyed map of beans. The
 * strings are filled through the setters, and parseJson must run afterwards; until then the four
 * map getters return null. Each parse method first replaces its map with an empty one. If its
 * string is null or does not start with "{", the map stays empty. Otherwise each key of the JSON
 * object is read, and its value is bound with fastjson to the matching bean class.
 */
package com.travel.koubei.bean.rental;

import com.alibaba.fastjson.JSON;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.rental.vehicle.LocationBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBean {
    private RentInfoBean rentInfo;
    private List<VehicleBean> vehicles;

    private double clid;
    private String suppliers;//供应商
    /**
     * Filled only by parseSupplier, with the numeric JSON keys as ints; the LinkedHashMap keeps
     * entries in the order the JSONObject key iterator returned them.
     */
    private Map<Integer,SupplierBean> supplierMap;
    private String locations;//地址
    /**
     * String-keyed because parseLocation stores the JSON key text unchanged.
     */
    private Map<String,LocationBean> locationMap;
    private String fuelPolicyTips;
    /**
     * No setter exists for this map; parseFuelPolicy is its only writer.
     */
    private Map<String, FuelPolicyBean> fuelPolicyTipMap;

    private String vehicleTypeDescs;//车类型
    /**
     * Int-keyed like supplierMap, but backed by a HashMap, so iteration order is not tied to the
     * JSON key order.
     */
    private Map<Integer, VehicleTypeDescBean> vehicleTypeDescMap;
    private List<String> driverLicenseSupportDesc;

    public Map<Integer, SupplierBean> getSupplierMap() {
        return supplierMap;
    }

    public Map<String, LocationBean> getLocationMap() {
        return locationMap;
    }

    public Map<Integer, VehicleTypeDescBean> getVehicleTypeDescMap() {
        return vehicleTypeDescMap;
    }

    /**
     * A key that is not an integer throws NumberFormatException from Integer.parseInt, which the
     * JSONException catch below does not handle, so it leaves parseJson.
     */
    private void parseSupplier() {
        supplierMap = new LinkedHashMap<>();
        // For example, null, "" or "[]" each leave an empty, non-null map, so callers can look up
        // keys without a null check after parseJson.
        if (suppliers == null || !suppliers.trim().startsWith("{")) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSONObjectInstrumentation.init(suppliers);
            Iterator iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                int key = Integer.parseInt(iterator.next().toString());
                // The int key is turned back into text for the lookup, so the stored key and the
                // looked-up key agree for plain decimal keys such as "12".
                SupplierBean value = JSON.parseObject(jsonObject.getString(key+""), SupplierBean.class);
                supplierMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseLocation() {
        locationMap = new HashMap<>();
        if (locations == null || !locations.trim().startsWith("{")) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSONObjectInstrumentation.init(locations);
            Iterator iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                // The raw text of each value is parsed again as its own document by fastjson,
                // separate from the org.json object that supplied the keys.
                LocationBean value = JSON.parseObject(jsonObject.getString(key), LocationBean.class);
                locationMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseTypeDesc() {
        vehicleTypeDescMap = new HashMap<>();
        if (vehicleTypeDescs == null || !vehicleTypeDescs.trim().startsWith("{")) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSONObjectInstrumentation.init(vehicleTypeDescs);
            Iterator iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                int key = Integer.parseInt(iterator.next().toString());
                VehicleTypeDescBean value = JSON.parseObject(jsonObject.getString(key+""), VehicleTypeDescBean.class);
                vehicleTypeDescMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseFuelPolicy() {
        fuelPolicyTipMap = new HashMap<>();
        if (fuelPolicyTips == null || !fuelPolicyTips.trim().startsWith("{")) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSONObjectInstrumentation.init(fuelPolicyTips);
            Iterator iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                FuelPolicyBean value = JSON.parseObject(jsonObject.getString(key), FuelPolicyBean.class);
                fuelPolicyTipMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The four steps touch separate fields, so their order does not change the result; calling
     * this again rebuilds every map from the current strings.
     */
    public void parseJson() {
        parseLocation();
        parseSupplier();
        parseTypeDesc();
        parseFuelPolicy();
    }

    public RentInfoBean getRentInfo() {
        return rentInfo;
    }

    public void setRentInfo(RentInfoBean rentInfo) {
        this.rentInfo = rentInfo;
    }

    public List<VehicleBean> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<VehicleBean> vehicles) {
        this.vehicles = vehicles;
    }

    public double getClid() {
        return clid;
    }

    public void setClid(double clid) {
        this.clid = clid;
    }

    public String getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(String suppliers) {
        this.suppliers = suppliers;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getVehicleTypeDescs() {
        return vehicleTypeDescs;
    }

    public void setVehicleTypeDescs(String vehicleTypeDescs) {
        this.vehicleTypeDescs = vehicleTypeDescs;
    }

    public List<String> getDriverLicenseSupportDesc() {
        return driverLicenseSupportDesc;
    }

    public void setDriverLicenseSupportDesc(List<String> driverLicenseSupportDesc) {
        this.driverLicenseSupportDesc = driverLicenseSupportDesc;
    }

    public String getFuelPolicyTips() {
        return fuelPolicyTips;
    }

    public void setFuelPolicyTips(String fuelPolicyTips) {
        this.fuelPolicyTips = fuelPolicyTips;
    }

    public Map<String, FuelPolicyBean> getFuelPolicyTipMap() {
        return fuelPolicyTipMap;
    }

    /**
     * Element type of fuelPolicyTipMap, filled by fastjson through its setters from each value
     * object.
     */
    public static class FuelPolicyBean implements Serializable{
        private String policyTitle;
        private String content;

        public void setPolicyTitle(String policyTitle) {
            this.policyTitle = policyTitle;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPolicyTitle() {
            return policyTitle;
        }

        public String getContent() {
            return content;
        }

    }
}
