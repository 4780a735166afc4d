/*
 * Groups two separate order lists in one BaseEntity subclass: transfer orders as TransferOrderBean
 * and rental orders as OrderDataBean.OrderBean. Either list can be null independently of the
 * other, so a caller checks each one before iterating.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.OrderDataBean;

import java.util.List;

public class TransferOrderAllEntity extends BaseEntity {
	private List<TransferOrderBean> orders;
	private List<OrderDataBean.OrderBean> rentalorders;

	public List<TransferOrderBean> getOrders() {
		return orders;
	}

	public void setOrders(List<TransferOrderBean> orders) {
		this.orders = orders;
	}

	public List<OrderDataBean.OrderBean> getRentalorders() {
		return rentalorders;
	}

	public void setRentalorders(List<OrderDataBean.OrderBean> rentalorders) {
		this.rentalorders = rentalorders;
	}
}
