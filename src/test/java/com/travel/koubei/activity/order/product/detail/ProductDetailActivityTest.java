/*
 * Opens the product detail screen as a place's product list does, waits for its single sale option
 * to load, then checks the extras the order button hands to the fill-in screen.
 */
package com.travel.koubei.activity.order.product.detail;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.fillin.ProductFillActivity;
import com.travel.koubei.bean.product.SaleItemDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Test
    public void showsTheProductWithItsOnlySaleItemAndGoesOnToTheOrderForm() {
        loggedIn();
        // As the place's product list opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("isPlace", true);
        intent.putExtra("jump_to_platform", "70004");
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        ListView options = screen.findViewById(R.id.lvSaleItem);
        // The options arrive asynchronously, so the test idles until the adapter exists and holds
        // exactly one row before reading it.
        idleUntil(() -> options.getAdapter() != null && options.getAdapter().getCount() == 1);
        assertEquals("卢浮宫门票", ((TextView) screen.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("成人票", ((SaleItemDetailBean.SaleItemBean.OptionsEntity) options.getAdapter().getItem(0)).getName());

        screen.findViewById(R.id.btnOrder).performClick();
        Intent fill = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductFillActivity.class.getName(), fill.getComponent().getClassName());
        // The option string is id;count;name;unit price for the one option, and totalPrice is
        // count times price: 1 × 120.0 = 120.
        assertEquals("704011;1;成人票;120.0", fill.getStringExtra("optionString"));
        assertEquals(120d, fill.getDoubleExtra("totalPrice", 0), 0.001);
    }
}
