/*
 * Holds a list response whose entries each group products under a module key and a title. The
 * entries reuse the product type nested in PlaceProductBean, so changing that type changes what
 * each entry here carries. The outer class adds only this list to BaseEntity.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the shop tab's product list.
 */
public class MallBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String module;
        private String title;
        /**
         * Null until set, because nothing here creates an empty list, so callers check it before
         * iterating.
         */
        private List<PlaceProductBean.ProductsBean> products;

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<PlaceProductBean.ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<PlaceProductBean.ProductsBean> products) {
            this.products = products;
        }
    }
}
