/*
 * Creates a trip directly on the server, then starts TripUpdateService with a changed copy
 * carrying that trip's id, and checks the server keeps only the changed version. The trip is first
 * posted with a plain HTTP request so that its id comes from the server, as for a trip the user
 * already has. The final checks look for the new name and the added place id and require the old
 * name to be gone. Together they show the trip was changed in place and not added as a second one.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.Ui;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class TripUpdateServiceTest {

    @Test
    public void sendsTheChangedTripAndAnnouncesIt() throws java.io.IOException {
        StubServer.start();
        StubServer.reset();
        final Application app = RuntimeEnvironment.getApplication();
        String session = Ui.login(app);
        String tripId;
        // try-with-resources closes the response and so releases its connection once the id has
        // been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://www.trip-app.example/addtrip")
                .post(new FormBody.Builder().add("sessionId", session).add("name", "日本之旅").build()).build()).execute()) {
            // The id is taken from the trip object inside the JSON answer.
            tripId = JSON.parseObject(r.body().string()).getJSONObject("trip").getString("id");
        }

        // the detail screen's "add to trip" on a trip the user has: one more place on day 1
        UserTripEntity trip = TripAddServiceTest.trip("日本四日游");
        // Unlike trip(), the copy is marked as not new, and the id from the server ties it to the
        // trip just created.
        trip.setIsAddTrip(false);
        trip.setId(tripId);
        // Day 1 gets attraction 30001; the other three days stay empty, keeping the four-day
        // layout of trip().
        trip.setPlanlist("[[{\"id\":\"30001\",\"module\":\"attraction\"}],[],[],[]]");
        // Order, compat, preference, star and the two has-flags are set explicitly; trip() leaves
        // them unset.
        trip.setOrder("1");
        trip.setCompat("2");
        trip.setPref_attraction("");
        trip.setPref_restaurant("");
        trip.setPref_hotel("");
        trip.setStar("");
        trip.setHas_restaurant("1");
        trip.setHas_shopping("0");
        Intent intent = new Intent(app, TripUpdateService.class).putExtra("update", (android.os.Parcelable) trip);
        Robolectric.buildService(TripUpdateService.class, intent).create().startCommand(0, 1);

        Ui.until(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        Intent done = shadowOf(app).getBroadcastIntents().get(0);
        assertTrue("trip_update".equals(done.getAction()) && done.getBooleanExtra("success", false));
        String trips = Ui.get("https://www.trip-app.example/trips?sessionId=" + session).toJSONString();
        assertTrue(trips.contains("日本四日游") && trips.contains("30001"));
        // The old name being gone shows the existing trip was overwritten rather than joined by a
        // new one.
        assertFalse(trips.contains("日本之旅"));
    }
}
