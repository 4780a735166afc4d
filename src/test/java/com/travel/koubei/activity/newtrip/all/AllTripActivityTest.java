package com.travel.koubei.activity.newtrip.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.bean.TripsBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's trips (opened from the trips tab without extras): listed from the stand-in, and a
 * trip deleted through its swipe button and the confirm dialog is gone from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTripActivityTest {

    @Test
    public void listsTheUsersTripsAndDeletesOne() {
        String session = TripTests.login().getSessionId();
        AllTripActivity activity = Robolectric.buildActivity(AllTripActivity.class).setup().get();
        View list = activity.findViewById(R.id.recyclerView);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.title).contains("巴黎之旅"));
        assertEquals("[2天 · 1个城市]", TripTests.texts(list, R.id.content).toString());
        assertEquals("[2016.05.01-2016.05.02]", TripTests.texts(list, R.id.time).toString());

        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.title).isEmpty());
        TripsBean left = TripTests.call(cb -> TravelApi.allTrip(session, 1, cb));
        assertNull(left);
    }
}
