/*
 * Checks the actions on an unpaid product order's detail screen. open builds the screen for an
 * order id and returns only once the status text is filled, so each test starts from a loaded
 * order. Cancelling goes through a confirm dialog and is checked both on the screen and in the
 * order's stored status on the server. Paying must start ProductConfirmActivity with the same
 * order passed as a serializable extra.
 */
package com.travel.koubei.activity.order.product;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ProductOrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductOrderDetailActivityTest {

    private static ProductOrderDetailActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", orderId);
        ProductOrderDetailActivity screen = Robolectric.buildActivity(ProductOrderDetailActivity.class, intent).setup().get();
        // An empty status text means the order has not loaded, so open waits for any text before
        // returning.
        idleUntil(() -> status(screen).length() > 0);
        return screen;
    }

    private static String status(ProductOrderDetailActivity screen) {
        return ((TextView) screen.findViewById(R.id.order_status_pay)).getText().toString();
    }

    @Test
    public void anUnpaidOrderCanBeCancelledAfterConfirming() {
        String session = loggedIn();
        ProductOrderDetailActivity screen = open("2");
        assertEquals("待支付", status(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel_order).getVisibility());

        screen.findViewById(R.id.cancel_order).performClick();
        // The cancel click opens a dialog; the order is cancelled only when its okSetTextView is
        // tapped.
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertEquals("确定取消该订单吗？", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        dialog.findViewById(R.id.okSetTextView).performClick();
        idleUntil(() -> "已取消".equals(status(screen)));
        // Once cancelled, the bottom action bar is hidden entirely.
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_layout).getVisibility());
        // The server must now hold status -1 for order 2.
        assertEquals(-1, get("product_order_detail?sessionId=" + session + "&orderId=2").getJSONObject("order").getIntValue("status"));
    }

    @Test
    public void payingAnUnpaidOrderGoesToThePaymentScreenWithIt() {
        loggedIn();
        ProductOrderDetailActivity screen = open("2");
        screen.findViewById(R.id.to_pay).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the order as an OrderEntity in jump_to_platform, and its id must
        // match the opened order.
        assertEquals("2", ((ProductOrderBean.OrderEntity) pay.getSerializableExtra("jump_to_platform")).getId());
    }
}
