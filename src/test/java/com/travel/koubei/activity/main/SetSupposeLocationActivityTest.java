/*
 * Types a search into SetSupposeLocationActivity for place "1001", picks the first result, and
 * checks that the name and coordinates are stored as the supposed location in preferences and that
 * the screen returns RESULT_OK and finishes. StubServer is started and reset first.
 */
package com.travel.koubei.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.Ui;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetSupposeLocationActivityTest {

    @Test
    public void searchesThePlaceAndKeepsTheChosenOneAsSupposedLocation() {
        StubServer.start();
        StubServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetSupposeLocationActivity.class).putExtra("placeId", "1001");
        final SetSupposeLocationActivity activity = Robolectric.buildActivity(SetSupposeLocationActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("浅草");
        final ListView list = activity.findViewById(R.id.placeListView);
        Ui.until(() -> list.getCount() > 0);
        // The adapter's items are plain strings, so the item is compared with the name directly.
        assertEquals("浅草寺", list.getItemAtPosition(0));
        // performItemClick needs a row view; getView with a null convertView builds a fresh one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        CommonPreferenceDAO preferences = new CommonPreferenceDAO(activity);
        assertTrue(preferences.getIsSupposeLocation());
        assertEquals("浅草寺", preferences.getSupposePlaceName());
        // Coordinates are stored as strings, so they are parsed and compared with a tolerance of
        // 1e-6.
        assertEquals(35.7148, Double.parseDouble(preferences.getLatitude()), 1e-6);
        assertEquals(139.7967, Double.parseDouble(preferences.getLongitude()), 1e-6);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
