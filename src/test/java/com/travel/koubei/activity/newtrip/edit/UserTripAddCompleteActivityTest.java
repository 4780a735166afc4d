/*
 * Walks the trip-name-and-dates step of a new trip the way the cities screen opens it, with the
 * country, city ids, city and country JSON, the maximum days and the step count as extras. The
 * first test stores a trip for user 1 and checks the suggested name, the empty-name and taken-name
 * errors, and the intent to SelectCityActivity with its cities, trip entity and next step count.
 * The second test gives three city ids and five days and expects a dialog instead of a next
 * screen. Both tests log in through TripTests before building the activity, so the name lookups
 * see user 1's trips.
 */
package com.travel.koubei.activity.newtrip.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.selectcity.SelectCityActivity;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Third step of a new trip (name and dates), opened as the cities screen opens it: the suggested
 * name skips the names of the user's trips kept on the phone, an empty or taken name is refused,
 * and the next step gets the cities with their days from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTripAddCompleteActivityTest {

    @Test
    public void suggestsAFreeNameAndSplitsTheDays() {
        // Logging in first makes user 1 the current user, so the trip stored below counts when the
        // screen picks and checks names.
        TripTests.login();
        // Storing "日本之旅" for user 1 takes the plain suggestion, so the screen has to move on to
        // the first free number, "日本之旅1".
        UserTripEntity kept = new UserTripEntity();
        kept.setUserId("1");
        kept.setName("日本之旅");
        new UserTripDAO().insert(kept);
        Intent intent = new Intent().putExtra("countryName", "日本").putExtra("cityIds", "1002")
                .putExtra("cityJson", "{\"1002\":\"京都\"}").putExtra("countryJson", "{\"11\":\"日本\"}")
                .putExtra("maxDay", 5).putExtra("activityCount", 3);
        // setup() runs create, start and resume, so the name lookup has already been started when
        // the test reads the field.
        UserTripAddCompleteActivity activity = Robolectric.buildActivity(UserTripAddCompleteActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.tripNameEditText2);
        // The suggestion is filled in after setup, so the test waits for the field to fill instead
        // of reading it at once.
        TripTests.idleUntil(() -> name.getText().length() > 0);
        assertEquals("日本之旅1", name.getText().toString());

        // The empty-name error is asserted right after the click with no waiting, so that check
        // runs synchronously in the click handler.
        name.setText("");
        activity.findViewById(R.id.okTextView).performClick();
        assertEquals(activity.getString(R.string.trip_add_name_please), name.getError().toString());

        // "日本之旅" is exactly the stored name, so the clash check answers with the taken-name error.
        name.setText("日本之旅");
        activity.findViewById(R.id.okTextView).performClick();
        // the empty name's error stays set until the clash check answers: wait for its own error
        String taken = activity.getString(R.string.trip_add_name_please_same);
        TripTests.idleUntil(() -> taken.equals(String.valueOf(name.getError())));

        name.setText("京都赏枫");
        activity.findViewById(R.id.okTextView).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so the peek after the second click
        // sees only the second start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<CitySelectBean> cities = (List<CitySelectBean>) next.getSerializableExtra("cityList");
        assertEquals("京都", cities.get(0).getName_cn());
        assertEquals(2, cities.get(0).getDays());
        UserTripEntity trip = next.getParcelableExtra("entity");
        assertEquals("京都赏枫", trip.getName());
        // The departure defaults to today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), trip.getDeparture());
        // The step count comes in as 3 and goes out as 4.
        assertEquals(4, next.getIntExtra("activityCount", 0));
        // The creation time starts with the current year. Only those four characters are compared,
        // so the rest of its format is not fixed here.
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), trip.getCTime().substring(0, 4));

        // back from the cities' days and on again: still the fourth step
        activity.findViewById(R.id.okTextView).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The second start also carries 4, so the count is derived each time from the incoming 3
        // and does not grow on every click.
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("activityCount", 0));
    }

    /** Fewer days than cities: the stand-in refuses to split them and the screen says so. */
    @Test
    public void tooFewDaysForTheCitiesAreRefused() {
        TripTests.login();
        // Three city ids with a five-day maximum is the case the trip service refuses to split.
        Intent intent = new Intent().putExtra("countryName", "日本").putExtra("cityIds", "1001,1002,1003")
                .putExtra("maxDay", 5).putExtra("activityCount", 3);
        UserTripAddCompleteActivity activity = Robolectric.buildActivity(UserTripAddCompleteActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.tripNameEditText2);
        TripTests.idleUntil(() -> name.getText().length() > 0);
        activity.findViewById(R.id.okTextView).performClick();
        // The refusal arrives later as a dialog, so the test waits for one to appear before
        // reading its text.
        TripTests.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The message is the trip_short_trip string filled with "3", "2" and "4". It is read from
        // the dialog's tvText view.
        assertEquals(activity.getString(R.string.trip_short_trip, "3", "2", "4"),
                TripTests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvText).get(0));
        // No screen was started, so the refused split keeps the user on this step.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
