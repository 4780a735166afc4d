/*
 * Walks each module's path from list to detail to map page against StubServer, with place 1001
 * stored before every test. marksThePlace builds the list, waits for rows and taps the first. It
 * builds whatever detail that tap started, taps the detail's address through next until a map
 * intent appears, then builds the map page and idles so the page can load its route script. The
 * check reads the WebView's last loaded URL, which must be a calcRouteWithType call containing the
 * place's latitude and longitude between commas.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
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

import java.util.concurrent.TimeUnit;

/**
 * The older map pages of a place, reached as the app reaches them (module list, detail, the
 * detail's address): the map page draws the way to the place the list stored (from 0, 0 while no
 * location is known).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMapActivitiesTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
        // The module lists read the place id from the common preferences, so it is stored again
        // after every reset.
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setPlaceId("1001");
    }

    /**
     * Pumps the main looper for a fixed time instead of until a condition, for work that leaves no
     * view state to poll on.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * When clicked is nonzero, it clicks again on every pass, because a click made before the
     * screen is ready starts nothing; with 0 it only polls. It returns the first started intent,
     * or null after ten seconds, which the caller asserts against.
     */
    private static Intent next(Activity screen, int clicked) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (clicked != 0) screen.findViewById(clicked).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    private static void marksThePlace(Class<? extends Activity> listClass, Class<?> mapClass, String latLng) throws Exception {
        Activity list = Robolectric.buildActivity(listClass, new Intent(RuntimeEnvironment.getApplication(), listClass)).setup().get();
        ListView rows = list.findViewById(R.id.commonListView);
        long end = System.currentTimeMillis() + 10000;
        // The count includes the list's header and footer, so at least three entries means at
        // least one data row has arrived.
        while ((rows.getAdapter() == null || rows.getAdapter().getCount() < 3) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        rows.performItemClick(null, 1, 1);
        Intent toDetail = next(list, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> detailClass = (Class<? extends Activity>) Class.forName(toDetail.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(detailClass, toDetail).setup().get();
        Intent toMap = next(detail, R.id.adressRelativeLayout);
        assertNotNull(toMap);
        assertEquals(mapClass.getName(), toMap.getComponent().getClassName());

        Activity map = Robolectric.buildActivity(mapClass.asSubclass(Activity.class), toMap).setup().get();
        // The route script is loaded only after the map page's own asynchronous steps, so 1.5
        // seconds of looper time run before the WebView is read.
        idle(1500);
        WebView web = map.findViewById(R.id.webview);
        String marked = shadowOf(web).getLastLoadedUrl();
        // Commas on both sides pin the pair as whole arguments. For example, ",35.6812,139.7671,"
        // cannot match inside 135.6812 or 139.76712. The URL itself is the failure message.
        assertTrue(marked, marked.startsWith("javascript:calcRouteWithType(") && marked.contains("," + latLng + ","));
    }

    @Test
    public void attraction() throws Exception {
        marksThePlace(AttractionsActivity.class, AttractionDetailMapActivity.class, "35.7148,139.7967");
    }

    @Test
    public void restaurant() throws Exception {
        marksThePlace(RestaurantsActivity.class, RestaurantDetailMapActivity.class, "35.6655,139.7707");
    }

    @Test
    public void shopping() throws Exception {
        marksThePlace(ShoppingsActivity.class, ShoppingDetailMapActivity.class, "35.6697,139.764");
    }

    @Test
    public void activity() throws Exception {
        marksThePlace(ActivitysActivity.class, ActivityDetailMapActivity.class, "35.628,139.775");
    }

    @Test
    public void rental() throws Exception {
        marksThePlace(RentalsActivity.class, RentalDetailMapActivity.class, "35.6812,139.7671");
    }
}
