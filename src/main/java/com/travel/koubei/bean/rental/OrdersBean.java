/*
 * A BaseEntity holding a list of OrderDataBean.OrderBean records, null until set; the setter keeps
 * the caller's list itself.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class OrdersBean extends BaseEntity {
	
	private List<OrderDataBean.OrderBean> orders;

	public List<OrderDataBean.OrderBean> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderDataBean.OrderBean> orders) {
		this.orders = orders;
	}

}
