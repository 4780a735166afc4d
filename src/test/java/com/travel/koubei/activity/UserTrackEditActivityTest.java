/*
 * Drives the track edit screen through Robolectric against the stub server, checking that an
 * edited track is saved and that a track without content is refused. Each test logs in through
 * OlderUserScreens, builds the screen from the Intent the track list would send, and taps the
 * complete button. The save test then waits for the screen to finish before reading the preference
 * flag and fetching the tracks again from TravelService.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class UserTrackEditActivityTest {

    /**
     * start is static and runs once for the whole class, while reset runs before every test.
     */
    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The Intent the track list builds for the seed user's first track. */
    private static Intent firstTrack() {
        // The extras mirror the seed user's track 1, and the save test checks that the place and
        // day shown on screen come from these extras.
        return new Intent().putExtra("trackId", 1).putExtra("cover", "").putExtra("name", "浅草寺")
                .putExtra("day", "2016-04-02").putExtra("score", 5).putExtra("content", "雷门打卡");
    }

    @Test
    public void anEditedTrackIsSavedAndTheListIsToldToReload() throws Exception {
        LoginEntity login = OlderUserScreens.login();
        UserTrackEditActivity screen = Robolectric.buildActivity(UserTrackEditActivity.class, firstTrack()).setup().get();
        assertEquals("浅草寺", ((TextView) screen.findViewById(R.id.placeAddTextView)).getText().toString());
        assertEquals("2016-04-02", ((TextView) screen.findViewById(R.id.dayAddTextView)).getText().toString());

        ((EditText) screen.findViewById(R.id.contentEditText)).setText("又去了一次");
        screen.findViewById(R.id.completeTextView).performClick();
        // The save goes through the network, so the test idles until the screen finishes instead
        // of asserting right after the click.
        OlderUserScreens.idleUntil(screen::isFinishing);

        // This preference flag is how the list is told to reload, so it must be set once the save
        // has finished.
        assertTrue(new CommonPreferenceDAO(screen).getAddTrackSucess());
        TrackEntity first = null;
        // The tracks are fetched again with the logged-in session and the one with id 1 is kept;
        // if none matches, first stays null and the next line fails with a NullPointerException
        // rather than a failed assertion.
        for (TrackEntity t : new TravelService().invokeTracks(login.getSessionId(), "")) {
            if (t.getId() == 1) first = t;
        }
        assertEquals("又去了一次", first.getContent());
    }

    @Test
    public void aTrackWithoutContentIsNotSent() throws Exception {
        OlderUserScreens.login();
        UserTrackEditActivity screen = Robolectric.buildActivity(UserTrackEditActivity.class, firstTrack()).setup().get();
        ((EditText) screen.findViewById(R.id.contentEditText)).setText("");
        screen.findViewById(R.id.completeTextView).performClick();
        // Empty content stops the click at a toast, so the assertion runs at once without idling,
        // because no request is awaited.
        assertEquals(screen.getString(R.string.user_info_track_add_content_no), ShadowToast.getTextOfLatestToast());
    }
}
