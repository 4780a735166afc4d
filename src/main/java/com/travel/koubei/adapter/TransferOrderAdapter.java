/*
 * Binds transfer orders into recycler rows. Each row shows the order name, car description,
 * creation and service times, the total price in a string resource and the car cover loaded
 * through the superclass's imageLoader. A status badge takes its text, text colour and background
 * from OrderStatus for the order's numeric status.
 */
package com.travel.koubei.adapter;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.utils.OrderStatus;

public class TransferOrderAdapter extends RecyclerViewAdapter<TransferOrderBean> {


    public TransferOrderAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_myorder_transfer_item);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, TransferOrderBean orderEntity) {
        setter.setText(R.id.orderName, orderEntity.getName());
        setter.setText(R.id.saleItemName, orderEntity.getCarDesc());
        setter.setText(R.id.createTime, orderEntity.getcTime());
        setter.setText(R.id.useTime, orderEntity.getServiceTime());
        // The total price is turned into text and inserted into the order_total_price format
        // string.
        setter.setText(R.id.totalPrice, mContext.getString(R.string.order_total_price, String.valueOf(orderEntity.getTotalPrice())));
        imageLoader.setCarImage(setter.getImageView(R.id.hotel_image), orderEntity.getCover());
        // One status code drives all three badge properties, so text, colour and background always
        // match.
        int status = orderEntity.getStatus();
        setter.setText(R.id.order_status, OrderStatus.getStatus(status, mContext));
        setter.setTextColor(R.id.order_status, OrderStatus.getStatusColor(status, mContext));
        setter.setBackgroundRes(R.id.order_status, OrderStatus.getStatusBac(status, mContext));
    }
}
