package com.travel.koubei.activity.order.rental;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The older rental order screen, as its confirm screen opens it: an unpaid order is paid on it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Test
    public void anUnpaidRentalIsPaidAndShowsConfirmed() {
        String session = loggedIn();
        String orderId = post("rental_order_create", "sessionId", session, "quoteId", "Q60001", "driverSurname", "LIN",
                "driverGivenname", "XIAO", "contractPhone", "13800138000", "contractEmail", "lin@example.com", "name", "Corolla")
                .getJSONObject("order").getString("id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("finishTop", true);
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().visible().get();
        TextView status = screen.findViewById(R.id.tvOrderState);
        idleUntil(() -> status.length() > 0);
        assertEquals("待支付", status.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnPay).getVisibility());

        WXPayEntryActivity.answerNext("success");
        screen.findViewById(R.id.btnPay).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAliPay).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<WXPayEntryActivity> sdk = Robolectric.buildActivity(WXPayEntryActivity.class, started.intent).setup();
        idleUntil(() -> sdk.get().isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
        idleUntil(() -> "已确认".equals(status.getText().toString()));
        assertEquals(2, get("rental_order_detail?sessionId=" + session + "&orderId=" + orderId).getJSONObject("order").getIntValue("status"));
    }

    /** An order that can't be loaded leaves the retry view up and no cancel or voucher to tap. */
    @Test
    public void anOrderThatFailsToLoadOffersARetry() {
        loggedIn();
        StubServer.remove("orders", "3"); // the seed's rental order, gone from the backend meanwhile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderId", "3");
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().visible().get();
        idleUntil(() -> screen.findViewById(R.id.base_nowifi).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.llBottom).getVisibility());
    }
}
