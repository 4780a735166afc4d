/*
 * Pays an existing product order through the confirm screen and checks the outcome on the screen
 * and on the server. open loads order 2 from the test server and passes it as the screen's extra.
 * pay taps confirm, runs WXPayEntryActivity from the recorded for-result intent until it finishes,
 * and feeds its result code and intent back to the confirm screen. The answer the payment screen
 * gives is set beforehand with answerNext, and without it the test expects the cancelled toast and
 * an unchanged order.
 */
package com.travel.koubei.activity.order.product;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.R;
import com.travel.koubei.activity.order.successpay.SuccessPayActivity;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductConfirmActivityTest {

    private static ProductConfirmActivity open(String session) {
        // The order is read from the server and parsed with fastjson into OrderEntity, so the
        // screen gets the same object the order flow passes; isFromFillIn marks the start as
        // coming from the fill-in form.
        ProductOrderBean.OrderEntity order = JSON.parseObject(get("product_order_detail?sessionId=" + session + "&orderId=2")
                .getJSONObject("order").toJSONString(), ProductOrderBean.OrderEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductConfirmActivity.class);
        intent.putExtra("jump_to_platform", order);
        intent.putExtra("isFromFillIn", true);
        return Robolectric.buildActivity(ProductConfirmActivity.class, intent).setup().get();
    }

    /** Pays on the screen: confirm, then the payment SDK's screen runs and its answer comes back. */
    private static void pay(ProductConfirmActivity screen) {
        screen.findViewById(R.id.confirm_sure).performClick();
        // The confirm click may start the payment asynchronously, so the recorded for-result start
        // is only peeked at until it appears.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The start is also drained from the plain list. Otherwise a later getNextStartedActivity
        // would return the payment intent, and the unpaid test's null check and the success test's
        // intent check would fail.
        shadowOf(screen).getNextStartedActivity(); // the same start, as the plain list records it
        // The expected class name is built from the app's package name, not from
        // WXPayEntryActivity.class.
        assertEquals(screen.getPackageName() + ".wxapi.WXPayEntryActivity", started.intent.getComponent().getClassName());
        ActivityController<WXPayEntryActivity> sdk = Robolectric.buildActivity(WXPayEntryActivity.class, started.intent).setup();
        idleUntil(() -> sdk.get().isFinishing());
        // The payment screen's result reaches the confirm screen as an activity result for the
        // same intent, and the confirm screen reacts to it.
        shadowOf(screen).receiveResult(started.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
    }

    @Test
    public void leavingThePaymentUnpaidKeepsTheOrderUnpaid() {
        String session = loggedIn();
        ProductConfirmActivity screen = open(session);
        pay(screen);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // An unpaid answer starts no further screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(0, get("product_order_detail?sessionId=" + session + "&orderId=2").getJSONObject("order").getIntValue("status"));
    }

    @Test
    public void aPaidChargeMakesTheOrderPaidAndShowsTheSuccessScreen() {
        String session = loggedIn();
        ProductConfirmActivity screen = open(session);
        WXPayEntryActivity.answerNext("success");
        pay(screen);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuccessPayActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("2", success.getStringExtra("jump_to_platform"));
        // The success screen gets the price as a double extra, compared to 1196 within 0.001.
        assertEquals(1196d, success.getDoubleExtra("price", 0), 0.001);
        assertTrue(screen.isFinishing());
        // The server must now hold status 2 for order 2, where the unpaid test expects 0.
        assertEquals(2, get("product_order_detail?sessionId=" + session + "&orderId=2").getJSONObject("order").getIntValue("status"));
    }
}
