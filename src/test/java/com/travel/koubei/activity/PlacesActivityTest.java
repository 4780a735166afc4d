/*
 * Tests the older country choice and the hot-city list. The country screen loads continents and
 * countries from the StubServer, and the city screen loads the stored country's cities into a list
 * that has a header. Picking a city stores its id as the place, starts the main destination screen
 * and finishes. idleUntil polls the main looper while the workers answer.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.PlaceListAdapter;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The older country choice and the country's hot cities: the continents with their countries from
 * the stand-in, a chosen country's cities; a chosen city becomes the place and opens the
 * destination page (its slide version when the cities were opened from it, type 0).
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Unlike OlderUserScreens.idleUntil this one returns silently after 10 seconds, leaving the
     * assertions that follow to report a timeout.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theCountryChoiceListsCountriesByContinent() throws Exception {
        ChoiceCountryActivity screen = Robolectric.buildActivity(ChoiceCountryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoiceCountryActivity.class)).setup().get();
        ListView continents = screen.findViewById(R.id.deltaListView);
        GridView countries = screen.findViewById(R.id.countryGridView);
        // The grid's adapter may still be null before the first answer, so the condition checks
        // for null before the count.
        idleUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        // There are at least two continents, and the selected one has two countries.
        assertTrue(continents.getAdapter().getCount() >= 2);
        assertEquals(2, countries.getAdapter().getCount());
    }

    @Test
    public void aCountrysCityBecomesThePlace() throws Exception {
        // Country 11 is stored first, because the city list is loaded for the stored country.
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setCountryId("11");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlacesActivity.class);
        intent.putExtra("isSearchGo", false);
        intent.putExtra("type", 0);
        PlacesActivity screen = Robolectric.buildActivity(PlacesActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.hotPlaceListView);
        idleUntil(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // The list has a header, so its adapter is a HeaderViewListAdapter and the city data sits
        // in the wrapped adapter.
        PlaceListAdapter adapter = (PlaceListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (Object o : adapter.getDataSource()) names.add(((PlaceEntity) o).getNameCn());
        assertTrue(names.toString(), names.size() == 3 && names.contains("东京") && names.contains("大阪"));

        // Position 1 is the first city because position 0 is the header, which is why the stored
        // place id is compared with entry 0 of the data.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        PlaceEntity first = (PlaceEntity) adapter.getDataSource().get(0);
        assertEquals(String.valueOf(first.getId()), new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getPlaceId());
        // Picking a city also finishes the city screen.
        assertTrue(screen.isFinishing());
    }
}
