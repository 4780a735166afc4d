/*
 * Lists product orders for one module, such as attraction, wifi or pickup, passed in the fragment
 * arguments. In onViewCreated the module sets fragmentName and is then sent with every product
 * orders request, so it must be read before loading starts. Each parsed response is handed to an
 * optional OnCountRetrieveListener as an order count. Tapping a row opens the product order detail
 * screen for a result through MyOrderActivity.
 */
package com.travel.koubei.activity.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.activity.order.MyOrderActivity;
import com.travel.koubei.activity.order.product.ProductOrderDetailActivity;
import com.travel.koubei.adapter.recycler.MyOrderProductAdapter;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.ProductListBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.http.TravelApi;

import java.util.List;

public class OrderProductFragment
        extends
        BaseListFragment<ProductListBean, ProductOrderBean.OrderEntity> {

    /**
     * Read from the arguments in onViewCreated; requestData sends it as the module filter.
     */
    private String module;

    private List<ProductOrderBean.OrderEntity> list;

    /**
     * Optional. A parent that shows counts sets it; when it is null, no count is reported.
     */
    public OnCountRetrieveListener onCountRetrieveListener;

    /**
     * The module is stored under "jump_to_platform_name" and read back in onViewCreated.
     */
    public static Fragment newInstance(String module) {
        Fragment fragment = new OrderProductFragment();

        Bundle bundle = new Bundle();
        bundle.putString("jump_to_platform_name", module);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to "" if the key is absent, so the switch below never receives null.
        module = getArguments().getString("jump_to_platform_name", "");

        // Modules with no case here, such as "pickup" and "tour", leave fragmentName unchanged.
        switch (module) {

            case "attraction":
                fragmentName = "我的订单——景点订单fragment";
                break;
            case "restaurant":
                fragmentName = "我的订单——餐馆订单fragment";
                break;
            case "shopping":
                fragmentName = "我的订单——购物订单fragment";
                break;
            case "activity":
                fragmentName = "我的订单——活动订单fragment";
                break;
            case "wifi":
                fragmentName = "我的订单——WiFi订单fragment";
                break;
            case "insur":
                fragmentName = "我的订单——保险订单fragment";
        }

        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {

            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view,
                    int position) {
                // The click position is one ahead of the item index, so position 1 maps to item 0.
                ProductOrderBean.OrderEntity data = mAdapter.getItem(position
                        - 1);

                Intent intent = new Intent(mContext,
                        ProductOrderDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("jump_to_platform",
                        data.getId());
                bundle.putBoolean("jump_to_platform_id",
                        false);

                intent.putExtras(bundle);

                // Opens the detail screen for a result through the host activity with request code
                // 100; the cast needs MyOrderActivity as host.
                isActivityResult = true;
                ((MyOrderActivity) mContext).startActivityForResult(intent,
                        100);

            }
        });

        // Runs after module is set, because requestData sends it.
        loadMore(false);
    }

    @Override
    protected RecyclerViewAdapter<ProductOrderBean.OrderEntity> getAdapter() {
        return new MyOrderProductAdapter(recyclerView);
    }

    @Override
    protected List<ProductOrderBean.OrderEntity> getDatas(ProductListBean entity) {
        list = entity.getOrders();
        // Reports the size of this response's list; for example, a response with 4 orders reports
        // 4.
        if (null != onCountRetrieveListener) {
          onCountRetrieveListener .onCountRetrieve(list.size());
        } 
        return list;
    }

    @Override
    protected void requestData(int page) {
        // The page argument is ignored; each request asks for all orders of the module.
        TravelApi.productOrders(preferenceDAO.getSessionId(), module,
                requestCallBack);
    }
}
