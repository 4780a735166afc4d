/*
 * Binds hotel order rows: cover image, check-in and check-out dates with the number of days that
 * DateUtils computes, the localized hotel name, guest totals parsed from the rooms string, order
 * time, total and per-unit price, and a status badge. The badge's text, colour and background all
 * come from OrderStatus for the same status code. The divider is hidden on the first row.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.StringUtils;

public class MyOrderHotelAdapter extends RecyclerViewAdapter<OrderHotelBean.OrdersEntity> {

    public MyOrderHotelAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_myorder_hotel_items);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, OrderHotelBean.OrdersEntity entity) {
        OrderHotelBean.OrdersEntity.HotelEntity hotelEntity = entity.getHotel();

        imageLoader.setHotelImage(setter.getImageView(R.id.hotel_image), hotelEntity.getCover());
        setter.setText(R.id.hotel_time_in, entity.getCheckInDate());
        setter.setText(R.id.hotel_time_out, entity.getCheckOutDate());

        String nameString = StringUtils.getLanguageString(hotelEntity.getName_cn(), hotelEntity.getName());
        setter.setText(R.id.hotel_name, nameString);

        setter.setText(R.id.hotel_time, mContext.getString(R.string.days_in,
                String.valueOf(DateUtils.getDay(entity.getCheckInDate(), entity.getCheckOutDate()))));


        // Rooms are records separated by "|", and each record is ";" separated with the third and
        // fourth fields read as adult and child counts, e.g. "a;b;2;1|a;b;1;0" gives 3 adults and
        // 1 child.
        String[] sourceStrArray = StringUtils.stringAnalytical(entity.getRooms(), "|");
        int adult = 0, child = 0;
        for (int i = 0; i < sourceStrArray.length; i++) {
            String[] strings = StringUtils.stringAnalytical(sourceStrArray[i], ";");
            // A record too short for a field, or a field that isn't an integer, throws; the
            // exception is caught, so that room adds nothing to that count and the bind goes on.
            try {
                adult += Integer.parseInt(strings[2]);
            } catch (Exception e) {

            }
            try {
                child += Integer.parseInt(strings[3]);
            } catch (Exception e) {

            }
        }
        // At least one adult is shown even when no adult count could be parsed.
        if (adult == 0) {
            adult = 1;
        }

        setter.setText(R.id.hotel_people_no, mContext.getString(R.string.days_adults_children,
                adult+"", child+""));

        setter.setText(R.id.hotel_order_time, entity.getCTime());

        setter.setText(R.id.hotel_total_price, mContext.getString(R.string.order_total_price,
                entity.getTotalPrice()));

        setter.setText(R.id.hotel_price, mContext.getString(R.string.order_per_price,
                entity.getPrice()));

        int status = entity.getStatus();
        setter.setText(R.id.order_status, OrderStatus.getStatus(status,mContext));
        setter.setTextColor(R.id.order_status, OrderStatus.getStatusColor(status, mContext));
        setter.setBackgroundRes(R.id.order_status, OrderStatus.getStatusBac(status,mContext));

        // Hides the divider on the first row only.
        if (position == 0){
            setter.setVisibility(R.id.divider, View.GONE);
        }else {
            setter.setVisibility(R.id.divider, View.VISIBLE);
        }
    }
}
