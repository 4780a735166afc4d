/*
 * Opens the product list the way an attraction's detail screen does, passing the plannormal type,
 * the attraction id and its name as extras. The test waits for the one product to appear and
 * checks the header and footer item count. It then expects a click on that product to record a
 * ProductDetailActivity start carrying the product id.
 */
package com.travel.koubei.activity.order.product;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.detail.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The products about a place, as an attraction's detail screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /**
     * This screen's rows show the name in R.id.product_name. A row without one gives an empty
     * string, so the wait condition fails instead of throwing.
     */
    private static String name(View row) {
        TextView name = row.findViewById(R.id.product_name);
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void theProductsOfAnAttractionOpenTheirDetail() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        intent.putExtra("plannormal", "attraction");
        // The attraction id goes in as an int under ATTRACTIONLDETAIL.
        intent.putExtra("ATTRACTIONLDETAIL", 30001);
        intent.putExtra("jump_to_platform_name", "浅草寺");
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        idleUntil(() -> "富士山一日游".equals(name(row(list, 1))));
        assertEquals(3, list.getAdapter().getItemCount()); // header, the one product, footer
        row(list, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product id reaches the detail screen as a String in jump_to_platform.
        assertEquals("70001", detail.getStringExtra("jump_to_platform"));
    }
}
