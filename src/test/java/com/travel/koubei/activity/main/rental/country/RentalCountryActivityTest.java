/*
 * Drives RentalCountryActivity against StubServer. Continent row 0 puts the hot cities in the
 * grid, and later rows put a continent's countries there. A country tap must start
 * RentalCityActivity with that country's id. A hot-city tap must end the screen with a result and
 * leave the CommonPreferenceDAO supposed-location flag as it was. Both checks sit in one test, and
 * the second half reuses the adapters the first half loaded.
 */
package com.travel.koubei.activity.main.rental.country;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.rental.city.RentalCityActivity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The newer rental place picker (opened by the service list's place screen): hot cities answer, countries open their cities. */
@RunWith(RobolectricTestRunner.class)
public class RentalCountryActivityTest {

    /**
     * Asks the adapter for a fresh row view instead of reading a laid-out child, so no layout pass
     * is needed before the click. The position is also passed as the row id.
     */
    private static void click(AbsListView view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    @Test
    public void aHotCityIsTheAnswerAndACountryOpensItsCities() throws Exception {
        StubServer.start();
        // Calling reset after start returns StubServer to its seed, so the names and ids asserted
        // below do not depend on what earlier tests wrote.
        StubServer.reset();
        RentalCountryActivity activity = Robolectric.buildActivity(RentalCountryActivity.class, new Intent()).setup().get();
        ListView continents = activity.findViewById(R.id.deltaListView);
        GridView grid = activity.findViewById(R.id.countryGridView);
        // The continent adapter is only set once the network answer arrives, so await polls until
        // it exists.
        await(() -> continents.getAdapter() != null);
        // hot cities, then the continents that have rental countries
        assertEquals(3, continents.getAdapter().getCount());
        // Continent row 0 is shown first, so the grid holds the hot cities, and its second entry
        // must be 巴黎.
        assertEquals("巴黎", ((CountryEntity) grid.getAdapter().getItem(1)).getName_cn());

        click(continents, 1);
        assertEquals("日本", ((CountryEntity) grid.getAdapter().getItem(0)).getName_cn());
        click(grid, 0);
        Intent cities = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentalCityActivity.class.getName(), cities.getComponent().getClassName());
        // The country id reaches the city screen as a String extra, and 日本 must carry "11".
        assertEquals("11", cities.getStringExtra("countryId"));

        // picking a hot city leaves the home city's location flag as it is
        new CommonPreferenceDAO(activity).setIsSupposeLocation(true);
        // Row 0 again puts the hot cities back in the grid, so grid index 1 is 巴黎 once more.
        click(continents, 0);
        click(grid, 1);
        assertTrue(new CommonPreferenceDAO(activity).getIsSupposeLocation());
        // The test expects result code 666 here rather than RESULT_OK. The result intent carries
        // the city's id in placeId and its country's name in countryName.
        assertEquals(666, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2101 法国", result.getStringExtra("placeId") + " " + result.getStringExtra("countryName"));
    }
}
