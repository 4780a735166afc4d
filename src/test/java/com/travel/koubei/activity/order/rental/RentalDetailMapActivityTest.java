/*
 * Reaches the pick-up store's map screen the way a user does, from the seeded rental order's
 * detail screen. It checks that the store's company block is shown with its name, address, phone
 * and opening hours.
 */
package com.travel.koubei.activity.order.rental;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pick-up store of a rental order on the map, with the company's details. */
@RunWith(RobolectricTestRunner.class)
public class RentalDetailMapActivityTest {

    /**
     * Reads a TextView's text on any activity; it is used for the company fields.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrdersPickUpStoreShowsItsCompany() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentalOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", "3");
        RentalOrderDetailActivity order = Robolectric.buildActivity(RentalOrderDetailActivity.class, intent).setup().get();
        // The pick-up row is clicked only after the order's status is filled, since the order data
        // loads after setup.
        idleUntil(() -> ((TextView) order.findViewById(R.id.tvOrderState)).length() > 0);
        order.findViewById(R.id.llPickUp).performClick();
        Intent map = shadowOf(order).getNextStartedActivity();
        assertEquals(RentalDetailMapActivity.class.getName(), map.getComponent().getClassName());

        // The map screen is built from the very intent the order screen started, so it gets
        // exactly the extras the order screen chose.
        RentalDetailMapActivity store = Robolectric.buildActivity(RentalDetailMapActivity.class, map).setup().get();
        assertEquals(View.VISIBLE, store.findViewById(R.id.llCompany).getVisibility());
        assertEquals("Times Car Rental", text(store, R.id.tvCompanyName));
        assertEquals("東京都中央区八重洲1-5", text(store, R.id.tvCompanyAddress));
        assertEquals("+81-3-0000-1000", text(store, R.id.tvCompanyPhone));
        assertEquals("08:00-20:00", text(store, R.id.tvCompanyOpeningTime));
    }
}
