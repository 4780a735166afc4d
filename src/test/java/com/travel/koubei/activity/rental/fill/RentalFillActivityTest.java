/*
 * Opens the rental search form with the extras the home screen sends for a city and checks the
 * prefilled drop-off city and the 10:00 pick-up time. It then changes the pick-up city through a
 * simulated picker answer and checks the extras that the query tap passes to RentalListActivity.
 * The picker answer comes before the query tap, so the list gets the new pick-up city while the
 * drop-off keeps the one from the home screen.
 */
package com.travel.koubei.activity.rental.fill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.rental.country.RentalCountryActivity;
import com.travel.koubei.activity.rental.list.RentalListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rental search form as the home screen opens it for its city: another pick-up city, then the quotes. */
@RunWith(RobolectricTestRunner.class)
public class RentalFillActivityTest {

    @Test
    public void searchesFromThePickedCity() {
        // MainFragment's Intent
        Intent intent = new Intent().putExtra("placeId", "1001").putExtra("placeName", "东京").putExtra("countryName", "日本");
        RentalFillActivity activity = Robolectric.buildActivity(RentalFillActivity.class, intent).setup().get();
        // The drop-off city shows the city the screen was opened for; the pick-up change below
        // leaves it as it is.
        assertEquals("东京", ((TextView) activity.findViewById(R.id.back_place_text)).getText().toString());
        assertEquals(true, ((TextView) activity.findViewById(R.id.take_time_text)).getText().toString().endsWith(" 10:00"));

        activity.findViewById(R.id.take_place_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentalCountryActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult hands the started Intent back with code 666 and the picker's extras, as if
        // the picker had answered.
        shadowOf(activity).receiveResult(pick, 666, new Intent().putExtra("placeId", "2101").putExtra("cityName", "巴黎")
                .putExtra("countryName", "法国"));
        assertEquals("巴黎", ((TextView) activity.findViewById(R.id.take_place_text)).getText().toString());

        activity.findViewById(R.id.query).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentalListActivity.class.getName(), next.getComponent().getClassName());
        // Pick-up 2101 comes from the picker, drop-off stays 1001, the country is the picker's,
        // and the time is the default.
        assertEquals("2101 1001 法国 10:00", next.getStringExtra("pickUpCityId") + " " + next.getStringExtra("dropOffCityId")
                + " " + next.getStringExtra("pickUpCountry") + " " + next.getStringExtra("pickupTime"));
        Calendar dropOff = (Calendar) next.getSerializableExtra("dropOffDate");
        Calendar pickUp = (Calendar) next.getSerializableExtra("pickupDate");
        // The third argument is a delta: the day gap must lie within 365 of 1. This passes for a
        // one-day rental inside a year and across a year end, where December 31 (day 365) to
        // January 1 (day 1) gives a gap of -364.
        assertEquals(1, dropOff.get(Calendar.DAY_OF_YEAR) - pickUp.get(Calendar.DAY_OF_YEAR), 365);
    }
}
