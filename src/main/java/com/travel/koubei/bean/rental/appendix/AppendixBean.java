/*
 * Holds the appendix for a rental: insurance explanations, license requirements, rental notes and
 * order conditions. The order conditions arrive as a single JSON string. getOrderConditionMap and
 * parseOrder turn that string into a map from each top-level key to an OrderConditionBean, which
 * fastjson parses from that key's value.
 */
package com.travel.koubei.bean.rental.appendix;

import com.alibaba.fastjson.JSON;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接送机附录Bean
 */
public class AppendixBean implements Serializable {

    /**
     * 保险说明
     */
    private List<InsuranceExplainBean> insuranceExplain;

    /**
     * 驾驶证要求
     */
    private LicenseRequirementBean licenseRequirements;

    /**
     * 订车条件
     */
    private String orderConditions;

    // 解析过的条件
    private Map<String, OrderConditionBean> orderConditionMap;

    /**
     * 租车须知
     */
    private RentalNoteBean rentalNotes;

    public List<InsuranceExplainBean> getInsuranceExplain() {
        return insuranceExplain;
    }

    public void setInsuranceExplain(List<InsuranceExplainBean> insuranceExplain) {
        this.insuranceExplain = insuranceExplain;
    }

    public LicenseRequirementBean getLicenseRequirements() {
        return licenseRequirements;
    }

    public void setLicenseRequirements(LicenseRequirementBean licenseRequirements) {
        this.licenseRequirements = licenseRequirements;
    }

    public String getOrderConditions() {
        return orderConditions;
    }

    public void setOrderConditions(String orderConditions) {
        this.orderConditions = orderConditions;
    }

    public RentalNoteBean getRentalNotes() {
        return rentalNotes;
    }

    public void setRentalNotes(RentalNoteBean rentalNotes) {
        this.rentalNotes = rentalNotes;
    }

    /**
     * Parses lazily: the first call builds and caches the map. Later calls return the same map
     * even if setOrderConditions has changed the text since, so call parseOrder to rebuild it. If
     * an org.json JSONException is thrown, the map keeps only the entries added before the failure
     * and is still cached as non-null, so parsing is not retried.
     */
    public Map<String, OrderConditionBean> getOrderConditionMap() {
        if (null == orderConditionMap) {
            orderConditionMap = new HashMap<>();
            try {
                JSONObject jsonObject = JSONObjectInstrumentation.init(orderConditions);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObject.getString("" + key);
                    OrderConditionBean condition = JSON.parseObject(value, OrderConditionBean.class);
                    orderConditionMap.put(key, condition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return orderConditionMap;
    }

    /**
     * Discards the cached map and rebuilds it from the current orderConditions, using the same
     * loop as getOrderConditionMap. Only org.json's JSONException is caught; any other runtime
     * exception raised while parsing a value reaches the caller and leaves the new map partly
     * filled.
     */
    public void parseOrder() {
        orderConditionMap = new HashMap<>();
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(orderConditions);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jsonObject.getString("" + key);
                OrderConditionBean condition = JSON.parseObject(value, OrderConditionBean.class);
                orderConditionMap.put(key, condition);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
