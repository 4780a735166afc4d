/*
 * Holds a supplier's name and a list of CarSupportEntity entries, each with two text fields named
 * txt and con. Both classes are Serializable holders whose setters store values as given and whose
 * getters return the same references.
 */
package com.travel.koubei.bean.rental.quotedetail;

import java.io.Serializable;
import java.util.List;

public class SupplierBean implements Serializable {

    private String supplierName;
    private List<CarSupportEntity> carSupport;

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setCarSupport(List<CarSupportEntity> carSupport) {
        this.carSupport = carSupport;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public List<CarSupportEntity> getCarSupport() {
        return carSupport;
    }

    /**
     * One entry of the carSupport list. Neither field is checked, so either may be null or empty.
     */
    public static class CarSupportEntity implements Serializable {

        private String txt;
        private String con;

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public String getTxt() {
            return txt;
        }

        public String getCon() {
            return con;
        }
    }
}
