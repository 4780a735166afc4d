package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the transfer car search: cars with their quotes and the suppliers by id.
 */
public class SearchCarBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private List<CarsBean> cars;

        public List<CarsBean> getCars() {
            return cars;
        }

        public void setCars(List<CarsBean> cars) {
            this.cars = cars;
        }
    }

    public static class CarsBean implements Serializable {
    }

    public static class QuotesBean implements Serializable {
    }

    public static class SupplierBean implements Serializable {
    }
}
