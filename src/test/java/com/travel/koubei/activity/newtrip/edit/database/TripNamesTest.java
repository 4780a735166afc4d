/*
 * Checks the two database lookups behind trip names, TripUnusedNameDbImpl and TripNameExistDbImpl,
 * against trips of two users stored through UserTripDAO. The logged-in user id is set in
 * CommonPreferenceDAO before any trip is kept, and both lookups are read through getData.
 */
package com.travel.koubei.activity.newtrip.edit.database;

import static org.junit.Assert.assertEquals;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trip names kept on the phone: a suggested name takes the first free number after the
 * suggestion, and only the logged-in user's trips count for both the suggestion and the clash.
 */
@RunWith(RobolectricTestRunner.class)
public class TripNamesTest {

    /**
     * User 1 is logged in and owns three Paris names. User 2 owns "巴黎之旅2" and "东京之旅", which must
     * not affect user 1's results.
     */
    @Before
    public void tripsOfTwoUsers() {
        new CommonPreferenceDAO(MtaTravelApplication.getInstance()).setLoginUserId("1");
        keep("1", "巴黎之旅");
        keep("1", "巴黎之旅1");
        // The trailing space makes this stored name differ from "巴黎之旅3".
        keep("1", "巴黎之旅3 ");
        keep("2", "巴黎之旅2");
        keep("2", "东京之旅");
    }

    @Test
    public void suggestsTheFirstFreeNumber() {
        // User 1 has "巴黎之旅" and "巴黎之旅1", so 2 is the first free number; user 2's "巴黎之旅2" is
        // ignored. "东京之旅" is not among user 1's names, so it comes back unchanged.
        assertEquals("巴黎之旅2", new TripUnusedNameDbImpl("巴黎之旅").getData());
        assertEquals("东京之旅", new TripUnusedNameDbImpl("东京之旅").getData());
    }

    @Test
    public void clashesOnlyWithTheUsersOwnNames() {
        // true for a name user 1 owns, false for one only user 2 owns.
        assertEquals(true, new TripNameExistDbImpl("巴黎之旅1").getData());
        assertEquals(false, new TripNameExistDbImpl("东京之旅").getData());
    }

    private static void keep(String userId, String name) {
        UserTripEntity trip = new UserTripEntity();
        trip.setUserId(userId);
        trip.setName(name);
        new UserTripDAO().insert(trip);
    }
}
