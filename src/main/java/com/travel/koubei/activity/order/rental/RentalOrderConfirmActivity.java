/*
 * Rental-car order confirmation screen: it loads the quote by the quoteId extra, fills the
 * vehicle, location, time and price views, then turns a pay tap into an order-create request. The
 * detail response sets the shared fields that later calls read: vehicleName, the three RMB prices,
 * paymentType, isPostPay and isOutOfDate. Once the order exists, postpaid quotes are confirmed at
 * once and open the order detail screen. Other quotes fetch a payment charge, open a payment
 * activity for a result, and go to the success screen when it reports "success". All four request
 * callbacks share one loading overlay.
 */
package com.travel.koubei.activity.order.rental;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.orderlist.OrderListActivity;
import com.travel.koubei.activity.order.successpay.SuccessPayActivity;
import com.travel.koubei.bean.rental.DescBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.quotedetail.LocationsBean;
import com.travel.koubei.bean.rental.quotedetail.QuoteDetailBean;
import com.travel.koubei.bean.rental.quotedetail.QuoteDetailDataBean;
import com.travel.koubei.bean.rental.vehicle.LocationBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleBar;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class RentalOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built from the stored driver-gender preference rather than from the intent.
	 */
	private int sex;// 1男	   0女
	private String cell;
	private String email;
	private String surName; 
	private String givenName; 
	private String age;
	private String licenseCode;
	private String quoteId;
	private String nameCn;
	private String sessionId;
	private RelativeLayout rlLoading;
	private boolean isLoading;
	private AnimationDrawable loadingAnimation;
	private boolean isFromFillIn;
	private LogOutDialog logOutDialog;
	private boolean isToMainTab;
	/**
	 * Set to 1 in onCreate; stopAnimation only hides the overlay once this is 1 or less, and each
	 * earlier stop call lowers it by one.
	 */
	private int endStep;
	private boolean isPostPay;
	
	private String vehicleName;
	private String paymentType;
	private double total;
	private double prepaid;
	private double unit;
	private OrderDataBean.OrderBean order;
	String channel;
	/**
	 * Blocks ordering until a quote detail arrives: set true before the detail request and on its
	 * failure, false only on its success.
	 */
	private boolean isOutOfDate;

	private QuoteDetailBean quoteDetailBean;
	/**
	 * Quote-detail callback; a success fills the screen and prices through writeInfo and clears
	 * isOutOfDate.
	 */
	private RequestCallBack<QuoteDetailDataBean> detailRequest = new RequestCallBack<QuoteDetailDataBean>() {

		@Override
		public void onStart() {
			startAnimation();
		}

		@Override
		public boolean isMsgToast() {
			return false;
		}

		@Override
		public void onSuccess(QuoteDetailDataBean quoteDetailDataBean) {
			quoteDetailBean = quoteDetailDataBean.getData();
			writeInfo(quoteDetailBean);
			isOutOfDate = false;
		}

		@Override
		public void onException(Throwable e) {
			isOutOfDate = true;
		}

		@Override
		public void onFinish() {
			stopAnimation();
		}
	};

	/**
	 * Order-create callback; it keeps the returned order in the order field, which
	 * onActivityResult later reads for the success screen, then picks confirmation or payment by
	 * isPostPay.
	 */
	private RequestCallBack<OrderDataBean> requestCallBack = new RequestCallBack<OrderDataBean>() {

		@Override
		public void onStart() {
			startAnimation();
		}

		@Override
		public void onFinish() {
			stopAnimation();
		}

		@Override
		public void onSuccess(OrderDataBean orderDataBean) {
			order = orderDataBean.getOrder();
			if (isPostPay) { // 后付：直接确认订单
				orderConfirm(order.getId());
			} else { // 预付：获取支付凭据
				getCharge(order.getId());
			}
		}

		@Override
		public void onException(Throwable e) {
		}

	};

	/**
	 * Postpaid path: after the order is confirmed, opens the order detail screen with the platform
	 * order id, the vehicle name and cover when present, and the total price.
	 */
	private RequestCallBack<OrderDataBean> confirmRequest = new RequestCallBack<OrderDataBean>() {

		@Override
		public void onSuccess(OrderDataBean orderDataBean) {
			Intent intent=new Intent(RentalOrderConfirmActivity.this, RentalOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			//平台订单id
			bundle.putString("jump_to_platform",orderDataBean.getOrder().getId());
			if (orderDataBean.getOrder().getVehicleInfo() != null) {
				bundle.putString("name",orderDataBean.getOrder().getVehicleInfo().getVehicleName());
				bundle.putString("cover",orderDataBean.getOrder().getVehicleInfo().getImagePath());
			}
			bundle.putDouble("price",Double.valueOf(orderDataBean.getOrder().getTotalPriceRMB()));
			// true：表示由订单确认页跳转至详情页
			bundle.putBoolean("jump_to_platform_id",true);
			bundle.putBoolean("isPay",true);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onException(Throwable e) {

		}

	};

	/**
	 * Prepaid and part-paid path: the raw charge string is handed to the payment entry activity,
	 * named from this app's package, and its result arrives in onActivityResult under
	 * REQUEST_PAYMENT.
	 */
	private RequestCallBack<String> chargeRequest = new RequestCallBack<String>() {
		@Override
		public boolean isSpecial(String t) {
			Intent intent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", t);
			startActivityForResult(intent, REQUEST_PAYMENT);
			return true;
		}

		@Override
		public void onStart() {
			// Hides the overlay that order creation showed before the payment activity opens.
			stopAnimation();
		}

		@Override
		public void onSuccess(String t) {
		}

		@Override
		public void onException(Throwable e) {
		}
	};

	/**
	 * Request code that onActivityResult matches to recognise the payment result.
	 */
	private final int REQUEST_PAYMENT = 1;
	private ImageView ivAlipayCheck;
	private ImageView ivWechatCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		activityName = "租车预订--订单确认";
		// Decides whether back and the left title button ask before leaving or just finish.
		isFromFillIn = getIntent().getBooleanExtra("isFromFillIn", false);
		// Order matters: the check views must exist before initView selects them, and the overlay
		// must exist before initNetData, whose onStart shows it.
		findViewById();
		initAnimation();
		initData();
		endStep = 1;
		initNetData();
		initView();
		initClick();
	}
	
	private void initAnimation() {
		rlLoading = (RelativeLayout) findView(R.id.processRelativeLayout);
		ImageView progressImageView = (ImageView) findView(R.id.progressImageView);
		progressImageView.setBackgroundResource(R.drawable.process_anim);
		loadingAnimation = (AnimationDrawable) progressImageView.getBackground();
		loadingAnimation.setOneShot(false);
	}

	private void startAnimation() {
		// The isLoading guard keeps overlapping requests from restarting the animation.
		if (!isLoading) {
			rlLoading.setVisibility(View.VISIBLE);
			loadingAnimation.start();
			isLoading = true;
		}
	}
	
	private void stopAnimation() {
		if (endStep > 1) {
			endStep--;
		} else {
			rlLoading.setVisibility(View.GONE);
			loadingAnimation.stop();
			isLoading = false;
		}
	}

	private void initData() {

		CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(this);

		Bundle bundle = getIntent().getExtras();
		// 1 when the stored preference says male, else 0, matching the sex field's meaning.
		sex = commonPreferenceDAO.getDriverGenderMale() ? 1 : 0;

		cell = bundle.getString("phone");
		email = bundle.getString("email");
		String pinyin = bundle.getString("pinyin");
		// Requires at least one space in pinyin, otherwise substring(0, -1) throws; "zhang san
		// feng" gives surname "zhang" and given name "feng", and middle words are dropped.
		surName = pinyin.substring(0, pinyin.indexOf(" "));
		givenName = pinyin.substring(pinyin.lastIndexOf(" ") + 1);
		age = commonPreferenceDAO.getDriverAge();
		licenseCode = commonPreferenceDAO.getDriverLicenseType();
		nameCn = bundle.getString("nameCn");
		sessionId = commonPreferenceDAO.getSessionId();
	}

	private void initNetData() {
		isOutOfDate = true;
		Bundle	bundle  = getIntent().getExtras();
		quoteId = bundle.getString("quoteId");
		// The screen stays marked out of date until detailRequest succeeds.
		TravelApi.rentalQuoteDetail(quoteId, detailRequest);
	}

	private void initView() {

		// Alipay is preselected, so a prepaid order passes the payment-method check unless the
		// user changes the choice.
		ivAlipayCheck.setSelected(true);
		ivWechatCheck.setSelected(false);
		
		TextView tvDriverName = (TextView) findViewById(R.id.tvDriverName);
		tvDriverName.setText(nameCn);
		TextView tvDriverCell = (TextView) findViewById(R.id.tvDriverCell);
		tvDriverCell.setText(cell);
		TextView tvDriverEmail = (TextView) findViewById(R.id.tvDriverEmail);
		tvDriverEmail.setText(email);
		
	}

	private void initClick() {
		TitleBar titleBar = (TitleBar) findView(R.id.titleView);
		titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {

			@Override
			public void rightClick() {
				// The title's right button leads to the main tab after confirmation; the left
				// button does so only when coming from the fill-in screen, otherwise it just
				// finishes.
				isToMainTab = true;
				showCancelDialog();
			}

			@Override
			public void leftClick() {
				if (isFromFillIn) {
					isToMainTab = false;
					showCancelDialog();
				} else {
					finish();
				}
			}
		});
		findViewById(R.id.llAlipay).setOnClickListener(this);
		findViewById(R.id.llWechat).setOnClickListener(this);
		findViewById(R.id.btnPay).setOnClickListener(this);
	}
	
	private void findViewById() {
		ivAlipayCheck = (ImageView) findView(R.id.ivAlipayCheck);
		ivWechatCheck = (ImageView) findView(R.id.ivWechatCheck);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llAlipay:
			EventManager.getInstance().onEvent(this, "order_choose_alipay");
			// The two check images act as a radio pair: picking one always clears the other.
			if (!ivAlipayCheck.isSelected()) {
				ivAlipayCheck.setSelected(true);
				ivWechatCheck.setSelected(false);
			}
			break;
			
		case R.id.llWechat:
			EventManager.getInstance().onEvent(this, "order_choose_wx");
			if (!ivWechatCheck.isSelected()) {
				ivAlipayCheck.setSelected(false);
				ivWechatCheck.setSelected(true);
			}
			break;

		case R.id.btnPay:
			EventManager.getInstance().onEvent(this, "order_pay");
			// Checks run in this order: payment method (skipped for postpaid), quote loaded, then
			// driver age present and not "0"; only when all pass is the order created.
			if (!isPostPay && !(ivAlipayCheck.isSelected() || ivWechatCheck.isSelected())) {
				T.show(this, getString(R.string.please_choose_payment_way));
			} else if(isOutOfDate) {
				T.show(this, getString(R.string.rental_quote_not_exist));
			} else if(TextUtils.isEmpty(age) || "0".equals(age)) {
				T.show(this, R.string.rental_tip1);
			}  else {
				// vehicleName and the prices come from writeInfo, which the isOutOfDate check
				// guarantees has run.
				TravelApi.rentalOrderCreate(sessionId, quoteId, surName, givenName, sex, age, licenseCode, cell, email,URLEncoder.encode(vehicleName) ,unit, total, prepaid, paymentType,requestCallBack);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels every pending request so no callback touches views after the activity is gone.
		requestCallBack.cancelRequest();
		detailRequest.cancelRequest();
		chargeRequest.cancelRequest();
		confirmRequest.cancelRequest();
		super.onDestroy();
	}

	private void writeInfo(QuoteDetailBean quoteDetailBean) {
		VehicleInfoBean vehicleInfoBean = quoteDetailBean.getVehicleInfo();
		vehicleName = vehicleInfoBean.getVehicleName();	
		((TextView) findViewById(R.id.tvVehicleDoor)).setText(vehicleInfoBean.getDoor()+"");
		((TextView) findViewById(R.id.tvVehicleSeat)).setText(vehicleInfoBean.getSeat()+"");
		((TextView) findViewById(R.id.tvVehicleTransmission)).setText(vehicleInfoBean.getTransmission());
		((TextView) findViewById(R.id.tvVehicleType)).setText(vehicleInfoBean.getSipp());
		// Supplier and store ids come from the intent, not the quote detail, and build the keys
		// for the locations map passed in by the caller.
		RentalItemBean.SupplierPrice price = (RentalItemBean.SupplierPrice) getIntent().getExtras().getSerializable("supplierPrice");
		int supplierId = price.getSupplierId();
		
		LocationsBean locationsBean = quoteDetailBean.getLocations();
		RentInfoBean rentInfoBean = quoteDetailBean.getRentInfo();
		LocationsBean.LocationBean pickup = locationsBean.getPickup();
		LocationsBean.LocationBean dropoff = locationsBean.getDropoff();
		// Keys have the form supplierId_storeId, for example supplier 12 and store 345 give
		// "12_345"; a missing entry leaves that how-to-reach text unset.
		String pickKey = supplierId+"_"+price.getPickUpStoreId();
		String dropKey = supplierId+"_"+price.getDropOffStoreId();
		@SuppressWarnings("unchecked")
		Map<String,LocationBean>  locationsList = (Map<String, LocationBean>) getIntent().getExtras().getSerializable("locations");
		LocationBean locationBean = locationsList.get(pickKey);
		if(locationBean != null) {
			((TextView) findViewById(R.id.tvPickUpDetailPlace)).setText(locationBean.getHowToReach());
		}
		LocationBean locationBean2 = locationsList.get(dropKey);
		if(locationBean2 != null) {
			((TextView) findViewById(R.id.tvDropOffDetailPlace)).setText(locationBean2.getHowToReach());
		}
		((TextView) findViewById(R.id.tvPickUpPlace)).setText(pickup.getLocationName());
		((TextView) findViewById(R.id.tvDropOffPlace)).setText(dropoff.getLocationName());
		((TextView) findViewById(R.id.tvPickUpPlaceOpeningTime)).setText(pickup.getOpenTime());
		((TextView) findViewById(R.id.tvDropOffPlaceOpeningTime)).setText(dropoff.getOpenTime());
		((TextView) findViewById(R.id.tvPickUpTime)).setText(rentInfoBean.getPickupDate()+" "+rentInfoBean.getPickupTime());
		((TextView) findViewById(R.id.tvDropOffTime)).setText(rentInfoBean.getDropoffDate()+" "+rentInfoBean.getDropoffTime());
		
		QuoteBean quoteBean = quoteDetailBean.getQuoteInfo();
		QuoteBean.PriceInfoBean priceInfoBean = quoteBean.getPriceInfo();
		total = priceInfoBean.getTotalPriceRMB();
		prepaid = priceInfoBean.getPrepaidPriceRMB();
		unit = priceInfoBean.getUnitPriceRMB();
		
		((TextView) findViewById(R.id.tvPrice)).setText(getString(R.string.RMB_char) + total);
		paymentType = priceInfoBean.getPaymentType();
		TextView tvPay=(TextView)findView(R.id.tvPaidPrice);
		// Prepaid shows the total as paid now; postpaid sets isPostPay and hides the
		// payment-method section; part-paid shows prepaid now and the rest later, e.g. total 1000
		// and prepaid 300 show 300 now and 700 later.
		if(paymentType.equals("prepaid")){ //预付
			tvPay.setText(getString(R.string.pre_paid)+":"+getString(R.string.RMB_char) + total);
		}else if(paymentType.equals("postpaid")){ //后付
			isPostPay = true;
			tvPay.setText(getString(R.string.post_paid)+":"+getString(R.string.RMB_char) +total);
			findViewById(R.id.payLayout).setVisibility(View.GONE);
		}else if(paymentType.equals("partpaid")){ //部分预付
			tvPay.setText(getString(R.string.pre_pay_part)+":"+getString(R.string.RMB_char) +prepaid+"  "+getString(R.string.post_paid)+":"+
					getString(R.string.RMB_char) +(total-prepaid));
		}
		
		// Item names are joined with a full-width comma and the trailing one is cut, so A and B
		// give "A，B"; an empty list gives "".
		StringBuffer sb = new StringBuffer();
		List<DescBean> priceIncludes = quoteBean.getPriceIncludes();
		for (DescBean descBean : priceIncludes) {
			sb.append(descBean.getName()).append("，");
		}
		// 去掉末尾的分隔符
		((TextView) findViewById(R.id.tvChargeItem)).setText(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
	}
	
	private void orderConfirm(String orderId) {
		TravelApi.rentalOrderConfirm(sessionId, orderId, confirmRequest);
	}

	private void getCharge(String orderId) {
		// Any state other than Alipay selected sends "wx"; the value is kept for the success
		// screen.
		channel = ivAlipayCheck.isSelected() ? "alipay" : "wx";
		TravelApi.getCharge("rental", orderId, channel, chargeRequest);
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Other request codes and canceled results are ignored; unknown pay_result values show
		 // nothing.
		 if (requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK) {
		    	String	result=data.getExtras().getString("pay_result");
		    	if("fail".equals(result)){  //支付失败
		    		T.show(this, R.string.confirm_pay_fail);
		    	}else if("cancel".equals(result)){  //支付取消
		    		T.show(this, R.string.confirm_pay_cancel);
		    	}else if("success".equals(result)){ //支付成功
		    		T.show(this, R.string.confirm_pay_success);
		    		// Passes the locally stored total, the order id and the channel on, then
		    		// finishes so back does not return to this screen.
		    		Intent	intent=new Intent(this,SuccessPayActivity.class);
		    		Bundle  bundle=new Bundle();
		    		if(order.getVehicleInfo()!=null){
		    			bundle.putString("name",order.getVehicleInfo().getVehicleName());
		    			bundle.putString("cover",order.getVehicleInfo().getImagePath());
		    		}
		    		bundle.putDouble("price",total);
				    bundle.putString("jump_to_platform", order.getId());
		    		bundle.putInt("moduleType",2);
		    		bundle.putString("module", "rental");
		    		bundle.putString("channel", channel);
		    		intent.putExtras(bundle);
		    		startActivity(intent);
		    		finish();
					EventManager.getInstance().onEvent(this, "order_rental_pay");
		    	}
		    }
	}

	@Override
	public void onBackPressed() {
		if (isFromFillIn) {
			isToMainTab = false;
			showCancelDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	private void showCancelDialog() {
		// The dialog is built once and reused; its listener reads isToMainTab when OK is tapped,
		// so the caller sets that flag before showing it.
		if (logOutDialog == null) {
			logOutDialog = new LogOutDialog(this);
			logOutDialog.setText("确定要放弃支付吗？");
			logOutDialog.setCancelBac(R.color.text_green_color);
			logOutDialog.setCancelTextColor(Color.parseColor("#ffffff"));
			logOutDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener()
			{
				@Override
				public void onOkClicked(View v) {
					if (isToMainTab) {
						// Confirming either goes to the main activity or opens the rental order
						// list (moduleType 2), then closes this screen.
						RentalOrderConfirmActivity.this.startActivity(new Intent(RentalOrderConfirmActivity.this, TravelActivity.class));
						
					} else {
						Intent intent = new Intent(RentalOrderConfirmActivity.this, OrderListActivity.class);
						intent.putExtra("isNotFromMain", true);
						intent.putExtra("moduleType", 2);
						startActivity(intent);
					}
				RentalOrderConfirmActivity.this.finish();
				}
			});
		}
		logOutDialog.show();
	}
}
