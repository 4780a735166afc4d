/*
 * Checks both exits of the route comparison screen. Confirming finishes the screen and sets the
 * compare flag in CommonPreferenceDAO, while going back finishes it and leaves the flag false. The
 * flag is how the trip learns which route to take.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTripCompareActivityTest {

    /** The Intent of the trip content screen's optimise comparison: both routes as map JSON. */
    private static Intent routes() {
        // Each extra is a JSON array holding one point with string coordinates: one route before
        // optimising and one after.
        return new Intent().putExtra("fromString", "[{\"lat\":\"35.71\",\"lng\":\"139.79\"}]")
                .putExtra("toString", "[{\"lat\":\"35.66\",\"lng\":\"139.70\"}]");
    }

    @Test
    public void confirmingTheComparisonTellsTheTripToTakeTheNewRoute() {
        UserTripCompareActivity screen = Robolectric.buildActivity(UserTripCompareActivity.class, routes()).setup().get();
        screen.findViewById(R.id.okTextView).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(new CommonPreferenceDAO(screen).getTripCompareOk());
    }

    @Test
    public void goingBackKeepsTheOldRoute() {
        UserTripCompareActivity screen = Robolectric.buildActivity(UserTripCompareActivity.class, routes()).setup().get();
        screen.findViewById(R.id.tripCompareBackRel).performClick();
        assertTrue(screen.isFinishing());
        // False here means the back tap did not set the flag that confirming sets.
        assertFalse(new CommonPreferenceDAO(screen).getTripCompareOk());
    }
}
