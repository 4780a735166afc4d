/*
 * Holds four lists of CompanyEntity, one per ranking, each a separate ArrayList that is null if
 * never set. Each entry is a logo and a numeric value. The getters hand back the stored list
 * itself, so edits to it change this bean.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rental companies grouped by the list they rank in (hot, price, service, status).
 */
public class CompanyBean extends BaseEntity {

    private ArrayList<CompanyEntity> hot;
    private ArrayList<CompanyEntity> price;
    private ArrayList<CompanyEntity> service;
    private ArrayList<CompanyEntity> status;

    public ArrayList<CompanyEntity> getHot() {
        return hot;
    }

    public void setHot(ArrayList<CompanyEntity> hot) {
        this.hot = hot;
    }

    public ArrayList<CompanyEntity> getPrice() {
        return price;
    }

    public void setPrice(ArrayList<CompanyEntity> price) {
        this.price = price;
    }

    public ArrayList<CompanyEntity> getService() {
        return service;
    }

    public void setService(ArrayList<CompanyEntity> service) {
        this.service = service;
    }

    public ArrayList<CompanyEntity> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<CompanyEntity> status) {
        this.status = status;
    }

    /**
     * Serializable, so a list of entries can be written out along with the bean; value is a double
     * that reads 0.0 until set.
     */
    public static class CompanyEntity implements Serializable {

        private String logo;
        private double value;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }
}
