/*
 * Checks the user's own track list in several ways. It loads a header row plus the seed user's
 * tracks, stores country and city counts in preferences, and hands the add screen the tracks'
 * record ids. It also deletes a tapped track once a confirming dialog has been answered.
 * TestNet.up runs before each test, and each test logs in before building the screen with fromType
 * 0.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTracksActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theOwnTracksAreListedCountedAndTheAddScreenGetsTheirPlaces() throws Exception {
        OlderUserScreens.login();
        // as the older profile opens the list (0: the list, 1: the map)
        Intent intent = new Intent().putExtra("fromType", 0);
        UserTracksActivity screen = Robolectric.buildActivity(UserTracksActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.trackListView);
        // the user's header row, then the seed user's two tracks
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(screen);
        // Tokyo (Japan) and Bangkok (Thailand)
        assertEquals(2, preferences.getTrackCountryCount());
        assertEquals(2, preferences.getTrackCityCount());

        screen.findViewById(R.id.addTrackImageView).performClick();
        // getNextStartedActivity returns the Intent recorded by the click, so the add screen is
        // checked without ever being started.
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTrackAddActivity.class.getName(), add.getComponent().getClassName());
        // The two record ids are the places of the listed tracks, in the order asserted.
        assertEquals(Arrays.asList("30001", "30101"), add.getStringArrayListExtra("recordIdList"));
    }

    @Test
    public void aTappedTrackIsDeletedOnceTheDialogAsksAndIsConfirmed() throws Exception {
        OlderUserScreens.login();
        UserTracksActivity screen = Robolectric.buildActivity(UserTracksActivity.class, new Intent().putExtra("fromType", 0)).setup().get();
        final ListView list = screen.findViewById(R.id.trackListView);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        // Position 1 is the first track, because position 0 is the header row.
        list.performItemClick(null, 1, 1);
        // The first dialog offers the delete action, and tapping it makes the confirmation the
        // latest dialog for the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTextView).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // the question in the dialog's message, no longer the logout question under it
        assertEquals(screen.getString(R.string.plan_add_del_title), ((TextView) ask.findViewById(R.id.tvText)).getText().toString());
        ask.findViewById(R.id.okRelativeLayout).performClick();
        // After confirming, the list drops to 2 rows: the header and the one remaining track.
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);
    }
}
