/*
 * Each test logs in through TestNet, counts the account's trips on the server with
 * TravelService.invokeAllTrip, stores one trip with status 1 through UserTripDAO, then calls
 * onHandleIntent directly on a Robolectric-built TripUpdateService. TestNet.await then polls until
 * the sync shows, first in the local row and then in the broadcasts the application shadow
 * recorded. Both tests compare against the server count taken before the insert, so trips the
 * account already holds do not matter.
 */
package com.travel.koubei.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The older screens' trip sync: a trip kept locally as added (status 1) is added on the server
 * through the older API and kept as synced (0), and the screens hear "trip_update" with success.
 */
@RunWith(RobolectricTestRunner.class)
public class TripUpdateServiceTest {

    @Test
    public void aLocalTripReachesTheServer() throws Exception {
        TestNet.up();
        TestNet.logIn();
        String session = new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getSessionId();
        int before = new TravelService().invokeAllTrip(session).size();
        UserTripDAO dao = new UserTripDAO();
        UserTripEntity trip = new UserTripEntity();
        // The id and name differ from the second test's row, and the wait below finds this row
        // again by its name.
        trip.setId("-5");
        trip.setName("周末巴黎");
        trip.setStatus(1);
        dao.insert(trip);

        TripUpdateService service = Robolectric.buildService(TripUpdateService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), TripUpdateService.class));
        // The row must still exist with status 0, since it is looked up by name and get(0) would
        // throw on an empty result.
        TestNet.await(() -> dao.query(null, "name = ?", new String[]{"周末巴黎"}, null).get(0).getStatus() == 0);

        List<UserTripEntity> onServer = new TravelService().invokeAllTrip(session);
        assertEquals(before + 1, onServer.size());
        TestNet.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("trip_update", sent.getAction());
        assertTrue(sent.getBooleanExtra("success", false));
    }

    @Test
    public void twoStartsInARowAddTheTripOnce() throws Exception {
        TestNet.up();
        TestNet.logIn();
        String session = new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getSessionId();
        int before = new TravelService().invokeAllTrip(session).size();
        UserTripDAO dao = new UserTripDAO();
        UserTripEntity trip = new UserTripEntity();
        trip.setId("-6");
        trip.setName("周末里昂");
        trip.setStatus(1);
        dao.insert(trip);

        TripUpdateService service = Robolectric.buildService(TripUpdateService.class).create().get();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TripUpdateService.class);
        service.onHandleIntent(start);
        // The same intent is handled twice in a row, and the count check passes only if the second
        // run does not add the trip again.
        service.onHandleIntent(start);
        // The wait needs both a broadcast and TripUpdateService.isSync reading false, so the
        // server is counted only once the handler's static flag shows no sync in progress.
        TestNet.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > 0 && !TripUpdateService.isSync);

        assertEquals(before + 1, new TravelService().invokeAllTrip(session).size());
    }
}
