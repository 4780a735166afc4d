package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTripAddActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aFingerOnAContinentsCountryLeadsToItsCities() {
        // the trip list's 新建行程 opens it
        UserTripSlideActivity trips = Robolectric.buildActivity(UserTripSlideActivity.class).setup().get();
        OlderUserScreens.tap(trips, trips.findViewById(R.id.tv_addUserNewTrip));
        UserTripAddActivity screen = Robolectric.buildActivity(UserTripAddActivity.class,
                shadowOf(trips).getNextStartedActivity()).setup().get();
        final ListView continents = screen.findViewById(R.id.deltaListView);
        final GridView countries = screen.findViewById(R.id.countryGridView);
        OlderUserScreens.idleUntil(() -> continents.getChildCount() == 3);

        // Europe: France alone
        OlderUserScreens.tap(screen, continents.getChildAt(1));
        OlderUserScreens.idleUntil(() -> countries.getChildCount() == 1);
        OlderUserScreens.tap(screen, countries.getChildAt(0));
        Intent places = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripAddPlacesActivity.class.getName(), places.getComponent().getClassName());
        assertEquals("21", places.getStringExtra("countryId"));
        assertEquals("法国", places.getStringExtra("countryName"));
    }
}
