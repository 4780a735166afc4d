/*
 * Opens ExchangeRateChooseActivity with flag 2, the target side, and waits for the currency list
 * with its common-currencies section first. A search for "日" opens the search view with its own
 * list of three items. Tapping 日元 on the main list stores JPY as the target in
 * CommonPreferenceDAO, leaves the source as CNY and finishes with OK.
 */
package com.travel.koubei.activity.tools.ratechoose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The currency list (ExchangeRateActivity opens it with "flag" 1 for the source, 2 for the
 * target): common currencies first, then all by pinyin initial; a tap stores the choice; the
 * search narrows the names.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRateChooseActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    private static View rowWith(RecyclerView list, String text) {
        // Only rows attached to the list are searched, so the currency must be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.currencyTextView);
            // Row text starts with the name and ends with the code, as in "日元    JPY", so a prefix
            // match finds it.
            if (name != null && name.getText().toString().startsWith(text)) return row;
        }
        // The test fails here with the missing text when no attached row matches.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void tapStoresTheTargetCurrencyAndSearchNarrows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeRateChooseActivity.class).putExtra("flag", 2);
        ExchangeRateChooseActivity screen = Robolectric.buildActivity(ExchangeRateChooseActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.currencyListview);
        // Waits for the adapter and for the first laid-out row.
        TestNet.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The first row's section header is the common-currency title.
        assertEquals(screen.getString(R.string.tool_bar_rate_choice_currency),
                ((TextView) list.getChildAt(0).findViewById(R.id.sectionTextView)).getText().toString());

        screen.findViewById(R.id.currencySearchRel).performClick();
        ((EditText) screen.findViewById(R.id.searchPlaceEditText)).setText("日");
        RecyclerView found = screen.findViewById(R.id.searchView).findViewById(R.id.recyclerView);
        // The search view has its own RecyclerView; "日" leaves three items in it.
        TestNet.await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 3);
        // The second attached row of the search list is 日元 with its code.
        assertEquals("日元    JPY", ((TextView) found.getChildAt(1).findViewById(R.id.currencyTextView)).getText().toString());

        // The tap is made on the main list, not in the search results.
        rowWith(list, "日元").performClick();
        TestNet.await(screen::isFinishing);
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(screen);
        assertEquals("JPY", prefs.getExchangeToEn());
        // Flag 2 changes only the target, so the source stays CNY.
        assertEquals("CNY", prefs.getExchangeFromEn());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
