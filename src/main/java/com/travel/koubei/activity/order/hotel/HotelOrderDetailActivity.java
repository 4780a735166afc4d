/*
 * Shows one hotel order fetched from the server and lets the user pay, cancel, open the hotel page
 * or reach customer service. onCreate or onNewIntent read the order id from the extras and call
 * initData, whose success handler stores the order in orderEntity and passes it to setData. The
 * first render builds every table; later renders only refresh the status line, coupon, order
 * number and buttons. After a payment (isPay) or a cancel (isCancel), initData re-posts itself
 * through mHandler with a doubling delay held in count, until the status check passes or count
 * exceeds MAX_COUNT. Cancelling runs from onClick through cancelTips or cancelAlert to
 * cancelOrder, which restarts that polling.
 */
package com.travel.koubei.activity.order.hotel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.bean.CancelTipsBean;
import com.travel.koubei.bean.HotelOrderBean;
import com.travel.koubei.bean.NoticeBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.dialog.NormalDialog;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.OrderStatus;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.TwoColumnTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 酒店子订单详情页面
 *         内含子订单详细数据
 */
public class HotelOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private CommonPreferenceDAO preferenceDAO;

    /**
     * Server id of the order to load. It comes from the "jump_to_platform" extra and is replaced
     * by the id in each successful response.
     */
    private String orderId;
    
    /**
     * Name, cover and price handed to the customer-service chat. They start from the extras and
     * are overwritten with server values once the order loads.
     */
    private String intentName;
    private String intentCover;
    private double intentPrice;

    private RelativeLayout hotelLayout;
    private RelativeLayout bottomLayout;
    private TextView orderPrice, orderNo, orderStatus, orderName, orderAgent;
    private LinearLayout supplierInfo;
    private TextView toPay, cancelOrder;
    private ImageView orderImage;

    /**
     * Last order returned by the detail or cancel request. It stays null until the first success,
     * and the click handlers and dialogs read it.
     */
    private OrderHotelBean.OrdersEntity orderEntity;

    private RelativeLayout loadingLayout;
    private ImageView loadingView;
    private AnimationDrawable animation;
    private ScrollView scrollView;
    private String nameString;

    /**
     * True until the first successful load. While set, onStart hides the content behind the
     * loading animation and setData builds all the tables; afterwards reloads only refresh the
     * status-dependent views.
     */
    private boolean isFirst;

    /**
     * Delay ceiling for the status polling, 8 * 10 * 100 = 8000 ms.
     */
    private final long MAX_COUNT = 8 * 10 * 100l;
    /**
     * Current polling delay in ms. Each re-query doubles it: 500 → 1000 → 2000 → 4000 → 8000, so
     * there are at most four re-queries, waiting 1, 2, 4 and 8 s.
     */
    private long count = 500l;
    /**
     * isCancel and isPay choose which target status the polling waits for. isPay comes from the
     * extras; isCancel is set by a successful cancel request.
     */
    private boolean isCancel;
    private boolean isPay;
    /**
     * When set from the extras, back() opens TravelActivity before finishing, so the user lands on
     * the main screen rather than the previous task.
     */
    private boolean isToMainActivity;
    /**
     * Both dialogs are created lazily on first use and then reused.
     */
    private NormalDialog normalDialog;
    private NormalDialog jumpAgodaDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_order_detail);
        activityName = "酒店预订--订单详情";
        // A missing bundle closes the screen at once, because without an order id there is nothing
        // to request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            preferenceDAO = new CommonPreferenceDAO(this);
            orderId = bundle.getString("jump_to_platform");
            intentName = bundle.getString("name", "");
            intentCover = bundle.getString("cover", "");
            // The 0l default is a long literal widened to the double 0.0.
            intentPrice = bundle.getDouble("price", 0l);
            isToMainActivity = bundle.getBoolean("jump_to_platform_id");
            isPay = bundle.getBoolean("isPay", false);
            // The views must be bound before initData runs, because its callbacks show and hide
            // them.
            initViews();
            isFirst = true;
            initData();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the order now shown.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            preferenceDAO = new CommonPreferenceDAO(this);
            orderId = bundle.getString("jump_to_platform");
            isPay = bundle.getBoolean("isPay", false);
            isFirst = true;
            initData();
        } else {
            finish();
        }
    }

    /**
     * Binds the views and wires the click listeners. The title bar's left button goes through
     * back(), so it behaves the same as the system back key.
     */
    private void initViews() {
        hotelLayout = (RelativeLayout) findView(R.id.hotel_layout);
        hotelLayout.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
        scrollView = (ScrollView) findView(R.id.scrollView);
        orderPrice = (TextView) findViewById(R.id.order_price);
        orderNo = (TextView) findViewById(R.id.order_no);
        orderStatus = (TextView) findViewById(R.id.order_status_pay);
        orderName = (TextView) findViewById(R.id.order_name);
        orderAgent = (TextView) findViewById(R.id.order_agent);
        supplierInfo = (LinearLayout) findView(R.id.supplier_info);
        toPay = (TextView) findViewById(R.id.to_pay);
        toPay.setOnClickListener(this);
        cancelOrder = (TextView) findViewById(R.id.cancel_order);
        cancelOrder.setOnClickListener(this);
        orderImage = (ImageView) findViewById(R.id.order_image);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingView = (ImageView) findViewById(R.id.loading_view);

        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitleLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * Opens the Udesk chat with the order's cover, name, id and price, prefixed with Chinese
     * labels. initData refreshes these values from the server, so after a load they match the
     * response.
     */
    private void jumpCustomService() {
        Bundle bundle = new Bundle();
        bundle.putString("image", intentCover);
        bundle.putString("title", intentName);
        bundle.putString("id", "订单ID：" + orderId);
        bundle.putString("price", "订单金额：" + getString(R.string.RMB_char) + intentPrice);

        UdeskSDKManager.getInstance().toLanuchChatAcitvity(this, bundle);
    }

    /**
     * Loads the order detail for the current session and orderId. It also drives the status
     * polling that follows a payment or a cancel.
     */
    private void initData() {
        TravelApi.hotelOrderDetail(preferenceDAO.getSessionId(), orderId, new RequestCallBack<HotelOrderBean>() {
            @Override
            public void onStart() {
                // Only the first load hides the content behind the animation. Re-queries leave the
                // page as it is.
                if (isFirst) {
                    bottomLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The AnimationDrawable is the loading view's background. It is fetched once
                    // and shared by every request in this screen.
                    if (animation == null) {
                        animation = (AnimationDrawable) loadingView.getBackground();
                    }
                    animation.start();
                }
            }

            @Override
            public void onSuccess(HotelOrderBean hotelOrderBean) {
                orderEntity = hotelOrderBean.getOrder();
                orderId = orderEntity.getId();
                if (orderEntity.getHotel() != null) {
                    intentCover = orderEntity.getHotel().getCover();
                    intentName = StringUtils.getLanguageString(orderEntity.getHotel().getName_cn(), orderEntity.getHotel().getName());
                }
                // Parses the total as a decimal, for example "320.00" becomes 320.0, for the
                // chat's price line.
                intentPrice = Double.valueOf(orderEntity.getTotalPrice());
                // Once the delay has reached 8000, this bump to 8001 makes the next check fail, so
                // polling stops and onFinish drops the loading screen.
                if (count == MAX_COUNT) {
                    count++;
                }
                // 状态尚未变化时以翻倍的间隔重新查询
                if (((isPay && orderEntity.getStatus() != 2) || (isCancel && orderEntity.getStatus() != 4)
                        || (isCancel && orderEntity.getStatus() != -1)) && count < MAX_COUNT) {
                    count = count * 2;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    }, count);
                }
                // Equivalent to setData(orderEntity, isFirst). isFirst is cleared only after this,
                // so a full build happens once per onCreate or onNewIntent.
                if (!isFirst) {
                    setData(orderEntity, false);
                } else {
                    setData(orderEntity, true);
                }
                isFirst = false;
            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void onFinish() {
                // The loading screen is hidden when no order has loaded yet (for example, a failed
                // first request), when the awaited status has arrived, or when polling has run
                // past MAX_COUNT. Otherwise it stays up until a later poll ends.
                if (orderEntity == null || ((!isPay || orderEntity.getStatus() == 2) && (!isCancel || orderEntity.getStatus() == 4))
                        || count > MAX_COUNT) {
                    loadingLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    if (animation != null) {
                        animation.stop();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the status text, the buttons, the coupon line and the order number on every call.
     * When isFirst is true it also fills the info, supplier, room and contact tables and the hotel
     * image.
     */
    private void setData(OrderHotelBean.OrdersEntity orderEntity, boolean isFirst) {
        orderStatus.setText(OrderStatus.getStatus(orderEntity.getStatus(), this));
        // Status 0 offers both pay and cancel. Status 2 offers only cancel and shows the site
        // order number. Any other status hides the whole bottom bar.
        switch (orderEntity.getStatus()) {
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
                toPay.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                orderNo.setVisibility(View.GONE);
                break;
        }
        double couponPrice = Double.valueOf(orderEntity.getCouponPrice());
        // A zero coupon hides its line. Any other value is shown with two decimals, so 12.5
        // becomes "12.50".
        if (0.00 != couponPrice) {
            DecimalFormat df = new DecimalFormat("0.00");
            ((TextView) findViewById(R.id.order_product_coupon)).setText(getString(R.string.order_cut_price, df.format(couponPrice)));
        } else {
            findViewById(R.id.order_product_coupon).setVisibility(View.GONE);
        }

        String siteOrderId = orderEntity.getSiteOrderId();
        // An order number longer than 20 characters starts on its own line below the label.
        if (siteOrderId.length() > 20) {
            orderNo.setText(getString(R.string.order_no, "\n" + orderEntity.getSiteOrderId()));
        } else {
            orderNo.setText(getString(R.string.order_no, orderEntity.getSiteOrderId()));
        }
        // Agoda orders are cancelled through a self-service link, so the cancel button is hidden
        // when the order has none.
        if ("agoda".equals(orderEntity.getSiteName())) {
            if (TextUtils.isEmpty(orderEntity.getSelfservice())) {
                cancelOrder.setVisibility(View.GONE);
            }
        }
        // The tables are built only once per load sequence. Polling reloads skip this block, so
        // rows are never added twice.
        if (isFirst) {
            if (orderEntity.getDetails() != null && orderEntity.getDetails().size() > 0) {
                findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
                List<TwoColumnTable.Item> infoItems = new ArrayList<>();
                for (ContentBean contentBean : orderEntity.getDetails()) {
                    addItem(infoItems, contentBean.getTitle(), contentBean.getContent());
                }
                TwoColumnTable tableInfo = (TwoColumnTable) findViewById(R.id.tableInfo);
                tableInfo.setItems(infoItems);
            }
            nameString = StringUtils.getLanguageString(orderEntity.getHotel().getName_cn(), orderEntity.getHotel().getName());
            orderName.setText(nameString);
            // The shown price is the total minus the coupon, formatted by String.valueOf. For
            // example, "300" minus "20" shows "280.0".
            orderPrice.setText(getString(R.string.koubei_order_detail_price, String.valueOf(Double.valueOf(orderEntity.getTotalPrice()) - Double.valueOf(orderEntity.getCouponPrice()))));
            // On the first render this replaces the number set above with one that has no line
            // break.
            orderNo.setText(getString(R.string.order_no, orderEntity.getSiteOrderId()));
            orderAgent.setVisibility(View.VISIBLE);
            supplierInfo.setVisibility(View.VISIBLE);
            String supplier = StringUtils.getLanguageString(orderEntity.getSupplier().getName_cn(), orderEntity.getSupplier().getName());
            orderAgent.setText(getString(R.string.order_agent, supplier));
            List<TwoColumnTable.Item> itemSupplier = new ArrayList<>();
            // The site order id row is left out for status 0, the unpaid state.
            if (orderEntity.getStatus() != 0) {
                addItem(itemSupplier, getString(R.string.order_detail_order_id), siteOrderId);
            }
            addItem(itemSupplier, "供应商", supplier);
            addItem(itemSupplier, "咨询电话", orderEntity.getSupplier().getContact());
            addItem(itemSupplier, "咨询说明", "通过星帆出行预订");
            if (orderEntity.getNotices() != null) {
                List<String> noticeStrings = new ArrayList<>();
                for (NoticeBean noticeBean : orderEntity.getNotices()) {
                    noticeStrings.add(noticeBean.getCTime() + "\n" + noticeBean.getContent());
                }
                addItem(itemSupplier, getString(R.string.order_notice), StringUtils.joinString(noticeStrings, "\n"));
            }
            // This row must stay last, because the click listener below is attached to index size
            // - 1 and opens the customer-service chat.
            addItem(itemSupplier, getString(R.string.order_detail_problem), getString(R.string.order_detail_problem_tip));

            TwoColumnTable table = (TwoColumnTable) findView(R.id.tableSupplier);
            table.setItems(itemSupplier);
            table.setIndexClickListener(itemSupplier.size() - 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpCustomService();
                }
            });

            // rooms holds one "|"-separated entry per room. Each entry splits on ";" into two
            // display fields, then adult and child counts. For example, "A;B;2;1|C;D;1" gives 2
            // rooms, 3 adults and 1 child.
            String[] sourceStrArray = StringUtils.stringAnalytical(orderEntity.getRooms(), "|");
            int adult = 0;
            int child = 0;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < sourceStrArray.length; i++) {
                String[] strings = StringUtils.stringAnalytical(sourceStrArray[i], ";");
                list.add(strings[0] + " " + strings[1]);
                // A missing or non-numeric count field is skipped. Its ArrayIndexOutOfBounds or
                // NumberFormatException is swallowed, so that room adds nothing.
                try {
                    adult += Integer.parseInt(strings[2]);
                } catch (Exception e) {
                }
                try {
                    child += Integer.parseInt(strings[3]);
                } catch (Exception e) {
                }
            }
            // At least one adult is always shown, even if no room gave a count.
            if (adult == 0) {
                adult = 1;
            }

            List<TwoColumnTable.Item> itemRoom = new ArrayList<>();
            addItem(itemRoom, getString(R.string.hotel_rooms_style), orderEntity.getRoomName());
            addItem(itemRoom, getString(R.string.hotel_rooms), "" + sourceStrArray.length);
            addItem(itemRoom, getString(R.string.hotel_time), getString(R.string.hotel_time_desc, orderEntity.getCheckInDate(), orderEntity.getCheckOutDate(), DateUtils.getDay(orderEntity.getCheckInDate(), orderEntity.getCheckOutDate()) + ""));
            addItem(itemRoom, getString(R.string.all_in_people), getString(R.string.days_in_adults) + adult + (child == 0 ? "" : getString(R.string.days_in_children) + child));
            for (int i = 0; i < list.size(); i++) {
                addItem(itemRoom, getString(R.string.hotel_people) + (i + 1), list.get(i));
            }

            // Each "|"-separated surcharge splits on ";". Field 1 decides whether it is mandatory,
            // and fields 2 and 6 are shown. Lines are labelled A., B., C. and so on in order.
            if (!TextUtils.isEmpty(orderEntity.getSurcharges())) {
                String[] surchargesStrArray = StringUtils.stringAnalytical(orderEntity.getSurcharges(), "|");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < surchargesStrArray.length; i++) {
                    String[] surchargesStr = StringUtils.stringAnalytical(surchargesStrArray[i], ";");
                    if ("mandatory".equalsIgnoreCase(surchargesStr[1])) {
                        sb.append((char) (65 + i)).append(". ").append(surchargesStr[2]).append(" ").append(surchargesStr[6]).append(getString(R.string.need_pay_before)).append("\n");
                    } else {
                        sb.append((char) (65 + i)).append(". ").append(surchargesStr[2]).append(" ").append(surchargesStr[6]).append(getString(R.string.not_pay_before)).append("\n");
                    }
                }
                // Removes the newline after the last surcharge line.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                addItem(itemRoom, getString(R.string.dialog_extra), sb.toString());
            }
            addItem(itemRoom, getString(R.string.refund_policy_2), orderEntity.getCancellation());

            TwoColumnTable table2 = (TwoColumnTable) findViewById(R.id.tableRoom);
            table2.setItems(itemRoom);

            List<TwoColumnTable.Item> itemContact = new ArrayList<>();
            String name;
            // Chinese names join surname and given name with no space. Other names are separated
            // by a space and trimmed, so an empty part leaves no stray blank.
            if (PinyinUtils.isChinese(orderEntity.getLastName()) && PinyinUtils.isChinese(orderEntity.getFirstName())) {
                name = orderEntity.getLastName() + orderEntity.getFirstName();
            } else {
                name = orderEntity.getLastName() + " " + orderEntity.getFirstName();
            }
            addItem(itemContact, getString(R.string.order_detail_name), name.trim());
            addItem(itemContact, getString(R.string.hotel_phone_tip), orderEntity.getContactMobile());
            addItem(itemContact, getString(R.string.confirm_email), orderEntity.getContactEmail());
            TwoColumnTable tableContact = (TwoColumnTable) findViewById(R.id.tableContact);
            tableContact.setItems(itemContact);

            SingleImageLoader.getInstance().setHotelImage(orderImage, orderEntity.getHotel().getCover());
        }
    }

    /**
     * Adds a row only when the list exists and both key and value are non-empty. Missing server
     * fields therefore drop their row rather than showing a blank value.
     */
    private void addItem(List<TwoColumnTable.Item> items, String key, String value) {
        if (items != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            items.add(new TwoColumnTable.Item(key, value));
        }
    }

    private void back() {
        if (isToMainActivity) {
            startActivity(new Intent(this, TravelActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.hotel_layout:
                Intent intent1 = new Intent(this, HotelDetailActivity.class);
                Bundle bundle1 = new Bundle();
                // Opens the hotel's own detail page by passing its id as "recordId".
                bundle1.putString("recordId", orderEntity.getHotel().getId());
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.cancel_order:
                // elong orders first ask the server whether the order can be cancelled and what
                // fine applies; agoda orders go to the self-service dialog; other sites go
                // straight to the confirmation dialog with no fine.
                if ("elong".equals(orderEntity.getSiteName()) || "agoda".equalsIgnoreCase(orderEntity.getSiteName())) {
                    cancelTips();
                } else {
                    cancelAlert("");
                }
                break;
            case R.id.to_pay:
                // Hands the whole order and the display name to the confirm screen, where payment
                // continues.
                Intent intent = new Intent(this, HotelOrderConfirmActivity.class);
                intent.putExtra("jump_to_platform", orderEntity);
                intent.putExtra("jump_to_platform_name", nameString);
                startActivity(intent);
                break;
        }
    }

    /**
     * Agoda orders go straight to the self-service prompt. Other sites first ask the server
     * whether the order is cancelable and what fine applies, and a cancelable order opens the
     * confirmation with that fine.
     */
    private void cancelTips() {
        if ("agoda".equalsIgnoreCase(orderEntity.getSiteName())) {
            showAgodaDialog();
        } else {
            TravelApi.hotelOrderCanceltips(preferenceDAO.getSessionId(), orderEntity.getId(), new RequestCallBack<CancelTipsBean>() {
                @Override
                public void onStart() {
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (animation == null) {
                        animation = (AnimationDrawable) loadingView.getBackground();
                    }
                    animation.start();
                }

                @Override
                public void onSuccess(CancelTipsBean cancelTipsBean) {
                    if (cancelTipsBean.isCancelable()) {
                        cancelAlert(cancelTipsBean.getFine());
                    } else {
                        T.showShort(HotelOrderDetailActivity.this, R.string.order_product_cannot_cancel);
                    }
                }

                @Override
                public void onException(Throwable e) {

                }

                @Override
                public void onFinish() {
                    loadingLayout.setVisibility(View.GONE);
                    if (animation != null) {
                        animation.stop();
                    }
                }
            });
        }
    }

    /**
     * The dialog's text and the fine are fixed when it is first built. Later calls show the same
     * dialog, even if a different fine is passed.
     */
    private void cancelAlert(final String fine) {
        if (normalDialog == null) {
            normalDialog = new NormalDialog(this);
            if (!TextUtils.isEmpty(fine)) {
                // With a fine, the fine notice comes first, then a blank line, then the cancel
                // question.
                normalDialog.setText(getString(R.string.order_product_fine, fine) + "\n\n" + getString(R.string.order_product_cancel));
            } else {
                normalDialog.setText(getString(R.string.order_product_cancel));
            }
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    cancelOrder(fine);
                }

                @Override
                public void onCancelClicked() {
                }
            });
        }
        normalDialog.show();
    }

    /**
     * Confirming opens the order's self-service URL in WebViewActivity. The extras name it Agoda
     * and carry the supplier's display name; the "skip" flag is set.
     */
    private void showAgodaDialog() {
        if (jumpAgodaDialog == null) {
            jumpAgodaDialog = new NormalDialog(this);
            jumpAgodaDialog.setText(getString(R.string.order_product_tip));
            jumpAgodaDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {
                    Intent intent = new Intent(HotelOrderDetailActivity.this, WebViewActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("jump_to_platform", orderEntity.getSelfservice());
                    bundle1.putString("jump_to_platform_name", "Agoda");
                    bundle1.putString("jump_to_platform_sitename", StringUtils.getLanguageString(orderEntity.getSupplier().getName_cn(), orderEntity.getSupplier().getName()));
                    bundle1.putBoolean("skip", true);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                }

                @Override
                public void onCancelClicked() {
                }
            });
        }
        jumpAgodaDialog.show();
    }

    /**
     * Sends the cancel request along with the fine the user accepted. On success it sets isCancel,
     * clears isPay and resets the delay to 500 ms, then calls initData, which polls until the
     * cancelled status arrives.
     */
    private void cancelOrder(final String fine) {
        TravelApi.hotelOrderCancel(preferenceDAO.getSessionId(), orderEntity.getId(), fine, new RequestCallBack<HotelOrderBean>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
                if (animation == null) {
                    animation = (AnimationDrawable) loadingView.getBackground();
                }
                animation.start();
            }

            @Override
            public void onSuccess(HotelOrderBean hotelOrderBean) {
                orderEntity = hotelOrderBean.getOrder();
                if (orderEntity.getStatus() != 4 || orderEntity.getStatus() != -1) {
                    isCancel = true;
                    isPay = false;
                    count = 500l;
                    initData();
                }
                // Refreshes the status line and buttons at once from the cancel response, without
                // waiting for the reload.
                setData(orderEntity, false);
            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                if (animation != null) {
                    animation.stop();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
