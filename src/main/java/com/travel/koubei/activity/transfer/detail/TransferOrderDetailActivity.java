/*
 * Shows one transfer order's details. It reads the order id and flags from the launching intent's
 * extras and hands them to a presenter, which fetches the order and calls back through the view
 * methods. Those methods toggle a waiting overlay, show or hide the pay/cancel bar by status, and
 * fill the header and tables. A click on cancel opens a confirmation dialog that calls back into
 * the presenter. A click on pay opens the payment confirmation screen with the loaded order. A new
 * intent rebuilds the presenter and reloads, and leaving may first open the main screen.
 */
package com.travel.koubei.activity.transfer.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.WaitingLayout;

import java.text.DecimalFormat;
import java.util.List;

public class TransferOrderDetailActivity extends NewBaseActivity implements ITransferOrderDetailView, View.OnClickListener{

    /**
     * Created in onCreate and replaced in onNewIntent; the restart listener, dialog and click
     * handlers call whichever instance is current when they run.
     */
    private TransferOrderDetailPresenter presenter;

    private RelativeLayout bottomLayout;

    private TextView orderNo;

    private TextView orderStatusPay;

    private TextView toPay;

    private TextView cancelOrder;

    private WaitingLayout waitingLayout;

    /**
     * Read from the "jump_to_platform_id" extra; when true, back() opens the main screen before
     * closing this one.
     */
    private boolean isToMainActivity;

    /**
     * Built on the first cancel click and reused afterwards.
     */
    private NormalDialog normalDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--订单详情";
        setContentView(R.layout.activity_transfer_order_detail);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no order to load, so the screen closes at once.
        if (bundle != null) {
            isToMainActivity = bundle.getBoolean(
                    "jump_to_platform_id", false);
            // Views are bound before the presenter loads, since its callbacks write into them.
            initViews();
            presenter = new TransferOrderDetailPresenter(this, bundle);
            presenter.loadData();
        } else {
            finish();
        }
    }

    private void initViews() {
        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
        orderNo = (TextView) findView(R.id.order_no);
        TitleView titleView = (TitleView) findView(R.id.titleView);
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        orderStatusPay = (TextView) findView(R.id.order_status_pay);

        toPay = (TextView) findView(R.id.to_pay);
        toPay.setOnClickListener(this);

        cancelOrder = (TextView) findView(R.id.cancel_order);
        cancelOrder.setOnClickListener(this);

        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        // Retry after a failed first load repeats the same request with the current presenter.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.loadData();
            }
        });
    }

    @Override
    public void startLoading() {
        // The pay/cancel bar stays hidden until handleStatus decides which buttons the loaded
        // status allows.
        bottomLayout.setVisibility(View.GONE);
        waitingLayout.startLoading();
    }

    @Override
    public void postLoading() {
        waitingLayout.postLoading();
    }

    @Override
    public void successfulLoading() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void showNoWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void handleStatus(int status) {
        // Status 0 shows both pay and cancel and hides the order number; status 2 shows only
        // cancel plus the order number; any other value hides the bar and the number. The
        // presenter calls this on every response, including polling ones, so the bar follows the
        // latest status.
        orderStatusPay.setText(OrderStatus.getStatus(status, this));
        switch (status) {
            case 0:

                bottomLayout.setVisibility(View.VISIBLE);
                toPay.setVisibility(View.VISIBLE);
                cancelOrder.setVisibility(View.VISIBLE);
                orderNo.setVisibility(View.GONE);
                break;
            case 2:
                toPay.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.VISIBLE);
                orderNo.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            default:
                bottomLayout.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                orderNo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setOrderNo(String number) {
        orderNo.setText(number);
    }

    @Override
    public void showPrice(String priceString) {
        ((TextView) findViewById(R.id.order_price)).setText(priceString);
    }

    @Override
    public void showTableItems(List<TwoColumnTable.Item> baseInfo,
                               List<TwoColumnTable.Item> driverInfo,
                               List<TwoColumnTable.Item> contact,
                               List<TwoColumnTable.Item> other,
                               List<TwoColumnTable.Item> consult) {
        ((TwoColumnTable) findViewById(R.id.tableBaseInfo)).setItems(baseInfo);
        ((TwoColumnTable) findViewById(R.id.tableContact)).setItems(contact);
        // An empty driver or remark list hides its whole section, because the presenter drops rows
        // with empty values and may leave these lists empty.
        if(driverInfo.size() > 0) {
            ((TwoColumnTable) findViewById(R.id.tableDriver)).setItems(driverInfo);
        } else {
            findViewById(R.id.driverLayout).setVisibility(View.GONE);
        }
        if(other.size() > 0) {
            ((TwoColumnTable) findViewById(R.id.tableOther)).setItems(other);
        } else {
            findViewById(R.id.otherLayout).setVisibility(View.GONE);
        }
        // The click handler goes on the last row, which the presenter fills with the order
        // problem-help entry; tapping it opens a customer service chat carrying the order cover,
        // name, id and price.
        TwoColumnTable tableConsult = (TwoColumnTable) findView(R.id.tableConsult);
        tableConsult.setItems(consult);
        tableConsult.setIndexClickListener(consult.size() - 1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("image", presenter.getIntentCover());
                bundle.putString("title", presenter.getIntentName());
                bundle.putString("id", "订单ID：" + presenter.getOrderId());
                // The price is the presenter's latest loaded total concatenated unformatted, e.g.
                // a total of 300 gives the RMB sign followed by 300.0.
                bundle.putString("price", "订单金额：" + getString(R.string.RMB_char) + presenter.getIntentPrice());
                bundle.putBoolean("isCar", true);
                UdeskSDKManager.getInstance().toLanuchChatAcitvity(mContext, bundle);
            }
        });
    }

    @Override
    public void initBaseInfo(TransferOrderBean entity) {
        // Fills the header once per presenter: image, name, supplier, service time with a
        // local-time note, and car description.
        SingleImageLoader.getInstance().setCarImage((ImageView) findView(R.id.order_image), entity.getCover());
        ((TextView) findViewById(R.id.order_name)).setText(entity.getName());
        ((TextView)findViewById(R.id.order_agent)).setText("供应商:" + entity.getSupplier().getName_cn());
        ((TextView) findViewById(R.id.order_product_date)).setText(entity.getServiceTime() + getString(R.string.rental_tips3) + "(" + getString(R.string.local_time) + ")");
        ((TextView)findViewById(R.id.left2)).setText(entity.getCarDesc());
        // Total and coupon use two decimals, e.g. 1234.5 shows as 1234.50.
        DecimalFormat df = new DecimalFormat("0.00");
        ((TextView)findViewById(R.id.order_product_total)).setText(getString(R.string.order_total_price, df.format(entity.getTotalPrice())));
        // A coupon of exactly zero hides the coupon line with INVISIBLE, so its space stays
        // reserved in the layout.
        if (0d != entity.getCouponPrice()) {
            ((TextView)findViewById(R.id.order_product_coupon)).setText(getString(R.string.order_cut_price, df.format(entity.getCouponPrice())));
        } else {
            findViewById(R.id.order_product_coupon).setVisibility(View.INVISIBLE);
        }
    }

    private void cancelAlert() {
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);// 取消订单前弹出一个确认框
            normalDialog.setText(getString(R.string.order_product_cancel));
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    presenter.cancelOrder();
                }

                @Override
                public void onCancelClicked() {
                }
            });
        }
        normalDialog.show();
    }

    private void gotoPay() {
        Intent intent = new Intent(this, ProductConfirmActivity.class);
        // The pay button is only made visible by handleStatus, which the presenter calls after
        // storing this bean.
        intent.putExtra("jump_to_platform", presenter.getOrderEntity());
        startActivity(intent);
    }

    /**
     * 关闭页面，需要时先返回到首页
     */
    private void back() {
        if (isToMainActivity) {
            startActivity(new Intent(this, TravelActivity.class));
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; the fresh presenter starts
        // with its first-load flag set, so the overlay runs again and the header and tables are
        // rebuilt for the new order.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            presenter = new TransferOrderDetailPresenter(this, bundle);
            presenter.loadData();
        } else
            finish();
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the title bar's left button.
        back();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and pay buttons register this listener.
        int resId = v.getId();
        switch (resId) {
            case R.id.cancel_order:
                cancelAlert();
                break;

            case R.id.to_pay:
                gotoPay();
                break;
        }
    }
}
