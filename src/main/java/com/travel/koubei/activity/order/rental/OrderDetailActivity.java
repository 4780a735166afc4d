/*
 * Shows one car-rental order, fetched by the id in the launching intent. The first completed fetch
 * fills the place, time, vehicle, price and supplier views, then loads the quote's appendix of
 * notes and licence clauses. The order status decides which bottom-bar actions appear: pay,
 * cancel, or download the voucher. Paying requests a charge and hands it to a payment screen;
 * cancelling sends a reason picked on a wheel. After either succeeds, the order is refetched with
 * doubling delays until its status reaches the expected value or the delay cap is hit. Flags
 * shared by the HTTP callbacks separate the first full bind from later status-only refreshes, and
 * back navigation tells the caller whether to refresh.
 */
package com.travel.koubei.activity.order.rental;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.WheelAdapter;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.CompanyBean;
import com.travel.koubei.bean.rental.DescBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.bean.rental.appendix.AppendixDataBean;
import com.travel.koubei.bean.rental.appendix.LicenseRequirementBean;
import com.travel.koubei.bean.rental.appendix.OrderConditionBean;
import com.travel.koubei.bean.rental.appendix.RentalNoteBean;
import com.travel.koubei.bean.rental.quotedetail.LocationsBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.config.AppConfig;
import com.travel.koubei.dialog.ConfirmDialog;
import com.travel.koubei.dialog.PaymentChooseDialog;
import com.travel.koubei.dialog.WheelDialog;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.http.image.ImageLoader;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.DensityUtils;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads three intent extras on creation: orderId (required), and finishTop and isPay (both default
 * false).
 */
public class OrderDetailActivity extends NewBaseActivity {

    private TextView tvOrderState, btnCancelOrder, btnPay, btnPickUpPaper, btnDeleteOrder, tvOrderProblemId, tvOrderNumber;

    private RelativeLayout llBottom;

    private PaymentChooseDialog payDialog;
    /**
     * Starts a payment request for whichever channel string the payment dialog reports.
     */
    private PaymentChooseDialog.OnPayWayClickListener payWayListener = new PaymentChooseDialog.OnPayWayClickListener() {
        @Override
        public void onPayWayClick(String wayType) {
            startPayment(wayType);
        }
    };

    /**
     * Built once in onCreate; its OK button sends the chosen reason to the cancel API.
     */
    private WheelDialog cancelDialog;

    /**
     * The order from the most recent successful detail fetch. The cancel, voucher and appendix
     * calls read it, so they need at least one completed load.
     */
    private OrderDataBean.OrderBean order;

    /**
     * Screen density, used to turn dp margins into pixels for the clause lines.
     */
    private float density;

    private String orderId;
    /**
     * When true, back opens TravelActivity instead of returning a result to the caller.
     */
    private boolean finishTop;
    private String sessionId;

    private WaitingLayout waitingLayout;

    /**
     * Handles the reply to the cancel request and, unless the order already shows the cancelled
     * state, starts polling the detail API.
     */
    private HttpAsync orderHttp = new HttpAsync() {

        @Override
        public void httpStart() {
            // A cancel poll waits only for status 4, so the payment wait is switched off here.
            isPay = false;
            polling = true;
            waitingLayout.postLoading();
        }

        @Override
        public void loadSuccess(BaseEntity entity) {
            OrderDataBean.OrderBean orderBean = ((OrderDataBean) entity).getOrder();
            String orderNo = orderBean.getId();
            // Clearing pendingLoad makes the later polls refresh only the status. bindOrderInfo
            // appends text and bindAppendix adds views, so binding again would duplicate content.
            pendingLoad = false;
            hasChanged = true;
            // Restarts the backoff at 500 ms for this new round of polling.
            pollDelay = 500;

            // This uses the status just returned by the cancel call.
            updateStatusView(orderBean.getStatus());
            // Reads the site order id from the previously loaded order field, not from the cancel
            // reply.
            tvOrderNumber.setText(getString(R.string.order_number) + OrderDetailActivity.this.order.getSiteOrderId());
            tvOrderProblemId.setText(getString(R.string.problem_order_id) + OrderDetailActivity.this.order.getSiteOrderId());
            // Status 4 needs no confirmation; any other value starts a poll, using the id carried
            // in the reply.
            if (orderBean.getStatus() != 4) {
                loadOrder(orderNo);
            }
        }

        @Override
        public void exception() {

        }

        @Override
        public void httpFinish() {
            waitingLayout.successfulLoading();
        }
    };

    /**
     * Only handleResult does work here: the raw result string is the charge to pass to the payment
     * screen.
     */
    private HttpAsync payHttp = new HttpAsync() {

        @Override
        public void httpStart() {
            waitingLayout.postLoading();
        }

        @Override
        public void loadSuccess(BaseEntity entity) {
        }

        @Override
        public void exception() {
        }

        @Override
        public void httpFinish() {
            waitingLayout.successfulLoading();
        }

        @Override
        protected void handleResult(String result) {
            waitingLayout.successfulLoading();
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The target screen is named by class inside the app's own package, not by an intent
            // action.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
            // The outcome comes back through onActivityResult under REQUEST_PAY.
            startActivityForResult(intent, REQUEST_PAY);
        }
    };

    /**
     * Request code that pairs the payment screen launch with its result.
     */
    private final int REQUEST_PAY = 1;

    /**
     * Set after a cancel reply or a successful payment; on back it asks the caller to refresh.
     */
    private boolean hasChanged;
    /**
     * True until the first full bind. Only a completed fetch made while it is set fills the detail
     * views and loads the appendix.
     */
    private boolean pendingLoad;
    /**
     * True while waiting for a cancelled order to reach status 4. Cleared when a poll round ends
     * without scheduling another.
     */
    private boolean polling;
    /**
     * True while waiting for a paid order to reach status 2. It can start true from the intent, so
     * the very first load may already poll.
     */
    private boolean isPay;

    /**
     * With doubling from 500 ms, retries fire after 1000, 2000, 4000 and 8000 ms. At 8000 the
     * condition fails and the status is shown as is, so there are at most five fetches.
     */
    private final long maxPollDelay = 8000;
    private long pollDelay = 500; // 毫秒

    private HttpAsync pollOrderHttp = new HttpAsync() {

        // False while another poll is scheduled or after a failed first load, so httpFinish leaves
        // the waiting view up.
        private boolean finishLoad = true;

        @Override
        public void httpStart() {
            // Only the first load shows the full loading view; later polls stay quiet.
            if (pendingLoad) {
                waitingLayout.startLoading();
            }
        }

        @Override
        public void loadSuccess(BaseEntity entity) {
            order = ((OrderDataBean) entity).getOrder();
            // 状态尚未更新时，延迟加倍后继续轮询
            if ((isPay && order.getStatus() != 2 || polling && order.getStatus() != 4) && pollDelay < maxPollDelay) {
                // Worked case after payment with status still 0: pollDelay goes 500→1000 and a
                // reload is queued. The next miss goes 1000→2000, and so on up to 8000.
                pollDelay = pollDelay * 2;
                finishLoad = false;
                // Reloads by the orderId field after the delay, through the activity's handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOrder(orderId);
                    }
                }, pollDelay);
            } else {
                finishLoad = true;
                // The first load fills the detail views and then fetches the appendix, which needs
                // order.getQuoteId().
                if (pendingLoad) {
                    bindOrderInfo(order);
                    loadAppendix();
                }
                // Every finished round, first or not, refreshes the status text, the buttons and
                // both order-id labels.
                updateStatusView(order.getStatus());
                tvOrderNumber.setText(getString(R.string.order_number) + order.getSiteOrderId());
                tvOrderProblemId.setText(getString(R.string.problem_order_id) + order.getSiteOrderId());
            }
        }

        @Override
        public void exception() {
            // A failed first load leaves no order to show or act on: the no-network view stays up
            // with its retry (the restart listener loads the order again), and the bottom bar is
            // hidden until an order is loaded.
            if (pendingLoad) {
                finishLoad = false;
                llBottom.setVisibility(View.GONE);
                waitingLayout.showNoWifi();
            }
        }

        @Override
        public void handleMessage(String result) {
            // A message result counts as a failure, so the same no-network handling applies.
            exception();
        }

        @Override
        public void httpFinish() {
            // The waiting view is released and polling cleared only when no further poll is
            // scheduled and the first load has not failed.
            if (finishLoad) {
                waitingLayout.successfulLoading();
                polling = false;
            }
        }
    };

    /**
     * Built lazily on the first voucher request and reused after that.
     */
    private String voucherUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs.
        setContentView(R.layout.activity_rental_order_detail);
        super.onCreate(savedInstanceState);
        pageName = "租车预订——订单详情";

        density = ScreenUtils.getDensity(this);

        UserDao userDao = new UserDao(this);
        sessionId = userDao.getSessionId();

        tvOrderState = (TextView) findView(R.id.tvOrderState);

        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        // The retry on the no-network view fetches the order again. pendingLoad is still true
        // then, so a success does the full bind.
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                loadOrder(orderId);
            }
        });

        tvOrderProblemId = (TextView) findView(R.id.tvOrderProblemId);
        tvOrderNumber = (TextView) findView(R.id.tvOrderNumber);
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initCancelDialog();
        bindButtons();

        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        orderId = getIntent().getExtras().getString("orderId");
        finishTop = getIntent().getExtras().getBoolean("finishTop", false);
        isPay = getIntent().getExtras().getBoolean("isPay", false);
        // Marks this fetch as the first load so that its success binds every detail view.
        pendingLoad = true;
        loadOrder(orderId);
    }

    private void bindButtons() {
        btnCancelOrder = (TextView) findView(R.id.btnCancelOrder);
        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.show();
            }
        });

        btnPay = (TextView) findView(R.id.btnPay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new payment dialog with the shared listener.
                payDialog = new PaymentChooseDialog(OrderDetailActivity.this, getWindow(), handler);
                payDialog.setOnPayWayClickListener(payWayListener);
                payDialog.show();
            }
        });

        btnPickUpPaper = (TextView) findView(R.id.btnPickUpPaper);
        btnPickUpPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVoucher();
            }
        });

        btnDeleteOrder = (TextView) findView(R.id.btnDeleteOrder);

        llBottom = (RelativeLayout) findView(R.id.llBottom);
    }

    private void initCancelDialog() {
        cancelDialog = new WheelDialog(this);
        cancelDialog.setTitle(getString(R.string.rental_order_cancel_reason_title));
        // The wheel shows these reason strings, and the chosen string itself is sent to the
        // server.
        final String[] reasons = getResources().getStringArray(R.array.rental_order_cancal_reasons);
        // Converts the wheel text size of 16dp to pixels for this screen.
        cancelDialog.setTextSize(DensityUtils.dp2px(this, 16.0F));
        cancelDialog.setWheelAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return reasons.length;
            }

            @Override
            public String getItem(int position) {
                return reasons[position];
            }

            @Override
            public int getMaximumLength() {
                // A fixed value of 50, in the units that WheelAdapter expects.
                return 50;
            }
        });
        cancelDialog.setOnOkClickListener(new WheelDialog.OnOkClickListener() {
            @Override
            public void onOkClick(int position, String reason) {
                // Sends the reason with the contact email and phone of the last loaded order. Its
                // reply goes to orderHttp, which then polls for the cancelled status.
                TravelApi.cancelRentalOrder(sessionId, orderId, reason, order.getContractEmail(),
                        order.getContractPhone(), orderHttp);
            }
        });
    }

    private void startPayment(String channel) {
        // Requests a charge for a rental order over the chosen channel; payHttp.handleResult
        // receives the charge.
        TravelApi.payOrder("rental", orderId, channel, payHttp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code other than RESULT_OK, or any other pay_result value, is ignored.
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            if ("fail".equals(result)) {
                ToastUtils.show(this, R.string.confirm_pay_fail);
            } else if ("cancel".equals(result)) {
                ToastUtils.show(this, R.string.confirm_pay_cancel);
            } else if ("success".equals(result)) {
                // Success polls until status 2 without rebinding the views. It also marks the
                // order as changed for the caller and restarts the backoff.
                pendingLoad = false;
                isPay = true;
                polling = false;
                hasChanged = true;
                pollDelay = 500;
                loadOrder(orderId);
            }
        }
    }

    /**
     * Every order fetch, first load or poll, goes through pollOrderHttp, so its flags decide what
     * each reply does.
     */
    private void loadOrder(String orderId) {
        TravelApi.fetchRentalOrderDetail(sessionId, orderId, pollOrderHttp);
    }

    private ConfirmDialog downloadDialog;

    private void downloadVoucher() {
        // The URL takes the session id and the loaded order's id; later changes to either are not
        // picked up.
        if (voucherUrl == null) {
            voucherUrl = "https://www.rental-voucher.example/rental_order_voucher?sessionId=" + sessionId
                    + "&orderId=" + order.getId();
        }
        // With confirmation on, the download starts only from the dialog's confirm button.
        if (AppConfig.confirmBeforeDownload) {
            // The dialog and its listener are made once and reused, and the listener reads the
            // cached voucherUrl.
            if (downloadDialog == null) {
                downloadDialog = new ConfirmDialog(this);
                downloadDialog.setMessage(getString(R.string.order_detail_download_tip));
                downloadDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        downloadFile(voucherUrl);
                        // The dialog is closed after the download has been queued.
                        downloadDialog.getDialog().dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
            downloadDialog.show();
        } else {
            downloadFile(voucherUrl);
        }
    }

    private void downloadFile(String url) {
        ToastUtils.show(this, getString(R.string.order_detail_download_tip3));
        // The download is queued with the system download service, which shows a notification when
        // it finishes.
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Both Wi-Fi and mobile data are allowed, and the file appears in the system downloads
        // list.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);
    }

    /**
     * Sets the status text and shows only the actions that fit the status. The bar is first made
     * visible, and some cases then hide it.
     */
    private void updateStatusView(int status) {
        tvOrderState.setText(OrderStatus.getStatus(status, this));

        llBottom.setVisibility(View.VISIBLE);

        switch (status) {
            // Pay and cancel are offered. The order number is INVISIBLE rather than GONE, so it
            // keeps its space in the bar.
            case 0: // 未付款
                btnPay.setVisibility(View.VISIBLE);
                btnCancelOrder.setVisibility(View.VISIBLE);
                btnPickUpPaper.setVisibility(View.GONE);
                tvOrderNumber.setVisibility(View.INVISIBLE);
                btnDeleteOrder.setVisibility(View.GONE);
                tvOrderProblemId.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                break;
            // Status 1 offers no actions, so the whole bar is hidden.
            case 1:
                llBottom.setVisibility(View.GONE);
                break;
            // Status 2 is the value a payment poll waits for. It offers cancel and the voucher
            // download, and shows both order-id labels.
            case 2:
                btnPay.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.VISIBLE);
                btnPickUpPaper.setVisibility(View.VISIBLE);
                tvOrderNumber.setVisibility(View.VISIBLE);
                btnDeleteOrder.setVisibility(View.GONE);
                tvOrderProblemId.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                break;
            // Any other status, 4 included, hides the bar and all buttons. The problem id label is
            // left as it was.
            default:
                llBottom.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnPickUpPaper.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);
                tvOrderNumber.setVisibility(View.INVISIBLE);
                btnDeleteOrder.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the detail views from one order. Several labels use append after their layout text, so
     * this must run once per screen; pendingLoad ensures that.
     */
    private void bindOrderInfo(final OrderDataBean.OrderBean orderBean) {
        LocationsBean locations = orderBean.getLocations();
        final RentInfoBean rentInfo = orderBean.getRentInfo();
        final LocationsBean.LocationBean pickup = locations.getPickup();
        final LocationsBean.LocationBean dropoff = locations.getDropoff();

        ((TextView) findViewById(R.id.tvPickUpPlace)).setText(rentInfo.getPickupNameCn());
        ((TextView) findViewById(R.id.tvDropOffPlace)).setText(rentInfo.getDropoffNameCn());

        ((TextView) findViewById(R.id.tvPickUpDetailPlace)).setText(pickup.getAddress());
        ((TextView) findViewById(R.id.tvDropOffDetailPlace)).setText(dropoff.getAddress());

        ((TextView) findViewById(R.id.tvPickUpPlaceOpeningTime)).append(pickup.getOpenTime());
        ((TextView) findViewById(R.id.tvDropOffPlaceOpeningTime)).append(dropoff.getOpenTime());

        ((TextView) findViewById(R.id.tvPickUpPlacePhone)).append(
                TextUtils.isEmpty(pickup.getPhone()) ?
                        pickup.getTelephone() :
                        pickup.getPhone());

        ((TextView) findViewById(R.id.tvDropOffPlacePhone)).append(
                TextUtils.isEmpty(dropoff.getPhone()) ?
                        dropoff.getTelephone() :
                        dropoff.getPhone());

        ((TextView) findViewById(R.id.tvPickUpTime)).setText(rentInfo.getPickupDate() + " " + rentInfo.getPickupTime());
        ((TextView) findViewById(R.id.tvDropOffTime)).setText(rentInfo.getDropoffDate() + " " + rentInfo.getDropoffTime());

        // Tapping the pickup block opens the map screen with the pickup point and its company
        // details.
        findViewById(R.id.llPickUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBean.SearchEntity entity = new SearchBean.SearchEntity();
                // Coordinates are passed as strings by concatenating with an empty string.
                entity.setLat("" + pickup.getLatitude());
                entity.setLng("" + pickup.getLongitude());
                entity.setName_cn(rentInfo.getPickupNameCn());
                entity.setName(rentInfo.getPickupNameEn());
                Intent intent = new Intent(OrderDetailActivity.this, RentalDetailMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("RENTALDETAIL", entity);
                CompanyBean companyBean = new CompanyBean();
                companyBean.setAddress(pickup.getAddress());
                companyBean.setOpeningTime(pickup.getOpenTime());
                // The phone falls back to the telephone field when phone is empty, as in the
                // labels above.
                companyBean.setPhone(TextUtils.isEmpty(pickup.getPhone()) ?
                        pickup.getTelephone() :
                        pickup.getPhone());
                companyBean.setName(orderBean.getSupplier().getSupplierName());
                bundle.putSerializable("company", companyBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Mirrors the pickup handler, using the drop-off point and names.
        findViewById(R.id.llDropOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBean.SearchEntity entity = new SearchBean.SearchEntity();
                entity.setLat("" + dropoff.getLatitude());
                entity.setLng("" + dropoff.getLongitude());
                entity.setName_cn(rentInfo.getDropoffNameCn());
                entity.setName(rentInfo.getDropoffNameEn());
                Intent intent = new Intent(OrderDetailActivity.this, RentalDetailMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("RENTALDETAIL", entity);
                CompanyBean companyBean = new CompanyBean();
                companyBean.setAddress(dropoff.getAddress());
                companyBean.setOpeningTime(dropoff.getOpenTime());
                companyBean.setPhone(TextUtils.isEmpty(dropoff.getPhone()) ?
                        dropoff.getTelephone() :
                        dropoff.getPhone());
                companyBean.setName(orderBean.getSupplier().getSupplierName());
                bundle.putSerializable("company", companyBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        VehicleInfoBean vehicleInfo = orderBean.getVehicleInfo();
        ((TextView) findViewById(R.id.tvVehicleName)).setText(vehicleInfo.getVehicleName());
        // For example, transmission "Automatic" and seat 5 give "Automatic  |  5" followed by the
        // seats label.
        String detail = vehicleInfo.getTransmission() + "  |  " +
                vehicleInfo.getSeat() + getString(R.string.order_rental_seats);
        ((TextView) findViewById(R.id.tvVehicleDetailInfo)).setText(detail);
        ImageLoader.getInstance().displayImage(((ImageView) findViewById(R.id.ivVehicle)), vehicleInfo.getImagePath());

        ((TextView) findViewById(R.id.tvSupplierName)).setText(
                getString(R.string.problem_supplier) + orderBean.getSupplier().getSupplierName());
        // Pattern "0.00" always gives two decimals, for example 123.4 becomes "123.40".
        DecimalFormat df2 = new DecimalFormat("0.00");
        // 支付详情信息
        QuoteBean quoteInfo = orderBean.getQuoteInfo();
        QuoteBean.PriceInfoBean pricInfo = quoteInfo.getPriceInfo();
        TextView tvItem1 = (TextView) findView(R.id.tvPayDetailItem);
        TextView tvPrice1 = (TextView) findView(R.id.tvPayDetailPrice);
        TextView tvWay = (TextView) findView(R.id.tvItemPayWay);
        TextView tvTotalPrice = (TextView) findView(R.id.tvPayTotalPrice);
        String price1 = getString(R.string.pre_paid_cash);
        String price2 = getString(R.string.post_paid_cash);
        // The price prefix is the quote's currency code plus a space, for example "USD ".
        String RMB = pricInfo.getCurrency() + " ";
        // 全款预付
        if ("prepaid".equals(pricInfo.getPaymentType())) {
            // The prepaid amount arrives as a string and is parsed first, for example "123.4"
            // becomes "USD 123.40". A payment type matching none of the three cases leaves these
            // views unchanged.
            String prepaidPrice = RMB + df2.format(Double.parseDouble(pricInfo.getPrepaidPriceCurrency()));
            tvItem1.setText(price1);
            tvPrice1.setText(prepaidPrice);
            tvWay.setText(getString(R.string.pre_paid));
            tvTotalPrice.setText(getString(R.string.total_price_pre, prepaidPrice));
        }
        // 取车付
        else if ("postpaid".equals(pricInfo.getPaymentType())) {
            // The total in the quote's currency is formatted directly, without parsing.
            String postpaidPrice = RMB + df2.format(pricInfo.getTotalPriceCurrency());
            tvItem1.setText(price2);
            tvPrice1.setText(postpaidPrice);
            tvWay.setText(getString(R.string.post_paid));
            tvTotalPrice.setText(getString(R.string.total_price_post, postpaidPrice));
        }
        // 部分预付
        else if ("partpaid".equals(pricInfo.getPaymentType())) {
            // A part payment shows two lines: the prepaid part, and the rest due at pickup.
            String RMB2 = RMB;
            RMB2 += df2.format(Double.parseDouble(pricInfo.getPrepaidPriceCurrency()));
            tvItem1.setText(price1);
            tvPrice1.setText(RMB2);
            findViewById(R.id.llPayDetail2).setVisibility(View.VISIBLE);
            // The rest is the total minus the prepaid part, for example total 300.5 and prepaid
            // "100" give "USD 200.50".
            String restPrice = RMB + df2.format(pricInfo.getTotalPriceCurrency()
                    - Double.parseDouble(pricInfo.getPrepaidPriceCurrency()));
            ((TextView) findViewById(R.id.tvPayDetailItem2)).setText(price2);
            ((TextView) findViewById(R.id.tvPayDetailPrice2)).setText(restPrice);
            tvWay.setText(getString(R.string.part_paid));
            tvTotalPrice.setText(getString(R.string.total_price_part, RMB2, restPrice));
        }
        List<DescBean> priceIncludes = quoteInfo.getPriceIncludes();
        // Names are joined with full-width commas and the trailing one is cut off. An empty list
        // appends nothing.
        StringBuffer sb = new StringBuffer();
        for (DescBean nameBean : priceIncludes) {
            sb.append(nameBean.getName()).append("，");
        }
        if (sb.length() > 0) {
            String priceIncludeStr = sb.substring(0, sb.length() - 1);
            ((TextView) findViewById(R.id.tvPayInclude)).append(priceIncludeStr);
        }

        ((TextView) findViewById(R.id.tvOrderTotalPrice))
                .append(getString(R.string.RMB_char) + " " + pricInfo.getTotalPriceRMB());
        ((TextView) findViewById(R.id.tvOrderForeignCurrency))
                .setText(RMB + pricInfo.getTotalPriceCurrency());

        // The problem-contact labels use the supplier_koubei record, not the rental supplier shown
        // above.
        OrderDataBean.OrderBean.SupplierKoubeiBean supplierKoubei = orderBean.getSupplier_koubei();
        ((TextView) findViewById(R.id.tvOrderProblemSupplier))
                .append(supplierKoubei.getName_cn());
        ((TextView) findViewById(R.id.tvOrderProblemPhone))
                .append(supplierKoubei.getContact());
    }

    /**
     * Receives the quote appendix, prepares its order data, then binds notes and clauses.
     */
    private HttpAsync appendixHttp = new HttpAsync() {
        @Override
        public void httpStart() {
        }

        @Override
        public void loadSuccess(BaseEntity entity) {
            AppendixBean appendixBean = ((AppendixDataBean) entity).getData();
            // parseOrder runs before binding, since bindAppendix reads getOrderConditionMap().
            appendixBean.parseOrder();
            bindAppendix(appendixBean);
        }

        @Override
        public void exception() {

        }
    };

    private void loadAppendix() {
        // Uses the quote id of the order just loaded, so it must run after order is set.
        TravelApi.fetchRentalAppendix(order.getQuoteId(), appendixHttp);
    }

    /**
     * Builds the notes summary and the clause lines. llClause is appended to, so a second call
     * would repeat the lines.
     */
    private void bindAppendix(AppendixBean appendixBean) {
        String[] appendix = getResources().getStringArray(R.array.order_detail_appendix);
        final RentalNoteBean rentalNotes = appendixBean.getRentalNotes();
        StringBuffer buffer = new StringBuffer();
        String[] noteItems = getResources().getStringArray(R.array.rental_detail_note_item);
        // The counter gives consecutive labels to the sections present, while noteItems stays
        // fixed per section. For example, with no ready notes, pickup gets appendix[0] and
        // drop-off appendix[1].
        int i = 0;
        if (rentalNotes.getReady() != null) {
            buffer.append(appendix[i++]).append("、")
                    .append(noteItems[0])
                    .append("  ");
        }
        if (rentalNotes.getPickup() != null) {
            buffer.append(appendix[i++]).append("、")
                    .append(noteItems[1])
                    .append("  ");
        }
        if (rentalNotes.getUseCar() != null) {
            buffer.append(appendix[i++]).append("、")
                    .append(noteItems[2])
                    .append("  ");
        }
        if (!StringUtils2.isEmpty(rentalNotes.getDropoff())) {
            buffer.append(appendix[i++]).append("、")
                    .append(noteItems[3])
                    .append("  ");
        }
        if (!StringUtils2.isEmpty(rentalNotes.getEnd())) {
            // The last section uses the label index without incrementing it, since nothing
            // follows.
            buffer.append(appendix[i]).append("、")
                    .append(noteItems[4])
                    .append("  ");
        }
        TextView tvNotice = (TextView) findView(R.id.tvNotice);
        tvNotice.setText(buffer.toString());
        // Tapping the summary opens the full notes screen with the whole notes bean.
        tvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, RentalNoteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("note", rentalNotes);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        List<LicenseRequirementBean.LicenseSupportBean> licenseSupport =
                appendixBean.getLicenseRequirements().getLicenseSupport();
        LinearLayout llClause = (LinearLayout) findView(R.id.llClause);
        // A header line appears only when there is at least one licence combination, with a
        // wording for one or for several.
        if (licenseSupport.size() == 1) {
            addClauseLine(llClause, getString(R.string.license_combine_one), 5);
        } else if (licenseSupport.size() > 1) {
            addClauseLine(llClause, getString(R.string.license_combine_more), 5);
        }
        for (int j = 0; j < licenseSupport.size(); j++) {
            LicenseRequirementBean.LicenseSupportBean support = licenseSupport.get(j);
            String license = support.getFirstLicense().getName()
                    + "+" + support.getSecondLicense().getName();
            // Each line reads "first+second". Only the last combination gets a 10dp gap below it.
            addClauseLine(llClause, license, (j == licenseSupport.size() - 1)
                    ? 10 : 0);
        }

        StringBuffer sb = new StringBuffer();
        Map<String, OrderConditionBean> orderConditionMap = appendixBean.getOrderConditionMap();
        Set<String> set = orderConditionMap.keySet();
        // Titles follow the map's key order, joined by full-width commas with the trailing comma
        // removed.
        for (String key : set) {
            OrderConditionBean conditionBean = orderConditionMap.get(key);
            sb.append(conditionBean.getTitle()).append("，");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // This line is added even when the map is empty, which gives an empty text line.
        addClauseLine(llClause, sb.toString(), 0);
    }

    /**
     * Adds one 12sp grey text line to the clause list. The bottom gap is in dp and multiplied by
     * density, for example 5 at density 3.0 gives 15 px.
     */
    private void addClauseLine(LinearLayout llClause, String text, int bottom) {
        TextView tvClause = new TextView(this);
        tvClause.setTextSize(12);
        tvClause.setTextColor(Color.parseColor("#434343"));
        tvClause.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) (bottom * density);
        tvClause.setLayoutParams(lp);
        llClause.addView(tvClause);
    }

    @Override
    public void onBackPressed() {
        // With finishTop, the default back handling runs and TravelActivity is started.
        if (finishTop) {
            super.onBackPressed();
            startActivity(new Intent(this, TravelActivity.class));
        } else {
            // Without finishTop, the caller gets RESULT_OK with is_need_refresh only after a
            // cancel or payment changed the order. Otherwise no result is set before finishing.
            if (hasChanged) {
                Intent intent = new Intent();
                intent.putExtra("is_need_refresh", true);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels each of the four request callbacks before the base teardown.
        orderHttp.cancel();
        payHttp.cancel();
        pollOrderHttp.cancel();
        appendixHttp.cancel();
        super.onDestroy();
    }
}
