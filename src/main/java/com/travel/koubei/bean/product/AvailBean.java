/*
 * Holds per-date availability entries, each with a date string, an available flag and a list of
 * sale options; AvailBean and AvailEntity both implement Serializable.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AvailBean extends BaseEntity implements Serializable{
    /**
     * A fixed serial version keeps serialized forms readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -6829134589499322124L;

    private List<AvailEntity> list;

    public List<AvailEntity> getList() {
        return list;
    }

    public void setList(List<AvailEntity> list) {
        this.list = list;
    }

    public static class AvailEntity implements Serializable{
        private static final long serialVersionUID = -8742531377170960055L;
        /**
         * date : 2016-08-24
         * available : false
         */

        private String date;
        private boolean available;

        /**
         * Starts as an empty list, so getOptions returns null only if setOptions was given null.
         */
        private List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options = new ArrayList<>();

        public void setDate(String date) {
            this.date = date;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public void setOptions(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options) {
            this.options = options;
        }

        public String getDate() {
            return date;
        }

        public boolean isAvailable() {
            return available;
        }

        public List<SaleItemDetailBean.SaleItemBean.OptionsEntity> getOptions() {
            return options;
        }

        @Override
        public String toString() {
            // For the sample above this gives date:2016-08-24,availablefalse.
            return "date:" + getDate() + ",available" + isAvailable();
        }
    }
}
