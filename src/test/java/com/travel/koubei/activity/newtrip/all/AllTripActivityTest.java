/*
 * Logs in and copies trip 5001 into the user's trips with addTrip, so the list holds both that
 * trip and the user's own. It then opens AllTripActivity and waits for the rows to load. Titles,
 * day/city summaries and date ranges are read row by row in list order. Both rows are swiped, the
 * second-swiped row's delete is confirmed through the dialog, and a fresh allTrip call checks
 * which trip the server still holds.
 */
package com.travel.koubei.activity.newtrip.all;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.TripsBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;

/**
 * The user's trips (opened from the trips tab without extras): listed from the stand-in, newest
 * first; with one row swiped open a second row swipes open too, and the trip deleted through its
 * swipe button and the confirm dialog is gone from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTripActivityTest {

    @Test
    public void listsTheUsersTripsAndDeletesOne() {
        String session = TripTests.login().getSessionId();
        // the user has taken the hot trip too, as TripAddService adds it
        UserTripEntity hot = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5001", cb)).getTrip();
        // addTrip declares FileNotFoundException, which the callback lambda can't throw, so it is
        // rethrown as an AssertionError that fails the test.
        TripTests.<TripBean>call(cb -> {
            try {
                TravelApi.addTrip(session, hot.getName(), hot.getPlanlist(), hot.getCTime(), hot.getDeparture(), hot.getCitys(),
                        hot.getCountrys(), hot.getCover(), hot.getHotels(), hot.getCitylist(), cb);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        AllTripActivity activity = Robolectric.buildActivity(AllTripActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        // Waits only for the Paris title; the assertions after it expect every row to be bound by
        // then.
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.title).contains("巴黎之旅"));
        assertEquals("[东京京都五日游, 巴黎之旅]", TripTests.texts(list, R.id.title).toString());
        assertEquals("[5天 · 2个城市, 2天 · 1个城市]", TripTests.texts(list, R.id.content).toString());
        assertEquals("[2016.04.01-2016.04.05, 2016.05.01-2016.05.02]", TripTests.texts(list, R.id.time).toString());

        // find returns the title TextView; the loop climbs parents until it reaches the
        // RecyclerView's direct child, the row that swipeLeft acts on.
        View paris = TripTests.find(list, R.id.title, "巴黎之旅");
        while (paris.getParent() != list) paris = (View) paris.getParent();
        View tokyo = TripTests.find(list, R.id.title, "东京京都五日游");
        while (tokyo.getParent() != list) tokyo = (View) tokyo.getParent();
        TripTests.swipeLeft(paris);
        TripTests.swipeLeft(tokyo);
        assertEquals("[删除]", TripTests.texts(tokyo, R.id.delete).toString());
        // The row swiped first gives no delete text once the second row is open, so only one row
        // stays slid open at a time.
        assertEquals("[]", TripTests.texts(paris, R.id.delete).toString());
        tokyo.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TripTests.idleUntil(() -> !TripTests.texts(list, R.id.title).contains("东京京都五日游"));
        assertEquals("[巴黎之旅]", TripTests.texts(list, R.id.title).toString());
        // Checks the server through allTrip page 1, independent of what the list shows.
        TripsBean left = TripTests.call(cb -> TravelApi.allTrip(session, 1, cb));
        assertEquals(1, left.getTrips().size());
        assertEquals("巴黎之旅", left.getTrips().get(0).getName());
    }
}
