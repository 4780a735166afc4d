/*
 * Response holder whose nested DataBean carries a list of TransferCarQuoteBean quotes next to
 * time, price, distance and flag numbers. All fields are public.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class TransferCarSearchBean extends BaseEntity {
	public DataBean data;

	public static class DataBean {
		public int estTime;
		public List<TransferCarQuoteBean> carQuotes;
		public double pickupPrice, distance;
		public int childSeatFlag, pickupFlag;
	}
}
