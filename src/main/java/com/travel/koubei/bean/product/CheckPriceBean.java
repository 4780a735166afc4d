/*
 * Wraps the check result in a nested CheckEntity under data. It holds an available flag, a double
 * totalPrice, remark and cancellation text, and a list of options typed as
 * SaleItemDetailBean.SaleItemBean.OptionsEntity, the same type the sale item uses.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the price check of a product sale item.
 */
public class CheckPriceBean extends BaseEntity {

    /**
     * data is null until set, so callers must check it before reading available or totalPrice.
     */
    private CheckEntity data;

    public CheckEntity getData() {
        return data;
    }

    public void setData(CheckEntity data) {
        this.data = data;
    }

    public static class CheckEntity implements Serializable {

        /**
         * available reads false and totalPrice reads 0.0 until set, so an unfilled result looks
         * like an unavailable item with a price of 0.
         */
        private boolean available;
        private double totalPrice;
        private String remark;
        private String cancellation;
        private List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options;

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCancellation() {
            return cancellation;
        }

        public void setCancellation(String cancellation) {
            this.cancellation = cancellation;
        }

        public List<SaleItemDetailBean.SaleItemBean.OptionsEntity> getOptions() {
            return options;
        }

        public void setOptions(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options) {
            this.options = options;
        }
    }
}
