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
    public void aContinentsCountriesAreOfferedAndOneLeadsToItsCities() {
        // the trip list opens it without extras
        UserTripAddActivity screen = Robolectric.buildActivity(UserTripAddActivity.class).setup().get();
        final ListView continents = screen.findViewById(R.id.deltaListView);
        OlderUserScreens.idleUntil(() -> continents.getAdapter().getCount() == 3);

        // Europe: France alone
        continents.performItemClick(null, 1, 0);
        GridView countries = screen.findViewById(R.id.countryGridView);
        assertEquals(1, countries.getAdapter().getCount());
        countries.performItemClick(null, 0, 0);
        Intent places = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripAddPlacesActivity.class.getName(), places.getComponent().getClassName());
        assertEquals("21", places.getStringExtra("countryId"));
        assertEquals("法国", places.getStringExtra("countryName"));
    }
}
