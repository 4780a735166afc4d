/*
 * Shows a read-only summary of a pending order and takes it through payment. onCreate reads the
 * intent extra and treats it as either a product order (moduleType 3) or a transfer order
 * (moduleType 4), so only one of orderEntity and transferOrderBean is set. The matching writeInfo
 * overload then fills the tables and the total price. Tapping the pay button asks TravelApi for a
 * charge and opens the app's wxapi.WXPayEntryActivity with it. onActivityResult reads the pay
 * result and, on success, forwards the order details to SuccessPayActivity. Back and the title
 * buttons can open a shared confirm dialog that leaves for the main tab or the order list.
 */
package com.travel.koubei.activity.order.product;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.orderlist.OrderListActivity;
import com.travel.koubei.activity.order.successpay.SuccessPayActivity;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductConfirmActivity extends BaseActivity implements View.OnClickListener {
    private ProductOrderBean.OrderEntity orderEntity;
    /**
     * Set from the intent; when true, back and the title's left button ask for confirmation
     * instead of simply closing.
     */
    private boolean isFromFillIn;
    private ImageView ivAlipayCheck, ivWechatCheck;
    private LogOutDialog logOutDialog;//弹出窗口信息
    /**
     * Either "alipay" or "wx"; both writeInfo overloads set it to "alipay", the two pay rows
     * switch it, and it is sent with the charge request and the analytics events.
     */
    private String payType;
    private int moduleType;//下单模块类型（3：商品预订；4：交通预订）
    /**
     * Request codes for the payment screen; onActivityResult does not compare them and branches on
     * moduleType instead.
     */
    private final int REQUEST_PAYMENT = 1;//普通商品支付
    private final int REQUEST_PAYMENT_TRANSFER = 2;//交通支付跳转
    private WaitingLayout waitingLayout;//请求等待时的加载动画
    private TransferOrderBean transferOrderBean;
    /**
     * Read from the intent only for product orders and used only as an analytics value.
     */
    private boolean isPlace;//是否下单
    /**
     * Set just before showCancelDialog: true sends the confirmed dialog to the main tab, false to
     * the order list.
     */
    private boolean isToMainTab;
    /**
     * Created by whichever writeInfo overload runs, so it exists only after onCreate has filled
     * the screen.
     */
    private DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_confirm);
        activityName = "商品预订--信息确认";

        //界面数据实体
        Serializable entity = getIntent().getSerializableExtra("jump_to_platform");
        if (entity instanceof ProductOrderBean.OrderEntity) {
            orderEntity = (ProductOrderBean.OrderEntity) entity;
            moduleType = 3;//商品的下单模块类型
        } else {
            // Anything that is not a product entity is taken as a transfer order; a missing extra
            // casts to null here, so both fields stay null and the else branch below finishes the
            // activity.
            transferOrderBean = (TransferOrderBean) entity;
            moduleType = 4;//交通的下单模块类型
        }

        // Views must be bound before writeInfo, which selects ivAlipayCheck and fills the tables.
        initViews();

        if (orderEntity != null) {
            // Only product orders read isPlace; it is reported with the pay events.
            isPlace = getIntent().getBooleanExtra("isPlace", false);
            writeInfo(orderEntity);
        } else if (transferOrderBean != null) {
            writeInfo(transferOrderBean);
        } else
            finish();

        // Read after the screen is filled; it is consulted only later, from back and title clicks.
        isFromFillIn = getIntent().getBooleanExtra("isFromFillIn", false);
    }

    /**
     * Binds the pay button and both pay rows to onClick and wires the title bar: left behaves like
     * back, and right always asks before leaving for the main tab.
     */
    private void initViews() {
        ivAlipayCheck = findView(R.id.ivAlipayCheck);
        ivWechatCheck = findView(R.id.ivWechatCheck);
        findViewById(R.id.confirm_sure).setOnClickListener(this);
        findViewById(R.id.llAlipay).setOnClickListener(this);
        findViewById(R.id.llWechat).setOnClickListener(this);

        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);

        TitleBar titleBar = findView(R.id.titleView);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                if (isFromFillIn) {
                    isToMainTab = false;
                    showCancelDialog();
                } else
                    finish();
            }

            @Override
            public void rightClick() {
                isToMainTab = true;
                showCancelDialog();
            }
        });
    }

    /**
     * Fills the base and contact tables for a transfer order and always hides the explain block.
     * The price shown is total minus coupon with two decimals, so 120.5 minus 20 shows "100.50".
     */
    private void writeInfo(TransferOrderBean orderEntity) {
        List<TwoColumnTable.Item> itemInfo = new ArrayList<>();
        addItem(itemInfo, getString(R.string.dialog_name), orderEntity.getName());
        addItem(itemInfo, getString(R.string.rental_class), orderEntity.getCarDesc());
        // Drops the last three characters of the service time, so a value ending in "12:30:00"
        // shows "12:30".
        String useTimeString = orderEntity.getServiceTime().substring(0, orderEntity.getServiceTime().length() - 3);
        addItem(itemInfo, getString(R.string.use_time), useTimeString + getString(R.string.rental_tips3) + "(" + getString(R.string.local_time) + ")");
        // Passenger and luggage counts share one row, separated by a line break.
        addItem(itemInfo, getString(R.string.product_blank_number), getString(R.string.passenger_number_format, orderEntity.getAdultNum()) + "\n" + getString(R.string.luggage_number_format, orderEntity.getLuggageNum()));

        // orderType picks which places are listed: 1 shows the from place as the airport plus
        // flight info, and 2 shows the to place as the airport plus the departure address. 3 shows
        // only the from place and its address, and any other value shows both departure and
        // destination.
        if (orderEntity.getOrderType() == 1) {
            addItem(itemInfo, getString(R.string.airport_info), orderEntity.getFromName());
            addItem(itemInfo, getString(R.string.dest_info), orderEntity.getToName() + "\n" + orderEntity.getToAddress());
            addItem(itemInfo, getString(R.string.flight_info), orderEntity.getFlightNo() + " " + orderEntity.getServiceTime() + " " + getString(R.string.plane_arrive));
        } else if (orderEntity.getOrderType() == 2) {
            addItem(itemInfo, getString(R.string.airport_info), orderEntity.getToName());
            addItem(itemInfo, getString(R.string.departure_info), orderEntity.getFromName() + "\n" + orderEntity.getFromAddress());
        } else if (orderEntity.getOrderType() == 3) {
            addItem(itemInfo, getString(R.string.getup_info), orderEntity.getFromName() + "\n" + orderEntity.getFromAddress());
        } else {
            addItem(itemInfo, getString(R.string.departure_info), orderEntity.getFromName() + "\n" + orderEntity.getFromAddress());
            addItem(itemInfo, getString(R.string.dest_info), orderEntity.getToName() + "\n" + orderEntity.getToAddress());
        }

        ((TwoColumnTable) findViewById(R.id.tableBaseInfo)).setItems(itemInfo);
        findViewById(R.id.llExplain).setVisibility(View.GONE);

        //填写联系人信息
        List<TwoColumnTable.Item> itemsContact = new ArrayList<>();
        String nameContact;
        // Two Chinese name parts are joined with no space, last name first; otherwise a space goes
        // between them, so "Li" and "Wei" give "Li Wei".
        if (PinyinUtils.isChinese(orderEntity.getLastName()) && PinyinUtils.isChinese(orderEntity.getFirstName()))
            nameContact = orderEntity.getLastName() + orderEntity.getFirstName();
        else
            nameContact = orderEntity.getLastName() + " " + orderEntity.getFirstName();
        addItem(itemsContact, getString(R.string.order_detail_name), nameContact);
        addItem(itemsContact, getString(R.string.product_blank_email), orderEntity.getContactEmail());
        addItem(itemsContact, getString(R.string.confirm_phone), orderEntity.getContactMobile());
        ((TwoColumnTable) findViewById(R.id.tableContact)).setItems(itemsContact);

        //界面显示总价
        decimalFormat = new DecimalFormat("0.00");
        ((TextView) findViewById(R.id.confirm_price)).setText(getString(R.string.koubei_order_form_price3, decimalFormat.format(orderEntity.getTotalPrice() - orderEntity.getCouponPrice())));

        // Alipay is the default pay type and check mark until a pay row is tapped.
        ivAlipayCheck.setSelected(true);
        payType = "alipay";
    }

    //界面展示所有数据信息
    private void writeInfo(ProductOrderBean.OrderEntity orderEntity) {
        // The format is kept in a field; onActivityResult rounds the paid price to the same 2
        // decimals.
        decimalFormat = new DecimalFormat("0.00");

        // The base rows depend on the module, which is "wifi", "insur" or anything else; only
        // insur renames the section heading.
        TextView tvBaseInfo = findView(R.id.tvBaseInfo);

        //基本信息
        List<TwoColumnTable.Item> itemInfo = new ArrayList<>();
        ProductOrderBean.OrderEntity.ProductEntity product = orderEntity.getProduct();
        addItem(itemInfo, getString(R.string.product_name), StringUtils.getLanguageString(product.getName_cn(), product.getName()));
        SaleItemDetailBean.SaleItemBean saleItem = orderEntity.getSaleitem();
        String rmb = getString(R.string.RMB_char);
        // Stays null unless the module is insur; the insured list further down is read only in
        // that same case.
        List<TravellersBean.TravellerEntity> travellers = null; //购买保险时用到（被保险人列表）

        if ("wifi".equals(orderEntity.getModule())) {
            //设置取件方式
            addItem(itemInfo, getString(R.string.pickup_way), StringUtils.getLanguageString(saleItem.getName_cn(), saleItem.getName()));
            addItem(itemInfo, getString(R.string.equipment_number), saleItem.getSubName());
            // The second ";" field of options is the rental day count, which together with the
            // date forms the period text; a non-numeric field throws NumberFormatException.
            int day = Integer.parseInt(StringUtils.stringAnalytical(orderEntity.getOptions(), ";")[1]);
            addItem(itemInfo, getString(R.string.day_count), StringUtils.getWifiPeriod(day, orderEntity.getDate()));
        } else if ("insur".equals(orderEntity.getModule())) {
            //设置险种名称
            tvBaseInfo.setText(getString(R.string.insurance_info));

            addItem(itemInfo, getString(R.string.product_blank_combo), StringUtils.getLanguageString(saleItem.getName_cn(), saleItem.getName()));
            // For insurance, the first ";" field of options is the cover duration.
            int duration = Integer.parseInt(orderEntity.getOptions().split(";")[0]);
            addItem(itemInfo, getString(R.string.product_blank_insure_date), StringUtils.getWifiPeriod(duration, orderEntity.getDate()));
            // The travellers text is parsed as JSON into TravellersBean, and the number of
            // travellers fills the insured-count row.
            TravellersBean travellersBean = JSON.parseObject(orderEntity.getTravellers(), TravellersBean.class);
            travellers = travellersBean.getTraveller();
            addItem(itemInfo, getString(R.string.insured_person_number), "" + travellers.size());
            addItem(itemInfo, getString(R.string.product_all_price), rmb + decimalFormat.format(orderEntity.getTotalPrice()));
        } else {
            addItem(itemInfo, getString(R.string.product_blank_combo), StringUtils.getLanguageString(saleItem.getName_cn(), saleItem.getName()));
            // An empty date and "0000-00-00" add no date row.
            String dateStr = orderEntity.getDate();
            if (!TextUtils.isEmpty(dateStr) && !"0000-00-00".equals(dateStr))
                addItem(itemInfo, getString(R.string.product_blank_time), dateStr);

            // options holds one entry per ticket type separated by "|", each laid out as
            // "product;count;type;price". For "a;2;Adult;100|a;1;Child;50" the row reads "Adult
            // <rmb>100×2" and "Child <rmb>50×1" on two lines.
            String[] sourceStrArray = StringUtils.stringAnalytical(orderEntity.getOptions(), "|");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < sourceStrArray.length; i++) {
                String[] strings = StringUtils.stringAnalytical(sourceStrArray[i], ";");//0 产品 1数量 2票型 3价格
                sb.append(strings[2]).append(" ").append(rmb).append(strings[3]).append("×").append(strings[1]).append("\n");
            }
            // Removes the newline after the last entry; this is skipped when there are no entries.
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            addItem(itemInfo, getString(R.string.order_product_people), sb.toString());
            addItem(itemInfo, getString(R.string.dialog_tax), rmb + decimalFormat.format(orderEntity.getTax()));
            addItem(itemInfo, getString(R.string.product_all_price), rmb + decimalFormat.format(orderEntity.getTotalPrice()));

            //设置优惠券（保险没有优惠券）
            if (orderEntity.getCouponPrice() != 0) {
                // A coupon row appears only when the coupon is nonzero, and only outside the wifi
                // and insur branches.
                String s = rmb + decimalFormat.format(orderEntity.getCouponPrice());
                addItem(itemInfo, getString(R.string.coupon_coupon), s);
            }
        }

        ((TwoColumnTable) findViewById(R.id.tableBaseInfo)).setItems(itemInfo);

        //下单申明
        TextView tvExplain = findView(R.id.tvExplain);

        //说明
        if ("lixing".equals(saleItem.getSiteName()) && orderEntity.getDetails() != null) {
            // For the "lixing" site, each detail becomes a title/content row in the explain table.
            List<TwoColumnTable.Item> itemsExplain = new ArrayList<>();
            for (ContentBean contentBean : orderEntity.getDetails()) {
                addItem(itemsExplain, contentBean.getTitle(), contentBean.getContent());
            }
            ((TwoColumnTable) findViewById(R.id.tableExplain)).setItems(itemsExplain);
        }

        // Insurance orders replace the explain table's items with a name row and a phone row per
        // insured person, numbered from 1; any other module hides the whole explain block.
        if ("insur".equals(orderEntity.getModule())) {
            tvExplain.setText(getString(R.string.insurant_info));
            List<TwoColumnTable.Item> itemsExplain = new ArrayList<>();
            for (int i = 0; i < travellers.size(); i++) {
                TravellersBean.TravellerEntity entity = travellers.get(i);
                // Surname and first name are joined without a space.
                addItem(itemsExplain, getString(R.string.insurant, String.valueOf(i + 1)), entity.getSurname() + entity.getFirstname());
                addItem(itemsExplain, getString(R.string.product_blank_phone), entity.getPhone());
            }
            ((TwoColumnTable) findViewById(R.id.tableExplain)).setItems(itemsExplain);
        } else
            findViewById(R.id.llExplain).setVisibility(View.GONE);

        //填写联系人信息
        TextView tvContact = findView(R.id.tvContact);
        // For wifi orders the contact heading is swapped for the picker heading.
        if ("wifi".equals(orderEntity.getModule()))
            tvContact.setText(R.string.picker_info);
        List<TwoColumnTable.Item> itemsContact = new ArrayList<>();
        String nameContact;
        // Same name-joining rule as the transfer overload.
        if (PinyinUtils.isChinese(orderEntity.getLastName()) && PinyinUtils.isChinese(orderEntity.getFirstName()))
            nameContact = orderEntity.getLastName() + orderEntity.getFirstName();
        else
            nameContact = orderEntity.getLastName() + " " + orderEntity.getFirstName();
        addItem(itemsContact, getString(R.string.order_detail_name), nameContact);
        addItem(itemsContact, getString(R.string.product_blank_email), orderEntity.getContactEmail());
        addItem(itemsContact, getString(R.string.confirm_phone), orderEntity.getContactMobile());
        ((TwoColumnTable) findViewById(R.id.tableContact)).setItems(itemsContact);

        //界面显示总价
        ((TextView) findViewById(R.id.confirm_price)).setText(getString(R.string.koubei_order_form_price3, decimalFormat.format(orderEntity.getTotalPrice() - orderEntity.getCouponPrice())));

        ivAlipayCheck.setSelected(true);
        payType = "alipay";
    }

    /**
     * Adds a row only when the list exists and both key and value are non-empty, so absent fields
     * leave no blank row in the table.
     */
    private void addItem(List<TwoColumnTable.Item> items, String key, String value) {
        if (items != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            items.add(new TwoColumnTable.Item(key, value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_sure://确认支付
                // Only product orders are reported to analytics; transfer orders go straight to
                // the charge request.
                if (orderEntity != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("siteName", orderEntity.getSiteName());
                    map.put("payway", payType);
                    map.put("module", orderEntity.getModule());
                    map.put("isPlace", String.valueOf(isPlace));
                    EventManager.getInstance().onEvent(this, "confirm_pay", map);
                }

                // The charge is requested as "saleitem" with the product id or as "car" with the
                // transfer id turned into a string; payType picks the channel.
                TravelApi.getCharge(orderEntity != null ? "saleitem" : "car", orderEntity != null ? orderEntity.getId() : "" + transferOrderBean.getId(), payType, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String resultStr) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }

                    // The charge text arrives here and is passed to the wxapi pay entry activity
                    // under the payment charge extra, with the request code chosen by order kind.
                    // The method returns true after starting that screen.
                    @Override
                    public boolean isSpecial(String ping) {
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", ping);
                        startActivityForResult(intent, orderEntity != null ? REQUEST_PAYMENT : REQUEST_PAYMENT_TRANSFER);
                        return true;
                    }

                    @Override
                    public void onStart() {
                        // The waiting overlay covers the request from its start until it finishes.
                        waitingLayout.postLoading();
                    }

                    @Override
                    public void onFinish() {
                        waitingLayout.successfulLoading();
                    }
                });

                break;
            // The two pay rows act as a radio pair: each selects its own mark, clears the other
            // and sets payType.
            case R.id.llAlipay:
                ivAlipayCheck.setSelected(true);
                ivWechatCheck.setSelected(false);
                payType = "alipay";
                break;
            case R.id.llWechat:
                ivAlipayCheck.setSelected(false);
                ivWechatCheck.setSelected(true);
                payType = "wx";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. The outcome is in the "pay_result" extra as "success", "fail"
        // or "cancel", and any other value does nothing.
        if (resultCode == Activity.RESULT_OK) {
            //获取支付控件返回内容
            //支付成功：success
            //支付失败/取消:fail/cancel

            String result = data.getExtras().getString("pay_result");
            if ("fail".equals(result))
                T.show(this, R.string.confirm_pay_fail);
            else if ("cancel".equals(result))
                T.show(this, R.string.confirm_pay_cancel);
            else if ("success".equals(result)) {
                T.show(this, R.string.confirm_pay_success);
                Intent intent = new Intent(this, SuccessPayActivity.class);
                Bundle bundle = new Bundle();
                // Branches on moduleType rather than requestCode; for products the id, the
                // "product" module and the price after coupon go to the success screen.
                if (moduleType == 3) {//商品预订
                    bundle.putString("jump_to_platform", orderEntity.getId());
                    bundle.putString("module", "product");
                    // The price is rounded to 2 decimals as a double, so the success screen
                    // gets a rounded amount. For example 99.999 becomes 100.0.
                    bundle.putDouble("price", new BigDecimal(orderEntity.getTotalPrice() - orderEntity.getCouponPrice()).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    // Name and cover are sent only when the product part exists.
                    if (orderEntity.getProduct() != null) {
                        bundle.putString("name", StringUtils.getLanguageString(orderEntity.getProduct().getName_cn(), orderEntity.getProduct().getName()));
                        bundle.putString("cover", orderEntity.getProduct().getCover());
                    }
                } else {//交通预订
                    // The numeric transfer id is sent as a string, with module "car".
                    bundle.putString("jump_to_platform", String.valueOf(transferOrderBean.getId()));
                    bundle.putString("module", "car");
                    bundle.putDouble("price", new BigDecimal(transferOrderBean.getTotalPrice() - transferOrderBean.getCouponPrice()).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    bundle.putString("name", transferOrderBean.getName());
                    bundle.putString("cover", transferOrderBean.getCover());
                }

                bundle.putInt("moduleType", moduleType);
                bundle.putString("channel", payType);
                intent.putExtras(bundle);
                startActivity(intent);

                // finish() does not stop this method, so the analytics event below still fires for
                // product orders after the success screen starts.
                finish();

                if (moduleType == 3) {//在商品预订的情况下
                    HashMap<String, String> map = new HashMap<>();
                    map.put("siteName", orderEntity.getSiteName());
                    map.put("payway", payType);
                    map.put("module", orderEntity.getModule());
                    map.put("isPlace", String.valueOf(isPlace));
                    EventManager.getInstance().onEvent(this, "pay_product", map);
                }
            }

        }
    }

    /**
     * Coming from the fill-in page, back asks for confirmation and then leads to the order list;
     * otherwise it closes normally.
     */
    @Override
    public void onBackPressed() {
        if (isFromFillIn) {
            isToMainTab = false;
            showCancelDialog();
        } else
            super.onBackPressed();
    }


    /**
     * The dialog is built once and reused. Its OK listener reads isToMainTab when tapped, so the
     * flag set by the caller just before show decides the target.
     */
    private void showCancelDialog() {
        if (logOutDialog == null) {
            logOutDialog = new LogOutDialog(this);
            logOutDialog.setText("确定要放弃支付吗？");
            logOutDialog.setCancelBac(R.color.text_green_color);
            logOutDialog.setCancelTextColor(Color.parseColor("#ffffff"));

            logOutDialog.setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked(View v) {//跳转首页或订单列表
                    if (isToMainTab)
                        startActivity(new Intent(ProductConfirmActivity.this, TravelActivity.class));
                    else {
                        Intent intent = new Intent(ProductConfirmActivity.this, OrderListActivity.class);
                        // Passes isNotFromMain and this order's moduleType to the order list.
                        intent.putExtra("isNotFromMain", true);
                        intent.putExtra("moduleType", moduleType);
                        startActivity(intent);
                    }
                    // In either case this screen closes after starting the target.
                    finish();
                }
            });
        }
        logOutDialog.show();
    }

}
