/*
 * Searches in AllSearchActivity and finds result rows by their shown text with rowShowing. A typed
 * city appears under its Chinese name and opens TravelActivity on that city. A country opens
 * PlacesActivity, and Tokyo's attraction list, opened afterwards with the home tab's extras, must
 * still show its place.
 */
package com.travel.koubei.activity.main.allSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.main.places.PlacesActivity;
import com.travel.koubei.activity.main.poi.POIListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search of everything the home tab opens: a typed name finds the city (shown by its Chinese name), which opens the
 * home tab on it; a country opened from it leaves the home city's lists whole.
 */
@RunWith(RobolectricTestRunner.class)
public class AllSearchActivityTest {

    /**
     * Every test relies on TestNet being up before the screen makes its search requests.
     */
    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aTypedCityIsFoundAndOpensTheHomeTab() {
        AllSearchActivity screen = Robolectric.buildActivity(AllSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("Kyoto");
        // A one-element array lets the lambda store the row it finds so it can be used after the
        // wait, since a lambda cannot assign a local variable.
        View[] row = new View[1];
        // The English text "Kyoto" was typed, but the row must show the Chinese name.
        TestNet.await(() -> (row[0] = rowShowing(screen.findViewById(android.R.id.content), "京都")) != null);

        row[0].performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(TravelActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1002", home.getStringExtra("cityId"));
        // Opening the home tab also finishes the search screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSearchedCountryLeavesTheHomeCitysListsWhole() {
        AllSearchActivity screen = Robolectric.buildActivity(AllSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("France");
        View[] row = new View[1];
        TestNet.await(() -> (row[0] = rowShowing(screen.findViewById(android.R.id.content), "法国")) != null);
        row[0].performClick();
        Intent places = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesActivity.class.getName(), places.getComponent().getClassName());
        assertEquals("21", places.getStringExtra("countryId"));

        // back home: Tokyo's attractions, as MainFragment.gotoServiceActivity opens them
        Intent intent = new Intent().putExtra("module", "attraction").putExtra("page", 2).putExtra("showMap", false)
                .putExtra("showAllMap", false).putExtra("placeId", "1001").putExtra("location", false)
                .putExtra("countryName", "Japan").putExtra("placeName", "Tokyo");
        // Opened with the extras the home tab sends; finding the attraction proves the country
        // search did not empty this city's lists.
        POIListActivity tokyo = Robolectric.buildActivity(POIListActivity.class, intent).setup().get();
        TestNet.await(() -> rowShowing(tokyo.findViewById(R.id.recyclerView), "Senso-ji") != null);
    }

    /** The list row (a RecyclerView child) that shows the text, or null. */
    private static View rowShowing(View v, String text) {
        // From a matching TextView, walks up until the parent is a RecyclerView, so the returned
        // view is a direct child of the list; if the walk reaches a parent that is not a View, the
        // match lies outside any list and null is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v.getParent() instanceof RecyclerView ? v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) v).getChildAt(i), text);
                // Returns the first match in depth-first order; a match outside a list gives null
                // here, so the search continues with the remaining siblings.
                if (found != null) return found;
            }
        }
        return null;
    }
}
