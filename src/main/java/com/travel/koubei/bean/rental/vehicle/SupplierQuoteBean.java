/*
 * Holds one supplier's quote results: the supplier id, the pickup and dropoff store ids, and the
 * list of QuoteBean offers. Unlike the QuoteBean objects it holds, it does not implement
 * Serializable, so it cannot itself be written with Java serialization.
 */
package com.travel.koubei.bean.rental.vehicle;

import java.util.List;

/**
 * 供应商报价结果
 */

public class SupplierQuoteBean {

    /**
     * 供应商Id
     */
    private int supplierId;


    /**
     * 取车地点id
     */
    private String pickupStoreId;


    /**
     * 还车地点Id
     */
    private String dropoffStoreId;


    /**
     * 报价集合
     */
    private List<QuoteBean> allQuotes;

    /**
     * supplierId is an int and reads 0 when never set, while the two store ids are Strings and
     * read null.
     */
    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getPickupStoreId() {
        return pickupStoreId;
    }

    public void setPickupStoreId(String pickupStoreId) {
        this.pickupStoreId = pickupStoreId;
    }

    public String getDropoffStoreId() {
        return dropoffStoreId;
    }

    public void setDropoffStoreId(String dropoffStoreId) {
        this.dropoffStoreId = dropoffStoreId;
    }

    public List<QuoteBean> getAllQuotes() {
        return allQuotes;
    }

    /**
     * Stores the list reference without copying, so later changes to that list show through
     * getAllQuotes.
     */
    public void setAllQuotes(List<QuoteBean> allQuotes) {
        this.allQuotes = allQuotes;
    }


}
