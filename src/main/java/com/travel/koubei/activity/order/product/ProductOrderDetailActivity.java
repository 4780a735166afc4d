/*
 * Loads one product order by id, shows it, and keeps its status current while a payment or
 * cancellation settles. Every fetch goes through initData and the shared request callback, whose
 * onSuccess hands the order to success and handleStatus. The isFirst flag separates the single
 * full render from later refreshes that only change the status, order number and buttons. After a
 * payment, or after a cancel sent through cancelAlert, cancelOrder and cancelrequest, the order is
 * fetched again with doubling delays held in count. The voucher button picks a credentials page, a
 * tip dialog, the insurance policy page or a DownloadManager download from the order's site name
 * and module.
 */
package com.travel.koubei.activity.order.product;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.order.insur.InsurCreditActivity;
import com.travel.koubei.bean.NoticeBean;
import com.travel.koubei.bean.PolicyBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.ProductDetailBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.NetWorkUtil;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.TwoColumnTable;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品订单详情
 */
public class ProductOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When true, request.onSuccess keeps scheduling re-fetches until the order reaches status 2.
     */
    private boolean isPay;//是否是从付款过来
    /**
     * Read from the jump_to_platform_id extra; when true, back() starts TravelActivity before
     * finishing.
     */
    private boolean isToMainActivity;
    private CommonPreferenceDAO preferenceDAO;
    private WaitingLayout waitingLayout;
    /**
     * Replaced by every response of either callback; gotoPay, getCredit and cancelOrder read it,
     * so they depend on an order having loaded.
     */
    private ProductOrderBean.OrderEntity orderEntity;//全局订单实体类
    /**
     * Chinese supplier name, or the plain name when that is empty; getCredit downloads a voucher
     * only when this is non-empty.
     */
    private String supplierNameStr;
    /**
     * Set by cancelrequest when the cancel response is not yet in status 4 or -1;
     * request.onSuccess then keeps polling until one of those statuses arrives.
     */
    private boolean isCancel;
    /**
     * True until the first successful load; it picks spinner against silent refresh and full
     * render against status-only update.
     */
    private boolean isFirst;
    private TextView orderNo;
    private TwoColumnTable tableConsult;
    private TextView orderStatusPay;
    private RelativeLayout bottomLayout;
    private TextView cancelDownload;
    private TextView toPay;
    private TextView cancelOrder;
    private NormalDialog tipsDialog;
    private NormalDialog normalDialog;
    private String orderId;
    /**
     * Filled only for insur orders during the first render, in traveller order, and sent to
     * InsurCreditActivity with the policies.
     */
    private List<String> travellersName;
    /**
     * Cap on the poll delay in milliseconds. Starting from count 500, the delays are 1000, 2000,
     * 4000 and 8000, so a single payment or cancel triggers at most four re-fetches over 15000 ms.
     */
    private final long MAX_COUNT = 8 * 1000;
    private long count = 500;
    private TitleView titleView;
    /**
     * intentName, intentCover and intentPrice begin as intent extras and are replaced by each
     * loaded order; jumpCustomService sends them to the chat screen.
     */
    private String intentName;
    private String intentCover;
    private double intentPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_order_detail);
        activityName = "商品预订--订单详情";
        // With no extras there is no order id to fetch, so the screen closes.
        Bundle bundle = getIntent().getExtras();
        // The first response must build the whole page, not just refresh the status.
        isFirst = true;
        if (bundle != null) {
            preferenceDAO = new CommonPreferenceDAO(this);
            isPay = bundle.getBoolean("isPay", false);
            isToMainActivity = bundle.getBoolean("jump_to_platform_id", false);
            initViews();
            // Retry from the no-network screen fetches the id from the original extra again.
            waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
                @Override
                public void onRestart() {
                    initData(bundle.getString("jump_to_platform"));
                }
            });
            // Here jump_to_platform carries an order id string, while gotoPay puts a whole order
            // entity under the same key for ProductConfirmActivity.
            orderId = bundle.getString("jump_to_platform");
            intentName = bundle.getString("name", "");
            intentCover = bundle.getString("cover", "");
            intentPrice = bundle.getDouble("price", 0);
            initData(orderId);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent() on the next lines return the new extras.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        // Resetting isFirst, count and isCancel makes the new order render fully and restarts
        // polling at 500; isToMainActivity keeps its earlier value.
        isFirst = true;
        count = 500;
        isCancel = false;
        if (bundle != null) {
            preferenceDAO = new CommonPreferenceDAO(this);
            isPay = getIntent().getExtras().getBoolean("isPay", false);
            initData(bundle.getString("jump_to_platform"));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Both callbacks touch views, so their pending requests are cancelled before the activity
        // is torn down.
        request.cancelRequest();
        cancelrequest.cancelRequest();
        super.onDestroy();
    }

    private RequestCallBack<ProductOrderBean> request = new RequestCallBack<ProductOrderBean>() {

        @Override
        public void onStart() {
            // Only the first load hides the bottom bar and shows the spinner; polls refresh with
            // no visible loading.
            if (isFirst) {
                bottomLayout.setVisibility(View.GONE);
                waitingLayout.startLoading();
            }
        }

        @Override
        public void onSuccess(ProductOrderBean orderBean) {
            // orderId is taken from the response, so the customer-service card shows the id the
            // server returned.
            orderEntity = orderBean.getOrder();
            orderId = orderEntity.getId();
            if (orderEntity.getProduct() != null) {
                intentCover = orderEntity.getProduct().getCover();
                intentName = StringUtils.getLanguageString(orderEntity.getProduct().getName_cn(), orderEntity.getProduct().getName());
            }
            // The raw total price, with no coupon subtracted, unlike the price shown on the page.
            intentPrice = orderEntity.getTotalPrice();
            // Bumping count past MAX_COUNT to 8001 after the last 8000 ms round means the count <
            // MAX_COUNT check below cannot pass again. cancelAlert and a new intent reset it to 500.
            if (count == MAX_COUNT) {
                count++;
            }
            // Later responses call success in update mode, which rebuilds nothing but the order
            // number, voucher button and status area.
            if (!isFirst){
                success(orderEntity, false);
            } else {
                waitingLayout.successfulLoading();
                success(orderEntity, true);
            }
            // Polls after payment until status 2, and after a cancel until status 4 or -1. For
            // example, with isPay true and status 0, another fetch is scheduled.
            if ((isPay && orderEntity.getStatus() != 2) || (isCancel && (orderEntity.getStatus() != 4 && orderEntity.getStatus() != -1))) {
                if (count < MAX_COUNT) {
                    // The delay doubles before posting, so the first retry waits 1000 ms, not 500.
                    count = count * 2;
                    // The delayed fetch uses the same callback, so this method runs again and
                    // decides whether to keep polling.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData(orderEntity.getId());
                        }
                    }, count);
                }
            }
            // Cleared after any success, so later failed polls leave the loaded page on screen.
            isFirst = false;
        }

        @Override
        public void onException(Throwable error) {
            // After the first load, errors are ignored; since only onSuccess posts the next fetch,
            // a failed poll ends the polling chain.
            if (isFirst) {
                waitingLayout.showNoWifi();
            }
        }

    };

    private RequestCallBack<ProductOrderBean> cancelrequest = new RequestCallBack<ProductOrderBean>() {

        @Override
        public void onStart() {
            // Shows a loading overlay over the already rendered page while the cancel request
            // runs.
            waitingLayout.postLoading();
        }

        @Override
        public void onSuccess(ProductOrderBean orderBean) {
            // The cancel response already contains the order, so it is shown in update mode
            // straight away.
            orderEntity = orderBean.getOrder();
            success(orderEntity, false);
            // If the cancel is not final yet, switch from payment polling to cancel polling: isPay
            // false means only the cancel condition can keep polling. The fetch uses the count
            // that cancelAlert reset to 500.
            if (orderEntity.getStatus() != 4 && orderEntity.getStatus() != -1) {
                isPay = false;
                isCancel = true;
                initData(orderEntity.getId());
            }
            waitingLayout.successfulLoading();
        }

        @Override
        public void onException(Throwable error) {
            // On failure only the overlay is removed; the order and the buttons stay as they were.
            waitingLayout.successfulLoading();
        }

    };

    /**
     * Must run before any fetch, since both callbacks and success write to these views; onCreate
     * calls it before initData.
     */
    private void initViews() {
        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
        orderNo = (TextView) findView(R.id.order_no);
        titleView = (TitleView) findView(R.id.titleView);
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        orderStatusPay = (TextView) findView(R.id.order_status_pay);
        findViewById(R.id.hotel_layout).setOnClickListener(this);
        toPay = (TextView) findView(R.id.to_pay);
        toPay.setOnClickListener(this);
        cancelOrder = (TextView) findView(R.id.cancel_order);
        cancelOrder.setOnClickListener(this);
        cancelDownload = (TextView) findView(R.id.cancel_download);
        cancelDownload.setOnClickListener(this);
        tableConsult = (TwoColumnTable) findView(R.id.tableConsult);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
    }

    /**
     * Builds the card shown in the Udesk chat with labelled id and price strings. The price is
     * appended as a raw double, so 128.5 shows as 128.5, not 128.50.
     */
    private void jumpCustomService(){
        Bundle bundle = new Bundle();
        bundle.putString("image", intentCover);
        bundle.putString("title", intentName);
        bundle.putString("id", "订单ID：" + orderId);
        bundle.putString("price", "订单金额：" + getString(R.string.RMB_char) + intentPrice);
        UdeskSDKManager.getInstance().toLanuchChatAcitvity(this, bundle);
    }

    /**
     * 初始化数据
     */
    private void initData(String id) {
        // The first load, retries and polls all share the request callback, so they all end in its
        // onSuccess.
        TravelApi.productOrderDetail(preferenceDAO.getSessionId(), id, request);
    }

    /**
     * The parameter isFirst shadows the field; it is true only on the first successful load.
     */
    private void success(ProductOrderBean.OrderEntity entity, boolean isFirst) {
        String siteOrderId = entity.getSiteOrderId();
        orderNo.setVisibility(View.VISIBLE);
        // Site order ids longer than 20 characters are moved onto their own line after the label;
        // an empty id clears the text.
        if (siteOrderId.length() > 20) {
            orderNo.setText(getString(R.string.order_no, "\n" + entity.getSiteOrderId()));
        } else if (siteOrderId.length() > 0) {
            orderNo.setText(getString(R.string.order_no, entity.getSiteOrderId()));
        } else {
            orderNo.setText("");
        }
        // The voucher button is hidden only when there is no ticket link and the module is not
        // wifi.
        if (StringUtils.isEmpty(entity.getTicket_link()) && !"wifi".equals(entity.getModule())) {
            cancelDownload.setVisibility(View.GONE);
        } else {
            cancelDownload.setVisibility(View.VISIBLE);
            cancelDownload.setText(R.string.get_voucher);
        }
        // handleStatus runs after the lines above and sets orderNo and cancelDownload visibility
        // again by status, so its choice is the one that holds.
        handleStatus(entity.getStatus());
        // Everything below is built once; later polls do not rebuild the tables.
        if (isFirst){
            // The shown price is total minus coupon in two decimals, e.g. total 300 with coupon
            // 20.5 shows 279.50.
            DecimalFormat formatter = new DecimalFormat("0.00");
            ((TextView) findViewById(R.id.order_price)).setText(getString(R.string.koubei_order_detail_price, formatter.format(entity.getTotalPrice() - entity.getCouponPrice())));
            if (entity.getProduct() != null) {
                String name = StringUtils.getLanguageString(entity.getProduct().getName_cn(), entity.getProduct().getName());
                ((TextView) findViewById(R.id.order_name)).setText(name);
            }
            // The supplier is read here without a null check, and again for the consult table and
            // supplierNameStr, so the response must carry one.
            ProductOrderBean.OrderEntity.SupplierBean supplier = entity.getSupplier();
            String agent = StringUtils.getLanguageString(supplier.getName_cn(),supplier.getName());
            ((TextView) findViewById(R.id.order_agent)).setText(getString(R.string.order_agent, agent));
            if (entity.getProduct() != null) {
                SingleImageLoader.getInstance().setNormalImage((ImageView) findViewById(R.id.order_image), entity.getProduct().getCover());
            }
            // The coupon line is hidden only when the coupon price is exactly 0.
            if (0 != entity.getCouponPrice()) {
                ((TextView) findViewById(R.id.order_product_coupon)).setText(getString(R
                        .string.order_product_coupon, formatter.format(entity.getCouponPrice())));
            } else {
                findViewById(R.id.order_product_coupon).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.order_product_price)).setText(getString(R
                    .string.order_product_total_price, formatter.format(entity.getTotalPrice() - entity.getCouponPrice())));
            String dateStr = entity.getDate();
            // A date is shown only if it is non-empty and not the all-zero placeholder.
            if (!TextUtils.isEmpty(dateStr) && !"0000-00-00".equals(dateStr)) {
                TextView tvDate = (TextView) findView(R.id.order_product_date);
                tvDate.setText(dateStr);
            }
            SaleItemDetailBean.SaleItemBean saleItem = entity.getSaleitem();

            // Wifi orders have no set or people rows; every other module reads saleItem and needs
            // it non-null.
            if ("wifi".equals(entity.getModule())) {
                findViewById(R.id.setLayout).setVisibility(View.GONE);
                findViewById(R.id.peopleLayout).setVisibility(View.GONE);
            } else {
                String saleItemName = StringUtils.getLanguageString(saleItem.getName_cn(), saleItem.getName());
                ((TextView) findViewById(R.id.order_product_saleitem)).setText(saleItemName);
                // Options are '|'-separated segments; each segment is split on ';' and written as
                // its third part, a space, then its second part, joined by commas. Each segment
                // needs at least three parts.
                String[] sourceStrArray = StringUtils.stringAnalytical(entity.getOptions(), "|");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < sourceStrArray.length; i++) {
                    String[] strings = StringUtils.stringAnalytical(sourceStrArray[i], ";");
                    sb.append(strings[2]).append(" ").append(strings[1]).append(",");
                }
                // Drops the trailing comma left by the loop; empty options leave an empty text.
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                ((TextView) findViewById(R.id.order_product_people)).setText(sb);
            }

            List<TwoColumnTable.Item> itemsContact = new ArrayList<>();
            String nameContact;
            // Two Chinese names are joined with no space, as surname then given name; any other
            // pair gets a space between them.
            if (PinyinUtils.isChinese(entity.getLastName()) && PinyinUtils.isChinese(entity.getFirstName())) {
                nameContact = entity.getLastName() + entity.getFirstName();
            } else {
                nameContact = entity.getLastName() + " " + entity.getFirstName();
            }
            // addItem drops empty values, so a missing phone or email leaves out its row.
            addItem(itemsContact, getString(R.string.confirm_name), nameContact);
            addItem(itemsContact, getString(R.string.confirm_phone), entity.getContactMobile());
            addItem(itemsContact, getString(R.string.product_blank_email), entity.getContactEmail());
            ((TwoColumnTable) findViewById(R.id.tableContact)).setItems(itemsContact);

            List<TwoColumnTable.Item> itemsConsult = new ArrayList<>();
            // Unpaid orders (status 0) show no id row; insurance orders list their non-empty
            // policy numbers one per line instead of the site order id.
            if (entity.getStatus() != 0) {
                if ("insur".equals(entity.getModule())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (entity.getPolicys() != null) {
                        for (PolicyBean policyBean : entity.getPolicys()) {
                            if (!TextUtils.isEmpty(policyBean.getPolicyNumber()))
                                stringBuffer.append(policyBean.getPolicyNumber()).append("\n");
                        }
                    }
                    if (stringBuffer.length() > 0) {
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    // The last newline is removed above so the cell has no blank last line; with
                    // no policy numbers the row is dropped.
                    addItem(itemsConsult, getString(R.string.policy_number), stringBuffer.toString());
                } else {
                    addItem(itemsConsult, getString(R.string.order_detail_order_id), siteOrderId);
                }
            }
            addItem(itemsConsult, "供应商", StringUtils.getLanguageString(entity.getSupplier().getName_cn(),entity.getSupplier().getName()));
            addItem(itemsConsult, "咨询电话", entity.getSupplier().getContact());
            addItem(itemsConsult, "咨询说明", "通过口碑旅行预订");
            if (entity.getNotices() != null) {
                List<String> noticeStrings = new ArrayList<>();
                for (NoticeBean noticeBean : entity.getNotices()) {
                    noticeStrings.add(noticeBean.getCTime() + "\n" + noticeBean.getContent());
                }
                // Each notice is its time, a newline, then its content, and notices are joined by
                // newlines into one cell.
                addItem(itemsConsult, getString(R.string.order_notice), StringUtils.joinString(noticeStrings, "\n"));
            }
            // This row must stay last: the click listener below is tied to index size-1 and opens
            // customer service.
            addItem(itemsConsult, getString(R.string.order_detail_problem), getString(R.string.order_detail_problem_tip));
            tableConsult.setItems(itemsConsult);
            tableConsult.setIndexClickListener(itemsConsult.size() - 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpCustomService();
                }
            });
            // Kept for getCredit, which won't download a voucher without a supplier name.
            supplierNameStr = supplier.getName_cn();
            if (StringUtils.isEmpty(supplierNameStr)) {
                supplierNameStr = supplier.getName();
            }

            // Details fill tableInfo only when present; for wifi orders the branch below then
            // replaces the items of that same table.
            if (entity.getDetails() != null && entity.getDetails().size() > 0) {
                List<TwoColumnTable.Item> infoItems = new ArrayList<>();
                for (ContentBean contentBean : entity.getDetails()) {
                    addItem(infoItems, contentBean.getTitle(), contentBean.getContent());
                }
                TwoColumnTable table = (TwoColumnTable) findView(R.id.tableInfo);
                table.setVisibility(View.VISIBLE);
                table.setItems(infoItems);
            }

            TextView tvExplain = (TextView) findView(R.id.tvExplain);
            if ("wifi".equals(entity.getModule())) {
                List<TwoColumnTable.Item> itemInfo = new ArrayList<>();
                ProductOrderBean.OrderEntity.ProductEntity product = entity.getProduct();
                addItem(itemInfo, getString(R.string.product_name), StringUtils.getLanguageString(product.getName_cn(), product.getName()));
                addItem(itemInfo, getString(R.string.pickup_way), entity.getName());
                addItem(itemInfo, getString(R.string.equipment_number), saleItem.getSubName());
                // The second ';'-part of the options is the rental day count; Integer.parseInt
                // throws if it is not a number.
                int day = Integer.parseInt(StringUtils.stringAnalytical(entity.getOptions(), ";")[1]);
                addItem(itemInfo, getString(R.string.day_count), StringUtils.getWifiPeriod(day, entity.getDate()));
                findViewById(R.id.llExplain).setVisibility(View.GONE);
                TwoColumnTable table = (TwoColumnTable) findView(R.id.tableInfo);
                table.setVisibility(View.VISIBLE);
                table.setItems(itemInfo);

                // Pickup and dropoff cells hold the address plus optional service time and phone,
                // each block after a blank line; the address section is shown only when at least
                // one cell was added.
                if (entity.getPickup() != null || entity.getDropoff() != null) {
                    List<TwoColumnTable.Item> itemInfo1 = new ArrayList<>();
                    ProductDetailBean.ProductBean.PickUpBean pickUpBean = entity.getPickup();
                    StringBuilder stringBuilder;
                    if (pickUpBean != null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(pickUpBean.getAddress());
                        if (!StringUtils.isEmpty(pickUpBean.getOpentime())) {
                            stringBuilder.append("\n").append("\n").append(getString(R.string.service_time)).append("\n").append(pickUpBean.getOpentime());
                        }
                        if (!StringUtils.isEmpty(pickUpBean.getMobile())) {
                            stringBuilder.append("\n").append("\n").append(getString(R.string.hotel_connect)).append("\n").append(pickUpBean.getMobile());
                        }
                        addItem(itemInfo1, getString(R.string.pickup_address), stringBuilder.toString());
                    }
                    pickUpBean = entity.getDropoff();
                    if (pickUpBean != null) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append(pickUpBean.getAddress());
                        if (!StringUtils.isEmpty(pickUpBean.getOpentime())) {
                            stringBuilder.append("\n\n").append(getString(R.string.service_time)).append("\n").append(pickUpBean.getOpentime());
                        }
                        if (!StringUtils.isEmpty(pickUpBean.getMobile())) {
                            stringBuilder.append("\n\n").append(getString(R.string.hotel_connect)).append("\n").append(pickUpBean.getMobile());
                        }
                        addItem(itemInfo1, getString(R.string.dropoff_address), stringBuilder.toString());
                    }
                    if (itemInfo1.size() > 0) {
                        findViewById(R.id.addressLayout).setVisibility(View.VISIBLE);
                        ((TwoColumnTable) findViewById(R.id.tableAddress)).setItems(itemInfo1);
                    }
                }
            } else if ("insur".equals(entity.getModule())) {
                ((TextView) findViewById(R.id.order_tag)).setText(getString(R.string.hotel_detail_base_title));
                ((TextView) findViewById(R.id.left1)).setText(getString(R.string.product_blank_insure_date));
                titleView.setTitleName(getString(R.string.policy_detail));
                // The travellers field is a JSON string, parsed here with fastjson into
                // TravellersBean.
                List<TravellersBean.TravellerEntity> travellers = JSON.parseObject(entity.getTravellers(), TravellersBean.class).getTraveller();
                List<TwoColumnTable.Item> itemsExplain = new ArrayList<>();
                travellersName = new ArrayList<>();
                for (int i = 0; i < travellers.size(); i++) {
                    TravellersBean.TravellerEntity entity1 = travellers.get(i);
                    // Uses the Chinese surname and given name, and falls back to the Latin ones
                    // only when that joined string is empty.
                    String fullName = entity1.getSurname_cn() + entity1.getFirstname_cn();
                    if (TextUtils.isEmpty(fullName)){
                        fullName = entity1.getSurname() + entity1.getFirstname();
                    }
                    // Added for every traveller, even with an empty name, so index i matches
                    // traveller i for the policy page.
                    travellersName.add(fullName);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!StringUtils.isEmpty(fullName)) {
                        stringBuilder.append(getString(R.string.order_detail_name)).append("\n").append(fullName);
                    }
                    if (!StringUtils.isEmpty(entity1.getIdentity_num())) {
                        // Identity type "3" is labelled passport; any other type is labelled as an
                        // ID card.
                        stringBuilder.append("\n\n").append("3".equals(entity1.getIdentity_type()) ? getString(R.string.passport) : getString(R.string.idcard)).append("\n").append(entity1.getIdentity_num());
                    }
                    if (!StringUtils.isEmpty(entity1.getPhone())) {
                        stringBuilder.append("\n\n").append(getString(R.string.product_blank_phone)).append("\n").append(entity1.getPhone());
                    }
                    // Insurants are numbered from 1 in the row label.
                    addItem(itemsExplain, getString(R.string.insurant, String.valueOf(i+1)), stringBuilder.toString());
                }
                tvExplain.setText(getString(R.string.insurant_info));
                ((TwoColumnTable) findViewById(R.id.tableExplain)).setItems(itemsExplain);
            } else {
                // Modules other than wifi and insur have no explanation block.
                findViewById(R.id.llExplain).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Status 0 (unpaid) shows pay and cancel and hides the voucher and order number; status 2
     * shows cancel, voucher and order number whatever the ticket check in success decided; any
     * other status hides the whole bottom bar.
     */
    private void handleStatus(int status) {
        orderStatusPay.setText(OrderStatus.getStatus(status,this));
        switch (status) {
            case 0: //未付款(订单生成，支付未成功)
                bottomLayout.setVisibility(View.VISIBLE);
                toPay.setVisibility(View.VISIBLE);
                cancelOrder.setVisibility(View.VISIBLE);
                cancelDownload.setVisibility(View.GONE);
                orderNo.setVisibility(View.GONE);
                break;
            case 2: //预订成功
                toPay.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.VISIBLE);
                cancelDownload.setVisibility(View.VISIBLE);
                orderNo.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            default:
                bottomLayout.setVisibility(View.GONE);
                toPay.setVisibility(View.GONE);
                cancelDownload.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                orderNo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Skips a null list and an empty key or value, so tables never show blank rows.
     */
    private void addItem(List<TwoColumnTable.Item> items, String key, String value) {
        if (items != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            items.add(new TwoColumnTable.Item(key, value));
        }
    }

    /**
     * Same filter as addItem, but passes true as the third Item constructor argument.
     */
    private void addHtmlItem(List<TwoColumnTable.Item> items, String key, String value) {
        if (items != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            items.add(new TwoColumnTable.Item(key, value, true));
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Each button delegates to one method; all except hotel_layout read orderEntity.
        switch (resId) {
            case R.id.hotel_layout:
                gotoDetial();
                break;
            case R.id.cancel_order://取消订单
                cancelAlert();
                break;
            case R.id.to_pay://支付
                gotoPay();
                break;
            case R.id.cancel_download://下载凭证
                getCredit();
                break;
            default:
                break;
        }
    }

    /**
     * Used by both the title back button and the system back key; when the screen was opened with
     * jump_to_platform_id, TravelActivity is started before this one closes.
     */
    private void back() {
        if (isToMainActivity) {
            startActivity(new Intent(this, TravelActivity.class));
        }
        finish();
    }

    private void gotoDetial() {
    }

    /**
     * Sends the whole loaded order to ProductConfirmActivity, then logs an order_detail_pay event
     * with module and siteName.
     */
    private void gotoPay() {
        Intent intent = new Intent(this, ProductConfirmActivity.class);
        intent.putExtra("jump_to_platform", orderEntity);
        startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("module", orderEntity.getModule());
        map.put("siteName", orderEntity.getSiteName());
        EventManager.getInstance().onEvent(this, "order_detail_pay", map);
    }

    /**
     * The dialog is built once and reused. OK resets count to 500 so the polling after the cancel
     * starts again at 1000 ms.
     */
    private void cancelAlert() {
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
            normalDialog.setText(getString(R.string.order_product_cancel));
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    count = 500;
                    cancelOrder();
                }
                @Override
                public void onCancelClicked() {
                }
            });
        }
        normalDialog.show();
    }


    /**
     * 获取凭证
     */
    private void getCredit() {
        // The certificate event is logged before the branch, so it is sent even when nothing
        // opens.
        HashMap<String, String> map = new HashMap<>();
        map.put("module", orderEntity.getModule());
        map.put("siteName", orderEntity.getSiteName());
        EventManager.getInstance().onEvent(this, "order_detail_certificate", map);
        // siteName is checked before module, so a jimutour order takes the credentials page
        // whatever its module; without a ticket link nothing opens.
        if ("jimutour".equals(orderEntity.getSiteName())) {
            //跳转至凭证页面,链接见getTicket_link
            if (orderEntity != null && !StringUtils.isEmpty(orderEntity.getTicket_link())) {
                Intent intent = new Intent(this, CredentialsActivity.class);
                intent.putExtra("context", orderEntity.getTicket_link());
                startActivity(intent);
            }
        } else if ("wifi".equals(orderEntity.getModule())) {
            // tipsDialog is built lazily and reused; the wifi branch shows it with only an OK
            // button.
            if (tipsDialog == null) {
                tipsDialog = new NormalDialog(this).setText(getString(R.string.wifi_credit_tip)).hideCancel();
            }
            tipsDialog.show();
        } else if ("insur".equals(orderEntity.getModule())) {//保险订单跳转保单页面
            // Policies, traveller names and order id go to InsurCreditActivity; travellersName was
            // filled during the insur render in success.
            Intent intent = new Intent(this, InsurCreditActivity.class);
            intent.putExtra("policys", (Serializable) orderEntity.getPolicys());
            intent.putExtra("names", (Serializable) travellersName);
            intent.putExtra("orderId", orderEntity.getId());
            startActivity(intent);
        } else {
            // A download needs both a ticket link and a supplier name; otherwise a toast is shown.
            if (orderEntity != null && !StringUtils.isEmpty(orderEntity.getTicket_link()) && !StringUtils.isEmpty(supplierNameStr)) {
                // On a mobile connection the user confirms first; OK starts the download and
                // dismisses the dialog, while other connections download at once.
                if (NetWorkUtil.is3gConnected(this)) {
                    if (tipsDialog == null) {
                        tipsDialog = new NormalDialog(this);
                        tipsDialog.setText(getString(R.string.order_detail_download_tip));
                        tipsDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                            @Override
                            public void onOkClicked() {
                                download(orderEntity.getTicket_link());
                                tipsDialog.getDialog().dismiss();
                            }

                            @Override
                            public void onCancelClicked() {
                            }
                        });
                    }
                    tipsDialog.show();
                } else {
                    download(orderEntity.getTicket_link());
                }
            } else {
                T.showShort(this, R.string.order_detail_download_tip2);
            }
        }
    }


    /**
     * The local request shadows the callback field; this one is a DownloadManager request for the
     * ticket link.
     */
    private void download(String url) {
        T.showShort(this, R.string.order_detail_download_tip3);
        //下载逻辑
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context
                .DOWNLOAD_SERVICE);
        // The ticket link is used as given for the download URI.
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //允许WIFI和移动网络下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager
                .Request.NETWORK_MOBILE);
        // The file is listed in the system downloads UI, and the notification stays visible during
        // and after the download.
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request
                .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //在通知栏中显示
        downloadManager.enqueue(request);
    }


    @Override
    public void onBackPressed() {
        // Routes the system back key through back() so the TravelActivity jump applies here as
        // well.
        back();
    }

    private void cancelOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("module", orderEntity.getModule());
        map.put("siteName", orderEntity.getSiteName());
        EventManager.getInstance().onEvent(this, "order_detail_cancel", map);
        // Logs an order_detail_cancel event, then sends the cancel with the session id;
        // cancelrequest then shows the result and may start polling.
        TravelApi.productOrderCancel(preferenceDAO.getSessionId(), orderEntity.getId(), cancelrequest);
    }

}
