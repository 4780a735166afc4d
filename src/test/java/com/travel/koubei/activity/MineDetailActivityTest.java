/*
 * Logs the seed user in and opens MineDetailActivity, which loads the favourites of the country of
 * the newest favourite into a grid and names that country in its title. Clicking the restaurant
 * entry must open RestaurantDetailActivity with record 20001. Because the order of the two grid
 * entries is not fixed, the test finds the restaurant through the adapter's data.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.adapter.MineCollectAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineDetailActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theNewestCountrysFavouritesAreShownAndOpen() throws Exception {
        OlderUserScreens.login();
        MineDetailActivity screen = Robolectric.buildActivity(MineDetailActivity.class).setup().get();
        final GridView grid = screen.findViewById(R.id.allGridView);
        // the country of the newest favourite (Japan): the seed user's Skytree and Sushi Dai, not the Bangkok hotel
        OlderUserScreens.idleUntil(() -> grid.getAdapter().getCount() == 2);
        // The title puts the country of the shown favourites in brackets.
        assertEquals("本次旅行收藏:(日本):", ((TextView) screen.findViewById(R.id.thisColTextView)).getText().toString());

        // The entry with module type 2 is the one the checks below expect to open the restaurant
        // detail; whichever index holds it is clicked.
        int restaurant = ((MineCollectAdapter) grid.getAdapter()).getDataSource().get(0).getModuleType() == 2 ? 0 : 1;
        // The id passed to the click is 0, because only the position matters to the assertions.
        grid.performItemClick(null, restaurant, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(20001, detail.getIntExtra("recordId", 0));
    }
}
