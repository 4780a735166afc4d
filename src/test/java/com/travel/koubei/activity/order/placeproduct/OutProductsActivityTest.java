/*
 * Opens the place products screen with intent extras and reads product names from its
 * R.id.recycler list. One test passes a single attraction module, as the shop tab does, and
 * expects that place's ticket products in order. The other opens two places and checks that a
 * product of the first starts the app's product detail while a product of the second starts
 * WebViewActivity. Every check waits through idleUntil for the expected first name before it reads
 * or clicks other rows.
 */
package com.travel.koubei.activity.order.placeproduct;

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
import com.travel.koubei.activity.order.WebViewActivity;
import com.travel.koubei.activity.order.product.detail.ProductDetailActivity;
import com.travel.koubei.bean.ModuleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** A place's products by module, on the screen with the module tabs in a row. */
@RunWith(RobolectricTestRunner.class)
public class OutProductsActivityTest {

    /**
     * The title is the same for every place and only the place id varies; visible() attaches the
     * window so the lists can lay out and be clicked.
     */
    private static OutProductsActivity open(String placeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutProductsActivity.class);
        intent.putExtra("placeId", placeId);
        intent.putExtra("title", "地点");
        return Robolectric.buildActivity(OutProductsActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theTicketsOfAPlaceAreItsAttractionProducts() {
        loggedIn();
        // as the shop tab opens it for its 景点门票 module
        ModuleBean.ModulesBean tickets = new ModuleBean.ModulesBean();
        tickets.setModule("attraction");
        tickets.setTitle("景点门票");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutProductsActivity.class);
        // putParcelableArrayListExtra takes an ArrayList, so the singleton list is copied into
        // one.
        intent.putParcelableArrayListExtra("modules", new ArrayList<>(Collections.singletonList(tickets)));
        intent.putExtra("placeId", "2101");
        intent.putExtra("title", "巴黎");
        intent.putExtra("module", "attraction");
        // The module extra names the same module as the only entry in the list, so the screen
        // opens on that module.
        OutProductsActivity paris = Robolectric.buildActivity(OutProductsActivity.class, intent).setup().visible().get();
        RecyclerView products = paris.findViewById(R.id.recycler);
        idleUntil(() -> "卢浮宫门票".equals(name(row(products, 1))));
        assertEquals("巴黎博物馆通票", name(row(products, 2)));
    }

    /**
     * Returns an empty string for a row without R.id.name, so the comparisons given to idleUntil
     * just fail instead of throwing.
     */
    private static String name(View row) {
        TextView name = row.findViewById(R.id.name);
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void aProductOfTheAppOpensItsDetailAndAPartnersOneItsPage() {
        loggedIn();
        OutProductsActivity tokyo = open("1001");
        RecyclerView products = tokyo.findViewById(R.id.recycler);
        idleUntil(() -> "富士山一日游".equals(name(row(products, 1))));
        RecyclerView modules = tokyo.findViewById(R.id.recycler_view);
        // The module tabs are a separate RecyclerView, R.id.recycler_view, from the products list.
        assertEquals(3, modules.getAdapter().getItemCount()); // tour, wifi, insur
        row(products, 1).performClick();
        Intent detail = shadowOf(tokyo).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The click passes the product's id in jump_to_platform to ProductDetailActivity.
        assertEquals("70001", detail.getStringExtra("jump_to_platform"));

        OutProductsActivity bangkok = open("1101");
        RecyclerView partner = bangkok.findViewById(R.id.recycler);
        idleUntil(() -> "大城府一日游".equals(name(row(partner, 1))));
        // A row of the second place starts WebViewActivity instead, and carries the product name
        // in jump_to_platform_name rather than an id.
        row(partner, 1).performClick();
        Intent page = shadowOf(bangkok).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("大城府一日游", page.getStringExtra("jump_to_platform_name"));
    }
}
