package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a place's product list.
 */
public class PlaceProductBean extends BaseEntity {

    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class ProductsBean implements Serializable {
    }
}
