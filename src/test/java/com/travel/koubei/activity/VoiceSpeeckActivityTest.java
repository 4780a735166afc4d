/*
 * Gives the speech screen a sentence in the content extra and checks that it is shown. Tapping the
 * speaker shows the network_bad_voice toast and leaves the speaker icon visible, and the back
 * image finishes the screen.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceSpeeckActivityTest {

    @Test
    public void theTranslationIsShownAndReadingItAloudReportsTheOfflineSpeechService() {
        Intent intent = new Intent().putExtra("content", "Where is the station?").putExtra("toText", "en_US");
        VoiceSpeeckActivity screen = Robolectric.buildActivity(VoiceSpeeckActivity.class, intent).setup().get();
        assertEquals("Where is the station?", ((TextView) screen.findViewById(R.id.contentTextView)).getText().toString());

        screen.findViewById(R.id.voiceNorImageView).performClick();
        // The toast comes from work queued on the main looper, so the looper is run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.network_bad_voice), ShadowToast.getTextOfLatestToast());
        // The speaker icon is still visible after the speech service fails.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voiceNorImageView).getVisibility());

        screen.findViewById(R.id.translateBackImageView).performClick();
        assertTrue(screen.isFinishing());
    }
}
