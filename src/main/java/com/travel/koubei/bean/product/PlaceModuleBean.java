/*
 * Extends ModuleBean rather than BaseEntity directly, keeping everything ModuleBean holds and
 * adding one products list of PlaceProductBean.ProductsBean, which is null until set.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.ModuleBean;
import com.travel.koubei.bean.PlaceProductBean;

import java.util.List;

/**
 * Answer of a place's product modules (the modules of ModuleBean) with the products of the first one.
 */
public class PlaceModuleBean extends ModuleBean {

    /**
     * getProducts returns this stored list itself.
     */
    private List<PlaceProductBean.ProductsBean> products;

    public List<PlaceProductBean.ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<PlaceProductBean.ProductsBean> products) {
        this.products = products;
    }
}
