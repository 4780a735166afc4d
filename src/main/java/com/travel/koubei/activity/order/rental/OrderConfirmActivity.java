/*
 * Shows a rental car quote for the user to confirm, then places the order and, where payment is
 * due now, starts payment. onCreate reads the stored driver details and requests the quote detail;
 * when that arrives, showQuoteDetail fills the page and sets the prices, payment type and postPaid
 * flag that the pay button later submits. A successful order submission branches on postPaid:
 * postpaid orders fetch the order detail and open OrderDetailActivity, while others request a
 * charge and hand it to a payment screen. onActivityResult reads that screen's result. The
 * quoteMissing, postPaid, order and loading fields carry state between these asynchronous
 * callbacks.
 */
package com.travel.koubei.activity.order.rental;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.DescBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.OrderDataBean.OrderBean;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.RentalItemBean.SupplierPrice;
import com.travel.koubei.bean.rental.quotedetail.LocationsBean;
import com.travel.koubei.bean.rental.quotedetail.QuoteDetailBean;
import com.travel.koubei.bean.rental.quotedetail.QuoteDetailDataBean;
import com.travel.koubei.bean.rental.vehicle.LocationBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean.PriceInfoBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.service.OrderBlankDownLoadService;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 租车产品 订单确认页
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 是否是支付宝支付
     */
    private ImageView alipayCheck;
    /**
     * 是否是微信支付
     */
    private ImageView wechatCheck;

    /**
     * 是否是付款后支付
     */
    private boolean postPaid;

    // 车辆信息
    private QuoteDetailBean quoteDetail;
    /**
     * Taken from the launching intent's "quoteId" extra and sent both to fetch the quote detail
     * and to submit the order.
     */
    private String quoteId;

    // 订单信息
    private OrderBean order;
    /**
     * Filled by showQuoteDetail from the quote's RMB prices and sent unchanged with the order, so
     * they stay zero until the quote has loaded.
     */
    private int unitPrice;
    private int totalPrice;
    private int prepaidPrice;
    private String paymentType;

    // 司机基本信息
    private int driverFlag;
    private String driverAge;
    private String driverCell;
    private String driverEmail;
    private String firstName;
    private String lastName;
    private String driverCertNo;
    private String driverName;
    private String memberId;

    /**
     * Set from the quote's vehicle info and URL-encoded when the order is submitted.
     */
    private String vehicleName;
    
    private RelativeLayout processLayout;
    private AnimationDrawable processAnimation;
    /**
     * Number of hideProgress calls that must arrive before the overlay is removed; each call above
     * 1 only decrements it.
     */
    private int pendingRequests;

    /**
     * 请求支付
     */
    private HttpAsync paymentRequest = new HttpAsync() {

        // Runs hideProgress when the payment request starts, which decrements pendingRequests or
        // removes the overlay.
        public void httpStart() {
            hideProgress();
        }

        public void loadSuccess(BaseEntity t) {

        }

        public void exception() {
        }

        // Passes the raw server response as the charge extra to the app's WXPayEntryActivity,
        // resolved by package name; its outcome returns through onActivityResult under
        // payRequestCode.
        protected void handleResult(String result) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            ComponentName componentName = new ComponentName(packageName,
                    packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
            startActivityForResult(intent, payRequestCode);
        }
    };
    
    /**
     * True until a quote detail has loaded; the pay button refuses to submit while it is set, so
     * the prices, payment type and vehicle name are filled before an order is built.
     */
    private boolean quoteMissing;

    /**
     * 请求订单详情
     */
    private HttpAsync orderDetailRequest = new HttpAsync() {

        public void httpStart() {

        }

        // Opens the detail of the order just created; finishTop is passed so the detail screen can
        // close the screens above it.
        public void loadSuccess(BaseEntity t) {
            Intent intent = new Intent(OrderConfirmActivity.this,
                    OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId",
                    ((OrderDataBean) t).getOrder().getId());
            bundle.putBoolean("finishTop", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void exception() {

        }
    };

    /**
     * 请求创建订单 成功后获取订单详情或进行支付
     */
    private HttpAsync orderRequest = new HttpAsync() {

        public void httpStart() {
            showProgress();
        }

        public void loadSuccess(BaseEntity t) {
            // Stored so onActivityResult can open this order's detail after payment succeeds.
            order = ((OrderDataBean) t).getOrder();
            
            if (postPaid) {
                // 如果是付款后支付，直接获取订单详情
                loadOrder(order.getId());
            } else {
                // 否则进行支付
                payOrder(order.getId());
            }
        }

        public void exception() {

        }
        
        // After the submit request finishes, starts OrderBlankDownLoadService and clears the
        // progress overlay.
        public void httpFinish() {
            // 启动同步消除空白订单服务
            Intent blankOrderIntent = new Intent(
                    OrderConfirmActivity.this,
                    OrderBlankDownLoadService.class);
            startService(blankOrderIntent);
            hideProgress();
        };
    };

    /**
     * 请求车辆的详情
     */
    private HttpAsync quoteRequest = new HttpAsync() {

        public void httpStart() {
            showProgress();
        }

        // Clears quoteMissing only after the views and prices are filled; a failure or server
        // message leaves it true.
        public void loadSuccess(BaseEntity t) {
            quoteDetail = ((QuoteDetailDataBean) t).getData();
            showQuoteDetail(quoteDetail);
            quoteMissing = false;
        }

        public void exception() {
        	quoteMissing = true;
        }

        public void httpFinish() {
            hideProgress();
        }
        
        public void handleMessage(String message) {
        	quoteMissing = true;
        };
    };

    /**
     * Identifies the payment screen's result in onActivityResult.
     */
    private final int payRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        pageName = "租车预订——订单确认";

        initCheckViews();
        initProcessView();

        // 获取司机个人信息
        initPayInfo();

        // With a count of 1, the first hideProgress call removes the overlay.
        pendingRequests = 1;
        // 请求车辆信息
        requestQuote();

        // 更新司机信息
        showDriverInfo();

        // 绑定点击监听器
        bindClickListeners();
    }

	/**
	 * The progress animation loops until hideProgress stops it.
	 */
	private void initProcessView() {
        processLayout = (RelativeLayout) findView(R.id.processRelativeLayout);
        ImageView processImageView = (ImageView) findView(R.id.progressImageView);
        processImageView.setBackgroundResource(R.drawable.process_anim);
        processAnimation = (AnimationDrawable) processImageView.getBackground();
        processAnimation.setOneShot(false);
    }
    
    /**
     * Guards showProgress so overlapping requests do not restart an animation that is already
     * running.
     */
    private boolean loading;
    
    private void showProgress() {
        if (!loading) {
            processLayout.setVisibility(View.VISIBLE);
            processAnimation.start();
            loading = true;
        }
    }
    
    private void hideProgress() {
        if (pendingRequests > 1) {
            pendingRequests--;
        } else {
            processLayout.setVisibility(View.GONE);
            processAnimation.stop();
            loading = false;
        }
    }

    /**
	 * 获取司机信息
	 */
	private void initPayInfo() {
		// The full name is split at its first and last spaces, so "Li Xiao Ming" gives firstName
		// "Li" and lastName "Ming" and drops middle words.
		UserDao userDao = new UserDao(this);
		driverFlag = userDao.hasDriverFlag() ? 1 : 0;
		driverCell = userDao.getDriverCell();
		driverEmail = userDao.getDriverEmail();
		String name = userDao
		.getDriverFullName();
		firstName = name.substring(0, name.indexOf(" "));
		lastName = name.substring(name.lastIndexOf((" "))+1);
		driverAge = userDao.getDriverAge();
		driverCertNo = userDao.getDriverCertNo();
		driverName = userDao.getDriverName();
		memberId = userDao.getMemberId();
	}

    /**
     * 请求车辆详情
     */
    private void requestQuote() {
    	// Set before the request so the pay button stays blocked until loadSuccess clears it.
    	quoteMissing = true;
        Bundle bundle = getIntent().getExtras();
        quoteId = bundle.getString("quoteId");
        TravelApi.fetchRentalQuoteDetail(quoteId, quoteRequest);
    }

    /**
     * 显示司机信息
     */
    private void showDriverInfo() {
        // Neither payment method starts out selected; the pay button then requires one unless the
        // quote is postpaid.
        alipayCheck.setSelected(false);
        wechatCheck.setSelected(false);

        TextView tv = (TextView) findViewById(R.id.tvDriverName);
        tv.setText(driverName);

        tv = (TextView) findViewById(R.id.tvDriverCell);
        tv.setText(driverCell);

        tv = (TextView) findViewById(R.id.tvDriverEmail);
        tv.setText(driverEmail);
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
        findViewById(R.id.llAlipay).setOnClickListener(this);
        findViewById(R.id.llWechat).setOnClickListener(this);
        findViewById(R.id.btnPay).setOnClickListener(this);
    }

    /**
     * 初始化对钩
     */
    private void initCheckViews() {
        alipayCheck = (ImageView) findView(R.id.ivAlipayCheck);
        wechatCheck = (ImageView) findView(R.id.ivWechatCheck);
    }

    @Override
    public void onClick(View v) {
        // The two payment rows act as a radio pair: selecting one clears the other, and re-tapping
        // a selected row changes nothing.
        switch (v.getId()) {
        // 支付宝支付
        case R.id.llAlipay:
        	MobclickAgent.onEvent(getApplicationContext(), "order_choose_alipay");
            if (!alipayCheck.isSelected()) {
                alipayCheck.setSelected(true);
                wechatCheck.setSelected(false);
            }
            break;
            // 微信支付
        case R.id.llWechat:
        	MobclickAgent.onEvent(getApplicationContext(), "order_choose_wx");
            if (!wechatCheck.isSelected()) {
                alipayCheck.setSelected(false);
                wechatCheck.setSelected(true);
            }
            break;
            // 支付
        case R.id.btnPay:
        	MobclickAgent.onEvent(getApplicationContext(), "order_pay");
        	// A payment method is only required for non-postpaid quotes, because postpaid orders
        	// skip the payment step after creation.
        	if (!postPaid && !alipayCheck.isSelected() && !wechatCheck.isSelected()) {
        		ToastUtils.show((Context) this, getString(R.string.please_choose_payment_way));
        		break;
        	}
        	if (quoteMissing) {
        		ToastUtils.show((Context) this, getString(R.string.rental_quote_not_exist));
        		break;
        	}
        	
        	// A missing or "0" driver age blocks submission with a hint instead of sending the
        	// order.
        	if (TextUtils.isEmpty(driverAge) || "0".equals(driverAge)) {
				ToastUtils.show(this, R.string.rental_tip1);
				break;
			}
    		// Submits the order with the stored driver details and the prices and payment type
    		// taken from the loaded quote; orderRequest then decides between showing the order and
    		// paying for it.
    		TravelApi.submitRentalOrder(memberId,
            		quoteId,
            		firstName,
            		lastName,
            		driverFlag,
            		driverAge,
            		driverCertNo,
            		driverCell, driverEmail,  URLEncoder.encode(vehicleName), unitPrice, totalPrice,
                    prepaidPrice, paymentType,
                    orderRequest);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every outstanding request when the activity is destroyed.
        orderRequest.cancel();
        quoteRequest.cancel();
        paymentRequest.cancel();
        orderDetailRequest.cancel();
        super.onDestroy();
    }

    /**
     * 显示车辆详情和选择的取车、还车点
     */
    private void showQuoteDetail(QuoteDetailBean data) {
        VehicleInfoBean vehicleInfo = data.getVehicleInfo();
        vehicleName = vehicleInfo.getVehicleName();
        TextView tv = (TextView) findViewById(R.id.tvVehicleDoor);
        tv.setText(vehicleInfo.getDoor() + "");

        tv = (TextView) findViewById(R.id.tvVehicleSeat);
        tv.setText(vehicleInfo.getSeat() + "");

        tv = (TextView) findViewById(R.id.tvVehicleTransmission);
        tv.setText(vehicleInfo.getTransmission());

        tv = (TextView) findViewById(R.id.tvVehicleType);
        tv.setText(vehicleInfo.getSipp());

        // The launching intent must carry a serializable "supplierPrice" and a "locations" map
        // keyed by supplier and store id.
        Bundle arguments = getIntent().getExtras();
        SupplierPrice supplierPrice = (SupplierPrice) arguments
                .getSerializable("supplierPrice");
        int supplierId = supplierPrice.getSupplierId();
        LocationsBean locationsBean = data.getLocations();

        RentInfoBean rentInfo = data.getRentInfo();

        LocationsBean.LocationBean pickUpLocation = locationsBean.getPickup();
        LocationsBean.LocationBean dropOffLocation = locationsBean.getDropoff();

        // Keys are built as supplierId + "_" + storeId, so supplier 12 with store 345 gives
        // "12_345"; a key not in the map leaves that detail text unset.
        String pickUpPlaceId = supplierId + "_"
                + supplierPrice.getPickUpStoreId();
        String dropOffPlaceId = supplierId + "_"
                + supplierPrice.getDropOffStoreId();
        Bundle bundle = getIntent().getExtras();
        Map<String, LocationBean> LocationsMap = (Map<String, LocationBean>) bundle
                .getSerializable("locations");
        LocationBean pickUpLocationDetail = LocationsMap.get(pickUpPlaceId);
        if (pickUpLocationDetail != null) {
            // 取车地详情
            ((TextView) findViewById(R.id.tvPickUpDetailPlace))
                    .setText(pickUpLocationDetail.getHowToReach());
        }

        LocationBean dropOffLocationDetail = LocationsMap.get(dropOffPlaceId);
        if (dropOffLocationDetail != null) {
            // 还车地详情
            ((TextView) findViewById(R.id.tvDropOffDetailPlace))
                    .setText(dropOffLocationDetail.getHowToReach());
        }

        ((TextView) findViewById(R.id.tvPickUpPlace)).setText(pickUpLocation.getLocationName());
        ((TextView) findViewById(R.id.tvDropOffPlace)).setText(dropOffLocation.getLocationName());
        ((TextView) findViewById(R.id.tvPickUpPlaceOpeningTime)).setText(
                pickUpLocation.getOpenTime());
        ((TextView) findViewById(R.id.tvDropOffPlaceOpeningTime)).setText(
                dropOffLocation.getOpenTime());

        ((TextView) findViewById(R.id.tvPickUpTime)).setText(
                rentInfo.getPickupDate() + " " + rentInfo.getPickupTime());
        ((TextView) findViewById(R.id.tvDropOffTime)).setText(
                rentInfo.getDropoffDate() + " "
                        + rentInfo.getDropoffTime());
        QuoteBean quoteInfo = data.getQuoteInfo();
        PriceInfoBean priceInfo = quoteInfo.getPriceInfo();

        // The RMB prices are cast to int, so any fractional part is dropped before display and
        // submission.
        totalPrice = (int) priceInfo.getTotalPriceRMB();
        prepaidPrice = (int) priceInfo.getPrepaidPriceRMB();
        unitPrice = (int) priceInfo.getUnitPriceRMB();
        ((TextView) findViewById(R.id.tvPrice)).setText(
                getString(R.string.RMB_char) + totalPrice);
        paymentType = priceInfo.getPaymentType();
        TextView tvPaidPrice = (TextView) findView(R.id.tvPaidPrice);
        // Only "prepaid", "postpaid" and "partpaid" change the paid-price text, and only
        // "postpaid" sets postPaid; any other type leaves both untouched.
        if (paymentType.equals("prepaid")) {
            tvPaidPrice.setText(getString(R.string.pre_paid) + ":"
                    + getString(R.string.RMB_char) + totalPrice);
        } else if (paymentType.equals("postpaid")) {
            postPaid = true;
            tvPaidPrice.setText(getString(R.string.post_paid) + ":"
                    + getString(R.string.RMB_char) + totalPrice);
        } else if (paymentType.equals("partpaid")) {
            // For a part-paid quote with total 1000 and prepaid 300, this shows 300 to pay now and
            // 700 to pay later.
            tvPaidPrice.setText(
            		getString(R.string.pre_pay_part) + ":"
                            + getString(R.string.RMB_char) + prepaidPrice
                            + "  "
                            + getString(R.string.post_paid) + ":"
                            + getString(R.string.RMB_char)
                            + (totalPrice - prepaidPrice));
        }

        // Each included item is followed by a full-width comma, so "A，B，" is trimmed to "A，B"; an
        // empty list shows an empty string.
        StringBuffer sb = new StringBuffer();
        for (DescBean nameBean : quoteInfo.getPriceIncludes()) {
            sb.append(nameBean.getName()).append("，");
        }
        // 去掉末尾的逗号
        ((TextView) findViewById(R.id.tvChargeItem)).setText(
                sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
    }

    /**
     * 加载订单详情
     */
    private void loadOrder(String orderId) {
        // Its result is handled by orderDetailRequest, which opens the detail screen.
        TravelApi.fetchRentalOrderDetail(memberId, orderId,
                orderDetailRequest);
    }

    /**
     * 支付订单
     */
    private void payOrder(String orderId) {
        // Uses "alipay" when that row is selected and "wx" otherwise, so postpaid checks aside,
        // one of the two rows has been chosen before this runs.
        TravelApi.payOrder("rental", orderId,
                alipayCheck.isSelected() ? "alipay" : "wx", paymentRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 处理支付
         */
        if (requestCode == payRequestCode && resultCode == Activity.RESULT_OK) {

            // The payment screen reports "fail", "cancel" or "success" under pay_result; any other
            // value produces no message.
            String result = data.getExtras().getString("pay_result");

            if ("fail".equals(result)) {
                ToastUtils.show(this,
                        R.string.confirm_pay_fail);
            } else if ("cancel".equals(result)) {
                ToastUtils.show(this,
                        R.string.confirm_pay_cancel);

            } else if ("success".equals(result)) {

                ToastUtils.show(this,
                        R.string.confirm_pay_success);
                // 支付成功后进入订单详情
                Intent intent = new Intent(OrderConfirmActivity.this,
                        OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Uses the order saved by orderRequest and marks isPay so the detail screen knows
                // it follows a completed payment.
                bundle.putString("orderId", order.getId());
                bundle.putBoolean("finishTop", true);
                bundle.putBoolean("isPay", true);
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(this, "order_rental_pay");
            }

        }

    }
}
