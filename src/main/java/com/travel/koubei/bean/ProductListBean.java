/*
 * Wraps a list of ProductOrderBean.OrderEntity records on BaseEntity; getOrders returns null until
 * setOrders stores one.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class ProductListBean extends BaseEntity {

    private List<ProductOrderBean.OrderEntity> orders;

    public void setOrders(List<ProductOrderBean.OrderEntity> orders) {
        this.orders = orders;
    }

    public List<ProductOrderBean.OrderEntity> getOrders() {
        return orders;
    }

}
