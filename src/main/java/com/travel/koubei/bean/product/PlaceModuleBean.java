package com.travel.koubei.bean.product;

import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a place's product modules with the products of the first one.
 */
public class PlaceModuleBean extends BaseEntity {

    private List<ModulesBean> modules;
    private List<PlaceProductBean.ProductsBean> products;

    public List<ModulesBean> getModules() {
        return modules;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    public List<PlaceProductBean.ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<PlaceProductBean.ProductsBean> products) {
        this.products = products;
    }

    public static class ModulesBean implements Serializable {
    }
}
