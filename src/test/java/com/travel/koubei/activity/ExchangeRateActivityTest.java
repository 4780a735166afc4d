/*
 * Exercises ExchangeRateActivity with rates from StubServer. Once the loading view is gone, the
 * default pair is CNY to USD, and typing an amount fills the converted field. Choosing the target
 * currency starts ExchangeRateChoiceActivity with flag 2. Instead of running that screen, the test
 * writes what it would store and pauses and resumes the controller, and the resumed activity then
 * shows the new pair.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Test
    public void anAmountIsConvertedWithTheServersRatesAndAChosenCurrencyReplacesTheOldOne() {
        ActivityController<ExchangeRateActivity> controller = Robolectric.buildActivity(ExchangeRateActivity.class).setup();
        final ExchangeRateActivity screen = controller.get();
        // Waits until the progress view is gone, which marks the rates as loaded; converting
        // earlier would have no rates to use.
        OlderUserScreens.idleUntil(() -> screen.findViewById(R.id.processRelativeLayout).getVisibility() == View.GONE);
        assertEquals("CNY", ((TextView) screen.findViewById(R.id.fromLetterTextView)).getText().toString());
        assertEquals("USD", ((TextView) screen.findViewById(R.id.toLetterTextView)).getText().toString());

        EditText from = screen.findViewById(R.id.fromNumEditText);
        // Focus is given before the text is set, as a user's typing would have it.
        from.requestFocus();
        from.setText("65");
        // seed: 6.5 CNY and 1 USD to the dollar
        assertEquals("10.0", ((EditText) screen.findViewById(R.id.toNumEditText)).getText().toString());

        screen.findViewById(R.id.toRelativeLayout).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExchangeRateChoiceActivity.class.getName(), choose.getComponent().getClassName());
        // flag 2 marks the target side, so the choice is stored in the exchange-to preferences
        // written below.
        assertEquals(2, choose.getIntExtra("flag", 0));

        // what the currency choice stores for flag 2
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(screen);
        preferences.setExchangeToCn("日元");
        preferences.setExchangeToEn("JPY");
        controller.pause().resume();
        assertEquals("JPY", ((TextView) screen.findViewById(R.id.toLetterTextView)).getText().toString());
        from.requestFocus();
        from.setText("13");
        // 13 CNY at 6.5 per dollar is 2 dollars, and the seeded JPY rate of 108 per dollar turns
        // that into 216.0.
        assertEquals("216.0", ((EditText) screen.findViewById(R.id.toNumEditText)).getText().toString());
    }
}
