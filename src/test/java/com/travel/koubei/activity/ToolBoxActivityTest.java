/*
 * Opens the tool box screen, checks its title bar text, and taps the exchange-rate and voice rows
 * in turn. Each row must start its own screen, ExchangeRateActivity or VoiceTranslateActivity. The
 * started Intent is read right after each click, so each assertion sees only the start from that
 * click.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxActivityTest {

    @Test
    public void theToolsOpenTheRateAndTranslatorScreens() {
        ToolBoxActivity screen = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        assertEquals(screen.getString(R.string.tool_bar_title),
                ((TextView) screen.findViewById(R.id.nameTabTextView)).getText().toString());

        // The click runs its listener synchronously, so the started Intent is already recorded
        // when the next line reads it.
        screen.findViewById(R.id.rateRelativeLayout).performClick();
        assertEquals(ExchangeRateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.voiceRelativeLayout).performClick();
        assertEquals(VoiceTranslateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
