/*
 * Builds SetLocationActivity with page 2 and isSortSet true, clicks setmapTextView and reads the
 * intent Robolectric recorded, without launching the map.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older "where am I" screen of a module list (page, isSortSet): its map button hands the
 * sort choice on to the location map and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SetLocationActivityTest {

    @Test
    public void theMapButtonOpensTheLocationMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLocationActivity.class);
        intent.putExtra("page", 2);
        // isSortSet true makes the pass-through visible, since the false default of
        // getBooleanExtra would hide a dropped extra.
        intent.putExtra("isSortSet", true);
        SetLocationActivity screen = Robolectric.buildActivity(SetLocationActivity.class, intent).setup().get();
        screen.findViewById(R.id.setmapTextView).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MineLocationActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("isSetLocation", false));
        assertTrue(map.getBooleanExtra("isSortSet", false));
        // isFinishing turns true once finish has been called; Robolectric records the call without
        // destroying the activity.
        assertTrue(screen.isFinishing());
    }
}
