/*
 * Tests the form that names a new trip and sets its days before opening it. The first test stores
 * the seed user's trips in UserTripDAO so the form can refuse a name already taken. It then tries
 * an empty name, a duplicate and a free name, checking the toast for each and, for the last, the
 * Intent to the trip content screen. The second test sends one Enter press to the day field and
 * checks that the content screen is started exactly once, even though both key down and key up
 * reach the field.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTripAddCompleteActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aNewTripNeedsAFreeNameAndOpensWithItsCitiesAndDays() throws Exception {
        String session = OlderUserScreens.login().getSessionId();
        // The duplicate-name check reads local storage, so the trips fetched from the server are
        // inserted first; without this step 巴黎之旅 would be accepted.
        new UserTripDAO().insert(new TravelService().invokeAllTrip(session));
        // as the city choice hands on
        Intent intent = new Intent().putExtra("editFlag", 1)
                .putStringArrayListExtra("cityIdList", new ArrayList<>(Arrays.asList("2101")))
                .putStringArrayListExtra("cityNameList", new ArrayList<>(Arrays.asList("巴黎")))
                .putExtra("countryId", "21").putExtra("countryName", "法国").putExtra("countryCover", "");
        UserTripAddCompleteActivity screen = Robolectric.buildActivity(UserTripAddCompleteActivity.class, intent)
                .setup().get();
        EditText name = screen.findViewById(R.id.tripNameEditText);
        // For these extras the default name is the country name plus a title-suffix resource, and
        // the day count defaults to 4.
        assertEquals("法国" + screen.getString(R.string.trip_fefault_title_end), name.getText().toString());
        assertEquals("4", ((EditText) screen.findViewById(R.id.tripNumEditText)).getText().toString());

        name.setText("");
        // An empty name is refused with only a toast and no started screen.
        screen.findViewById(R.id.okRelativeLayout).performClick();
        assertEquals(screen.getString(R.string.trip_add_name_please), ShadowToast.getTextOfLatestToast());
        // the seed user's stored trip
        name.setText("巴黎之旅");
        screen.findViewById(R.id.okRelativeLayout).performClick();
        assertEquals(screen.getString(R.string.trip_add_name_please_same), ShadowToast.getTextOfLatestToast());

        name.setText("法国春游");
        screen.findViewById(R.id.okRelativeLayout).performClick();
        // The started Intent carries the typed name, the 4 days as an int, and the city ids
        // unchanged.
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("法国春游", content.getStringExtra("tripName"));
        assertEquals(4, content.getIntExtra("dayNum", 0));
        assertEquals(Arrays.asList("2101"), content.getStringArrayListExtra("cityIdList"));
    }

    @Test
    public void oneEnterInTheDayFieldOpensTheTripOnce() throws Exception {
        OlderUserScreens.login();
        Intent intent = new Intent().putExtra("editFlag", 1)
                .putStringArrayListExtra("cityIdList", new ArrayList<>(Arrays.asList("2101")))
                .putStringArrayListExtra("cityNameList", new ArrayList<>(Arrays.asList("巴黎")))
                .putExtra("countryId", "21").putExtra("countryName", "法国").putExtra("countryCover", "");
        UserTripAddCompleteActivity screen = Robolectric.buildActivity(UserTripAddCompleteActivity.class, intent)
                .setup().get();
        EditText days = screen.findViewById(R.id.tripNumEditText);
        // Current focus is set to the day field so the screen treats the Enter as typed into it.
        shadowOf(screen).setCurrentFocus(days);
        // one press of Enter: key down, then key up
        days.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        days.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), content.getComponent().getClassName());
        // A second Intent here would mean both the down event and the up event opened the trip.
        assertNull("the trip was opened twice", shadowOf(screen).getNextStartedActivity());
    }
}
