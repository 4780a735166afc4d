/*
 * Opens ExchangeRateActivity with no extras, waits for the rate feed to fill both amount boxes for
 * the CNY to USD pair, and waits again until the eight rates are stored. It then types in the
 * source box to check the conversion, and taps the target currency to check that
 * ExchangeRateChooseActivity is started with flag 2.
 */
package com.travel.koubei.activity.tools.ratechoose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.ExchangeDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rate converter (MainFragment opens it with no extras): the stand-in's rate feed is loaded
 * and kept, the default pair (人民币 to 美元) is converted both ways, and a currency is chosen on
 * ExchangeRateChooseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRateActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void ratesFromTheFeedConvertBothWays() {
        // setupActivity runs the lifecycle that loads the feed.
        ExchangeRateActivity screen = Robolectric.setupActivity(ExchangeRateActivity.class);
        EditText from = screen.findViewById(R.id.fromNumEditText);
        EditText to = screen.findViewById(R.id.toNumEditText);
        // 1 USD is 6.5 CNY in the seed's feed
        TestNet.await(() -> "6.5".equals(from.getText().toString()));
        assertEquals("1", to.getText().toString());
        assertEquals("CNY", ((TextView) screen.findViewById(R.id.fromLetterTextView)).getText().toString());
        assertEquals("USD", ((TextView) screen.findViewById(R.id.toLetterTextView)).getText().toString());
        // the rates are stored on the executor, after the boxes are filled
        TestNet.await(() -> new ExchangeDAO().query(null, "", new String[]{}, null).size() == 8);

        // The source box gets focus before the text changes, as when a user types in it.
        from.requestFocus();
        from.setText("13");
        // 13 CNY divided by 6.5 gives 2 USD.
        assertEquals("2", to.getText().toString());

        screen.findViewById(R.id.toRelativeLayout).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExchangeRateChooseActivity.class.getName(), choose.getComponent().getClassName());
        // Flag 2 marks the target currency, which is the side that was tapped.
        assertEquals(2, choose.getIntExtra("flag", 0));
    }
}
