/*
 * Drives the flight search form through its whole flow. The confirm button starts disabled, and a
 * typed flight number plus a date returned from DateChooseActivity enable it. Confirming starts
 * FlightInfoActivity with the date, number and order type, and stores the number in the common
 * preferences.
 */
package com.travel.koubei.activity.transfer.planechoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.transfer.flight.FlightInfoActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The flight search form: a flight number and its date open the flight list. */
@RunWith(RobolectricTestRunner.class)
public class PlaneChooseActivityTest {

    @Test
    public void searchesAFlightNumberOnADate() {
        // the entrance opens it with the order type (EntranceActivity, planeNo)
        PlaneChooseActivity activity = Robolectric.buildActivity(PlaneChooseActivity.class,
                new Intent().putExtra("orderType", 1)).setup().get();
        // Nothing has been entered yet. The number is set next, but the date is still missing at
        // that point.
        assertFalse(activity.findViewById(R.id.confirm).isEnabled());
        ((EditText) activity.findViewById(R.id.numberEdit)).setText("CA925");

        // Tapping the date field only starts the picker. Robolectric records the Intent instead of
        // launching it, so the result is fed back by hand.
        activity.findViewById(R.id.dateNumberEdit).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(DateChooseActivity.class.getName(), pick.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, so MAY is 4. The form must still show the month as 05 in
        // its yyyy-MM-dd text.
        day.set(2030, Calendar.MAY, 1);
        // receiveResult delivers the Date to the activity as if the picker had finished with
        // RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("date", day.getTime()));
        assertEquals("2030-05-01", ((TextView) activity.findViewById(R.id.dateNumberEdit)).getText().toString());
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());

        activity.findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightInfoActivity.class.getName(), next.getComponent().getClassName());
        // The three extras are joined into one string so a single assertion reports them all. The
        // trailing 1 is the order type passed in at start.
        assertEquals("2030-05-01 CA925 1", next.getStringExtra("date") + " " + next.getStringExtra("flightNumber")
                + " " + next.getIntExtra("orderType", 0));
        assertEquals("CA925", new CommonPreferenceDAO().getPlaneNumber());
    }
}
