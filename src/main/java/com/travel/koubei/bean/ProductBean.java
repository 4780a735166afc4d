/*
 * Holds a product list response as a list of nested ProductsEntity items. Each item keeps its id,
 * names, cover, price, siteName and url as Strings, an isApi int and a supplier. The supplier
 * reuses PlaceProductBean.ProductsBean.SupplierBean instead of a type of its own, so the two beans
 * share one supplier shape and a change to that class changes this one too.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a product list.
 */
public class ProductBean extends BaseEntity {

    private List<ProductsEntity> products;

    public List<ProductsEntity> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsEntity> products) {
        this.products = products;
    }

    /**
     * Static, so instances need no enclosing ProductBean; implements Serializable on its own, with
     * every field but supplier a String or an int.
     */
    public static class ProductsEntity implements Serializable {

        private String id;
        private String name;
        private String name_cn;
        private String cover;
        /**
         * price is a String, so sorting or summing prices needs parsing first, and a missing price
         * reads null.
         */
        private String price;
        private String siteName;
        private String url;
        /**
         * An int that reads 0 when the data never sets it.
         */
        private int isApi;
        private PlaceProductBean.ProductsBean.SupplierBean supplier;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName_cn() {
            return name_cn;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIsApi() {
            return isApi;
        }

        public void setIsApi(int isApi) {
            this.isApi = isApi;
        }

        public PlaceProductBean.ProductsBean.SupplierBean getSupplier() {
            return supplier;
        }

        public void setSupplier(PlaceProductBean.ProductsBean.SupplierBean supplier) {
            this.supplier = supplier;
        }
    }
}
