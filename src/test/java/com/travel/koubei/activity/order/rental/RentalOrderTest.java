/*
 * Covers a rental from quote to order and after. driver() builds the confirm screen's intent as
 * the driver screen would, searchedQuote() takes a quote from the rental search, and paidRental()
 * creates an order and marks it paid before opening its detail screen. The tests pay a prepaid
 * quote through the payment activity, confirm a counter-paid quote without paying, open the order
 * notes, download the pick-up voucher and cancel a paid order with a reason. Server state is
 * checked through get and post with the session loggedIn returns.
 */
package com.travel.koubei.activity.order.rental;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.activity.order.successpay.SuccessPayActivity;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.vehicle.LocationBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.WheelView;
import com.travel.koubei.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A car rented on a quote: the driver's confirm screen pays it; the order's screen cancels it. */
@RunWith(RobolectricTestRunner.class)
public class RentalOrderTest {

    /** What the driver screen hands on for a quote (its own extras and the driver it stored). */
    private static Intent driver(String quoteId) {
        // Age, license type and gender are written to the common preferences rather than passed as
        // extras; the stored order later shows the age 30 set here.
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        prefs.setDriverAge("30");
        prefs.setDriverLicenseType("中国驾照+国际驾照");
        prefs.setDriverGenderMale(true);
        RentalItemBean.SupplierPrice price = new RentalItemBean.SupplierPrice();
        price.setSupplierId(60001);
        price.setPickUpStoreId("S1");
        price.setDropOffStoreId("S1");
        LocationBean store = new LocationBean();
        store.setHowToReach("八重洲中央口步行3分钟");
        HashMap<String, LocationBean> locations = new HashMap<>();
        // The key pairs the price's supplier id and pick-up store id, 60001 and S1; the first test
        // finds this store's how-to-reach text on the confirm screen.
        locations.put("60001_S1", store);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentalOrderConfirmActivity.class);
        intent.putExtra("quoteId", quoteId);
        intent.putExtra("supplierPrice", price);
        intent.putExtra("locations", locations);
        intent.putExtra("nameCn", "林小");
        intent.putExtra("pinyin", "LIN XIAO");
        intent.putExtra("phone", "13800138000");
        intent.putExtra("email", "lin@example.com");
        intent.putExtra("isFromFillIn", true);
        return intent;
    }

    /** The first quote of a supplier (di) that the rental search gives in Tokyo for two days from tomorrow. */
    private static String searchedQuote(int di) {
        // Pick-up is tomorrow and drop-off two days after it, with LocalDate printing as
        // yyyy-MM-dd in the query. The quote taken is the first of the first supplier entry of the
        // first vehicle, so it depends on the order the search returns them in.
        LocalDate pickup = LocalDate.now().plusDays(1);
        return get("rental_search?pickupPlaceId=1001&di=" + di + "&pickupDate=" + pickup + "&dropoffDate=" + pickup.plusDays(2))
                .getJSONObject("data").getJSONArray("vehicles").getJSONObject(0).getJSONArray("supplierQuotes").getJSONObject(0)
                .getJSONArray("allQuotes").getJSONObject(0).getString("id");
    }

    @Test
    public void aPrepaidRentalIsBookedByPayingIt() {
        String session = loggedIn();
        RentalOrderConfirmActivity screen = Robolectric.buildActivity(RentalOrderConfirmActivity.class, driver("Q60001")).setup().get();
        // The pick-up place is filled once the quote loads, so the test idles on it before
        // reading.
        idleUntil(() -> ((TextView) screen.findViewById(R.id.tvPickUpPlace)).length() > 0);
        assertEquals("东京站八重洲口店", ((TextView) screen.findViewById(R.id.tvPickUpPlace)).getText().toString());
        assertEquals("八重洲中央口步行3分钟", ((TextView) screen.findViewById(R.id.tvPickUpDetailPlace)).getText().toString());

        WXPayEntryActivity.answerNext("success");
        screen.findViewById(R.id.btnPay).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The for-result start is also recorded as a plain started activity, so it is dropped here
        // to leave the success screen at the head of that queue after the result comes back.
        shadowOf(screen).getNextStartedActivity();
        // The payment activity is built from the recorded intent and run until it finishes; its
        // result code and intent are then given back to the confirm screen.
        ActivityController<WXPayEntryActivity> sdk = Robolectric.buildActivity(WXPayEntryActivity.class, started.intent).setup();
        idleUntil(() -> sdk.get().isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuccessPayActivity.class.getName(), success.getComponent().getClassName());
        // The success screen gets the new order id, through which the stored order is fetched:
        // status 2, the surname from the pinyin, and the age from the preferences.
        String orderId = success.getStringExtra("jump_to_platform");
        JSONObject stored = get("rental_order_detail?sessionId=" + session + "&orderId=" + orderId).getJSONObject("order");
        assertEquals(2, stored.getIntValue("status"));
        assertEquals("丰田卡罗拉", stored.getString("name"));
        assertEquals("LIN", stored.getString("driverSurname"));
        assertEquals("30", stored.getString("driverAges"));
    }

    @Test
    public void aSearchedQuotePaidAtTheCounterIsBookedByConfirmingIt() {
        String session = loggedIn();
        String quoteId = searchedQuote(2); // Avis is paid at the counter
        RentalOrderConfirmActivity screen = Robolectric.buildActivity(RentalOrderConfirmActivity.class, driver(quoteId)).setup().get();
        TextView includes = screen.findViewById(R.id.tvChargeItem);
        idleUntil(() -> includes.length() > 0);
        assertEquals("全险（含零自付额），不限里程", includes.getText().toString());
        // A quote paid at the counter hides the pay section, and the pay button then books it
        // without starting any payment activity.
        assertEquals(View.GONE, screen.findViewById(R.id.payLayout).getVisibility());

        screen.findViewById(R.id.btnPay).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RentalOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the order id under jump_to_platform; the stored order is already
        // at status 2 with no payment step.
        JSONObject stored = get("rental_order_detail?sessionId=" + session + "&orderId=" + detail.getStringExtra("jump_to_platform"))
                .getJSONObject("order");
        assertEquals(2, stored.getIntValue("status"));
        assertEquals(quoteId, stored.getString("quoteId"));
        // the booked order's screen shows what is paid there: two days of a Yaris at 286 a day
        RentalOrderDetailActivity booked = Robolectric.buildActivity(RentalOrderDetailActivity.class, detail).setup().get();
        TextView price = booked.findViewById(R.id.tvPayDetailPrice);
        idleUntil(() -> price.length() > 0);
        // The item label and price are joined with a space so one assert checks both: 2 days × 286
        // = 572.00 in CNY.
        assertEquals("到店支付 CNY 572.00", ((TextView) booked.findViewById(R.id.tvPayDetailItem)).getText() + " " + price.getText());
    }

    @Test
    public void theNotesOfARentalOrderOpenOnTheirScreen() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentalOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", "3"); // the seed's rental of quote Q60001
        RentalOrderDetailActivity screen = Robolectric.buildActivity(RentalOrderDetailActivity.class, intent).setup().get();
        TextView notes = screen.findViewById(R.id.tvNotice);
        idleUntil(() -> notes.length() > 0);
        // Clicking the notes starts the notes screen, which is built from that intent; its texts
        // are gathered from the whole container tree, so a note line is found at any depth.
        notes.performClick();
        RentalNoteActivity shown = Robolectric.buildActivity(RentalNoteActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        List<String> texts = new ArrayList<>();
        collect(shown.findViewById(R.id.llContainer), texts);
        assertTrue(texts.toString(), texts.contains("检查车况并拍照。") && texts.contains("靠左方向  右舵车"));
    }

    /**
     * Depth-first walk that adds the text of every TextView in child order; each view is checked
     * before its children are visited.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** A Hertz rental paid ahead, its order's screen opened as the order list opens it, once its status shows. */
    private static RentalOrderDetailActivity paidRental(String session) {
        // The order is created on a fresh search quote of supplier 1 and then marked paid, so the
        // screen opens on a confirmed, prepaid order; it is returned only once its status text is
        // filled.
        String orderId = post("rental_order_create", "sessionId", session, "quoteId", searchedQuote(1), "driverSurname", "LIN",
                "driverGivenname", "XIAO", "contractPhone", "13800138000", "contractEmail", "lin@example.com", "name", "Corolla")
                .getJSONObject("order").getString("id");
        com.travel.koubei.activity.order.OrderTests.paid("rental", orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentalOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", orderId);
        RentalOrderDetailActivity screen = Robolectric.buildActivity(RentalOrderDetailActivity.class, intent).setup().get();
        idleUntil(() -> ((TextView) screen.findViewById(R.id.tvOrderState)).length() > 0);
        return screen;
    }

    @Test
    public void aPaidRentalsPickUpVoucherDownloads() throws Exception {
        String session = loggedIn();
        RentalOrderDetailActivity screen = paidRental(session);
        screen.findViewById(R.id.btnPickUpPaper).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick(); // on mobile data it asks first
        // One download request shows the voucher was asked for; its URI is then fetched over HTTP
        // to read what the server serves.
        ShadowDownloadManager downloads = shadowOf(screen.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        String voucher = shadowOf(downloads.getRequest(0)).getUri().toString();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(voucher).build()).execute()) {
            String text = r.body().string();
            // the number and the car that the screen shows (订单号：RENTAL-n, Toyota Yaris)
            assertTrue(text, text.contains(((TextView) screen.findViewById(R.id.tvOrderNumber)).getText() + "\n车型："
                    + ((TextView) screen.findViewById(R.id.tvVehicleName)).getText() + "\n"));
        }
        // A second account's session replaces the owner's in the voucher URI; the server answers
        // 404, so a voucher is only served under its own order's session.
        String other = post("login", "email", "13900139000", "password", "journey88").getString("sessionId");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(voucher.replace(session, other)).build()).execute()) {
            assertEquals(404, r.code());
        }
    }

    @Test
    public void aPaidRentalIsCancelledWithAReason() {
        String session = loggedIn();
        // Hertz is paid ahead: the order's screen shows the prepaid price of two days of a Yaris
        RentalOrderDetailActivity screen = paidRental(session);
        String orderId = screen.getIntent().getStringExtra("jump_to_platform");
        TextView status = screen.findViewById(R.id.tvOrderState);
        assertEquals("已确认", status.getText().toString());
        // The prepaid price is two days at 260: 2 × 260 = 520.00.
        assertEquals("CNY 520.00", ((TextView) screen.findViewById(R.id.tvPayDetailPrice)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCancelOrder).getVisibility());
        screen.findViewById(R.id.btnCancelOrder).performClick();
        Dialog reasons = ShadowAlertDialog.getLatestDialog();
        // OK is pressed without turning the wheel, so its first reason is the one accepted; the
        // stored order then has status -1 and that reason.
        assertEquals("行程有变", ((WheelView) reasons.findViewById(R.id.wheel)).getAdapter().getItem(0));
        reasons.findViewById(R.id.tvOk).performClick();
        idleUntil(() -> "已取消".equals(status.getText().toString()));
        JSONObject stored = get("rental_order_detail?sessionId=" + session + "&orderId=" + orderId).getJSONObject("order");
        assertEquals(-1, stored.getIntValue("status"));
        assertEquals("行程有变", stored.getString("cancelReason"));
    }
}
