/*
 * Tests CountrySearchActivity, whose continent list and country grid are filled from StubServer
 * answers. The helper open builds the screen and pumps the main looper until the continent list
 * has at least two rows. The tests then click a continent to fill the grid and a country to start
 * PlacesActivity. They also read back, through ContinentDAO, the continent rows that the first
 * load stored.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.DeltaListAdapter;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.service.dao.ContinentDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.utils.ForeignStringUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The older country search: the continents and their countries from the stand-in; another
 * continent shows its countries, and a chosen country opens its hot cities.
 */
@RunWith(RobolectricTestRunner.class)
public class CountrySearchActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Waits on the adapter being non-null as well as on its count, because the list has no adapter
     * until the first answer is handled. Ten seconds bound the wait, and the screen is returned
     * either way, so callers fail at their own assertions.
     */
    private static CountrySearchActivity open() throws Exception {
        CountrySearchActivity screen = Robolectric.buildActivity(CountrySearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountrySearchActivity.class)).setup().get();
        ListView continents = screen.findViewById(R.id.deltaListView);
        long end = System.currentTimeMillis() + 10000;
        while ((continents.getAdapter() == null || continents.getAdapter().getCount() < 2) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return screen;
    }

    @Test
    public void aChosenCountryOpensItsCities() throws Exception {
        CountrySearchActivity screen = open();
        ListView continents = screen.findViewById(R.id.deltaListView);
        GridView countries = screen.findViewById(R.id.countryGridView);
        // Continent row 1 is picked; the seed gives that continent exactly one country, which the
        // grid shows at position 0.
        continents.performItemClick(null, 1, 1);
        assertEquals(1, countries.getAdapter().getCount());

        countries.performItemClick(null, 0, 0);
        Intent cities = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlacesActivity.class.getName(), cities.getComponent().getClassName());
        // The click has effects beyond the started intent: it stores the country id in the common
        // preferences and sets the static HOT_PLACE_TITLE. Both are read back here.
        assertEquals("21", new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getCountryId());
        assertEquals("法国热门城市", ForeignStringUtil.HOT_PLACE_TITLE);
    }

    /** The continents a first visit stored show as the list of the next visit, before its refresh answers. */
    @Test
    public void theStoredContinentsShowOnTheNextVisit() throws Exception {
        // open() runs here only so that its load stores the continents. A fresh DeltaListAdapter
        // over the rows read back from ContinentDAO then shows what a later visit's list would
        // draw before its refresh answers.
        ListView list = open().findViewById(R.id.deltaListView);
        ArrayList<ContinentEntity> stored = new ContinentDAO(RuntimeEnvironment.getApplication()).query(null, "", new String[] { }, null);
        DeltaListAdapter rows = new DeltaListAdapter(RuntimeEnvironment.getApplication(), new Handler(), stored);
        // Row 1 is read through its bound name view, so the check covers both the stored data and
        // how the adapter binds it; a null convertView makes getView inflate a new row.
        assertEquals("欧洲", ((TextView) rows.getView(1, null, list).findViewById(R.id.deltaNameText)).getText().toString());
    }
}
