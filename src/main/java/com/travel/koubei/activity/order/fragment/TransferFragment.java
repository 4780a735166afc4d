/*
 * Lists transfer orders using the hooks of BaseListFragment and reports each response's order
 * count to an optional listener that a parent fragment sets. The row click handler is attached
 * inside getAdapter, to the adapter this class creates, rather than in onViewCreated. A row tap
 * opens the transfer order detail screen for a result through MyOrderActivity with request code
 * 100.
 */
package com.travel.koubei.activity.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.activity.order.MyOrderActivity;
import com.travel.koubei.activity.transfer.detail.TransferOrderDetailActivity;
import com.travel.koubei.adapter.TransferOrderAdapter;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.TransferOrderAllEntity;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.http.TravelApi;

import java.util.List;

public class TransferFragment extends
        BaseListFragment<TransferOrderAllEntity, TransferOrderBean> {

    /**
     * Set by the hosting fragment to show the count on its label; when it is null, no count is
     * sent.
     */
    public OnCountRetrieveListener onCountRetrieveListener;
    
    public static TransferFragment newInstance() {
        return new TransferFragment();
    }


    @Override
    protected List<TransferOrderBean> getDatas(TransferOrderAllEntity entity) {
        List<TransferOrderBean> list = entity.getOrders();
        if (null != onCountRetrieveListener) {
            // For example, 2 orders in the response report 2.
            onCountRetrieveListener.onCountRetrieve(list.size());
        }
        return list;
    }

    @Override
    protected void requestData(int page) {
        // The page argument is ignored; one request covers all transfer orders.
        TravelApi.transferOrders(preferenceDAO.getSessionId(), requestCallBack);
    }

    @Override
    protected RecyclerViewAdapter<TransferOrderBean> getAdapter() {
        TransferOrderAdapter adapter = new TransferOrderAdapter(recyclerView);
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {

            @Override
            public void onRVItemClick(ViewGroup recyclerView, View itemView, int position) {
                // Reads mAdapter at click time, not the local adapter. The click position is one
                // ahead of the item index.
                TransferOrderBean data = mAdapter.getItem(position - 1);
                // String concatenation turns the id into text, whatever its type.
                String orderId = "" + data.getId();
                Intent intent = new Intent(mContext, TransferOrderDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("jump_to_platform",
                        orderId);
                bundle.putBoolean("jump_to_platform_id",
                        false);

                intent.putExtras(bundle);

                // The inherited flag is set before starting the detail screen; the cast needs
                // MyOrderActivity as host.
                isActivityResult = true;
                ((MyOrderActivity) mContext).startActivityForResult(intent,
                        100);
            }
        });
        return adapter;
    }

}
