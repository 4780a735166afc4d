/*
 * Builds TrackAddActivity with a "recordIdList" of two track ids and walks the whole add flow. It
 * searches for a place and picks it, chooses a day in the DatePickerDialog, taps a star, types
 * words and presses the title's right-hand button. Success means RESULT_OK, then reading the
 * tracks back from TravelApi.tracks, where the new entry must appear with its place, score and the
 * raised city count. The second test presses the same button on an empty form and expects the
 * missing-place toast.
 */
package com.travel.koubei.activity.center.trackoperate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.TracksBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * A new track (UserTracksActivity passes the "recordIdList" of the tracks it has): a place found
 * by the search, a day from the date picker, stars and words make it; a missing place gets its
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackAddActivityTest {

    /**
     * Rebuilt in up() for every test, after logging in, so each test starts from an untouched
     * form.
     */
    private TrackAddActivity screen;

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackAddActivity.class)
                .putStringArrayListExtra("recordIdList", new ArrayList<>(Arrays.asList("30001", "30101")));
        screen = Robolectric.buildActivity(TrackAddActivity.class, intent).setup().get();
    }

    /**
     * Presses the right-hand part of the TitleView, which is the control that submits the form in
     * both tests.
     */
    private void complete() {
        ((TitleView) screen.findViewById(R.id.titleView)).mRightTextLinear.performClick();
    }

    @Test
    public void searchedPlaceDayStarsAndWordsMakeATrack() {
        screen.findViewById(R.id.placeAddTextView).performClick();
        ((EditText) screen.findViewById(R.id.searchPlaceEditText)).setText("京都");
        RecyclerView found = screen.findViewById(R.id.recyclerView);
        // the first row of the answer, not the recommended places' footer that may come before it
        TestNet.await(() -> found.findViewHolderForAdapterPosition(1) != null
                && found.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.userNameText) != null);
        // Row 1 is tapped rather than row 0 because a footer row may take position 0; the place
        // field is then filled from the tapped row.
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("京都", ((TextView) screen.findViewById(R.id.placeAddTextView)).getText().toString());

        screen.findViewById(R.id.dayAddTextView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 3 here is the fourth month, and that is what
        // the wait below expects in the day field.
        picker.updateDate(2016, 3, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestNet.await(() -> "2016-04-01".equals(((TextView) screen.findViewById(R.id.dayAddTextView)).getText().toString()));
        ((ViewGroup) screen.findViewById(R.id.scoreStarView)).getChildAt(3).performClick();
        ((EditText) screen.findViewById(R.id.contentEditText)).setText("鸭川边散步");
        // The star tapped above is child index 3, the fourth star; the server reports it below as
        // score "8", two points per star.
        complete();
        TestNet.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        String session = new CommonPreferenceDAO(screen).getSessionId();
        TracksBean tracks = TestNet.call(cb -> TravelApi.tracks(session, "", cb));
        // One more track than the account had before, and the city count of 3 shows the new place
        // counted as its own city.
        assertEquals(3, tracks.getTracks().size());
        // newest day first: 浅草寺 (04-02), then the new one
        assertEquals("京都", tracks.getTracks().get(1).getName_cn());
        assertEquals("8", tracks.getTracks().get(1).getScore());
        assertEquals(3, tracks.getTrackInfo().getCityCount());
    }

    @Test
    public void missingPlaceIsRefused() {
        complete();
        // The toast text is compared with the string resource, so the test follows the resource
        // rather than a copied message.
        assertEquals(screen.getString(R.string.user_info_track_add_plcae_no), ShadowToast.getTextOfLatestToast());
    }
}
