/*
 * Opens VoiceSpeakActivity with the text to read and the "toText" language, then taps the speak
 * button. With text, a progress bar shows while the speech service is asked, and its failure ends
 * in the network_bad_voice toast. With empty text the tap shows the tool_bar_voice_none toast and
 * no progress bar.
 */
package com.travel.koubei.activity.tools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The read-aloud screen (VoiceTranslateAdapter passes "content" and "toText"): the text is shown
 * and handed to the speech service, which is offline here and says so; nothing to read is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSpeakActivityTest {

    /**
     * Builds the screen through setup(), so the content is already in the text view when it
     * returns.
     */
    private static VoiceSpeakActivity open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceSpeakActivity.class)
                .putExtra("content", content).putExtra("toText", "en_US");
        return Robolectric.buildActivity(VoiceSpeakActivity.class, intent).setup().get();
    }

    @Test
    public void textGoesToTheSpeechServiceAndEmptyTextIsRefused() {
        VoiceSpeakActivity screen = open("Where is the station?");
        assertEquals("Where is the station?", ((TextView) screen.findViewById(R.id.contentTextView)).getText().toString());
        screen.findViewById(R.id.voiceNorImageView).performClick();
        // The progress bar is visible right after the tap, before the speech service answers.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        // The failure toast arrives later, so it is awaited rather than read at once.
        TestNet.await(() -> screen.getString(R.string.network_bad_voice).equals(ShadowToast.getTextOfLatestToast()));

        // A second screen with empty content checks the refusal apart from the first screen.
        VoiceSpeakActivity empty = open("");
        empty.findViewById(R.id.voiceNorImageView).performClick();
        assertEquals(empty.getString(R.string.tool_bar_voice_none), ShadowToast.getTextOfLatestToast());
        // Empty text never starts a request, so the progress bar stays hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.progressBar).getVisibility());
    }
}
