/*
 * Binds car rental order rows: a status badge styled by OrderStatus, the vehicle image and name,
 * localized pick-up and drop-off places, a date-and-time string for each, the order time, and
 * prices in RMB taken from the quote's price info. Each row reads nested vehicle, rent and quote
 * objects through their getters. The divider is hidden on the first row.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.StringUtils;

public class MyOrderRentalAdapter extends RecyclerViewAdapter<OrderDataBean.OrderBean> {

    public MyOrderRentalAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_myorder_rental_items);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, OrderDataBean.OrderBean item) {
        //设置状态
        int status = item.getStatus();
        setter.setText(R.id.tvStatus, OrderStatus.getStatus(status, mContext));
        setter.setTextColor(R.id.tvStatus, OrderStatus.getStatusColor(status, mContext));
        setter.setBackgroundRes(R.id.tvStatus, OrderStatus.getStatusBac(status, mContext));

        //车的信息
        VehicleInfoBean vehicleInfo = item.getVehicleInfo();
        //车的图片
        imageLoader.setCarImage(setter.getImageView(R.id.ivCar), vehicleInfo.getImagePath());
        //车的名称
        setter.setText(R.id.tvCarName, vehicleInfo.getVehicleName());

        //时间地点的信息
        RentInfoBean rentInfo = item.getRentInfo();
        // getLanguageString picks between the Chinese and English place names, the same way the
        // other order rows pick their names.
        setter.setText(R.id.tvPickUpPlace, StringUtils.getLanguageString(rentInfo.getPickupNameCn(), rentInfo.getPickupNameEn()));
        setter.setText(R.id.tvDropOffPlace, StringUtils.getLanguageString(rentInfo.getDropoffNameCn(), rentInfo.getDropoffNameEn()));
        // Date and time come as separate fields and are joined with a single space.
        setter.setText(R.id.tvPickUpTime, rentInfo.getPickupDate() + " " + rentInfo.getPickupTime());
        setter.setText(R.id.tvDropOffTime, rentInfo.getDropoffDate() + " " + rentInfo.getDropoffTime());
        setter.setText(R.id.tvOrderTime, item.getcTime());//下单时间

        //价格信息
        QuoteBean.PriceInfoBean priceInfo = item.getQuoteInfo().getPriceInfo();
        // The total is cast to int, so any fractional part is dropped (1234.8 shows as 1234),
        // while the per-day price is shown as its own string form.
        setter.setText(R.id.tvPriceTotal, mContext.getString(R.string.order_total_price, "" + (int) priceInfo.getTotalPriceRMB()));
        setter.setText(R.id.tvPricePreDay, mContext.getString(R.string.order_per_price, "" + priceInfo.getUnitPriceRMB()));

        // Hides the divider on the first row only.
        if (position == 0){
            setter.setVisibility(R.id.divider, View.GONE);
        }else {
            setter.setVisibility(R.id.divider, View.VISIBLE);
        }

    }
}
