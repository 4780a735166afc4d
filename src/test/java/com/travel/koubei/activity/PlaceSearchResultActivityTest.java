/*
 * Tests the older module choice shown after a location search. Each of the five module buttons
 * starts its own list activity with that module's name and recordType 0, and the screen marks the
 * search as foreign in the preferences. No server is needed, since the screen only builds intents.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older module choice after a location search (no extras, as the location screen opens it):
 * each module button opens that module's list at the searched location, abroad.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchResultActivityTest {

    @Test
    public void eachModuleOpensItsList() {
        PlaceSearchResultActivity screen = Robolectric.buildActivity(PlaceSearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceSearchResultActivity.class)).setup().get();
        // The more layout is invisible on this screen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.mainmoreRelativeLayout).getVisibility());
        // buttons, lists and modules are parallel arrays; entry i of each belongs to the same
        // module, so their order must stay aligned.
        int[] buttons = {R.id.mainhotelImagebutton, R.id.mainrestaurantImagebutton, R.id.mainattractionImagebutton,
                R.id.mainshoppingImagebutton, R.id.mainactivityImagebutton};
        Class<?>[] lists = {HotelsActivity.class, RestaurantsActivity.class, AttractionsActivity.class,
                ShoppingsActivity.class, ActivitysActivity.class};
        String[] modules = {"hotel", "restaurant", "attraction", "shopping", "activity"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // Each click's intent is taken right away; getNextStartedActivity removes it, so the
            // next round reads the next button's intent.
            Intent list = shadowOf(screen).getNextStartedActivity();
            assertEquals(lists[i].getName(), list.getComponent().getClassName());
            assertEquals(modules[i], list.getStringExtra("module"));
            assertEquals(0, list.getIntExtra("recordType", -1));
        }
        // After the clicks the isForeign preference is true.
        assertTrue(new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getIsForeign());
    }
}
