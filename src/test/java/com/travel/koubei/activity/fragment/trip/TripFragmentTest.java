/*
 * Hosts TripFragment in a plain FragmentActivity, with data prepared by TripTests.login or
 * TripTests.seed, and reads what the list shows through titles. Because content arrives
 * asynchronously, every step waits with TripTests.idleUntil before asserting. The tests cover
 * switching to the user's own trips, opening one, starting a new trip, reloading after a login
 * broadcast, and being sent to log in when no one is logged in.
 */
package com.travel.koubei.activity.fragment.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.countries.UserTripContriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The trips tab, hosted as TravelActivity hosts it (a fragment of its activity): hot trips from the
 * stand-in, the user's own trips on the second tab, and where its buttons lead.
 */
@RunWith(RobolectricTestRunner.class)
public class TripFragmentTest {

    /**
     * Each call builds a new activity and attaches a fresh fragment synchronously, so its views
     * exist as soon as this returns.
     */
    private FragmentActivity host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TripFragment()).commitNow();
        return activity;
    }

    @Test
    public void showsHotTripsThenTheUsersTripsAndOpensThem() {
        TripTests.login();
        FragmentActivity activity = host();
        TripTests.idleUntil(() -> titles(activity).contains("曼谷三日游"));
        // Waiting for the later hot trip, then comparing the whole list, checks both hot trips in
        // their order.
        assertEquals("[东京京都五日游, 曼谷三日游]", titles(activity).toString());

        // my_trip switches the list to the user's own trips and replaces the hot ones entirely.
        activity.findViewById(R.id.my_trip).performClick();
        TripTests.idleUntil(() -> titles(activity).contains("巴黎之旅"));
        assertEquals("[巴黎之旅]", titles(activity).toString());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The row is the parent of the first image view in the activity; at this point it belongs
        // to the only trip shown.
        View row = (View) activity.findViewById(R.id.image).getParent();
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5003", next.getStringExtra("tripId"));

        // With a user logged in, starting a trip leads to the country picker rather than to login.
        activity.findViewById(R.id.start_view).performClick();
        assertEquals(UserTripContriesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterALoginRefreshTheUsersTripsLoadAgain() {
        TripTests.login();
        FragmentActivity activity = host();
        TripTests.idleUntil(() -> titles(activity).contains("曼谷三日游"));
        activity.findViewById(R.id.my_trip).performClick();
        TripTests.idleUntil(() -> titles(activity).contains("巴黎之旅"));

        // a login elsewhere reloads the tab, as LoginActivity announces it
        activity.sendBroadcast(new Intent("LOGIN_SUCCESS"));
        TripTests.idleUntil(() -> titles(activity).contains("曼谷三日游"));
        activity.findViewById(R.id.my_trip).performClick();
        TripTests.idleUntil(() -> titles(activity).contains("巴黎之旅"));
    }

    @Test
    public void startingATripWithoutLoginAsksToLogIn() {
        // Seeded but not logged in: the two hot trips still load, but starting a trip must open
        // LoginActivity.
        TripTests.seed();
        FragmentActivity activity = host();
        TripTests.idleUntil(() -> titles(activity).size() == 2);
        activity.findViewById(R.id.start_view).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the trip titles in display order; it is empty until the list has bound rows.
     */
    private static List<String> titles(FragmentActivity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(R.id.recyclerView), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A title view counts only if its parent also contains an image view, which skips title
        // views outside trip rows; a row holding a title and an image adds that title's text.
        if (v.getId() == R.id.title && v instanceof TextView && ((View) v.getParent()).findViewById(R.id.image) != null) {
            out.add(((TextView) v).getText().toString());
        }
        // Recurses depth first in child order, so the titles come out in the order shown on
        // screen.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
