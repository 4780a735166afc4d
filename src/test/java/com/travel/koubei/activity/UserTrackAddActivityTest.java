/*
 * Covers adding a track: a city is searched for and picked, a day and a star score are filled in,
 * and completing sends the track to the stub server. The screen opens with the record ids of the
 * user's existing tracks, so picking a place already among them is refused. search() taps the
 * place field to open the search box, types the keyword and waits for results. The other two tests
 * check the toasts for a missing day and for a refused place.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.LoginEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTrackAddActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The Intent of the track list: the record ids of the tracks the user has already. */
    private static Intent withTracks() {
        // Both ids count as existing tracks; putStringArrayListExtra needs an ArrayList, hence the
        // copy of the fixed-size list.
        return new Intent().putStringArrayListExtra("recordIdList", new ArrayList<>(Arrays.asList("30001", "30101")));
    }

    private static ListView search(UserTrackAddActivity screen, String kw) {
        // Tapping the place field opens the search box, and the keyword is then typed into it.
        screen.findViewById(R.id.placeAddTextView).performClick();
        ((EditText) screen.findViewById(R.id.searchPlaceEditText)).setText(kw);
        // A count above 1 means at least one result row besides the footer.
        final ListView found = screen.findViewById(R.id.searchListView);
        // the hot-city grid is the list's footer
        OlderUserScreens.idleUntil(() -> found.getAdapter().getCount() > 1);
        return found;
    }

    @Test
    public void aSearchedCityWithDayAndStarsBecomesANewTrack() throws Exception {
        LoginEntity login = OlderUserScreens.login();
        UserTrackAddActivity screen = Robolectric.buildActivity(UserTrackAddActivity.class, withTracks()).setup().get();
        ListView found = search(screen, "京都");
        // Position 0 is the first result; picking it writes the city name back into the place
        // field.
        found.performItemClick(null, 0, 0);
        assertEquals("京都", ((TextView) screen.findViewById(R.id.placeAddTextView)).getText().toString());

        // what the date picker writes
        ((TextView) screen.findViewById(R.id.dayAddTextView)).setText("2016-03-20");
        ((LinearLayout) screen.findViewById(R.id.scoreStarView)).getChildAt(3).performClick();
        ((EditText) screen.findViewById(R.id.contentEditText)).setText("岚山的竹林");
        // completeTextView sends the track, and the screen finishes only after the server answers,
        // which the next line waits for.
        screen.findViewById(R.id.completeTextView).performClick();
        OlderUserScreens.idleUntil(screen::isFinishing);

        // The success flag is set only when the track was accepted.
        assertTrue(new CommonPreferenceDAO(screen).getAddTrackSucess());
        TrackEntity added = null;
        // The new track is found by its unique content, not by its position; if nothing matches,
        // added stays null and the next assertion fails.
        for (TrackEntity t : new TravelService().invokeTracks(login.getSessionId(), "")) {
            if ("岚山的竹林".equals(t.getContent())) added = t;
        }
        // The day is sent exactly as the day field shows it.
        assertEquals("2016-03-20", added.getDay());
        // four stars are sent as 8 of 10
        assertEquals("8", added.getScore());
    }

    @Test
    public void aPlaceWithoutDayIsNotSent() throws Exception {
        OlderUserScreens.login();
        UserTrackAddActivity screen = Robolectric.buildActivity(UserTrackAddActivity.class, withTracks()).setup().get();
        // No day is set, so completing stops at the day check.
        search(screen, "京都").performItemClick(null, 0, 0);
        screen.findViewById(R.id.completeTextView).performClick();
        // The toast is read straight after the click, with no wait, so the day check runs
        // synchronously on the click.
        assertEquals(screen.getString(R.string.user_info_track_add_day_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedPlaceIsNotSent() throws Exception {
        OlderUserScreens.login();
        UserTrackAddActivity screen = Robolectric.buildActivity(UserTrackAddActivity.class, withTracks()).setup().get();
        // 浅草寺 (30001) is already a track
        search(screen, "浅草寺").performItemClick(null, 0, 0);
        // The refusal toast shows as soon as the place is picked, because 30001 is in the Intent's
        // record id list.
        assertEquals(screen.getString(R.string.user_info_track_add_same), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.dayAddTextView)).setText("2016-03-20");
        ((LinearLayout) screen.findViewById(R.id.scoreStarView)).getChildAt(3).performClick();
        // Even with a day and stars set, completing fails with the no-place toast, which shows the
        // refused pick left no place selected.
        screen.findViewById(R.id.completeTextView).performClick();
        assertEquals(screen.getString(R.string.user_info_track_add_plcae_no), ShadowToast.getTextOfLatestToast());
    }
}
