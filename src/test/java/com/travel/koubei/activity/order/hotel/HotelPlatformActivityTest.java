/*
 * Opens the sites that sell hotel 10001 and taps each of the two rows to check where each one
 * leads. Row 0 starts the in-app room screen, passing the supplier name and the check-in already
 * shown on the sites screen, and that room screen is then built to check that it loads its rooms.
 * Row 1 starts the web page screen with a URL that carries the hotel id and the same check-in.
 * Both taps work on the one sites screen, so the started-activity queue is read once after each
 * tap, in order.
 */
package com.travel.koubei.activity.order.hotel;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sites that sell a hotel: one booked in the app opens its rooms, another its own page. */
@RunWith(RobolectricTestRunner.class)
public class HotelPlatformActivityTest {

    @Test
    public void aSiteOfTheAppOpensItsRoomsAndAnotherItsPage() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelPlatformActivity.class);
        intent.putExtra("jump_to_platform_id", 10001);
        intent.putExtra("jump_to_platform_name", "东京柏悦酒店");
        HotelPlatformActivity screen = Robolectric.buildActivity(HotelPlatformActivity.class, intent).setup().visible().get();
        ListView sites = screen.findViewById(R.id.hotel_platform_list);
        // Both rows must be loaded before any tap, because each tap asks the adapter for the row's
        // view at that position.
        idleUntil(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
        // The check-in shown before any tap is the value both the room screen and the web URL must
        // carry.
        String timeIn = ((TextView) screen.findViewById(R.id.hotel_start_time)).getText().toString();

        // The adapter's own row view is passed, and the id argument simply repeats the position.
        sites.performItemClick(sites.getAdapter().getView(0, null, sites), 0, 0);
        Intent rooms = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelOrderActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals("koubei", rooms.getStringExtra("supplier_name_en"));
        assertEquals(timeIn, rooms.getStringExtra("jump_to_platform_timein"));
        // the rooms screen asks the site's rooms for the stay
        HotelOrderActivity roomList = Robolectric.buildActivity(HotelOrderActivity.class, rooms).setup().get();
        android.support.v7.widget.RecyclerView list = roomList.findViewById(R.id.recyclerView);
        // More than two items means the room list has filled from the server, not just from rows
        // the screen adds itself.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);

        sites.performItemClick(sites.getAdapter().getView(1, null, sites), 1, 1);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("jump_to_platform");
        // The URL is also the failure message, so a mismatch shows the whole link. Only its prefix
        // is fixed because the checkout part depends on the stay.
        assertTrue(url, url.startsWith("http://m.hotels.example/hotel/10001?checkin=" + timeIn + "&checkout="));
        // Opening the web page leaves the sites list on screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hotel_platform_list).getVisibility());
    }
}
