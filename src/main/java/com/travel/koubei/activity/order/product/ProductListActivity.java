/*
 * Lists the bookable products for one module and record, fetched in a single request by
 * TravelApi.products and shown through ProductListAdapter. Refresh is enabled but load-more is
 * off, so requestData ignores the page number. Tapping a product logs its supplier site name. It
 * then opens the native detail screen when isApi equals 1, or a web view on the product link in
 * every other case.
 */
package com.travel.koubei.activity.order.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.order.product.detail.ProductDetailActivity;
import com.travel.koubei.adapter.recycler.ProductListAdapter;
import com.travel.koubei.base.BaseListActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.ProductBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 商品预订--商品列表
 */
public class ProductListActivity extends BaseListActivity<ProductBean, ProductBean.ProductsEntity> {
    /**
     * Module code from the "plannormal" extra; it selects both the request and the adapter.
     */
    private String module;
    /**
     * Record id from the "ATTRACTIONLDETAIL" extra, or 0 when absent.
     */
    private int recordId;

    @Override
    protected String getActivityNameString() {
        return "商品预订——商品列表";
    }

    @Override
    protected boolean getIntentData(Intent intent) {
        module = intent.getStringExtra("plannormal");
        recordId = intent.getIntExtra("ATTRACTIONLDETAIL", 0);
        // Returns true for any intent, whatever extras are present.
        return true;
    }

    @Override
    protected String getTitleString() {
        // The title is the passed name followed by the product suffix string.
        return getIntent().getStringExtra("jump_to_platform_name") + getString(R.string.product_about);
    }

    @Override
    protected RecyclerViewAdapter<ProductBean.ProductsEntity> getAdapter(RecyclerView recyclerView) {
        return new ProductListAdapter(recyclerView, module);
    }

    @Override
    protected java.util.List<ProductBean.ProductsEntity> getDatas(ProductBean result) {
        return result.getProducts();
    }

    /**
     * The page number is ignored, which matches canLoadmore returning false: one request fetches
     * the whole list.
     */
    @Override
    protected void requestData(int nowPage, RequestCallBack<ProductBean> dataCallback) {
        TravelApi.products(module, recordId, dataCallback);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean canLoadmore() {
        return false;
    }

    @Override
    protected void onItemClick(View view, int position, ProductBean.ProductsEntity productsEntity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("siteName", productsEntity.getSiteName());
        EventManager.getInstance().onEvent(this, "order_product_supplier", map);

        // When isApi equals 1, ProductDetailActivity opens by product id; any other value opens
        // the supplier link in WebViewActivity.
        if (productsEntity.getIsApi() == 1) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("jump_to_platform", productsEntity.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("jump_to_platform", productsEntity.getUrl());//推广链接
            String nameString = StringUtils.getLanguageString(productsEntity.getName_cn(), productsEntity.getName());
            bundle.putString("jump_to_platform_name", nameString);
            bundle.putString("jump_to_platform_sitename", StringUtils.getLanguageString(productsEntity.getSupplier().getName_cn(), productsEntity.getSupplier().getName()));
            // The supplier logo travels under the "jump_to_platform_id" key.
            bundle.putString("jump_to_platform_id", productsEntity.getSupplier().getLogo());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onRVItemChildClick(View view, int position, ProductBean.ProductsEntity productsEntity) {

    }

}
