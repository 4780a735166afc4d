/*
 * Shows the payment-success screen for an order: it reads the order id, module type, module code,
 * paid price, payment channel, cover and name from the intent extras, fills in the paid amount and
 * channel, and requests recommended products into a two-column grid. initViews must run before
 * initData, because the request callback toggles the views that initViews looks up. The title-bar
 * right button, the detail button and the home button each start another screen and then finish
 * this one. If the intent has no extras the activity finishes at once without building any views.
 */
package com.travel.koubei.activity.order.successpay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.hotel.HotelOrderDetailActivity;
import com.travel.koubei.activity.order.orderlist.OrderListActivity;
import com.travel.koubei.activity.order.product.ProductOrderDetailActivity;
import com.travel.koubei.activity.order.rental.RentalOrderDetailActivity;
import com.travel.koubei.activity.transfer.detail.TransferOrderDetailActivity;
import com.travel.koubei.bean.ProductBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.widget.TitleBar;

import java.util.List;

public class SuccessPayActivity extends BaseActivity implements View.OnClickListener {

    private static final String noDataStr = "暂无推荐商品";
    private static final String errorDataStr = "点击重新加载...";
    private TextView tips, payWayText, payPrice;
    private RecyclerView recyclerView;
    private SuccessProductAdapter adapter;
    /**
     * Created on the first initData call and reused on every retry, so all loads of
     * recommendations report to the same callback.
     */
    private RequestCallBack<ProductBean> request;
    private ProgressBar progressBar;
    /**
     * orderId is read from the "jump_to_platform" extra and passed on under that same key when
     * opening the order detail screen.
     */
    private String orderId, module, payWay, intentCover, intentName;
    /**
     * Picks the order detail screen in onClick (1 hotel, 2 rental, 3 product, 4 transfer) and is
     * also forwarded to the order list.
     */
    private int moduleType;
    private double price;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "成功预订";
        setContentView(R.layout.activity_success_pay);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            orderId = bundle.getString("jump_to_platform");
            moduleType = bundle.getInt("moduleType");// 模块类型
            module = bundle.getString("module");// 模块代号
            price = bundle.getDouble("price");
            payWay = bundle.getString("channel");
            intentCover = bundle.getString("cover", "");
            intentName = bundle.getString("name", "");
            initViews();
            initData();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findView(R.id.titleBar);
        // The left button is hidden and its click handler below does nothing.
        titleBar.setLeftBtnVisable(false);
        titleBar.setRightTextColor(Color.parseColor("#333333"));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
            }

            @Override
            public void rightClick() {
                Intent intent = new Intent(SuccessPayActivity.this, OrderListActivity.class);
                intent.putExtra("isNotFromMain", true);
                intent.putExtra("moduleType", moduleType);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.detail).setOnClickListener(this);
        findViewById(R.id.toMain).setOnClickListener(this);
        payWayText = (TextView) findViewById(R.id.pay_way);
        payPrice = (TextView) findViewById(R.id.pay_price);
        // The double is turned into text before formatting, so a price of 128.0 is shown as
        // "128.0" inside the product_price template.
        payPrice.setText(getString(R.string.product_price, String.valueOf(price)));
        // Any channel other than exactly "alipay", including a missing one, is shown as the WeChat
        // payment label.
        payWayText.setText("alipay".equals(payWay) ? "支付宝支付" : "微信支付");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SuccessProductAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tips = (TextView) findViewById(R.id.tips);
        tips.setOnClickListener(this);
        // Starts in the loading state (only the progress bar visible) before the first request has
        // begun.
        recyclerView.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initData() {
        if (request == null) {
            request = new RequestCallBack<ProductBean>() {

                @Override
                public void onStart() {
                    recyclerView.setVisibility(View.GONE);
                    tips.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(ProductBean productBean) {
                    // A null or empty product list shows the no-data text in tips; otherwise the
                    // list goes to the adapter and the grid is shown.
                    List<ProductBean.ProductsEntity> list = productBean.getProducts();
                    progressBar.setVisibility(View.GONE);
                    if (list == null || (list != null && list.size() == 0)) {
                        recyclerView.setVisibility(View.GONE);
                        tips.setText(noDataStr);
                        tips.setVisibility(View.VISIBLE);
                    } else {
                        adapter.setDatas(list);
                        tips.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onException(Throwable e) {
                    recyclerView.setVisibility(View.GONE);
                    tips.setText(errorDataStr);
                    tips.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            };
        }
        // The recommendations are requested for this order id and module code, with results
        // delivered to the shared callback.
        TravelApi.recommendProducts(orderId, module, request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tips:
                // Retries only while tips shows the reload prompt; a tap on the no-data message
                // does nothing.
                if (errorDataStr.equals(((TextView) v).getText())) {
                    initData();
                }
                break;
            case R.id.detail:// 详情
                // 进入详情页
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                switch (moduleType) {
                    case 1:
                        intent.setClass(this, HotelOrderDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(this, RentalOrderDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(this, ProductOrderDetailActivity.class);
                        break;
                    case 4:
                        intent.setClass(this, TransferOrderDetailActivity.class);
                        break;
                }
                // The detail screen receives the name, cover and price taken from this screen's
                // own extras, plus the order id and two true flags marking the jump and a paid
                // order.
                bundle.putString("name", intentName);
                bundle.putString("cover", intentCover);
                bundle.putDouble("price", price);
                bundle.putString("jump_to_platform", orderId);
                bundle.putBoolean("jump_to_platform_id", true);
                bundle.putBoolean("isPay", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.toMain:
                // Goes to the main travel screen and drops this screen from the back stack.
                startActivity(new Intent(this, TravelActivity.class));
                finish();
                break;
        }
    }
}
