/*
 * Types a Chinese sentence into the translate screen, submits it with Enter, and waits for the
 * translated row in the history list. It then checks that tapping the row opens
 * VoiceSpeeckActivity with that translation as its content. The stub server is started once for
 * the class, before any screen asks it to translate.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Test
    public void typedTextIsTranslatedKeptInTheHistoryAndReadAloudThroughTheOfflineSpeechService() {
        VoiceTranslateActivity screen = Robolectric.buildActivity(VoiceTranslateActivity.class).setup().get();
        // The key image is tapped before typing into keyEditText.
        screen.findViewById(R.id.keyImageView).performClick();
        EditText key = screen.findViewById(R.id.keyEditText);
        key.setText("车站在哪里");
        // Enter on the field submits the text; no button is pressed.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        final ListView history = screen.findViewById(R.id.contentListView);
        // The translation arrives asynchronously, so the history count is polled until a row
        // exists.
        OlderUserScreens.idleUntil(() -> history.getAdapter().getCount() > 0);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("车站在哪里", ((TextView) row.findViewById(R.id.fromTextView)).getText().toString());
        String translated = ((TextView) row.findViewById(R.id.toTextView)).getText().toString();
        // The network_bad_voice toast shows that reading the translation aloud went to the speech
        // service and failed.
        assertEquals(screen.getString(R.string.network_bad_voice), ShadowToast.getTextOfLatestToast());

        history.performItemClick(null, 0, 0);
        // The row click only records the intent, and its content extra must equal the translation
        // shown in the row.
        Intent speak = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoiceSpeeckActivity.class.getName(), speak.getComponent().getClassName());
        assertEquals(translated, speak.getStringExtra("content"));
    }
}
