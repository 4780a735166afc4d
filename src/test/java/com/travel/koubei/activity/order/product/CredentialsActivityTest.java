/*
 * Follows a paid order from the product order detail screen to its voucher code screen. The test
 * creates an order on the test server, marks it paid, and opens the detail screen on its id. After
 * the status text appears it taps the codes button and builds CredentialsActivity from exactly the
 * intent that button recorded, so the codes screen gets the extras the detail screen supplies. It
 * then expects one code row per ticket, numbered from 1.
 */
package com.travel.koubei.activity.order.product;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.paid;
import static com.travel.koubei.activity.order.OrderTests.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voucher codes of a paid order of a site that gives codes, listed by the app itself. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsActivityTest {

    @Test
    public void aPaidPassShowsACodePerTicket() {
        String session = loggedIn();
        // two passes of the museum pass, as the order form sends them
        String orderId = post("product_order_create", "sessionId", session, "saleitemId", "70402", "siteName", "jimutour",
                "name", "博物馆通票", "options", "704021;2;通票;150.0", "contactMobile", "13800138000", "lastNameCn", "林", "firstNameCn", "小")
                .getJSONObject("order").getString("id");
        // The order is marked paid before the detail screen opens, so the screen loads it in its
        // paid state.
        paid("saleitem", orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", orderId);
        ProductOrderDetailActivity order = Robolectric.buildActivity(ProductOrderDetailActivity.class, intent).setup().get();
        // An empty status text means the order has not loaded yet, so the button is clicked only
        // once it is filled in.
        idleUntil(() -> ((TextView) order.findViewById(R.id.order_status_pay)).length() > 0);
        order.findViewById(R.id.cancel_download).performClick();
        Intent codes = shadowOf(order).getNextStartedActivity();
        assertEquals(CredentialsActivity.class.getName(), codes.getComponent().getClassName());

        CredentialsActivity screen = Robolectric.buildActivity(CredentialsActivity.class, codes).setup().get();
        LinearLayout rows = screen.findViewById(R.id.layout);
        assertEquals(2, rows.getChildCount());
        // The rows are numbered from 1, so the row at index 1 carries 2 in both its tag and the
        // end of its code.
        assertEquals("消费凭证码2", ((TextView) rows.getChildAt(1).findViewById(R.id.tag)).getText().toString());
        assertEquals("JM" + orderId + "-2", ((TextView) rows.getChildAt(1).findViewById(R.id.credentials)).getText().toString());
    }
}
