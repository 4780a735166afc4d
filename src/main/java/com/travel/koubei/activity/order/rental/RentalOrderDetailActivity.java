/*
 * Loads one rental car order from the server and shows it: places, times, vehicle, price
 * breakdown, supplier contacts, rental notes and clauses, plus a bottom bar whose buttons depend
 * on the order status. onCreate reads the order id from the intent extras and calls
 * getOrderDetail. On the first response, detailRequest fills the static sections once through
 * writeInfo and then asks for the appendix, whose response setAppendixTitle renders. Every final
 * response also redraws the status bar through handleStatus. Paying (choose a way, fetch a charge,
 * open the payment screen, read its result) and cancelling both end in a detail reload. The flags
 * isInit, isPay and isCancel and the delay field count turn that reload into backoff polling until
 * the server reports the expected status.
 */
package com.travel.koubei.activity.order.rental;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.adapter.WheelAdapter;
import com.travel.koubei.bean.SearchBean.SearchEntity;
import com.travel.koubei.bean.rental.CompanyBean;
import com.travel.koubei.bean.rental.DescBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.OrderDataBean.OrderBean;
import com.travel.koubei.bean.rental.OrderDataBean.OrderBean.SupplierKoubeiBean;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.bean.rental.appendix.AppendixDataBean;
import com.travel.koubei.bean.rental.appendix.LicenseRequirementBean;
import com.travel.koubei.bean.rental.appendix.OrderConditionBean;
import com.travel.koubei.bean.rental.appendix.RentalNoteBean;
import com.travel.koubei.bean.rental.quotedetail.LocationsBean;
import com.travel.koubei.bean.rental.quotedetail.LocationsBean.LocationBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.dialog.PaymentChooseDialog;
import com.travel.koubei.dialog.PaymentChooseDialog.OnPayWayClickListener;
import com.travel.koubei.dialog.WheelDialog;
import com.travel.koubei.dialog.WheelDialog.OnOkClickListener;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.NetWorkUtil;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.WaitingLayout.OnRestartListener;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 租车订单详情
 */
public class RentalOrderDetailActivity extends NewBaseActivity {
	/**
	 * Server id of the order shown. It is used in every detail request, the charge request, the
	 * cancel request and the chat bundle, and is replaced by the id returned from a cancel.
	 */
	private String orderId;

	private TextView tvOrderNumber;
	private TextView tvProblemOrderNumber;

	private TextView btnPay;
	private TextView btnCancelOrder;
	private TextView btnVoucher;
	private TextView btnDeleteOrder;

	private PaymentChooseDialog payDialog;// 支付方式对话框
	private NormalDialog tipsDialog;// 下凭证提示对话框
	private WheelDialog dialog;// 取消订单时弹出的对话框

	private TextView tvOrderStatus;

	private RelativeLayout llBottom;
	private WaitingLayout waitingLayout;
	private String intentCover;
	private double intentPrice;
	private String intentName;
	private String sessionId;

	/**
	 * When true, a detail response with any status other than 2 is not rendered and triggers
	 * another delayed request. It can also arrive already true through the "isPay" intent extra.
	 */
	private boolean isPay;// 是否支付
	private boolean isInit;// 是否第一次从网络获取数据，跟"isPay"配合使用
										// 第一次从网络获取数据和用户支付成功后视为从网络
										// 获取数据
	private boolean isCancel;//用户取消之后，刷新的时候等于true
	/**
	 * Set after a successful payment or cancel so that onBackPressed reports is_need_refresh to
	 * the calling screen.
	 */
	private boolean isNeedRefresh;
	/**
	 * Read from the "jump_to_platform_id" extra. When true, going back opens TravelActivity
	 * instead of returning to the previous screen.
	 */
	private boolean finishTop;// 是否是第一个activity
	/**
	 * Latest order from the server. The cancel dialog, the voucher URL and initAppendix all read
	 * it, so they need at least one detail response first.
	 */
	private OrderBean order;// 订单对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rental_order_detail);
		super.onCreate(savedInstanceState);
		activityName = "租车预订--订单详情";

		// Cached here because addTextView multiplies its dp margins by this value.
		density = ScreenUtils.getScreenDensity(this);
		// The session id goes into the detail, cancel and voucher requests. It is read once, so a
		// later sign-in change is not picked up by this screen.
		sessionId = new CommonPreferenceDAO(this).getSessionId();

		tvOrderStatus = (TextView) findView(R.id.tvOrderState);

		waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
		// The retry control in the loading layout repeats the detail request for the same orderId.
		waitingLayout.setOnRestartListener(new OnRestartListener() {

			@Override
			public void onRestart() {
				getOrderDetail(orderId);
			}
		});
		tvProblemOrderNumber = (TextView) findView(R.id.tvOrderProblemId);
		tvOrderNumber = (TextView) findView(R.id.tvOrderNumber);

		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitleLeftButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}).setTitleRightImageButton(R.drawable.icon_kefu, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The customer-service chat receives the cover image, the vehicle name, the order
				// id and the RMB price held in the intent fields. After a cancel these fields hold
				// the values from the cancel response.
				Bundle keyBundle = new Bundle();
				keyBundle.putString("image", intentCover);
				keyBundle.putString("title", intentName);
				keyBundle.putString("id", "订单ID：" + orderId);
				keyBundle.putString("price",
						"订单金额：" + getString(R.string.RMB_char) + intentPrice);
				keyBundle.putBoolean("isCar", true);
				UdeskSDKManager.getInstance().toLanuchChatAcitvity(mContext,
						keyBundle); // 需要传递参数时使用
			}
		});

		initDialog();
		initButton();

		// Without extras there is no order id to load, so the screen closes at once. The dialogs
		// and buttons set up above stay unused.
		Bundle b = getIntent().getExtras();
		if (b == null) {
			finish();
			return;
		}
		intentName = b.getString("name", "");
		intentCover = b.getString("cover", "");
		intentPrice = b.getDouble("price", 0);
		// The order id arrives under the "jump_to_platform" key, and the back-to-home flag arrives
		// under "jump_to_platform_id".
		orderId = b.getString("jump_to_platform");
		finishTop = b.getBoolean("jump_to_platform_id", false);
		isPay = getIntent().getExtras().getBoolean("isPay", false);

		// Marks the first load so that detailRequest starts the full-screen loading view and fills
		// the static sections. Later reloads set it false to skip both.
		isInit = true;
		getOrderDetail(orderId);
	}

	/** init the cancel button, pay button, pickup paper button and delete button */
	private void initButton() {
		// Binds the four bottom-bar controls. Only handleStatus changes their visibility. The
		// delete button is bound but gets no click handler here.
		btnCancelOrder = (TextView) findView(R.id.btnCancelOrder);
		btnCancelOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});

		btnPay = (TextView) findView(R.id.btnPay);
		btnPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new payment dialog is built on every tap and given the base activity's
				// handler. The chosen channel comes back through payWayClickListener.
				payDialog = new PaymentChooseDialog(
						RentalOrderDetailActivity.this,
						RentalOrderDetailActivity.this.getWindow(), mHandler);
				payDialog.setOnPayWayClickListener(payWayClickListener);
				payDialog.show();
			}
		});

		btnVoucher = (TextView) findView(R.id.btnPickUpPaper);
		btnVoucher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoadPager();
			}
		});

		btnDeleteOrder = (TextView) findView(R.id.btnDeleteOrder);

		llBottom = (RelativeLayout) findView(R.id.llBottom);
	}

	/**
	 * Forwards the channel picked in the payment dialog to getCharge.
	 */
	private OnPayWayClickListener payWayClickListener = new OnPayWayClickListener() {

		@Override
		public void onPayWayClick(String way) {
			getCharge(way);
		}
	};
	
	// 取消提示框
	private void initDialog() {
		// The cancel dialog is built once and reused. The reasons come from a string array and are
		// shown on a wheel.
		dialog = new WheelDialog(RentalOrderDetailActivity.this);
		dialog.setTitle(getString(R.string.rental_order_cancel_reason_title));
		final String[] reasons = getResources().getStringArray(
				R.array.rental_order_cancal_reasons);
		dialog.setTextSize(DensityUtil.dip2px(RentalOrderDetailActivity.this,
				16));
		dialog.setWheelAdapter(new WheelAdapter() {

			@Override
			public int getMaximumLength() {
				// Upper bound on item length that the wheel adapter reports for layout. The
				// reasons are read by index from the array captured above.
				return 50;
			}

			@Override
			public String getItem(int index) {
				return reasons[index];
			}

			@Override
			public int getItemsCount() {
				return reasons.length;
			}
		});
		dialog.setOnOkClickListener(new OnOkClickListener() {

			@Override
			public void onOkClick(int position, String item) {
				// Sends the reason text chosen on the wheel, together with the contact email and
				// phone of the loaded order. This needs order to be non-null, so it can only work
				// after a detail response.
				TravelApi.rentalOrderCancel(sessionId, orderId, item,
						order.getContractEmail(), order.getContractPhone(),
						cancelRequest);
			}
		});
	}

	/**
	 * Handles the cancel request. onStart switches the screen into cancel polling, and onSuccess
	 * takes over the returned order's id, image, name and price before starting a detail reload.
	 */
	private RequestCallBack<OrderDataBean> cancelRequest = new RequestCallBack<OrderDataBean>() {

		@Override
		public void onStart() {
			// Clears payment polling and sets cancel polling, so the next detail responses keep
			// reloading until the status is 4 or -1.
			isPay = false;
			isCancel = true;
			waitingLayout.postLoading();
		}

		@Override
		public void onSuccess(OrderDataBean t) {
			OrderBean bean = t.getOrder();
			orderId = bean.getId();
			if (bean.getVehicleInfo() != null) {
				intentCover = bean.getVehicleInfo().getImagePath();
				intentName = bean.getVehicleInfo().getVehicleName();
			}
			// The total RMB price comes as a string and is parsed. A non-numeric value makes this
			// throw.
			intentPrice = Double.valueOf(bean.getTotalPriceRMB());

			// Marks the following reload as a refresh so the static sections, which are filled by
			// appending text, are not written a second time. Resets the backoff delay to its 500
			// ms start.
			isInit = false;
			isNeedRefresh = true;
			count = 500;
			handleStatus(order.getStatus());
			tvOrderNumber.setText(getString(R.string.order_number)
					+ order.getSiteOrderId());
			tvProblemOrderNumber.setText(getString(R.string.problem_order_id)
					+ order.getSiteOrderId());

			if (bean.getStatus() != 4 || bean.getStatus() != -1) {
				getOrderDetail(orderId);
			}

			waitingLayout.successfulLoading();
		}

		@Override
		public void onException(Throwable e) {
			waitingLayout.successfulLoading();
		}
	};

	/**
	 * Handles the charge request. The raw server string is handled in isSpecial, and onSuccess
	 * does nothing.
	 */
	private RequestCallBack<String> chargeRequest = new RequestCallBack<String>() {

		@Override
		public void onStart() {
			waitingLayout.postLoading();
		}

		@Override
		public void onSuccess(String t) {}

		@Override
		public void onException(Throwable e) {
			waitingLayout.successfulLoading();
		}

		// Hides the loading view and passes the charge string to the app's payment entry activity,
		// named from the package, under the extra key it reads. The activity is started for
		// REQUEST_PAYMENT so the result comes back to onActivityResult. Returns true.
		@Override
		public boolean isSpecial(String t) {
			waitingLayout.successfulLoading();
			Intent intent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName(packageName,
					packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra(
					"com.pingplusplus.android.PaymentActivity.CHARGE",
					t);
			startActivityForResult(intent, REQUEST_PAYMENT);

			return true;
		}
	};

	private final int REQUEST_PAYMENT = 1;

	/**
	 * Asks the server for a charge for this order in the "rental" category over the chosen
	 * channel.
	 */
	private void getCharge(String channel) {
		TravelApi.getCharge("rental", orderId, channel, chargeRequest);
	}

	/**
	 * Handles the result from the payment screen. Only RESULT_OK carries a pay_result extra, and
	 * data must then be present. "fail" and "cancel" only show a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//支付页面返回处理
        if (requestCode == REQUEST_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 */
                if ("fail".equals(result)) {
                	T.show(this, R.string.confirm_pay_fail);
                }else if("cancel".equals(result)){
                	T.show(this, R.string.confirm_pay_cancel);
                }else if("success".equals(result)){
                	// After a successful payment, this turns on payment polling with the delay
                	// reset to 500 ms, so the reload waits for the server to report status 2.
                	isInit = false;
                	isPay = true;
                	isCancel = false;
                	isNeedRefresh = true;
                	count = 500;
                	getOrderDetail(orderId);
                }

            }
        }
	}
	
	/**
	 * Receives every order detail response. It either schedules another request with a doubled
	 * delay or renders the order, and it controls the loading view across those repeats.
	 */
	private RequestCallBack<OrderDataBean> detailRequest = new RequestCallBack<OrderDataBean>(){
		// Becomes false while a follow-up request is scheduled, so onFinish keeps the loading view
		// up between polls instead of hiding it.
		private boolean isShowAnimation = true;
		
		@Override
		public void onStart() {
			// Only the first load shows the full loading view. Refreshes after payment or cancel
			// rely on postLoading from the earlier callbacks.
			if (isInit) {
				waitingLayout.startLoading();
			}
		}
		
		@Override
		public void onSuccess(OrderDataBean t) {
			order = t.getOrder();
			// 当用户支付成功的时候，如果当前的状态不是"已付款"，保持加载动画，并且请求网络
			// 当用户取消订单的时候，如果当前的状态不是"已取消"，保持加载动画，并且请求网络
			// 当到达最大时间的时候，不再请求网络
			// 间隔时间每次乘以2
			if (((isPay && order.getStatus() != 2) || (isCancel && (order.getStatus() != 4 && order.getStatus() != -1))) && count < MAX_COUNT) {
				// Backoff trace, starting from count = 500: the delays are 1000, 2000, 4000 and
				// 8000 ms. At 8000 the count < MAX_COUNT test fails, so after four delayed repeats
				// (about 15 s) the latest status is rendered whatever it is.
				count = count * 2;
				isShowAnimation = false;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getOrderDetail(orderId);
					}
				}, count);
			} else {
				isShowAnimation = true;
				// Static sections and the appendix request run only on the first load, because
				// writeInfo appends to its text views and would repeat the text on later calls.
				if (isInit) {
					writeInfo(order);
					initAppendix();
				}
				handleStatus(order.getStatus());
				tvOrderNumber.setText(getString(R.string.order_number) + order.getSiteOrderId());
				tvProblemOrderNumber.setText(getString(R.string.problem_order_id) + order.getSiteOrderId());
			}
		}
		
		@Override
		public void onException(Throwable e) {
			// A failed request ends any polling: the loading view is hidden and the animation flag
			// is restored.
			isShowAnimation = true;
			waitingLayout.successfulLoading();
		}
		
		@Override
		public boolean isMsgToast() {return false;}
		
		@Override
		public void onFinish() {
			// Hides the loading view and clears cancel polling only when no follow-up request was
			// scheduled.
			if (isShowAnimation){
				waitingLayout.successfulLoading();
				isCancel = false;
			}
		}
	};
	
	/**
	 * Polling stops once the doubled delay reaches this many milliseconds.
	 */
	private final long MAX_COUNT = 8000;
	/**
	 * Current polling delay in ms. It is doubled before each scheduled repeat and reset to 500
	 * before a new payment or cancel poll.
	 */
	private long count = 500;
	
	/**
	 * Every detail load goes through the shared detailRequest, so the flags set beforehand decide
	 * whether it renders or polls.
	 */
	private void getOrderDetail(String id) {
		TravelApi.rentalOrderDetail(sessionId, id, detailRequest);
	}
	
	/**
	 * Voucher URL, built once on the first download from the session id and the loaded order id,
	 * then reused.
	 */
	private String url;
	
	/**
	 * Downloads the pickup voucher. Over a mobile connection it first shows a confirmation dialog,
	 * and over any other connection it downloads at once.
	 */
	private void downLoadPager() {
		if (url == null)
			url = "https://www.rental-orders.example/rental_order_voucher?sessionId=" + sessionId + "&orderId=" + order.getId();
		
		if (NetWorkUtil.is3gConnected(RentalOrderDetailActivity.this)) {
			// The confirmation dialog is created lazily and kept. Its OK button downloads the
			// cached URL and dismisses the dialog, and cancel does nothing.
			if (tipsDialog == null) {
				tipsDialog = new NormalDialog(RentalOrderDetailActivity.this);
				tipsDialog.setText(getString(R.string.order_detail_download_tip));
				tipsDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
					
					@Override
					public void onOkClicked() {
						download(url);
						tipsDialog.getDialog().dismiss();
					}
					
					@Override
					public void onCancelClicked() {}
				});
			}
			tipsDialog.show();
		} else {
			download(url);
		}
	}
	
	/**
	 * Shows a toast, then passes the URL to the system DownloadManager. The download runs outside
	 * this activity and survives its destruction.
	 */
	private void download(String mUrl) {
		T.showShort(RentalOrderDetailActivity.this, getString(R.string.order_detail_download_tip3));
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(mUrl);
		Request request = new Request(uri);
		// Allows both Wi-Fi and mobile networks, because the mobile-data choice was already
		// confirmed in downLoadPager.
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
		request.setVisibleInDownloadsUi(true);
		request.allowScanningByMediaScanner();
		// 在通知栏中显示
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadManager.enqueue(request);
	}
	
	/**
	 * Sets the status text and then the bottom-bar controls for the status code. The bar is shown
	 * first and then hidden again for any status other than 0 and 2.
	 */
	private void handleStatus(int status) {
		tvOrderStatus.setText(OrderStatus.getStatus(status, this));
		llBottom.setVisibility(View.VISIBLE);
		
		// Status 0 (unpaid) offers pay and cancel and hides the order number. Status 2 (paid)
		// offers cancel and voucher and shows both order numbers.
		switch (status) {
		// Has not paid
		case 0:
			btnPay.setVisibility(View.VISIBLE);
			btnCancelOrder.setVisibility(View.VISIBLE);
			btnVoucher.setVisibility(View.GONE);
			tvOrderNumber.setVisibility(View.INVISIBLE);
			btnDeleteOrder.setVisibility(View.GONE);
			tvProblemOrderNumber.setVisibility(View.GONE);
			llBottom.setVisibility(View.VISIBLE);
			break;

		// Status 1 only hides the bar and leaves the individual controls as they were.
		case 1:
			llBottom.setVisibility(View.GONE);
			break;

		// Has paid
		case 2:
			btnPay.setVisibility(View.GONE);
			btnCancelOrder.setVisibility(View.VISIBLE);
			btnVoucher.setVisibility(View.VISIBLE);
			tvOrderNumber.setVisibility(View.VISIBLE);
			btnDeleteOrder.setVisibility(View.GONE);
			tvProblemOrderNumber.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			break;
			
		// Every other status, including the 4 and -1 that end cancel polling, hides the bar and
		// its buttons. The problem order number keeps its last visibility.
		default:
			llBottom.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnVoucher.setVisibility(View.GONE);
			btnCancelOrder.setVisibility(View.GONE);
			tvOrderNumber.setVisibility(View.INVISIBLE);
			btnDeleteOrder.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Fills the static sections from the order: the pickup and drop-off places, the vehicle, the
	 * price breakdown, the included items and the supplier contacts. Several views are appended
	 * to, which is why detailRequest calls this only on the first load.
	 */
	private void writeInfo(final OrderBean o) {
		// 取送车信息
		LocationsBean locations = o.getLocations();
		// Locations, rent info, vehicle info, quote info and both supplier objects are all
		// dereferenced without null checks.
		final RentInfoBean rentInfo = o.getRentInfo();
		final LocationBean locationPickUp = locations.getPickup();
		final LocationBean locationDropOff = locations.getDropoff();

		((TextView) findViewById(R.id.tvPickUpPlace)).setText(rentInfo
				.getPickupNameCn());
		((TextView) findViewById(R.id.tvDropOffPlace)).setText(rentInfo
				.getDropoffNameCn());
		((TextView) findViewById(R.id.tvPickUpDetailPlace))
				.setText(locationPickUp.getAddress());
		((TextView) findViewById(R.id.tvDropOffDetailPlace))
				.setText(locationDropOff.getAddress());
		((TextView) findViewById(R.id.tvPickUpPlaceOpeningTime))
				.append(locationPickUp.getOpenTime());
		((TextView) findViewById(R.id.tvDropOffPlaceOpeningTime))
				.append(locationDropOff.getOpenTime());
		((TextView) findViewById(R.id.tvPickUpPlacePhone))
				.append(TextUtils.isEmpty(locationPickUp.getPhone()) ? locationPickUp
						.getTelephone() : locationPickUp.getPhone());
		((TextView) findViewById(R.id.tvDropOffPlacePhone))
				.append(TextUtils
						.isEmpty(locationDropOff.getPhone()) ? locationDropOff
						.getTelephone() : locationDropOff.getPhone());
		((TextView) findViewById(R.id.tvPickUpTime)).setText(rentInfo
				.getPickupDate()
				+ " "
				+ rentInfo.getPickupTime());
		((TextView) findViewById(R.id.tvDropOffTime)).setText(rentInfo
				.getDropoffDate()
				+ " "
				+ rentInfo.getDropoffTime());

		// Tapping the pickup block opens the map screen with the coordinates as strings, the
		// Chinese and English names, and a company bean with the address, opening time, phone and
		// supplier name. The drop-off block below does the same with drop-off data.
		findViewById(R.id.llPickUp).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchEntity company = new SearchEntity();
				company.setLat("" + locationPickUp.getLatitude());
				company.setLng("" + locationPickUp.getLongitude());
				company.setName_cn(rentInfo.getPickupNameCn());
				company.setName(rentInfo.getPickupNameEn());
				Intent intent = new Intent(RentalOrderDetailActivity.this,
						RentalDetailMapActivity.class);
				Bundle bundle = new Bundle();

				bundle.putSerializable("RENTALDETAIL", company);

				CompanyBean companyBean = new CompanyBean();
				companyBean.setAddress(locationPickUp.getAddress());
				companyBean.setOpeningTime(locationPickUp.getOpenTime());
				companyBean.setPhone(TextUtils.isEmpty(locationPickUp.getPhone()) ? locationPickUp
						.getTelephone() : locationPickUp.getPhone());
				companyBean.setName(o.getSupplier().getSupplierName());

				bundle.putSerializable("company", companyBean);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});

		findViewById(R.id.llDropOff).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchEntity company = new SearchEntity();
				company.setLat("" + locationDropOff.getLatitude());
				company.setLng("" + locationDropOff.getLongitude());
				company.setName_cn(rentInfo.getDropoffNameCn());
				company.setName(rentInfo.getDropoffNameEn());
				Intent intent = new Intent(RentalOrderDetailActivity.this,
						RentalDetailMapActivity.class);
				Bundle bundle = new Bundle();

				bundle.putSerializable("RENTALDETAIL", company);

				CompanyBean companyBean = new CompanyBean();
				companyBean.setAddress(locationDropOff.getAddress());
				companyBean.setOpeningTime(locationDropOff.getOpenTime());
				companyBean
						.setPhone(TextUtils
								.isEmpty(locationDropOff.getPhone()) ? locationDropOff
								.getTelephone() : locationDropOff.getPhone());
				companyBean.setName(o.getSupplier().getSupplierName());

				bundle.putSerializable("company", companyBean);
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});

		// 车辆信息
		VehicleInfoBean vehicleInfo = o.getVehicleInfo();
		((TextView) findViewById(R.id.tvVehicleName)).setText(vehicleInfo
				.getVehicleName());
		// Vehicle summary, for example "Automatic  |  5" followed by the seats string resource.
		String vehicleInfoString = vehicleInfo.getTransmission() + "  |  "
				+ vehicleInfo.getSeat() + getString(R.string.order_rental_seats);
		((TextView) findViewById(R.id.tvVehicleDetailInfo))
				.setText(vehicleInfoString);
		SingleImageLoader imageLoader = SingleImageLoader.getInstance();
		imageLoader.setCarImage((ImageView) findViewById(R.id.ivVehicle),
				vehicleInfo.getImagePath());
		((TextView) findViewById(R.id.tvSupplierName)).setText(getString(R.string.problem_supplier)
				+ o.getSupplier().getSupplierName());

		// All money amounts are formatted with exactly two decimals, for example 45.5 becomes
		// "45.50".
		DecimalFormat df = new DecimalFormat("0.00");
		QuoteBean quoteBean = o.getQuoteInfo();
		QuoteBean.PriceInfoBean priceInfo = quoteBean.getPriceInfo();
		TextView tvPayDetailItem = (TextView) findView(R.id.tvPayDetailItem);
		TextView tvPayDetailPrice = (TextView) findView(R.id.tvPayDetailPrice);
		TextView tvItemPayWay = (TextView) findView(R.id.tvItemPayWay);
		TextView tvPayTotalPrice = (TextView) findView(R.id.tvPayTotalPrice);
		String prePaidStr = getString(R.string.pre_paid_cash);
		String postPaidStr = getString(R.string.post_paid_cash);
		String currencyMark = priceInfo.getCurrency() +" ";

		// The payment type selects the layout. "prepaid" shows the prepaid amount, "postpaid"
		// shows the total, and any other value leaves these views unchanged.
		if ("prepaid".equals(priceInfo.getPaymentType())) {
			String totalPriceStr = currencyMark + df.format(Double.parseDouble(priceInfo.getPrepaidPriceCurrency()));
			tvPayDetailItem.setText(prePaidStr);
			tvPayDetailPrice.setText(totalPriceStr);

			tvItemPayWay.setText(getString(R.string.pre_paid));
			tvPayTotalPrice.setText(getString(R.string.total_price_pre, totalPriceStr));
		} else if ("postpaid".equals(priceInfo.getPaymentType())) {
			String totalPriceStr = currencyMark + df.format(priceInfo.getTotalPriceCurrency());
			tvPayDetailItem.setText(postPaidStr);
			tvPayDetailPrice.setText(totalPriceStr);

			tvItemPayWay.setText(getString(R.string.post_paid));
			tvPayTotalPrice.setText(getString(R.string.total_price_post, totalPriceStr));
		} else if ("partpaid".equals(priceInfo.getPaymentType())) {
			// Part payment shows two rows: the prepaid amount, and the rest to pay later as total
			// minus prepaid. For example, total 300 and prepaid "120" give "USD 120.00" and "USD
			// 180.00".
			String prePaidPriceStr = currencyMark + df.format(Double.parseDouble(priceInfo.getPrepaidPriceCurrency()));
			tvPayDetailItem.setText(prePaidStr);
			tvPayDetailPrice.setText(prePaidPriceStr);
			findViewById(R.id.llPayDetail2).setVisibility(View.VISIBLE);
			String postPaidPriceStr = currencyMark + df.format(priceInfo.getTotalPriceCurrency() - Double.parseDouble(priceInfo.getPrepaidPriceCurrency()));
			((TextView) findViewById(R.id.tvPayDetailItem2)).setText(postPaidStr);
			((TextView) findViewById(R.id.tvPayDetailPrice2)).setText(postPaidPriceStr);

			tvItemPayWay.setText(getString(R.string.part_paid));
			tvPayTotalPrice.setText(getString(R.string.total_price_part, prePaidPriceStr, postPaidPriceStr));
		}

		// Joins the included items with full-width commas and drops the last one, so the names A
		// and B become "A，B". An empty list appends nothing.
		List<DescBean> priceIncludes = quoteBean.getPriceIncludes();
		StringBuffer sb = new StringBuffer();
		for (DescBean desc : priceIncludes) {
			sb.append(desc.getName()).append("，");
		}
		// The order total is the RMB total minus the coupon, both parsed from strings and
		// concatenated as a double. For example, "560" and "60" give "500.0".
		if (sb.length() > 0) {
			((TextView) findViewById(R.id.tvPayInclude)).append(sb.substring(0,sb.length()-1));
		}
		((TextView) findViewById(R.id.tvOrderTotalPrice)).append(getString(R.string.RMB_char) + " " + 
				(Double.valueOf(o.getTotalPriceRMB())-Double.valueOf(o.getCouponPrice())));
		((TextView) findViewById(R.id.tvOrderForeignCurrency)).setText(currencyMark + priceInfo.getTotalPriceCurrency());
		
		// The supplier name and contact for the problem section come from a separate supplier
		// object on the order.
		SupplierKoubeiBean sk = o.getSupplier_koubei();
		((TextView) findViewById(R.id.tvOrderProblemSupplier)).append(sk.getName_cn());
		((TextView) findViewById(R.id.tvOrderProblemPhone)).append(sk.getContact());
	}
	
	/**
	 * Requests the appendix for the order's quote. It is called only after order has been set by a
	 * detail response.
	 */
	private void initAppendix() {
		String quoteId = order.getQuoteId();
		TravelApi.rentalAppendix(quoteId, appendixRequest);
	}
	
	/**
	 * Renders the appendix when it arrives. A failed appendix request is ignored, so those
	 * sections stay empty.
	 */
	private RequestCallBack<AppendixDataBean> appendixRequest = new RequestCallBack<AppendixDataBean>() {

		@Override
		public void onSuccess(AppendixDataBean t) {
			AppendixBean data = t.getData();
			setAppendixTitle(data);
		}

		@Override
		public void onException(Throwable e) {
		}
	};
	
	/**
	 * Builds the numbered rental-notes line and the clause list from the appendix. The notes text
	 * opens RentalNoteActivity with the full note object when tapped.
	 */
	private void setAppendixTitle(final AppendixBean data) {
		String[] noteCn = getResources().getStringArray(R.array.order_detail_appendix);
		// The numbering index grows only for sections that are present, so the labels stay
		// consecutive. For example, with ready missing, pickup gets noteCn[0] and use-car gets
		// noteCn[1].
		int index = 0;
		
		//租车须知
		final RentalNoteBean rentalNote = data.getRentalNotes();
		StringBuffer sbNote = new StringBuffer();
		if (rentalNote != null) {
			String[] rentalNotes = getResources().getStringArray(R.array.rental_detail_note_item);
			// Ready, pickup and use-car are included when non-null, while drop-off and end are
			// included only when their strings are non-empty.
			if (rentalNote.getReady() != null) sbNote.append(noteCn[index++]).append("、").append(rentalNotes[0]).append("  ");
			if (rentalNote.getPickup() != null) sbNote.append(noteCn[index++]).append("、").append(rentalNotes[1]).append("  ");
			if (rentalNote.getUseCar() != null) sbNote.append(noteCn[index++]).append("、").append(rentalNotes[2]).append("  ");
			if (!StringUtils.isEmpty(rentalNote.getDropoff())) sbNote.append(noteCn[index++]).append("、").append(rentalNotes[3]).append("  ");
			if (!StringUtils.isEmpty(rentalNote.getEnd())) sbNote.append(noteCn[index++]).append("、").append(rentalNotes[4]).append("  ");

			TextView tvNotice = (TextView) findView(R.id.tvNotice);
			tvNotice.setText(sbNote.toString());
			tvNotice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RentalOrderDetailActivity.this, RentalNoteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("note", rentalNote);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

		//租车条款
		LinearLayout llClause = (LinearLayout) findView(R.id.llClause);
		// The license section is added only when the requirements and their support list exist. A
		// one-item list gets the single header and a longer list gets the plural header, each with
		// a 5 dp gap.
		if (data.getLicenseRequirements() != null
				&& data.getLicenseRequirements().getLicenseSupport() != null) {
			List<LicenseRequirementBean.LicenseSupportBean> licenseList = data
					.getLicenseRequirements().getLicenseSupport();
			if (licenseList.size() == 1) {
				addTextView(llClause, getString(R.string.license_combine_one), 5);
			} else if (licenseList.size() > 1) {
				addTextView(llClause, getString(R.string.license_combine_more), 5);
			}

			for (int i = 0; i < licenseList.size(); i++) {
				LicenseRequirementBean.LicenseSupportBean licenseSupport = licenseList
						.get(i);
				if (licenseSupport != null) {
					String s = licenseSupport.getFirstLicense().getName()
							+ "+"
							+ licenseSupport.getSecondLicense().getName();
					// Each supported combination is written as "first+second". Only the last one
					// gets a 10 dp bottom gap to separate it from the policy line. Null entries
					// are skipped.
					addTextView(llClause, s, i == licenseList.size() - 1 ? 10 : 0);
				}
			}
		}

		StringBuffer sbPolicy = new StringBuffer();
		// The policy titles are joined with full-width commas in the map's iteration order, and
		// the trailing comma is removed.
		Map<String, OrderConditionBean> orderConditionMap = data
				.getOrderConditionMap();
		if (orderConditionMap != null) {
			for (Map.Entry<String, OrderConditionBean> entry : orderConditionMap
					.entrySet()) {
				OrderConditionBean orderCondition = entry.getValue();
				if (orderCondition != null) {
					sbPolicy.append(orderCondition.getTitle()).append("，");
				}
			}
		}
		if (sbPolicy.length() > 0) {
			sbPolicy.deleteCharAt(sbPolicy.length() - 1);
		}
		// The policy line is added even when it is empty, which leaves an empty text view at the
		// end of the clauses.
		addTextView(llClause, sbPolicy.toString(), 0);

	}

	/**
	 * Screen density that addTextView uses to turn its dp margin into pixels. It is set at the
	 * start of onCreate.
	 */
	private float density;

	/**
	 * Appends a 12 sp grey text row filling the width. The bottom margin is given in dp and
	 * converted with density, so 10 at density 3.0 gives 30 px.
	 */
	private void addTextView(LinearLayout ll, String s, int bottom) {
		TextView tv = new TextView(this);
		tv.setTextSize(12);
		tv.setTextColor(Color.parseColor("#434343"));
		tv.setText(s);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.bottomMargin = (int) (bottom * density);
		tv.setLayoutParams(params);
		ll.addView(tv);
	}

	@Override
	public void onBackPressed() {
		// When this screen was the first one opened, going back starts TravelActivity so the app
		// does not simply close. Otherwise, after a payment or cancel, the caller gets RESULT_OK
		// with is_need_refresh.
		if (finishTop) {
			startActivity(new Intent(RentalOrderDetailActivity.this, TravelActivity.class));
			finish();
		} else if (isNeedRefresh){
			Intent intent = new Intent();
			intent.putExtra("is_need_refresh", true);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the four request callbacks before the views they update are released.
		cancelRequest.cancelRequest();
		chargeRequest.cancelRequest();
		detailRequest.cancelRequest();
		appendixRequest.cancelRequest();
		super.onDestroy();
	}
}
