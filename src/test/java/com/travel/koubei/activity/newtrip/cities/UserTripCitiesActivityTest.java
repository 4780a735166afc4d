/*
 * Opens the cities screen with one "id_name" country string and activityCount 2, then waits for
 * that country's three city names. A next click with no city chosen must only raise the toast.
 * After 京都 is picked, the started intent targets UserTripAddCompleteActivity and carries the city
 * id, a one-entry id-to-name JSON and activityCount raised by one. A second next click checks that
 * the count is not raised again.
 */
package com.travel.koubei.activity.newtrip.cities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.edit.UserTripAddCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Second step of a new trip, opened with the chosen countries ("countryName"): the country's cities
 * from the stand-in; the next step needs a chosen city and carries its id and name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTripCitiesActivityTest {

    @Test
    public void choosesACityAndGoesToTheDates() {
        TripTests.login();
        // With 2 in, the next step is expected to get 3, and a repeated next must still send 3,
        // not 4.
        Intent intent = new Intent().putExtra("countryName", new ArrayList<>(Arrays.asList("11_日本"))).putExtra("activityCount", 2);
        UserTripCitiesActivity activity = Robolectric.buildActivity(UserTripCitiesActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.name).size() == 3);
        assertEquals("[东京, 京都, 大阪]", TripTests.texts(list, R.id.name).toString());

        activity.findViewById(R.id.nextTextView).performClick();
        // The toast is compared with the string resource, so a change in wording doesn't break the
        // check.
        assertEquals(activity.getString(R.string.trip_add_places_next_tip), ShadowToast.getTextOfLatestToast());

        TripTests.clickRow(list, R.id.name, "京都");
        activity.findViewById(R.id.nextTextView).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the second next click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripAddCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("cityIds"));
        assertEquals("{\"1002\":\"京都\"}", next.getStringExtra("cityJson"));
        assertEquals(3, next.getIntExtra("activityCount", 0));

        // back from the dates and on again: still the third step
        activity.findViewById(R.id.nextTextView).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("activityCount", 0));
    }
}
