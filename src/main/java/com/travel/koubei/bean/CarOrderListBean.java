/*
 * Pairs a rental order with a transfer order in two public fields.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.rental.OrderDataBean;

public class CarOrderListBean{

    public OrderDataBean.OrderBean rentalEntity;                             //用车信息
    public TransferOrderBean transferEntity;

}
