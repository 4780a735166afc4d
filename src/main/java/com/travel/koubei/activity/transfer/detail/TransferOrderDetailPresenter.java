/*
 * Loads one transfer order through TravelApi and pushes it to the view. The first successful
 * response builds the header, price and five tables, and every response refreshes the order number
 * and status. After a payment (flagged in the launching bundle) or a successful cancel, it
 * re-requests the order with doubling delays until the status reaches the expected value or the
 * delay cap is hit. The latest order, id, name, cover and total are kept for the activity's pay
 * and chat actions. Overlay calls happen only on the first load, except around cancellation.
 */
package com.travel.koubei.activity.transfer.detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.NoticeBean;
import com.travel.koubei.bean.TransferOrderBean;
import com.travel.koubei.bean.TransferOrderEntity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.PinyinUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TwoColumnTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class TransferOrderDetailPresenter extends AndroidPresenter {

    private ITransferOrderDetailView mView;

    /**
     * Null until the first successful load; replaced on every later response.
     */
    private TransferOrderBean orderEntity;

    /**
     * Taken from the bundle and cleared by a successful cancel; while true, a response whose
     * status is not 2 schedules another request.
     */
    private boolean isPay;

    /**
     * Set only by a successful cancel; while true, a response whose status is not 4 schedules
     * another request.
     */
    private boolean isCancel;

    /**
     * Starts as the "jump_to_platform" bundle value and is replaced by the loaded order's numeric
     * id as text.
     */
    private String orderId;

    private String intentName;

    private String intentCover;

    private double intentPrice;

    private String sessionId;

    /**
     * Polling cap in milliseconds. count starts at 500 and doubles before each scheduled request,
     * giving delays of 1000, 2000, 4000 and 8000 ms, after which count is no longer below the cap
     * and polling stops.
     */
    private final long MAX_COUNT = 8 * 1000;
    private long count = 500;
    /**
     * True until the first successful response; gates the overlay calls and the one-time building
     * of the static sections.
     */
    private boolean isFirst;
    private Resources resources;

    public TransferOrderDetailPresenter(ITransferOrderDetailView view, Bundle bundle) {
        this.mView = view;
        orderId = bundle.getString("jump_to_platform");
        isPay = bundle.getBoolean("isPay", false);
        intentName = bundle.getString("name", "");
        intentCover = bundle.getString("cover", "");
        intentPrice = bundle.getDouble("price", 0d);
        // Read once here, so every request from this presenter uses the same session id.
        sessionId = new CommonPreferenceDAO().getSessionId();
        isFirst = true;
        resources = MtaTravelApplication.getInstance().getResources();
    }

    public void loadData() {
        // Each call issues a new request; polling works by calling this method again from a timer.
        TravelApi.transferOrderDetail(sessionId, orderId, new RequestCallBack<TransferOrderEntity>() {
            @Override
            public void onStart() {
                if(isFirst) {
                    mView.startLoading();
                }
            }

            @Override
            public void onSuccess(TransferOrderEntity transferOrderEntity) {
                // The id, cover, name and price fields start from the bundle and are overwritten
                // with server values, so the chat and pay actions use current data.
                orderEntity = transferOrderEntity.getOrder();
                orderId = String.valueOf(orderEntity.getId());
                intentCover = orderEntity.getCover();
                intentName = orderEntity.getName();
                intentPrice = orderEntity.getTotalPrice();
                if (count == MAX_COUNT) {
                    count++;
                }
                if (isFirst) {
                    mView.successfulLoading();
                }
                handleOrderEntity(orderEntity);
                // Cleared only after handleOrderEntity, which relies on it to build the static
                // sections exactly once.
                isFirst = false;
                // 支付或取消后，状态尚未更新时继续轮询
                if ((isPay && 2 != orderEntity.getStatus())
                        || (isCancel && 4 != orderEntity.getStatus())) {
                    // 判断间隔是否已达到上限
                    if (count < MAX_COUNT) {
                        // 每次调用 请求时间加倍
                        count *= 2;
                        // 启动计时器 执行请求
                        Observable.timer(count, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                loadData();
                            }
                        });
                    }
                }
            }

            @Override
            public void onException(Throwable e) {
                // Only a first-load failure shows the no-network state; a failed polling request
                // schedules nothing, so polling ends there.
                if(isFirst) {
                    mView.showNoWifi();
                }
            }
        });
    }

    private void handleOrderEntity(TransferOrderBean orderEntity) {
        String siteOrderId = orderEntity.getSiteOrderId();
        // Order numbers longer than 20 characters go on a new line after the label; an empty one
        // clears the text.
        if (siteOrderId.length() > 20) {
            mView.setOrderNo(resources.getString(R.string.order_no, "\n" + siteOrderId));
        } else if (siteOrderId.length() > 0) {
            mView.setOrderNo(resources.getString(R.string.order_no, siteOrderId));
        } else {
            mView.setOrderNo("");
        }
        mView.handleStatus(orderEntity.getStatus());
        // Later responses skip everything below, so only the number and status update.
        if(isFirst) {
            mView.initBaseInfo(orderEntity);
            DecimalFormat formatter = new DecimalFormat("0.00");
            // Shown price is total minus coupon with two decimals, e.g. 300 minus 20.5 gives
            // 279.50.
            mView.showPrice(resources.getString(R.string.koubei_order_detail_price, formatter.format(orderEntity.getTotalPrice() - orderEntity.getCouponPrice())));
            List<TwoColumnTable.Item> baseInfo = new ArrayList<>();
            // Route row only for orderType 2, showing from-to names and the start address on a
            // second line.
            if(orderEntity.getOrderType() == 2) {
                addItem(baseInfo, resources.getString(R.string.destination_info), orderEntity.getFromName() + " - " + orderEntity.getToName() + "\n" + orderEntity.getFromAddress());
            }
            addItem(baseInfo, resources.getString(R.string.passenger_number), orderEntity.getAdultNum() + "人");
            addItem(baseInfo, resources.getString(R.string.luggage_number), orderEntity.getLuggageNum() + "件（24寸）");
            addItem(baseInfo, resources.getString(R.string.refund_policy_2), orderEntity.getCancellation());

            List<TwoColumnTable.Item> driverInfo = new ArrayList<>();
            addItem(driverInfo, "司导", orderEntity.getDriverName());
            addItem(driverInfo, resources.getString(R.string.confirm_phone), orderEntity.getDriverMobile());

            List<TwoColumnTable.Item> contactInfo = new ArrayList<>();
            String nameContact;
            // Two Chinese name parts are joined without a space, last name first; otherwise one
            // space separates them, e.g. Smith and Anna give "Smith Anna".
            if(PinyinUtils.isChinese(orderEntity.getLastName()) && PinyinUtils.isChinese(orderEntity.getFirstName())) {
                nameContact = orderEntity.getLastName() + orderEntity.getFirstName();
            } else {
                nameContact = orderEntity.getLastName() + " " + orderEntity.getFirstName();
            }

            addItem(contactInfo, resources.getString(R.string.order_detail_name), nameContact);
            String phone = orderEntity.getContactMobile();
            // The area code is prefixed only when both it and the number are non-empty, e.g. 86
            // and 12345678 give "+86 12345678".
            if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(orderEntity.getUserAreaCode())) {
                phone = "+" + orderEntity.getUserAreaCode() + " " + phone;
            }
            addItem(contactInfo, resources.getString(R.string.confirm_phone), phone);
            phone = orderEntity.getServiceTel();
            if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(orderEntity.getServiceAreaCode())) {
                phone = "+" + orderEntity.getServiceAreaCode() + " " + phone;
            }
            addItem(contactInfo, resources.getString(R.string.product_blank_hotel_phone), phone);

            List<TwoColumnTable.Item> otherInfo = new ArrayList<>();
            addItem(otherInfo, resources.getString(R.string.wifi_tip), orderEntity.getUserRemark());

            List<TwoColumnTable.Item> consultInfo = new ArrayList<>();
            addItem(consultInfo, "供应商", StringUtils.getLanguageString(orderEntity.getSupplier().getName_cn(), orderEntity.getSupplier().getName()));
            addItem(consultInfo, "咨询电话", orderEntity.getSupplier().getContact());
            addItem(consultInfo, "咨询说明", "通过口碑旅行预订");
            // Each notice becomes its time and content on two lines, and all notices are joined
            // with newlines into a single row.
            if(orderEntity.getNotices() != null) {
                List<String> noticeStrings = new ArrayList<>();
                for(NoticeBean noticeBean: orderEntity.getNotices()) {
                    noticeStrings.add(noticeBean.getCTime() + "\n" + noticeBean.getContent());
                }
                addItem(consultInfo, resources.getString(R.string.order_notice), StringUtils.joinString(noticeStrings, "\n"));
            }
            // Added last because the activity attaches its chat click handler to the final consult
            // item.
            addItem(consultInfo, resources.getString(R.string.order_detail_problem), resources.getString(R.string.order_detail_problem_tip));

            mView.showTableItems(baseInfo, driverInfo, contactInfo, otherInfo, consultInfo);
        }
    }

    private void addItem(List<TwoColumnTable.Item> items, String key, String value) {
        // Rows with a null list or an empty key or value are skipped, so a section can end up
        // empty.
        if(items != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            items.add(new TwoColumnTable.Item(key, value));
        }
    }

    /**
     * Shows the overlay during the cancel request and dismisses it on either outcome.
     */
    public void cancelOrder() {
        TravelApi.transferOrderCancel(sessionId, orderId, new RequestCallBack<BaseEntity>() {
            @Override
            public void onStart() {
                mView.postLoading();
            }

            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // Switching from payment to cancel polling and resetting the delay to 500 restarts
                // the doubling sequence for the new target status.
                isCancel = true;
                isPay = false;
                count = 500;
                loadData();
                // loadData no longer touches the overlay once isFirst is false, so it is dismissed
                // here.
                mView.successfulLoading();
            }

            @Override
            public void onException(Throwable e) {
                mView.successfulLoading();
            }
        });
    }


    public TransferOrderBean getOrderEntity() {
        return orderEntity;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getIntentCover() {
        return intentCover;
    }

    public double getIntentPrice() {
        return intentPrice;
    }
}
