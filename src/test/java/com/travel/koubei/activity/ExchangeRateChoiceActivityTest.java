/*
 * Checks ExchangeRateChoiceActivity without a server. The flag extra picks the side: 1 writes the
 * from currency and 2 writes the to currency into CommonPreferenceDAO. Picking a currency finishes
 * the screen. One test taps a row in the hot part of the list; the other opens the search box,
 * types part of a name and taps the single match.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateChoiceActivityTest {

    @Test
    public void aHotCurrencyBecomesTheFromCurrency() {
        ExchangeRateChoiceActivity screen = Robolectric.buildActivity(ExchangeRateChoiceActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        ListView list = screen.findViewById(R.id.currencyListview);
        // eleven hot currencies, then the twelve of the whole list
        assertEquals(23, list.getAdapter().getCount());

        // Position 3 lies within the eleven hot currencies at the top of the list, and the seed
        // expects JPY there. The tap both stores the currency and finishes the screen.
        list.performItemClick(null, 3, 3);
        assertTrue(screen.isFinishing());
        assertEquals("日元", new CommonPreferenceDAO(screen).getExchangeFromCn());
        assertEquals("JPY", new CommonPreferenceDAO(screen).getExchangeFromEn());
    }

    @Test
    public void aSearchedCurrencyBecomesTheToCurrency() {
        ExchangeRateChoiceActivity screen = Robolectric.buildActivity(ExchangeRateChoiceActivity.class,
                new Intent().putExtra("flag", 2)).setup().get();
        // The search bar is clicked first to open the search mode that the typed text then
        // filters.
        screen.findViewById(R.id.currencySearchRel).performClick();
        ((EditText) screen.findViewById(R.id.searchEditText)).setText("泰");
        ListView found = screen.findViewById(R.id.searchListView);
        // Exactly one currency name contains the typed character, so the match list holds a single
        // row at position 0.
        assertEquals(1, found.getAdapter().getCount());

        found.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals("泰铢", new CommonPreferenceDAO(screen).getExchangeToCn());
        assertEquals("THB", new CommonPreferenceDAO(screen).getExchangeToEn());
    }
}
