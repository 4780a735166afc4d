/*
 * Opens MenuInfoActivity with a restaurant id in the hotelId extra and checks the dishes it loads
 * from StubServer. Each test calls open, then waitFor on the progress view, because the download
 * runs away from the main thread and its result is posted back. The checks read the adapter's
 * items and the rows built from its getView, with both a new row and a reused one, and the case of
 * an id the server does not know.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.entity.MenuEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The older restaurant menu as the restaurant detail's "more menu" opens it (extra hotelId): the
 * dishes come from the backend's menu of that restaurant.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuInfoActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * The id is passed as a String, because that is the extra type the screen reads.
     */
    private static MenuInfoActivity open(String hotelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuInfoActivity.class);
        intent.putExtra("hotelId", hotelId);
        return Robolectric.buildActivity(MenuInfoActivity.class, intent).setup().get();
    }

    /** Lets the screen's download finish and its answer reach the main thread. */
    private static void waitFor(View progress) throws InterruptedException {
        // The ten-second limit keeps a stalled download from hanging the test; the loop stops as
        // soon as the screen hides its progress view.
        long end = System.currentTimeMillis() + 10000;
        while (progress.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            // Sleeping gives the background download time to run, and idling the main looper by
            // 100 ms delivers whatever it has posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A last idle runs any work posted just after the progress view was hidden, such as
        // filling the adapter.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheDishesOfTheRestaurant() throws Exception {
        MenuInfoActivity screen = open("20001");
        waitFor(screen.findViewById(R.id.processRelativeLayout));

        ListView list = screen.findViewById(R.id.menuListView);
        // Restaurant 20001 has three dishes in the seed data.
        assertEquals(3, list.getAdapter().getCount());
        MenuEntity first = (MenuEntity) list.getAdapter().getItem(0);
        assertEquals("金枪鱼大腹寿司", first.getName());
        // The price is an int, and the row shows it as plain digits with no currency sign, as the
        // text check below expects.
        assertEquals(1200, first.getPrice());
        assertEquals(86, first.getRecommends());

        // A null convertView makes the adapter inflate a new row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("金枪鱼大腹寿司", ((TextView) row.findViewById(R.id.menuItemName)).getText().toString());
        assertEquals("1200", ((TextView) row.findViewById(R.id.moneyTextView)).getText().toString());
        assertTrue(row.findViewById(R.id.menuItemImg) != null);
        // the dish without an image gets the row without one
        View plain = list.getAdapter().getView(2, null, list);
        assertTrue(plain.findViewById(R.id.menuItemImg) == null);
        // This dish's recommend count is hidden, not removed, so the view still exists and its
        // visibility is INVISIBLE.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.recommendNum).getVisibility());
    }

    @Test
    public void aReusedRowShowsItsOwnDish() throws Exception {
        MenuInfoActivity screen = open("20001");
        waitFor(screen.findViewById(R.id.processRelativeLayout));

        ListView list = screen.findViewById(R.id.menuListView);
        // Row 0 is passed as the convertView for item 1, so a row that kept dish 0's name or price
        // would fail the two checks below.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("海胆军舰卷", ((TextView) row.findViewById(R.id.menuItemName)).getText().toString());
        assertEquals("900", ((TextView) row.findViewById(R.id.moneyTextView)).getText().toString());
    }

    @Test
    public void anUnknownRestaurantLeavesTheListEmptyAndSaysSo() throws Exception {
        // An id missing from the seed gives no dishes, and the screen shows the same message it
        // uses for network failures.
        MenuInfoActivity screen = open("99999");
        waitFor(screen.findViewById(R.id.processRelativeLayout));

        ListView list = screen.findViewById(R.id.menuListView);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.network_bad), ShadowToast.getTextOfLatestToast());
    }
}
