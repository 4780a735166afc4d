/*
 * Checks the city choice for one country in the new-trip flow. It covers the list of the country's
 * cities, the refusal to go on with nothing ticked, and the Intent to the trip form carrying the
 * ticked cities and the country id. The second test ticks a search result, changes the keyword and
 * ticks again, making sure only the city found under the final keyword is handed on.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTripAddPlacesActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aCountrysCitiesAreChosenAndHandedToTheTripForm() {
        // as the country choice opens it
        Intent intent = new Intent().putExtra("countryId", "11").putExtra("countryName", "日本").putExtra("countryCover", "");
        UserTripAddPlacesActivity screen = Robolectric.buildActivity(UserTripAddPlacesActivity.class, intent)
                .setup().get();
        final ListView cities = screen.findViewById(R.id.hotPlaceListView);
        // The list is wrapped with a header, so the wrapped adapter is counted to get the cities
        // alone.
        OlderUserScreens.idleUntil(() -> ((HeaderViewListAdapter) cities.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Japan's three cities
        assertEquals(3, ((HeaderViewListAdapter) cities.getAdapter()).getWrappedAdapter().getCount());

        screen.findViewById(R.id.nextTextView).performClick();
        // Pressing next with no city chosen stays on the screen and toasts a tip.
        assertEquals(screen.getString(R.string.trip_add_places_next_tip), ShadowToast.getTextOfLatestToast());

        // row 0 is the list's header
        cities.performItemClick(null, 1, 0);
        // The name is read from the screen after the tick, so the assertion does not depend on
        // which city is listed first.
        String first = ((TextView) screen.findViewById(R.id.placeNameTextView)).getText().toString();
        screen.findViewById(R.id.nextTextView).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripAddCompleteActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(Arrays.asList(first), form.getStringArrayListExtra("cityNameList"));
        // The country id passes through from this screen's own Intent.
        assertEquals("11", form.getStringExtra("countryId"));
    }

    @Test
    public void aCityFoundAfterTheKeywordChangedIsTheOneHandedOn() {
        Intent intent = new Intent().putExtra("countryId", "11").putExtra("countryName", "日本").putExtra("countryCover", "");
        UserTripAddPlacesActivity screen = Robolectric.buildActivity(UserTripAddPlacesActivity.class, intent)
                .setup().get();
        screen.findViewById(R.id.hotelCollect).performClick();
        EditText keyword = screen.findViewById(R.id.searchPlaceEditText);
        final ListView found = screen.findViewById(R.id.searchListView);
        // 东京 and 京都, then 大阪 alone
        keyword.setText("京");
        OlderUserScreens.idleUntil(() -> found.getAdapter().getCount() == 2);
        // Position 1 is 京都, because this list has no header.
        found.performItemClick(null, 1, 0);
        keyword.setText("大阪");
        OlderUserScreens.idleUntil(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);

        screen.findViewById(R.id.nextTextView).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        // Only 大阪 is handed on, so the 京都 tick from the earlier keyword was dropped.
        assertEquals(Arrays.asList("大阪"), form.getStringArrayListExtra("cityNameList"));
    }
}
