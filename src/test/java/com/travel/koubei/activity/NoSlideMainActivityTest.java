/*
 * Opens NoSlideMainActivity with a city stored as the destination search leaves it, then polls
 * until the country text the page downloads from StubServer is stored. After that it checks the
 * shown city name. It clicks the attractions button, checks the extras of the
 * ServiceCommonListActivity intent, and builds that list from the same intent to see rows appear.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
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
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The older destination page as the destination search leaves it (the chosen city in the
 * preferences, no extras): the city's name, its counts of each module from the stand-in; a module
 * button opens that module's page of the list with the counts.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSlideMainActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void showsTheCityAndOpensAModuleList() throws Exception {
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        // The page is opened without extras, so the id and both names must already be in the
        // preferences.
        preferences.setPlaceId("1001");
        preferences.setPlaceName("东京");
        preferences.setPlaceNameEn("Tokyo");
        NoSlideMainActivity screen = Robolectric.buildActivity(NoSlideMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoSlideMainActivity.class)).setup().get();
        // Stored country info shows that the download has finished; the test polls for it for up
        // to ten seconds, letting background work run and then idling the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (preferences.getForeignCountryInfo().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A last idle delivers work posted after the info was stored, such as setting the name
        // view.
        ShadowLooper.idleMainLooper();
        assertEquals("东京", ((TextView) screen.findViewById(R.id.mian_apk_name)).getText().toString());
        // The stored text is given as the message, so a failure shows what was actually stored.
        assertTrue(preferences.getForeignCountryInfo(), preferences.getForeignCountryInfo().contains("日本首都"));

        screen.findViewById(R.id.mainattractionImagebutton).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceCommonListActivity.class.getName(), list.getComponent().getClassName());
        // The attractions button opens the list on its page 2.
        assertEquals(2, list.getIntExtra("page", -1));
        assertEquals("1001", list.getStringExtra("placeId"));
        // The counts that the page got from the server are handed over as an integer list, one per
        // module, in this order.
        assertEquals(new ArrayList<>(Arrays.asList(2, 2, 5, 1, 1)), list.getIntegerArrayListExtra("serviceCount"));
        // the list, with the country the page stored, shows the city's attractions
        ServiceCommonListActivity attractions = Robolectric.buildActivity(ServiceCommonListActivity.class, list).setup().get();
        // Building the list from the very intent the page started shows that those extras,
        // together with the stored country, are enough to list the city's attractions.
        assertTrue(ServiceCommonListActivityTest.rows(ServiceCommonListActivityTest.shownList(attractions)) > 0);
    }
}
