/*
 * Runs one shared check over the five module list screens: StubServer is started once and reset
 * before each test, and place 1001 is written to the preferences. listsAndOpens then builds the
 * screen, waits for rows, compares the count with the ids given and taps the first row. The intent
 * started from that tap must name the expected detail activity and carry one of those ids as its
 * recordId.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The older lists of one module (AttractionsActivity, RestaurantsActivity, ShoppingsActivity,
 * ActivitysActivity, RentalsActivity), opened as the location screens open them (no extras, the
 * chosen city in the preferences): the city's places of the module from the stand-in; a tapped
 * row opens the place's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonListActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
        // The place must be stored before the screen is built, since the list is opened with no
        // extras and has only the preferences to go on.
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setPlaceId("1001");
    }

    private static void listsAndOpens(Class<? extends Activity> screenClass, Class<?> detail, String... ids) throws Exception {
        Activity screen = Robolectric.buildActivity(screenClass,
                new Intent(RuntimeEnvironment.getApplication(), screenClass)).setup().get();
        ListView list = screen.findViewById(R.id.commonListView);
        long end = System.currentTimeMillis() + 10000;
        // The loop stops at the first non-empty load, so the exact count below has to come from
        // that single answer; 10 s of real time is allowed.
        while (rows(list) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(ids.length, rows(list));

        // Position 1 is the first place, because position 0 belongs to the header.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        List<String> seeded = Arrays.asList(ids);
        // Any seeded id passes, so the test does not fix which place comes first in the list.
        assertTrue(seeded.contains(String.valueOf(opened.getIntExtra("recordId", -1))));
    }

    private static int rows(ListView list) {
        // Before the answer arrives the list has no adapter; after that it always holds a
        // HeaderViewListAdapter, because of the header.
        if (list.getAdapter() == null) return 0;
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void attractions() throws Exception {
        listsAndOpens(AttractionsActivity.class, AttractionDetailActivity.class, "30001", "30002", "30003", "30004", "30005");
    }

    @Test
    public void restaurants() throws Exception {
        listsAndOpens(RestaurantsActivity.class, RestaurantDetailActivity.class, "20001", "20002");
    }

    @Test
    public void shoppings() throws Exception {
        listsAndOpens(ShoppingsActivity.class, ShoppingDetailActivity.class, "40001");
    }

    @Test
    public void activitys() throws Exception {
        listsAndOpens(ActivitysActivity.class, ActivityDetailActivity.class, "50001");
    }

    @Test
    public void rentals() throws Exception {
        listsAndOpens(RentalsActivity.class, RentalDetailActivity.class, "60001");
    }
}
