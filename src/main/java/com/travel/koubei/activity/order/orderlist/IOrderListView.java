/*
 * A presenter calls these methods to drive the order list screen: the start of a load or refresh,
 * success for hotel, car or product orders, failure, no data for a given type, and the start,
 * success (by list position) and failure of deleting an order.
 */
package com.travel.koubei.activity.order.orderlist;

import com.travel.koubei.bean.CarOrderListBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.ProductOrderBean;

import java.util.List;

/**
 * 订单列表的View
 */
public interface IOrderListView {
	
	/**
	 * 开始请求数据
	 * @param isRefresh 是否是刷新
	 */
	public void onRequeststart(boolean isRefresh);
	/**
	 * 删除成功
	 */
	public void onDeleteSuccess(int position);
	/**
	 * 删除失败
	 */
	public void onDeleteError();
	/**
	 * 开始删除订单
	 */
	public void onDeleteStart();
	/**
	 * 刷新成功
	 */
	public void onRefreshSuccess();
	/**
	 * 请求失败
	 */
	public void onRequestError();
	
	
	void onHotelRequestSuccess(List<OrderHotelBean.OrdersEntity> hotelLst);
	void onCarRequestSuccess(List<CarOrderListBean> carLst);
	void onProductRequestSuccess(List<ProductOrderBean.OrderEntity> productLst);
	
	/**
	 * 没有数据
	 */
	public void onNoData(int type);
}
