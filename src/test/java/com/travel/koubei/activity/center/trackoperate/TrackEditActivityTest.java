/*
 * Opens TrackEditActivity with the extras of an existing track and checks that the place name and
 * the star count are filled in from them. It then replaces the text and submits through the
 * TitleView's right-hand button. After the screen finishes with RESULT_OK, the track list is
 * fetched again and its first entry must carry the new text and an unchanged score.
 */
package com.travel.koubei.activity.center.trackoperate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.TracksBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.StarBtnLinearView;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing a track (UserTracksActivity passes "trackId", "cover", "name", "day", "score" out of 10
 * and "content"): the stored values are shown and the changed words saved.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackEditActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void changedWordsAreSaved() {
        // The "score" extra is an int out of 10; the star widget shows half of it, so 10 appears
        // below as 5 stars.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackEditActivity.class)
                .putExtra("trackId", "1").putExtra("cover", "").putExtra("name", "浅草寺").putExtra("day", "2016-04-02")
                .putExtra("score", 10).putExtra("content", "雷门打卡");
        TrackEditActivity screen = Robolectric.buildActivity(TrackEditActivity.class, intent).setup().get();
        assertEquals("浅草寺", ((TextView) screen.findViewById(R.id.placeAddTextView)).getText().toString());
        // getStar reads the widget's own count, so this checks the conversion from the score
        // extra, not just the layout.
        assertEquals(5, ((StarBtnLinearView) screen.findViewById(R.id.scoreStarView)).getStar());

        ((EditText) screen.findViewById(R.id.contentEditText)).setText("雷门和仲见世通");
        ((TitleView) screen.findViewById(R.id.titleView)).mRightTextLinear.performClick();
        // Waiting for the screen to finish lets the server read below see the saved change instead
        // of racing it.
        TestNet.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String session = new CommonPreferenceDAO(screen).getSessionId();
        TracksBean tracks = TestNet.call(cb -> TravelApi.tracks(session, "", cb));
        assertEquals("雷门和仲见世通", tracks.getTracks().get(0).getContent());
        // The score was not touched, so it comes back as the string "10" even though the screen
        // showed only five stars.
        assertEquals("10", tracks.getTracks().get(0).getScore());
    }
}
