/*
 * Tests the older place search within the country stored in the preferences. Typing into the
 * search field starts a request to the StubServer, and the suggestion list fills when it answers.
 * Choosing a suggestion starts the destination guide with that place's id as a string.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.PlaceSuggestListAdapter;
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
 * The older place search of the chosen country: a typed name's places from the stand-in; a chosen
 * place opens its guide.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void aFoundPlaceOpensItsGuide() throws Exception {
        // The country must be set before the screen opens, since the search is limited to that
        // country (11 here).
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setCountryId("11");
        PlaceSearchActivity screen = Robolectric.buildActivity(PlaceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceSearchActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.display_frined_listview);
        ((EditText) screen.findViewById(R.id.look_content)).setText("京都");
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 seconds, sleeping so the worker can answer and idling so its result
        // reaches the adapter.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("京都", ((PlaceSuggestListAdapter) list.getAdapter()).getDataSource().get(0).getNameCn());

        list.performItemClick(null, 0, 0);
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaceDetailActivity.class.getName(), guide.getComponent().getClassName());
        // 1002 is the id of the single result 京都, passed as a String extra.
        assertEquals("1002", guide.getStringExtra("placeId"));
    }
}
