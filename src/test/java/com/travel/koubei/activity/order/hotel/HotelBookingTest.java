package com.travel.koubei.activity.order.hotel;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.post;
import static com.travel.koubei.activity.order.OrderTests.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.order.successpay.SuccessPayActivity;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.RoomsBean;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** A stay booked from the room list to the paid order, and cancelled again. */
@RunWith(RobolectricTestRunner.class)
public class HotelBookingTest {

    private static Intent stay(Class<?> screen, String hotelId, String site) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("jump_to_platform_id", Integer.parseInt(hotelId));
        intent.putExtra("jump_to_platform_name", "东京柏悦酒店");
        intent.putExtra("jump_to_platform_timein", "2026-06-01");
        intent.putExtra("jump_to_platform_timeout", "2026-06-03");
        intent.putExtra("supplier_name_en", site);
        intent.putExtra("supplier_name_cn", "口碑酒店");
        return intent;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** An order placed on the stand-in as the booking form places it; returns it as the app reads it. */
    private static OrderHotelBean.OrdersEntity placed(String session, String hotelId, String site, String productId) {
        JSONObject order = post("hotel_order_create", "sessionId", session, "hotelId", hotelId, "siteName", site, "productId", productId,
                "checkInDate", "2026-06-01", "checkOutDate", "2026-06-03", "contactMobile", "13800138000", "rooms", "1;XIAO LIN;2;0",
                "firstName", "XIAO", "lastName", "LIN").getJSONObject("order");
        return JSON.parseObject(order.toJSONString(), OrderHotelBean.OrdersEntity.class);
    }

    @Test
    public void choosingARoomOpensTheBookingFormForIt() {
        loggedIn();
        HotelOrderActivity screen = Robolectric.buildActivity(HotelOrderActivity.class,
                stay(HotelOrderActivity.class, "10001", "koubei")).setup().get();
        RecyclerView rooms = screen.findViewById(R.id.recyclerView);
        idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 2);
        View second = row(rooms, 2);
        assertEquals("行政双床房", ((TextView) second.findViewById(R.id.order_name)).getText().toString());
        second.findViewById(R.id.order_btn).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelOrderBlankActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("R2", ((RoomsBean.RoomsEntity) form.getSerializableExtra("jump_to_rooms")).getProductId());
    }

    @Test
    public void theBookingFormPlacesAnUnpaidOrderForTheGuests() {
        String session = loggedIn();
        RoomsBean.RoomsEntity room = JSON.parseObject(get("hotel_rooms?hotelId=10001&siteName=koubei&productId=R1&checkin=2026-06-01&checkout=2026-06-03")
                .getJSONArray("rooms").getJSONObject(0).toJSONString(), RoomsBean.RoomsEntity.class);
        Intent intent = stay(HotelOrderBlankActivity.class, "10001", "koubei");
        intent.putExtra("jump_to_rooms", room);
        intent.putExtra("roomNum", 1);
        intent.putExtra("totalPerson", 2);
        intent.putExtra("children", 0);
        HotelOrderBlankActivity screen = Robolectric.buildActivity(HotelOrderBlankActivity.class, intent).setup().visible().get();
        ListView guests = screen.findViewById(R.id.listview);
        idleUntil(() -> guests.getChildCount() > 0);
        ((EditText) guests.getChildAt(0).findViewById(R.id.last_name)).setText("LIN");
        ((EditText) guests.getChildAt(0).findViewById(R.id.first_name)).setText("XIAO");
        screen.findViewById(R.id.next_step).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        OrderHotelBean.OrdersEntity order = confirm.getParcelableExtra("jump_to_platform");
        JSONObject stored = get("hotel_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        assertEquals("0", stored.getString("status"));
        assertEquals("R1", stored.getString("productId"));
        assertEquals("13800138000", stored.getString("contactMobile"));
        assertEquals(5720d, stored.getDoubleValue("totalPrice"), 0.001); // (2600 + 260) x 2 nights
    }

    @Test
    public void namesTypedForARoomStayWhenAnotherRoomIsAdded() {
        loggedIn();
        RoomsBean.RoomsEntity room = JSON.parseObject(get("hotel_rooms?hotelId=10001&siteName=koubei&productId=R1&checkin=2026-06-01&checkout=2026-06-03")
                .getJSONArray("rooms").getJSONObject(0).toJSONString(), RoomsBean.RoomsEntity.class);
        Intent intent = stay(HotelOrderBlankActivity.class, "10001", "koubei");
        intent.putExtra("jump_to_rooms", room);
        intent.putExtra("roomNum", 1);
        intent.putExtra("totalPerson", 2);
        intent.putExtra("children", 0);
        HotelOrderBlankActivity screen = Robolectric.buildActivity(HotelOrderBlankActivity.class, intent).setup().visible().get();
        ListView guests = screen.findViewById(R.id.listview);
        idleUntil(() -> guests.getChildCount() > 0);
        ((EditText) guests.getChildAt(0).findViewById(R.id.last_name)).setText("WANG");
        ((EditText) guests.getChildAt(0).findViewById(R.id.first_name)).setText("MEI");
        screen.findViewById(R.id.hotel_rooms_add).performClick();
        idleUntil(() -> guests.getChildCount() == 2);
        assertEquals("WANG", ((EditText) guests.getChildAt(0).findViewById(R.id.last_name)).getText().toString());
        assertEquals("MEI", ((EditText) guests.getChildAt(0).findViewById(R.id.first_name)).getText().toString());
    }

    @Test
    public void aCardPaymentPaysTheOrderOnlyWhenTheCardServiceAnswersPaid() {
        String session = loggedIn();
        OrderHotelBean.OrdersEntity order = placed(session, "10001", "koubei", "R1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelOrderConfirmActivity.class);
        intent.putExtra("jump_to_platform", order);
        intent.putExtra("jump_to_platform_name", "东京柏悦酒店");
        HotelOrderConfirmActivity screen = Robolectric.buildActivity(HotelOrderConfirmActivity.class, intent).setup().get();

        screen.findViewById(R.id.card_choice).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        ActivityController<CardChoiceActivity> cards = Robolectric.buildActivity(CardChoiceActivity.class, choose.intent).setup();
        ListView list = cards.get().findViewById(R.id.my_listView);
        shadowOf(list).performItemClick(0);
        shadowOf(screen).receiveResult(choose.intent, shadowOf(cards.get()).getResultCode(), shadowOf(cards.get()).getResultIntent());
        String card = text(screen, R.id.card_choice);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.card_type)[0], card);

        ((EditText) screen.findViewById(R.id.confirm_card_number)).setText("4111111111111111");
        ((EditText) screen.findViewById(R.id.confirm_check_number_in)).setText("123");
        ((EditText) screen.findViewById(R.id.card_year)).setText("2028");
        ((EditText) screen.findViewById(R.id.card_mouth)).setText("06");
        ((EditText) screen.findViewById(R.id.confirm_card_name)).setText("XIAO LIN");
        ((EditText) screen.findViewById(R.id.confirm_people_number)).setText("E12345678");
        screen.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("信用卡支付未成功，订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        assertEquals("0", get("hotel_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order").getString("status"));

        StubServer.cardAnswerNext("paid");
        screen.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getId(), detail.getStringExtra("jump_to_platform"));
        JSONObject stored = get("hotel_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        assertEquals("2", stored.getString("status"));
    }

    @Test
    public void aSiteThatTakesAppPaymentsIsPaidThroughThePaymentSdk() {
        String session = loggedIn();
        OrderHotelBean.OrdersEntity order = placed(session, "10002", "haoqiao", "HQ1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelOrderConfirmActivity.class);
        intent.putExtra("jump_to_platform", order);
        intent.putExtra("jump_to_platform_name", "新宿格拉斯丽酒店");
        HotelOrderConfirmActivity screen = Robolectric.buildActivity(HotelOrderConfirmActivity.class, intent).setup().get();
        screen.findViewById(R.id.llWechat).performClick();
        WXPayEntryActivity.answerNext("success");
        screen.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertTrue(started.intent.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE).contains("\"channel\":\"wx\""));
        ActivityController<WXPayEntryActivity> sdk = Robolectric.buildActivity(WXPayEntryActivity.class, started.intent).setup();
        idleUntil(() -> sdk.get().isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SuccessPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", get("hotel_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order").getString("status"));
    }

    @Test
    public void aPaidStayWhoseRoomAllowsItIsCancelledAfterConfirming() {
        String session = loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", "1");
        HotelOrderDetailActivity screen = Robolectric.buildActivity(HotelOrderDetailActivity.class, intent).setup().get();
        idleUntil(() -> text(screen, R.id.order_status_pay).length() > 0);
        assertEquals("已确认", text(screen, R.id.order_status_pay));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel_order).getVisibility());
        screen.findViewById(R.id.cancel_order).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertEquals("确定取消该订单吗？", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        dialog.findViewById(R.id.okSetTextView).performClick();
        idleUntil(() -> "已取消".equals(text(screen, R.id.order_status_pay)));
        assertEquals("-1", get("hotel_order_detail?sessionId=" + session + "&orderId=1").getJSONObject("order").getString("status"));
    }

    @Test
    public void aRoomThatCannotBeCancelledStaysBooked() {
        String session = loggedIn();
        OrderHotelBean.OrdersEntity order = placed(session, "10001", "koubei", "R2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", order.getId());
        HotelOrderDetailActivity screen = Robolectric.buildActivity(HotelOrderDetailActivity.class, intent).setup().get();
        idleUntil(() -> text(screen, R.id.order_status_pay).length() > 0);
        screen.findViewById(R.id.cancel_order).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该订单不可取消", ShadowToast.getTextOfLatestToast());
        assertEquals("待支付", text(screen, R.id.order_status_pay));
        assertEquals("0", get("hotel_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order").getString("status"));
    }

    @Test
    public void aCommaDecimalDeviceShowsTheRoomPricesThroughToTheConfirmation() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String session = loggedIn();
            HotelOrderActivity screen = Robolectric.buildActivity(HotelOrderActivity.class,
                    stay(HotelOrderActivity.class, "10001", "koubei")).setup().get();
            RecyclerView rooms = screen.findViewById(R.id.recyclerView);
            idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 2);
            // the room's detail, its booking form
            row(rooms, 1).performClick();
            assertTrue(Ui.texts(screen.findViewById(R.id.table)).contains("￥2860.00（含税费￥260.00）"));
            screen.findViewById(R.id.order_btn).performClick();
            idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            HotelOrderBlankActivity form = Robolectric.buildActivity(HotelOrderBlankActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            ListView guests = form.findViewById(R.id.listview);
            idleUntil(() -> guests.getAdapter() != null);
            assertEquals("￥5720.00", text(form, R.id.confirm_price));

            // the confirmation of a booked stay with tax and fees
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelOrderConfirmActivity.class);
            intent.putExtra("jump_to_platform", placed(session, "10001", "koubei", "R1"));
            HotelOrderConfirmActivity confirm = Robolectric.buildActivity(HotelOrderConfirmActivity.class, intent).setup().get();
            assertEquals("￥5720.0（含税费￥520.00）", text(confirm, R.id.confirm_price));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aFixedCountSiteShowsTheChosenRoomsOnTheForm() {
        loggedIn();
        RoomsBean.RoomsEntity room = JSON.parseObject(get("hotel_rooms?hotelId=10002&siteName=haoqiao&productId=HQ1&checkin=2026-06-01&checkout=2026-06-03")
                .getJSONArray("rooms").getJSONObject(0).toJSONString(), RoomsBean.RoomsEntity.class);
        Intent intent = stay(HotelOrderBlankActivity.class, "10002", "haoqiao");
        intent.putExtra("jump_to_rooms", room);
        intent.putExtra("roomNum", 2);
        intent.putExtra("totalPerson", 2);
        intent.putExtra("children", 0);
        HotelOrderBlankActivity screen = Robolectric.buildActivity(HotelOrderBlankActivity.class, intent).setup().get();
        ListView guests = screen.findViewById(R.id.listview);
        idleUntil(() -> guests.getAdapter() != null);
        // two rooms for two nights: each line counts both rooms, as the total does
        assertEquals("￥750.0 × 2晚 × 2间", text(screen, R.id.desc_price));
        assertEquals("￥3000.00", text(screen, R.id.confirm_price));
        // the count is fixed: a guest row per room, no room buttons
        assertTrue(guests.isShown());
        assertEquals(2, guests.getAdapter().getCount());
        assertEquals(false, screen.findViewById(R.id.hotel_rooms_add).isShown());
    }
}
