/*
 * Lists the signed-in user's hotel orders using the hooks of BaseListFragment. requestData calls
 * the hotel orders API with the session id and the shared requestCallBack. getDatas pulls the
 * orders out of the response, and getAdapter supplies the row adapter. Tapping a row opens the
 * hotel order detail screen for a result through the host MyOrderActivity. The first load starts
 * once the view is created.
 */
package com.travel.koubei.activity.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.activity.order.MyOrderActivity;
import com.travel.koubei.activity.order.hotel.HotelOrderDetailActivity;
import com.travel.koubei.adapter.recycler.MyOrderHotelAdapter;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.http.TravelApi;

import java.util.List;

public class OrderHotelFragment extends
        BaseListFragment<OrderHotelBean, OrderHotelBean.OrdersEntity> {

    /**
     * Orders from the most recent response, stored by getDatas.
     */
    List<OrderHotelBean.OrdersEntity> list;

    public static Fragment newInstance() {
        return new OrderHotelFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentName = "我的订单——酒店订单Fragment";

        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {

            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view,
                    int position) {
                // The click position is one ahead of the item index, so position 1 maps to item 0.
                OrderHotelBean.OrdersEntity data = mAdapter.getItem(position - 1);

                Intent intent = new Intent(mContext,
                        HotelOrderDetailActivity.class);

                Bundle bundle = new Bundle();
                // The detail screen gets the order id under "jump_to_platform" and false under
                // "jump_to_platform_id".
                bundle.putString("jump_to_platform",
                        data.getId());
                bundle.putBoolean("jump_to_platform_id",
                        false);

                intent.putExtras(bundle);

                // The inherited flag is set before starting the detail screen for a result. The
                // cast means this fragment must be hosted by MyOrderActivity, or the click throws
                // ClassCastException.
                isActivityResult = true;
                ((MyOrderActivity) mContext).startActivityForResult(intent,
                        100);

            }
        });

        // Starts the first load once the adapter and click handler are in place.
        loadMore(false);
    }

    @Override
    protected RecyclerViewAdapter<OrderHotelBean.OrdersEntity> getAdapter() {
        return new MyOrderHotelAdapter(recyclerView);
    }

    @Override
    protected List<OrderHotelBean.OrdersEntity> getDatas(OrderHotelBean entity) {
        list = entity.getOrders();
        return list;
    }

    @Override
    protected void requestData(int page) {
        // The page argument is ignored, so each request fetches the whole list.
        TravelApi.hotelOrders(preferenceDAO.getSessionId(), requestCallBack);
    }

}
