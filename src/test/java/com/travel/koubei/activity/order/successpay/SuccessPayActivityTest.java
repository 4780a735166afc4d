/*
 * Robolectric test of the screen shown after a payment. A logged-in user with a paid product order
 * opens it with the extras below, and the test checks the payment label, the list of the place's
 * other products, and the tap that opens the paid order. loggedIn and paid set up state that the
 * screen reads as it starts, so they run before the activity is built.
 */
package com.travel.koubei.activity.order.successpay;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.paid;
import static com.travel.koubei.activity.order.OrderTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a payment: the products near the one bought, and the way to the paid order. */
@RunWith(RobolectricTestRunner.class)
public class SuccessPayActivityTest {

    @Test
    public void showsWhatElseThePlaceSellsAndOpensThePaidOrder() {
        loggedIn();
        paid("saleitem", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessPayActivity.class);
        intent.putExtra("jump_to_platform", "2");
        intent.putExtra("moduleType", 3);
        intent.putExtra("module", "product");
        intent.putExtra("price", 1196d);
        // The channel extra is what the pay_way label turns into the text checked just below.
        intent.putExtra("channel", "alipay");
        intent.putExtra("name", "富士山一日游");
        SuccessPayActivity screen = Robolectric.buildActivity(SuccessPayActivity.class, intent).setup().get();
        assertEquals("支付宝支付", ((TextView) screen.findViewById(R.id.pay_way)).getText().toString());
        RecyclerView others = screen.findViewById(R.id.recycler_view);
        // The related products arrive after setup, so the list is read only once it is visible and
        // has rows.
        idleUntil(() -> others.getVisibility() == View.VISIBLE && others.getAdapter().getItemCount() > 0);
        // the place's other products, not the one bought
        for (int i = 0; i < others.getAdapter().getItemCount(); i++) {
            // Rows without a name view give null and are skipped; every row that has a name must
            // not show the product just bought.
            TextView name = row(others, i).findViewById(R.id.name);
            if (name != null) assertEquals(false, "富士山一日游".equals(name.getText().toString()));
        }

        // The detail tap is checked through the next started Intent: its target class, the same
        // jump_to_platform that came in, and isPay set to true, which the default of false would
        // not show.
        screen.findViewById(R.id.detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("jump_to_platform"));
        assertEquals(true, detail.getBooleanExtra("isPay", false));
    }
}
