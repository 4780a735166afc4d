/*
 * Starts the order fill-in screen with the extras the product detail screen would pass, built from
 * the server's own sale-item record, then checks what a confirm click does. An order that can be
 * placed reaches the confirm screen and is read back from the server under the logged-in session.
 * A ticket whose travellers are required is refused with a toast and creates nothing.
 */
package com.travel.koubei.activity.order.product.fillin;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.openDay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductFillActivityTest {

    /** The extras the product detail screen hands on for a sale item and its chosen options. */
    private static Intent order(String saleItemId, String options, double total, String date) {
        // The sale item is fetched as JSON and its saleitem object reparsed into the bean, so the
        // extras carry the same data the detail screen would hold.
        SaleItemDetailBean.SaleItemBean item = JSON.parseObject(get("saleitem_detail?saleitemId=" + saleItemId)
                .getJSONObject("saleitem").toJSONString(), SaleItemDetailBean.SaleItemBean.class);
        // the detail screen hands the item on with the counts chosen for its options
        for (String option : options.split(",")) {
            // Options are comma-separated entries of id;count;...; each entry's count is set on
            // the option with that id, and an id not found changes nothing. A count that is not an
            // integer throws NumberFormatException here.
            String[] parts = option.split(";");
            for (SaleItemDetailBean.SaleItemBean.OptionsEntity entity : item.getOptions()) {
                if (entity.getId().equals(parts[0])) entity.setNum(Integer.parseInt(parts[1]));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFillActivity.class);
        intent.putExtra("saleItem", item);
        // singleOption is derived from the option count, and cancellation is always taken from the
        // first option.
        intent.putExtra("singleOption", item.getOptions().size() == 1);
        intent.putExtra("module", "tour");
        intent.putExtra("optionString", options);
        intent.putExtra("dateString", date);
        intent.putExtra("productNameString", "富士山一日游");
        intent.putExtra("totalPrice", total);
        intent.putExtra("cancellation", item.getOptions().get(0).getCancellation());
        return intent;
    }

    @Test
    public void placesTheOrderForTheStoredContactAndGoesOnToPayment() {
        String session = loggedIn();
        // Two adults at 598.0 give the total passed in: 2 × 598.0 = 1196, the figure later read
        // back from the stored order.
        ProductFillActivity screen = Robolectric.buildActivity(ProductFillActivity.class,
                order("70101", "701011;2;成人;598.0", 1196, openDay("70101"))).setup().get();
        // The contact loads after setup, so the test idles until the name field is filled.
        idleUntil(() -> ((TextView) screen.findViewById(R.id.nameCnText)).length() > 0);
        assertEquals("林小", ((TextView) screen.findViewById(R.id.nameCnText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contactView).getVisibility());

        screen.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen gets the created order entity; its id and the session are enough to
        // fetch the stored order, which is unpaid (status 0) with the contact's mobile.
        ProductOrderBean.OrderEntity order = (ProductOrderBean.OrderEntity) confirm.getSerializableExtra("jump_to_platform");
        JSONObject stored = get("product_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        assertEquals(0, stored.getIntValue("status"));
        assertEquals(1196d, stored.getDoubleValue("totalPrice"), 0.001);
        assertEquals("13800138000", stored.getString("contactMobile"));
    }

    @Test
    public void aTicketThatNeedsItsTravellersIsNotOrderedWithoutThem() {
        String session = loggedIn();
        ProductFillActivity screen = Robolectric.buildActivity(ProductFillActivity.class,
                order("70401", "704011;1;成人票;120.0", 120, "")).setup().get();
        // The test waits for the traveller section to appear before confirming, so the click meets
        // the traveller check.
        idleUntil(() -> screen.findViewById(R.id.product_traveller_info).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.confirm_sure).performClick();
        assertEquals("请填写所有出行人信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // The session's order list still holds a single entry, so the refused click stored no
        // order.
        assertEquals(1, get("product_orders?sessionId=" + session).getJSONArray("orders").size());
    }
}
