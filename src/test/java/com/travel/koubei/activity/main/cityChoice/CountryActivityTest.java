/*
 * Drives the city choice screen under Robolectric and waits with TestNet.await until the
 * hot-places grid has loaded. The test then clicks a hot city and, after switching continents, a
 * country, reading each started intent in order. Both intents go to TravelActivity with a "cityId"
 * extra. The first pick also finishes the screen, and the test goes on clicking its views
 * afterwards.
 */
package com.travel.koubei.activity.main.cityChoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.TravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city choice the home tab opens: hot cities first, then each continent's countries; a pick opens the home tab on that city. */
@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    @Before
    public void up() {
        // Runs before each test so the screen's requests are answered by the backend that TestNet
        // brings up.
        TestNet.up();
    }

    @Test
    public void aHotCityOrACountrysCapitalOpensTheHomeTab() {
        CountryActivity screen = Robolectric.buildActivity(CountryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountryActivity.class)).setup().get();
        ListView continents = screen.findViewById(R.id.deltaListView);
        GridView grid = screen.findViewById(R.id.countryGridView);
        // the seed's hot places (hotPlaceIds) come first, then its three continents
        TestNet.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // The continent list has four rows against three continents: the hot-places entry plus one
        // per continent.
        assertEquals(4, continents.getAdapter().getCount());

        // Grid position 1 among the hot places is the city whose intent must carry cityId 1002.
        shadowOf(grid).performItemClick(1);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(TravelActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", home.getStringExtra("cityId"));
        // A pick closes the chooser, so going back from the home tab does not return to it.
        assertTrue(screen.isFinishing());

        // Asia: Japan and Thailand; Thailand opens its capital (1101)
        shadowOf(continents).performItemClick(1);
        // Clicking continent row 1 swaps the grid's adapter contents from the hot places to that
        // continent's two countries.
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        // getNextStartedActivity takes started intents one at a time, so this call returns the one
        // from Thailand's click, not the hot city's.
        assertEquals("1101", shadowOf(screen).getNextStartedActivity().getStringExtra("cityId"));
    }
}
