/*
 * Lists rental orders using the hooks of BaseListFragment. requestData calls the rental orders API
 * with the session id, and getDatas pulls the orders out of the response. A row tap opens the
 * rental detail screen for a result through MyOrderActivity. Unlike the hotel and product lists,
 * the extras carry no "jump_to_platform_id" flag.
 */
package com.travel.koubei.activity.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.activity.order.MyOrderActivity;
import com.travel.koubei.activity.order.rental.RentalOrderDetailActivity;
import com.travel.koubei.adapter.recycler.MyOrderRentalAdapter;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.OrdersBean;
import com.travel.koubei.http.TravelApi;

import java.util.List;

/**
 * Rental order list; the detail screen is given the order id under "jump_to_platform", the key
 * it reads.
 */
public class OrderRentalFragment extends
        BaseListFragment<OrdersBean, OrderDataBean.OrderBean> {

    /**
     * Orders from the most recent response, stored by getDatas.
     */
    private List<OrderDataBean.OrderBean> list;

    public static Fragment newInstance() {
        return new OrderRentalFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentName = "我的订单——租车订单fragment";

        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {

            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view,
                    int position) {
                // The click position is one ahead of the item index, so position 1 maps to item 0.
                OrderDataBean.OrderBean data = mAdapter.getItem(position - 1);

                String orderId = data.getId();
                Intent intent = new Intent(mContext,
                        RentalOrderDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("jump_to_platform", orderId);
                intent.putExtras(bundle);

                // The inherited flag is set before the detail screen starts with request code 100;
                // the host must be MyOrderActivity.
                isActivityResult = true;
                ((MyOrderActivity) mContext).startActivityForResult(intent,
                        100);

            }
        });

        // Starts the first load once the click handler is set.
        loadMore(false);
    }

    @Override
    protected RecyclerViewAdapter<OrderDataBean.OrderBean> getAdapter() {
        return new MyOrderRentalAdapter(recyclerView);
    }

    @Override
    protected List<OrderDataBean.OrderBean> getDatas(OrdersBean entity) {
        list = entity.getOrders();
        return list;
    }

    @Override
    protected void requestData(int page) {
        // The page argument is ignored, so one request returns the whole list.
        TravelApi.rentalOrders(preferenceDAO.getSessionId(), requestCallBack);
    }

}
