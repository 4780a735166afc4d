/*
 * Drives RecommendedActivity under Robolectric against StubServer. The server starts once for the
 * class and is reset before each test. The single test builds the screen with no extras and pumps
 * the main looper until the recommendation list fills. It then taps the first row and checks the
 * place id stored in CommonPreferenceDAO. Next it builds the destination page from the recorded
 * intent and waits for the country info that page stores. Last, it taps the choice button and
 * inspects the search intent.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RecommendAdapter;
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

import java.util.concurrent.TimeUnit;

/**
 * The older recommendations as the collections screen opens them (no extras): the recommended
 * destinations from the stand-in; a chosen one becomes the place and opens the destination page,
 * the choice button opens the destination search.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedActivityTest {

    @BeforeClass
    public static void up() {
        // Runs once before any test in the class; each test then only resets the server in seed.
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void aRecommendedPlaceBecomesThePlace() throws Exception {
        RecommendedActivity screen = Robolectric.buildActivity(RecommendedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendedActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.recommendListView);
        // One ten-second deadline for the list wait; the later wait for the destination page
        // extends it by another ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Sleeping gives background loading time to run, and idling the main looper runs
            // whatever it posted there, such as the adapter update.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // the four cities with must-go places and, third, the collections
        assertEquals(5, list.getAdapter().getCount());
        // Index 2 is the third row, which is the collections entry.
        assertEquals("东京寺社巡礼", ((RecommendAdapter) list.getAdapter()).getDataSource().get(2).getNameCn());

        list.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the later call after the choice
        // click sees only the search intent.
        Intent destination = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoSlideMainActivity.class.getName(), destination.getComponent().getClassName());
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        assertEquals("1001", preferences.getPlaceId());
        // the destination page loads the city
        Robolectric.buildActivity(NoSlideMainActivity.class, destination).setup();
        // The destination page loads the city asynchronously; the loop ends once the country info
        // is stored or the extended deadline passes.
        while (preferences.getForeignCountryInfo().isEmpty() && System.currentTimeMillis() < end + 10000) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The stored info is the failure message, so a wrong city shows what was actually loaded.
        assertTrue(preferences.getForeignCountryInfo(), preferences.getForeignCountryInfo().contains("日本首都"));

        screen.findViewById(R.id.choiceRelativeLayout).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContinentSearchActivity.class.getName(), search.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of passing as 0.
        assertEquals(1, search.getIntExtra("setLocationType", -1));
    }
}
