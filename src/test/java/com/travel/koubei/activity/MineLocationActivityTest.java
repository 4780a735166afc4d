/*
 * Opens MineLocationActivity with country 11 stored and feeds it a map point through
 * setCurrentLocation, as the map page would. Without extras, the screen offers the country's
 * cities, stores the point and can clear it again, which also empties the sort choice. With the
 * two flags that SetLocationActivity sends, the screen instead looks up the point's city, stores
 * it and asks for confirmation in a dialog.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FilterPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineLocationActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theCountrysCitiesAreOfferedAndTheMapsPointIsKeptThenCleared() {
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        // The screen asks for the cities of this stored country id, because no city is stored on
        // the device.
        prefs.setCountryId("11");
        // A sort id is stored first, so the test can see the reset clear it.
        new FilterPreferenceDAO(RuntimeEnvironment.getApplication()).setSortId("distance");
        // the older favourites open it without extras
        MineLocationActivity screen = Robolectric.buildActivity(MineLocationActivity.class).setup().get();
        final AutoCompleteTextView search = screen.findViewById(R.id.searchEditText);
        // the seed's cities of Japan, asked for when no city is stored on the device
        OlderUserScreens.idleUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 3);
        assertEquals("东京", search.getAdapter().getItem(0));

        // the map page hands the chosen point back
        screen.setCurrentLocation(35.71, 139.81, 12);
        // Storing the point happens after looper work, so the test idles until the latitude
        // appears.
        OlderUserScreens.idleUntil(() -> "35.71".equals(prefs.getLatitude()));
        assertEquals("139.81", prefs.getLongitude());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // The reset runs synchronously, so the values can be checked right after the click.
        screen.findViewById(R.id.resetLocation).performClick();
        // the preferences keep a cleared point as 0.0
        assertEquals("0.0", prefs.getLatitude());
        // Clearing the point also empties the stored sort id, which was "distance" above.
        assertEquals("", new FilterPreferenceDAO(RuntimeEnvironment.getApplication()).getSortId());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPointSetForAListStoresItsCityAndAsksToConfirm() {
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        prefs.setCountryId("11");
        // the intent of SetLocationActivity's map button
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineLocationActivity.class);
        // With these two flags, the point leads to a city lookup and a confirmation dialog, not
        // just storage.
        intent.putExtra("isSetLocation", true);
        intent.putExtra("isSortSet", true);
        MineLocationActivity screen = Robolectric.buildActivity(MineLocationActivity.class, intent).setup().get();
        screen.setCurrentLocation(35.71, 139.81, 12);
        // The dialog is the last step, so once it exists the city has already been stored.
        OlderUserScreens.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("东京", prefs.getCityName());
        // This test stores no sort id itself, so "distance" here comes from the screen choosing it
        // when isSortSet is set.
        assertEquals("distance", new FilterPreferenceDAO(RuntimeEnvironment.getApplication()).getSortId());
        // The dialog uses a custom layout, so its text is found through the dialog's window.
        TextView asked = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.setTextView);
        assertTrue(asked.getText().toString().contains("东京"));
    }
}
