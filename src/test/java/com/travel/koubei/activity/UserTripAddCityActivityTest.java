/*
 * Checks the city picker opened for one country. It titles itself with the country name, lists
 * that country's cities, and returns a tapped city by finishing and writing the city and its
 * country into CommonPreferenceDAO. The search test picks a city from another country to show that
 * the country written back is the city's own, not the one the screen was opened for.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTripAddCityActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    /** The Intent of the trip add screen's "which city" entry. */
    private static Intent japan() {
        return new Intent().putExtra("countryId", "11").putExtra("countryName", "日本");
    }

    @Test
    public void theCountrysCitiesAreListedAndThePickedOneIsHandedBack() {
        UserTripAddCityActivity screen = Robolectric.buildActivity(UserTripAddCityActivity.class, japan()).setup().get();
        // The title is the country name followed by a string resource.
        assertEquals("日本" + screen.getString(R.string.trip_add_places_title),
                ((TextView) screen.findViewById(R.id.hotelName)).getText().toString());
        final ListView cities = screen.findViewById(R.id.hotPlaceListView);
        // a city row itself, after the list's header row (header and footer stand there before the answer)
        OlderUserScreens.idleUntil(() -> cities.getCount() - cities.getHeaderViewsCount() - cities.getFooterViewsCount() > 0);

        // Position 1 skips the header and picks 东京.
        cities.performItemClick(null, 1, 1);
        assertTrue(screen.isFinishing());
        CommonPreferenceDAO picked = new CommonPreferenceDAO(screen);
        assertEquals("1001", picked.getAddCityId());
        assertEquals("东京", picked.getAddCityName());
        assertEquals("11", picked.getAddCountryId());
        assertEquals("日本", picked.getAddCountryName());
    }

    @Test
    public void aSearchedCityIsHandedBackWithItsCountry() {
        UserTripAddCityActivity screen = Robolectric.buildActivity(UserTripAddCityActivity.class, japan()).setup().get();
        // The hotelCollect tap switches the screen to its search field.
        screen.findViewById(R.id.hotelCollect).performClick();
        ((EditText) screen.findViewById(R.id.searchPlaceEditText)).setText("曼谷");
        final ListView found = screen.findViewById(R.id.searchListView);
        OlderUserScreens.idleUntil(() -> found.getAdapter().getCount() > 0);

        // The search list has no header, so position 0 is the first result.
        found.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        CommonPreferenceDAO picked = new CommonPreferenceDAO(screen);
        assertEquals("1101", picked.getAddCityId());
        assertEquals("曼谷", picked.getAddCityName());
        // Country 12 differs from Japan's 11, which the screen was opened with, so the country
        // stored follows the picked city.
        assertEquals("12", picked.getAddCountryId());
    }
}
