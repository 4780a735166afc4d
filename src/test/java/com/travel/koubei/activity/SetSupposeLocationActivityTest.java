/*
 * Checks SetSupposeLocationActivity with place 1001 stored and type 1 passed. It waits for the
 * attraction list from StubServer, then taps the first row. It verifies that the destination page
 * is started and that CommonPreferenceDAO now marks the location as supposed. The stored latitude
 * must lie in Tokyo's band, and the screen must finish.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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

import java.util.concurrent.TimeUnit;

/**
 * The older "suppose I am at" screen as the destination search opens it (type 1): the city's
 * attractions to stand at; a chosen one becomes the supposed location and the destination page
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SetSupposeLocationActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void aChosenAttractionBecomesTheLocation() throws Exception {
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        // Stored before the screen is built, since the list it loads is for the stored place.
        preferences.setPlaceId("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetSupposeLocationActivity.class);
        intent.putExtra("type", 1);
        SetSupposeLocationActivity screen = Robolectric.buildActivity(SetSupposeLocationActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.commonListView);
        long end = System.currentTimeMillis() + 10000;
        // The adapter may be absent or empty until the reply arrives; either keeps the loop
        // polling.
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Five rows are expected, as for the same place in the module list test.
        assertEquals(5, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoSlideMainActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped attraction must now be marked as a supposed location rather than a real one.
        assertTrue(preferences.getIsSupposeLocation());
        // The latitude is stored as a string; the prefix check accepts any point from 35 up to but
        // not including 36 degrees north, and prints the value on failure.
        assertTrue(preferences.getLatitude(), preferences.getLatitude().startsWith("35."));
        // Choosing a location must close this screen as well as starting the destination page.
        assertTrue(screen.isFinishing());
    }
}
