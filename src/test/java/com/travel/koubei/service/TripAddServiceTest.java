/*
 * Starts TripAddService with a parcelled new trip and checks both the broadcasts it sends and that
 * the server now lists the trip. trip() builds a four-day trip whose per-day fields all have four
 * entries; TripUpdateServiceTest reuses it as the base for an existing trip.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.travel.koubei.Ui;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripAddServiceTest {

    /** A new four-day trip as the detail screen's "add to trip" builds it (AddDefaultTripRepositoryImpl). */
    static UserTripEntity trip(String name) {
        UserTripEntity trip = new UserTripEntity();
        // Marks the trip as a new one; the update test turns this off.
        trip.setIsAddTrip(true);
        trip.setName(name);
        // Plan list and hotel list each hold four entries, one per day, matching days 4 in the
        // city list.
        trip.setPlanlist("[[],[],[],[]]");
        trip.setCTime("2024-05-01");
        trip.setDeparture("2024-05-01");
        trip.setCitys("{\"1001\":\"东京\"}");
        trip.setCountrys("{\"101\":\"日本\"}");
        trip.setCitylist("[{\"id\":\"1001\",\"name\":\"东京\",\"days\":4}]");
        trip.setHotels("[null,null,null,null]");
        trip.setCover("");
        return trip;
    }

    @Test
    public void sendsTheNewTripAndAnnouncesIt() {
        StubServer.start();
        StubServer.reset();
        final Application app = RuntimeEnvironment.getApplication();
        String session = Ui.login(app);

        // The cast selects the Parcelable overload of putExtra.
        Intent intent = new Intent(app, TripAddService.class).putExtra("addTrip", (android.os.Parcelable) trip("日本之旅"));
        Robolectric.buildService(TripAddService.class, intent).create().startCommand(0, 1);

        // Two broadcasts are expected: the trip_update result first and REFRESH_TRIP second, the
        // order the checks below rely on.
        Ui.until(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        Intent done = shadowOf(app).getBroadcastIntents().get(0);
        assertTrue("trip_update".equals(done.getAction()) && done.getBooleanExtra("success", false));
        assertTrue("REFRESH_TRIP".equals(shadowOf(app).getBroadcastIntents().get(1).getAction()));
        // The trip name in the server's list shows the trip was really sent, not only announced.
        assertTrue(Ui.get("https://www.trip-app.example/trips?sessionId=" + session).toJSONString().contains("日本之旅"));
    }
}
