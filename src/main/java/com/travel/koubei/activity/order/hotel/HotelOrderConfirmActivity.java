/*
 * Shows the final confirmation step of a hotel order and starts its payment. onCreate reads the
 * order entity, hotel name, room count and an origin flag from the intent. initViews then picks
 * one of two payment layouts by the order's site name, and initData fills a two-column summary
 * table and the price lines. The confirm button routes to one of two paths. normalPay asks the
 * server for a charge and hands it to a payment screen, whose result comes back through
 * onActivityResult. cardPay validates the card form and posts it directly. Leaving through back or
 * the title bar can pass through a shared cancel dialog that sends the user to the main tab or to
 * the order list.
 */
package com.travel.koubei.activity.order.hotel;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.orderlist.OrderListActivity;
import com.travel.koubei.activity.order.successpay.SuccessPayActivity;
import com.travel.koubei.bean.HotelOrderBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelBlankDao;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.TwoColumnTable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 确认预订(信息确认)
 */
public class HotelOrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 信用卡种类选择的请求码
     */
    private final static int REQUESTCODE = 0;
    /**
     * Request code for the payment screen started by normalPay. onActivityResult only reads
     * pay_result when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_PAYMENT = 1;
    /**
     * This is a result code, not a request code. onActivityResult switches on the result code, and
     * the card type screen started with REQUESTCODE is expected to answer with this value and a
     * putString extra.
     */
    private static final int RESULT_CARD = 2;
    /**
     * Payment channel sent to getCharge, to analytics and to the success screen. It is set to
     * alipay when the normal layout is built, and the two channel rows switch it between alipay
     * and wx. It stays null on the card path.
     */
    private String payType;

    /**
     * Only one of these two layouts is shown. Views inside the hidden one are never looked up, so
     * their fields stay null.
     */
    private LinearLayout cardPayLayout;
    private LinearLayout normalPayLayout;
    private RadioButton leftButton;

    private ImageView ivAlipayCheck, ivWechatCheck;
    private RadioButton rightButton;
    private RelativeLayout confirmCheckLayout;

    private EditText confirmCardNumber;
    private EditText confirmCardName;
    private EditText confirmCheckNumberIn;
    private EditText confirmPeopleNumber;
    private TextView confirmSure;
    private TextView confirmPrice;// 信息确认界面的总价格
    private TextView cardChoice;
    private EditText cardMouth;
    private EditText cardYear;
    private RelativeLayout processRelativeLayout;
    private AnimationDrawable animation;
    private ImageView progressImageView;
    // 证件类型 1：护照 2：身份证
    private int peopleNumberType = 1;

    private String nameString;
    private TextView allPrice;

    private CommonPreferenceDAO preferenceDAO;

    private AlertDialog alertDialog;

    private LogOutDialog logOutDialog;

    private HotelBlankDao blankDao;

    /**
     * True when the caller passed isFromFillIn. In that case leaving this screen goes through the
     * cancel dialog instead of a plain finish.
     */
    private boolean isFromFillIn;

    /**
     * Read by the cancel dialog's OK listener at click time, so each caller sets it before showing
     * the dialog. True sends the user to the main tab; false sends them to the order list.
     */
    private boolean isToMainTab;

    /**
     * Room count from the intent, defaulting to 1. initData multiplies the tax and fees by it.
     */
    private int rooms;

    /**
     * Parcelable order passed by the caller. Nearly every method dereferences it, so the intent
     * must carry it.
     */
    private OrderHotelBean.OrdersEntity orderEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_order_confirm);
        activityName = "酒店预订--信息确认";

        // All extras are read before initViews, because initViews already branches on the order's
        // site name.
        isFromFillIn = getIntent().getBooleanExtra("isFromFillIn", false);
        nameString = getIntent().getStringExtra("jump_to_platform_name");
        orderEntity = getIntent().getParcelableExtra("jump_to_platform");
        rooms = getIntent().getIntExtra("rooms",1);
        preferenceDAO = new CommonPreferenceDAO(this);
        blankDao = new HotelBlankDao(this);

        // initViews must run before initData, because initData writes into confirmPrice and
        // allPrice, which initViews looks up.
        initViews();

        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        cardPayLayout = (LinearLayout) findViewById(R.id.layout_hotel_card_pay);
        normalPayLayout = (LinearLayout) findViewById(R.id.layout_hotel_normal_pay);

        // The two site names select the app-payment layout with two channel rows. Any other site,
        // including a null site name, gets the credit card form. The first name is compared
        // case-sensitively and the second ignoring case, and onClick repeats exactly this test.
        if ("haoqiao".equals(orderEntity.getSiteName()) || "bedsonline".equalsIgnoreCase(orderEntity.getSiteName())) {
            normalPayLayout.setVisibility(View.VISIBLE);
            cardPayLayout.setVisibility(View.GONE);

            ivAlipayCheck = (ImageView) findView(R.id.ivAlipayCheck);
            ivWechatCheck = (ImageView) findView(R.id.ivWechatCheck);

            findViewById(R.id.llAlipay).setOnClickListener(this);
            findViewById(R.id.llWechat).setOnClickListener(this);

            // The first channel row starts selected, so payType is set on this path before any
            // click.
            ivAlipayCheck.setSelected(true);
            payType = "alipay";
        }else {
            normalPayLayout.setVisibility(View.GONE);
            cardPayLayout.setVisibility(View.VISIBLE);

            leftButton = (RadioButton) findViewById(R.id.left_button);
            rightButton = (RadioButton) findViewById(R.id.right_button);

            cardChoice = (TextView) findViewById(R.id.card_choice);
            cardChoice.setOnClickListener(this);

            confirmCheckLayout = (RelativeLayout) findViewById(R.id.confirm_check_layout);
            confirmCheckLayout.setOnClickListener(this);

            confirmCardNumber = (EditText) findViewById(R.id.confirm_card_number);
            // Card fields are prefilled from values stored by HotelBlankDao.
            confirmCardNumber.setText(blankDao.getCardno());

            confirmCheckNumberIn = (EditText) findViewById(R.id.confirm_check_number_in);
            cardYear = (EditText) findViewById(R.id.card_year);
            cardYear.setText(blankDao.getExpirationyear());

            cardMouth = (EditText) findViewById(R.id.card_mouth);
            cardMouth.setText(blankDao.getExpirationmonth());

            confirmCardName = (EditText) findViewById(R.id.confirm_card_name);
            confirmCardName.setText(blankDao.getHoldername());

            confirmPeopleNumber = (EditText) findViewById(R.id.confirm_people_number);
            confirmPeopleNumber.setText(blankDao.getIdentificationno());
            // Starts with the numeric input type, the same one the left button's case in onClick
            // sets.
            confirmPeopleNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        confirmSure = (TextView) findViewById(R.id.confirm_sure);
        confirmSure.setOnClickListener(this);

        confirmPrice = (TextView) findViewById(R.id.confirm_price);
        allPrice = (TextView) findViewById(R.id.allPrice);

        processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
        progressImageView = (ImageView) findView(R.id.progressImageView);
        TitleBar titleBar = (TitleBar) findView(R.id.titleView);
        // The left click behaves like onBackPressed. The right click always asks before leaving
        // and targets the main tab.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                if (isFromFillIn) {
                    isToMainTab = false;
                    showCancelDialog();
                }else {
                    finish();
                }
            }

            @Override
            public void rightClick() {
                isToMainTab = true;
                showCancelDialog();
            }
        });
    }

    /**
     * 数据填充设置
     */
    private void initData() {
        // The rooms string is split on | into one entry per room, and each entry is split on ;.
        // The third field of each entry is summed as the day count. For "x;y;2|x;y;3" the room row
        // shows "*  2" and the day row shows 5. Integer.parseInt throws on a non-numeric third
        // field.
        String[] sourceStrArray = StringUtils.stringAnalytical(orderEntity.getRooms(), "|");

        int total = 0;
        for (int i = 0; i < sourceStrArray.length; i++) {
            String[] strings2 = StringUtils.stringAnalytical(sourceStrArray[i], ";");
            total += Integer.parseInt(strings2[2]);
        }

        List<TwoColumnTable.Item> items = new ArrayList<>();
        addItem(items, getString(R.string.hotel_name), nameString);
        // The agent row is omitted for the first of the two special site names, which is compared
        // ignoring case here.
        if (!"haoqiao".equalsIgnoreCase(orderEntity.getSiteName())) {addItem(items, getString(R.string.hotel_agent), orderEntity.getSiteName());}
        addItem(items, getString(R.string.hotel_rooms_style), orderEntity.getRoomName() + "  *  " + sourceStrArray.length);
        addItem(items, getString(R.string.days_in_num), total + "");
        addItem(items, getString(R.string.hotel_time),
                getString(R.string.hotel_time_desc1, orderEntity.getCheckInDate(), orderEntity.getCheckOutDate()));
        addItem(items, getString(R.string.product_blank_contact), orderEntity.getLastName() + " " + orderEntity.getFirstName());
        addItem(items, getString(R.string.confirm_phone), orderEntity.getContactMobile());
        addItem(items, getString(R.string.confirm_email), orderEntity.getContactEmail());
        // Surcharges use the same |-and-; format, and at least seven fields per entry are read.
        if (!TextUtils.isEmpty(orderEntity.getSurcharges())) {
            String[] surchargesStrArray = StringUtils.stringAnalytical(orderEntity.getSurcharges(), "|");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < surchargesStrArray.length; i++) {
                String[] strings1 = StringUtils.stringAnalytical(surchargesStrArray[i], ";");

                // Field 1 equal to mandatory (any case) picks the must-pay-before text; any other
                // value picks the not-pay-before text. Fields 2 and 6 are the shown values.
                // Entries are lettered from 'A' by index, so the third surcharge starts with "C.".
                if ("mandatory".equalsIgnoreCase(strings1[1])) {
                    sb.append((char)(65 + i)).append(".").append(strings1[2]).append(" ").append(strings1[6]).append(getString(R.string.need_pay_before)).append("\n");
                }else {
                    sb.append((char)(65 + i)).append(".").append(strings1[2]).append(" ").append(strings1[6]).append(getString(R.string.not_pay_before)).append("\n");
                }

            }
            // Drops the newline after the last entry. The length check keeps an empty buffer from
            // throwing.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            // addItem drops this row if the built text is empty.
            addItem(items, getString(R.string.dialog_extra), sb.toString());
        }
        addItem(items, getString(R.string.refund_policy_2), orderEntity.getCancellation());
        TwoColumnTable table = (TwoColumnTable) findViewById(R.id.table);
        table.setItems(items);

        // The multiplication below treats tax plus fees as an amount per day and per room.
        // Double.parseDouble throws on null or non-numeric strings.
        double taxAndFees = Double.parseDouble(orderEntity.getTax()) + Double.parseDouble(orderEntity.getFees());
        // The coupon is subtracted as doubles and printed with String.valueOf, so "500" minus "50"
        // shows as "450.0".
        String truePrice = String.valueOf(Double.valueOf(orderEntity.getTotalPrice()) - Double.valueOf(orderEntity.getCouponPrice()));
        // Only an exact zero sum picks the price-only text; otherwise a second value with the
        // total tax is shown.
        if (taxAndFees == 0) {
            confirmPrice.setText(getString(R.string.koubei_order_form_price, truePrice));
        } else {
            // Locale.US symbols keep a dot as the decimal separator, so BigDecimal can parse the
            // formatted text in any device locale. Example: 2 days × (10.5 + 4.5) × 2 rooms = 60,
            // which formats as "60.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            BigDecimal totleDecimalTax =
                    new BigDecimal(decimalFormat.format(DateUtils.getDay(orderEntity.getCheckInDate(), orderEntity.getCheckOutDate()) * taxAndFees * rooms));
            confirmPrice.setText(getString(R.string.koubei_order_form_price2, truePrice, totleDecimalTax.toString()));
        }

        // Shows the raw total and coupon strings from the order, not the subtracted value.
        allPrice.setText(getString(R.string.koubei_order_form_price4, orderEntity.getTotalPrice(), orderEntity.getCouponPrice()));
    }

    /**
     * Skips rows whose key or value is null or empty, so optional order fields such as an absent
     * contact email simply vanish from the table.
     */
    private void addItem(List<TwoColumnTable.Item> items, String key, String value) {
        if (items == null) {
            return;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        items.add(new TwoColumnTable.Item(key, value));
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
        // 确认支付
        case R.id.confirm_sure:
            EventManager.getInstance().onEvent(this, "order_pay");
            // Uses the same site-name test as initViews, so the called method matches the layout
            // that was built. The other method would dereference views that were never looked up.
            if ("haoqiao".equals(orderEntity.getSiteName()) || "bedsonline".equalsIgnoreCase(orderEntity.getSiteName())) {
                normalPay();
            }else {
                cardPay();
            }
            //点击确定之后隐藏软键盘
            try {
                // Hides the keyboard using the clicked view's window token. Any exception is
                // swallowed, so a failure here cannot crash the click after payment has started.
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } catch (Exception e){
                //ignore
            }
            break;

        case R.id.card_choice:// 信用卡种类选择
            Intent intent = new Intent(this, CardChoiceActivity.class);
            // The chosen card type returns in onActivityResult under RESULT_CARD.
            startActivityForResult(intent, REQUESTCODE);
            break;

        case R.id.confirm_check_layout:// 检验号码要求
            checkNo();
            break;
        // These two cases only change the ID field's input type. The ID type actually sent is read
        // from leftButton in cardPay.
        case R.id.left_button:// 护照
            confirmPeopleNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            break;
        case R.id.right_button:// 身份证
            confirmPeopleNumber.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            break;

        // The channel rows keep exactly one check image selected and keep payType in step with it.
        case R.id.llAlipay:// 支付宝
            EventManager.getInstance().onEvent(this, "order_choose_alipay");
            ivAlipayCheck.setSelected(true);
            ivWechatCheck.setSelected(false);
            payType = "alipay";
            break;
        case R.id.llWechat:// 微信
            EventManager.getInstance().onEvent(this, "order_choose_wx");
            ivAlipayCheck.setSelected(false);
            ivWechatCheck.setSelected(true);
            payType = "wx";
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatches on resultCode first; the request code is only checked for RESULT_OK. Any
        // other result code, such as a cancelled card choice, is ignored.
        switch (resultCode) {
        case RESULT_OK: // 支付结果
            if (requestCode == REQUEST_PAYMENT) {
                // Expects pay_result of fail, cancel or success. Any other value shows nothing.
                String result = intent.getExtras().getString("pay_result");
                if ("fail".equals(result)) {
                    T.show(this, R.string.confirm_pay_fail);
                } else if ("cancel".equals(result)) {
                    T.show(this, R.string.confirm_pay_cancel);
                } else if ("success".equals(result)) {
                    T.show(this, R.string.confirm_pay_success);
                    Intent intentTo = new Intent(this, SuccessPayActivity.class);
                    Bundle bundle = new Bundle();
                    // The success screen gets the order id, the hotel name and cover when present,
                    // the total price parsed as a double, and the channel used.
                    bundle.putString("jump_to_platform", orderEntity.getId());
                    if (orderEntity.getHotel() != null) {
                        bundle.putString("name", (StringUtils.getLanguageString(orderEntity.getHotel().getName_cn(), orderEntity.getHotel().getName())));
                        bundle.putString("cover", orderEntity.getHotel().getCover());
                    }
                    bundle.putDouble("price", Double.valueOf(orderEntity.getTotalPrice()));
                    bundle.putBoolean("jump_to_platform_id", true);
                    bundle.putInt("moduleType", 1); // 支付成功页面显示酒店相关信息
                    bundle.putString("module", "hotel");
                    bundle.putString("channel", payType);
                    intentTo.putExtras(bundle);
                    startActivity(intentTo);
                    // finish is called before the analytics event. The event still fires, because
                    // finish only schedules the activity's destruction.
                    finish();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("siteName", orderEntity.getSiteName());
                    map.put("payway", payType);
                    EventManager.getInstance().onEvent(this, "hotel_pay", map);
                }
            }
            break;
        case RESULT_CARD: // 信用卡种类选择回显
            // The putString extra becomes the card type text, which cardPay requires to be
            // non-empty.
            String putString = intent.getExtras().getString("putString");
            cardChoice.setText(putString);
            break;
        }
    }

    private void normalPay() {
        // Requests a charge for this order and channel. The progress overlay is shown in onStart
        // and hidden in onFinish.
        TravelApi.getCharge("hotel", orderEntity.getId(), payType, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                processRelativeLayout.setVisibility(View.VISIBLE);
                // The progress image's background is cast to AnimationDrawable and kept in the
                // field so that onFinish can stop it.
                animation = (AnimationDrawable) progressImageView.getBackground();
                animation.start();
            }

            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onException(Throwable t) {
            }

            // The charge payload is handled here, not in onSuccess. It is passed as an extra to
            // the WXPayEntryActivity component in this app's package. That screen is started with
            // REQUEST_PAYMENT so its pay_result reaches onActivityResult.
            @Override
            public boolean isSpecial(String data) {
                Intent intent = new Intent();
                String packageName = getPackageName();
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                startActivityForResult(intent, REQUEST_PAYMENT);
                return true;
            }

            @Override
            public void onFinish() {
                processRelativeLayout.setVisibility(View.GONE);
                if (animation != null) {
                    animation.stop();
                }
            }
        });
    }

    // 刷卡支付
    private void cardPay() {
        // 信用卡种类
        String cardType = cardChoice.getText().toString();
        // Fields are validated in the order card type, card number, holder name, ID number. The
        // first empty one gets a message or error plus focus, and nothing is sent. The check
        // number and the expiry year and month are passed as typed, without an emptiness check.
        if (cardType.length() <= 0) {
            T.showShort(this, R.string.confirm_card_choose);
        } else {
            // 信用卡号
            String cardNo = confirmCardNumber.getText().toString().trim();
            if (cardNo.length() <= 0) {
                confirmCardNumber.setError(getString(R.string.confirm_card_number_in));
                confirmCardNumber.requestFocus();
            } else {
                // 检验号
                String checkNo = confirmCheckNumberIn.getText().toString().trim();
                // 有限期(年)
                String cardY = cardYear.getText().toString().trim();
                // 有效期(月)
                String cardM = cardMouth.getText().toString().trim();
                // 信用卡名字
                String cardName = confirmCardName.getText().toString().trim();
                if (cardName.length() <= 0) {
                    confirmCardName.setError(getString(R.string.confirm_card_name_in));
                    confirmCardName.requestFocus();
                } else {
                    // 证件号
                    String peopleNo = confirmPeopleNumber.getText().toString().trim();
                    if (peopleNo.length() <= 0) {
                        confirmPeopleNumber.setError(getString(R.string.confirm_people_number_in));
                        confirmPeopleNumber.requestFocus();
                    } else { // 判断证件类型 1：护照 2：身份证
                        // The ID type depends on which radio button is checked: left gives 1,
                        // anything else gives 2.
                        if (leftButton.isChecked()) {
                            peopleNumberType = 1;
                        } else {
                            peopleNumberType = 2;
                        }
                        // 预订
                        TravelApi.hotelOrderPay( preferenceDAO.getSessionId(), orderEntity.getId(), cardType, cardNo,
                                checkNo, cardY, cardM, cardName, peopleNumberType, peopleNo, new RequestCallBack<HotelOrderBean>() {
                                    @Override
                                    public void onStart() {
                                        processRelativeLayout.setVisibility(View.VISIBLE);
                                        animation = (AnimationDrawable) progressImageView.getBackground();
                                        animation.start();
                                    }

                                    @Override
                                    public void onSuccess(HotelOrderBean data) {
                                        // The new order id comes from the response, while the
                                        // name, cover and price come from the local entity. The
                                        // detail screen opens with isPay true, and this activity
                                        // does not finish here.
                                        Intent intent = new Intent(HotelOrderConfirmActivity.this, HotelOrderDetailActivity.class);

                                        Bundle bundle = new Bundle();
                                        OrderHotelBean.OrdersEntity bean = data.getOrder();
                                        bundle.putString("jump_to_platform", bean.getId());
                                        // The hotel name and cover are read from the local order
                                        // entity, and only when that entity has a hotel.
                                        if (orderEntity.getHotel() != null) {
                                            bundle.putString("name",
                                                    StringUtils.getLanguageString(orderEntity.getHotel().getName_cn(), orderEntity.getHotel().getName()));
                                            bundle.putString("cover", orderEntity.getHotel().getCover());
                                        }
                                        bundle.putDouble("price", Double.valueOf(orderEntity.getTotalPrice()));
                                        bundle.putBoolean("jump_to_platform_id", true);
                                        bundle.putBoolean("isPay", true);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("siteName", orderEntity.getSiteName());
                                        map.put("payway", "card");
                                        EventManager.getInstance().onEvent(HotelOrderConfirmActivity.this, "hotel_pay", map);
                                    }

                                    @Override
                                    public void onFinish() {
                                        processRelativeLayout.setVisibility(View.GONE);
                                        if (animation != null) {
                                            animation.stop();
                                        }
                                    }

                                    @Override
                                    public void onException(Throwable t) {
                                    }
                                });
                    }
                }
            }
        }
    }

    // 检验号码要求
    private void checkNo() {
        // The dialog is created once and reused. Its content view is set after show() on each
        // call, which replaces the dialog's default layout.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_checkid);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title bar's left click: a screen opened from the fill-in step asks before
        // leaving and targets the order list.
        if (isFromFillIn) {
            isToMainTab = false;
            showCancelDialog();
        }else {
            super.onBackPressed();
        }
    }

    private void showCancelDialog() {
        // The dialog is built once. Its OK listener reads isToMainTab when clicked, not when
        // built, so the value set by the latest caller wins.
        if (logOutDialog == null) {
            logOutDialog = new LogOutDialog(this);
            logOutDialog.setText("确定要放弃支付吗？");
            logOutDialog.setCancelBac(R.color.text_green_color);
            logOutDialog.setCancelTextColor(Color.parseColor("#ffffff"));
            logOutDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(View v) {
                    if (isToMainTab) {
                        Intent intent = new Intent(HotelOrderConfirmActivity.this,
                                TravelActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(HotelOrderConfirmActivity.this,
                                OrderListActivity.class);
                        // Opens the order list with isNotFromMain and moduleType 1.
                        intent.putExtra("isNotFromMain", true);
                        intent.putExtra("moduleType", 1);
                        startActivity(intent);
                    }
                    // Finishes this screen after starting either target, so back navigation does
                    // not return to the confirmation.
                    finish();
                }
            });
        }
        logOutDialog.show();
    }
}
