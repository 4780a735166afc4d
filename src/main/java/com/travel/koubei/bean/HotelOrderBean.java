/*
 * Wraps one OrderHotelBean.OrdersEntity order, as a subclass of BaseEntity with a plain getter and
 * setter.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class HotelOrderBean extends BaseEntity {

    private OrderHotelBean.OrdersEntity order;

    public void setOrder(OrderHotelBean.OrdersEntity order) {
        this.order = order;
    }

    public OrderHotelBean.OrdersEntity getOrder() {
        return order;
    }
}
