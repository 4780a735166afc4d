/*
 * Opens the city list of country 11 (日本), opens the search from the title bar, types Kyoto and
 * waits for results. Picking the first result starts TravelActivity with that city's id.
 */
package com.travel.koubei.activity.main.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.TravelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A country's cities, opened as the city choice opens it: the title bar's search finds a city of the country, whose pick opens the home tab on it. */
@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {

    @Test
    public void theSearchFindsACityAndOpensTheHomeTab() {
        TestNet.up();
        PlacesActivity screen = Robolectric.buildActivity(PlacesActivity.class,
                new Intent().putExtra("countryId", "11").putExtra("countryName", "日本")).setup().get();
        ((ViewGroup) screen.findViewById(R.id.titleBar)).getChildAt(2).performClick(); // the right control
        // The search panel must be visible after the title bar's right control is clicked, before
        // any text goes in.
        View search = screen.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.findViewById(R.id.searchPlaceEditText)).setText("Kyoto");
        ListView results = search.findViewById(R.id.searchListView);
        // Results arrive asynchronously after the text changes, so the test waits for a non-empty
        // adapter.
        TestNet.await(() -> results.getAdapter().getCount() > 0);
        // Typing the English name yields the Chinese name as the adapter's first item, which is a
        // plain string.
        assertEquals("京都", results.getAdapter().getItem(0));

        shadowOf(results).performItemClick(0);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(TravelActivity.class.getName(), home.getComponent().getClassName());
        // The picked Kyoto opens the home tab with cityId 1002.
        assertEquals("1002", home.getStringExtra("cityId"));
    }
}
