/*
 * Holds one TransferOrderBean in a BaseEntity subclass; getOrder returns null until setOrder is
 * called.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class TransferOrderEntity extends BaseEntity{
	
	private TransferOrderBean order;

	public TransferOrderBean getOrder() {
		return order;
	}

	public void setOrder(TransferOrderBean order) {
		this.order = order;
	}

}
