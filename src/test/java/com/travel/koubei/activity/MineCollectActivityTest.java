/*
 * Logs the seed user in, then opens MineCollectActivity without extras and waits until its
 * favourites arrive from the test network set up by TestNet. Choosing the restaurant kind narrows
 * the list to one row, and clicking that row must open RestaurantDetailActivity for restaurant
 * 20001.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineCollectActivityTest {

    @Before
    public void up() {
        // The test network is brought up before each test, so each test starts from the same seed.
        TestNet.up();
    }

    @Test
    public void theFavouritesAreStoredFilteredByKindAndOpen() throws Exception {
        OlderUserScreens.login();
        // the older profile opens it without extras
        MineCollectActivity screen = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.collectListView);
        // the country of the newest favourite (Japan): the seed user's Skytree and Sushi Dai, not the Bangkok hotel
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);

        ((RadioButton) screen.findViewById(R.id.restaurantBtn)).setChecked(true);
        // Checking the restaurant button filters the list asynchronously, so the test idles until
        // a single row is left.
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 1);
        // Position 0 is the row itself; the list has no header before it.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing recordId fail the check.
        assertEquals(20001, detail.getIntExtra("recordId", 0));
    }
}
