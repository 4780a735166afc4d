package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The older details of a restaurant, a shop, an activity and a rental as the lists open them
 * (recordId): the place's names from the stand-in (the rental's from the row its list stored);
 * the address opens the place's map page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivitiesTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.contentEquals(view.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(text, view.getText().toString());
    }

    private static void showsAndOpensItsMap(Class<? extends Activity> screenClass, int recordId, String nameCn, Class<?> map) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass);
        intent.putExtra("recordId", recordId);
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        waitFor((TextView) screen.findViewById(R.id.titleCnTextView), nameCn);
        screen.findViewById(R.id.adressRelativeLayout).performClick();
        assertEquals(map.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restaurant() throws Exception {
        showsAndOpensItsMap(RestaurantDetailActivity.class, 20001, "寿司大", RestaurantDetailMapActivity.class);
    }

    @Test
    public void shopping() throws Exception {
        showsAndOpensItsMap(ShoppingDetailActivity.class, 40001, "银座六丁目", ShoppingDetailMapActivity.class);
    }

    @Test
    public void activity() throws Exception {
        showsAndOpensItsMap(ActivityDetailActivity.class, 50001, "东京湾游船", ActivityDetailMapActivity.class);
    }

    @Test
    public void aFailedTripRequestKeepsTheStoredTrips() throws Exception {
        OlderUserScreens.login();
        storeTrip(UserTripEntity.STATE_NET);
        StubServer.reset(); // the server forgets the session, so the trip request fails
        offersTheStoredTrip();
    }

    @Test
    public void aTripChangeNotYetSentIsNotReplacedByTheServersTrips() throws Exception {
        OlderUserScreens.login();
        storeTrip(UserTripEntity.STATE_UPDATE);
        offersTheStoredTrip();
    }

    private static void storeTrip(int status) {
        UserTripEntity local = new UserTripEntity();
        local.setId("local_7");
        local.setName("东京周末");
        local.setStatus(status);
        new UserTripDAO().insert(local);
    }

    private static void offersTheStoredTrip() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class);
        intent.putExtra("recordId", 20001);
        Activity screen = Robolectric.buildActivity(RestaurantDetailActivity.class, intent).setup().get();
        waitFor((TextView) screen.findViewById(R.id.titleCnTextView), "寿司大");
        screen.findViewById(R.id.hotelAddTrip).performClick();
        OlderUserScreens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView trips = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tripListView);
        // the dialog offers the trip kept on the phone, not only a new default one
        TextView first = trips.getAdapter().getView(0, null, trips).findViewById(R.id.tripNameTextView);
        assertEquals("东京周末", first.getText().toString());
    }

    @Test
    public void aNewTripIsNamedAfterThePlace() throws Exception {
        OlderUserScreens.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class);
        intent.putExtra("recordId", 20001);
        Activity screen = Robolectric.buildActivity(RestaurantDetailActivity.class, intent).setup().get();
        waitFor((TextView) screen.findViewById(R.id.titleCnTextView), "寿司大");
        screen.findViewById(R.id.hotelAddTrip).performClick();
        OlderUserScreens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tripAddRelativeLayout).performClick();
        ListView trips = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tripListView);
        int last = trips.getAdapter().getCount() - 1;
        TextView added = trips.getAdapter().getView(last, null, trips).findViewById(R.id.tripNameTextView);
        assertEquals("东京之旅", added.getText().toString());
    }

    @Test
    public void rental() throws Exception {
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setPlaceId("1001");
        RentalsActivity list = Robolectric.buildActivity(RentalsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RentalsActivity.class)).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.commonListView);
        long end = System.currentTimeMillis() + 10000;
        // a rental row itself, not the header and footer that the list holds before its answer
        while ((rows.getAdapter() == null || rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() < 1)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // the detail reads the row from the table, which a reload of the list empties while it fetches
        String id = String.valueOf(opened.getIntExtra("recordId", 0));
        end = System.currentTimeMillis() + 10000;
        while (new RentalDAO(list).getOne(null, "id = ?", new String[]{id}) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        RentalDetailActivity screen = Robolectric.buildActivity(RentalDetailActivity.class, opened).setup().get();
        waitFor((TextView) screen.findViewById(R.id.hotelName), "东京站Times租车");
        screen.findViewById(R.id.adressRelativeLayout).performClick();
        assertEquals(RentalDetailMapActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
