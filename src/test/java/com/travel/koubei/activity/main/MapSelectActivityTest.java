/*
 * Checks that MapSelectActivity labels the current map and records a change only when the other
 * map is chosen. With no extra, OSM is marked current, and tapping Google finishes the screen and
 * sets changeMapType to true. With googleMapType set to true, tapping Google must set the flag
 * back to false.
 */
package com.travel.koubei.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapSelectActivityTest {

    @Test
    public void marksTheCurrentMapAndAsksForAChangeOnlyForTheOther() {
        Intent onOsm = new Intent(RuntimeEnvironment.getApplication(), MapSelectActivity.class);
        MapSelectActivity activity = Robolectric.buildActivity(MapSelectActivity.class, onOsm).setup().get();
        assertEquals(activity.getString(R.string.map_osm) + activity.getString(R.string.currentType),
                ((TextView) activity.findViewById(R.id.tv_osmap)).getText().toString());
        activity.findViewById(R.id.tv_googlemap).performClick();
        assertTrue(activity.isFinishing());
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(activity);
        assertTrue(preferences.getChangeMapType());

        // Copying the intent keeps its component and adds only the extra that marks Google as
        // current.
        Intent onGoogle = new Intent(onOsm).putExtra("googleMapType", true);
        activity = Robolectric.buildActivity(MapSelectActivity.class, onGoogle).setup().get();
        activity.findViewById(R.id.tv_googlemap).performClick();
        // The same preferences object is read again, so the true left by the first tap must have
        // been turned to false by this tap.
        assertEquals(false, preferences.getChangeMapType());
    }
}
