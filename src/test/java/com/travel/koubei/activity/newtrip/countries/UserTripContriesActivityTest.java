/*
 * Opens the countries screen without extras and waits for the grid's two countries. It checks both
 * ways of choosing one: tapping a grid cell, and picking a row from the search overlay opened by
 * search_enter. The next button toasts a warning when nothing is chosen, and otherwise starts
 * UserTripCitiesActivity with a list of "id_name" strings. The last test types, clears and retypes
 * a search word, to check that a cleared word's reply is not shown and that a later word is still
 * searched.
 */
package com.travel.koubei.activity.newtrip.countries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.cities.UserTripCitiesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * First step of a new trip (started by the trips tab): continents and countries from the stand-in;
 * the next step needs a chosen country and carries "id_name" of each one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTripContriesActivityTest {

    @Test
    public void choosesACountryAndGoesToItsCities() {
        TripTests.login();
        UserTripContriesActivity activity = Robolectric.buildActivity(UserTripContriesActivity.class,
                new Intent()).setup().get();
        GridView grid = activity.findViewById(R.id.countryGridView);
        TripTests.idleUntil(() -> TripTests.texts(grid, R.id.name_cn).size() == 2);
        // The name_cn views show English names, while the value passed on uses the Chinese name.
        assertEquals("[Japan, Thailand]", TripTests.texts(grid, R.id.name_cn).toString());

        activity.findViewById(R.id.nextTextView).performClick();
        assertEquals(activity.getString(R.string.no_country_warn), ShadowToast.getTextOfLatestToast());

        // Clicking the first child at position 0 selects Japan, which is passed on as "11_日本".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        activity.findViewById(R.id.nextTextView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripCitiesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("11_日本"), next.getSerializableExtra("countryName"));
    }

    /** The country search (suggest_all, countries only) adds the found country to the choice. */
    @Test
    public void findsACountryBySearch() {
        TripTests.login();
        UserTripContriesActivity activity = Robolectric.buildActivity(UserTripContriesActivity.class, new Intent()).setup().get();
        TripTests.idleUntil(() -> TripTests.texts(activity.findViewById(R.id.countryGridView), R.id.name_cn).size() == 2);
        activity.findViewById(R.id.search_enter).performClick();
        View search = activity.findViewById(R.id.searchView);
        ((EditText) search.findViewById(R.id.searchPlaceEditText)).setText("泰");
        // Moves the main looper's clock on by one second before waiting for the search results.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ViewGroup results = search.findViewById(R.id.recyclerView);
        TripTests.idleUntil(() -> TripTests.texts(results, R.id.userNameText).size() == 1);
        // Clicks whichever single row came back, rather than a fixed name.
        TripTests.clickRow(results, R.id.userNameText, TripTests.texts(results, R.id.userNameText).get(0));
        activity.findViewById(R.id.nextTextView).performClick();
        // The country found by search joins the choice as "12_泰国".
        assertEquals(Arrays.asList("12_泰国"), shadowOf(activity).getNextStartedActivity().getSerializableExtra("countryName"));
    }

    /** A word cleared while its search runs leaves the list empty, and a new word is searched. */
    @Test
    public void aWordClearedWhileItsSearchRunsShowsNothingAndANewWordIsSearched() {
        TripTests.login();
        UserTripContriesActivity activity = Robolectric.buildActivity(UserTripContriesActivity.class, new Intent()).setup().get();
        TripTests.idleUntil(() -> TripTests.texts(activity.findViewById(R.id.countryGridView), R.id.name_cn).size() == 2);
        activity.findViewById(R.id.search_enter).performClick();
        View search = activity.findViewById(R.id.searchView);
        EditText word = search.findViewById(R.id.searchPlaceEditText);
        View waiting = search.findViewById(R.id.searchProgressBar);
        ViewGroup results = search.findViewById(R.id.recyclerView);
        word.setText("泰");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Waits until the spinner shows or rows have arrived, so the word is cleared during the
        // search or just after it.
        TripTests.idleUntil(() -> waiting.getVisibility() == View.VISIBLE || results.getChildCount() > 0);
        // Clearing the word must hide the spinner and leave no rows, even if the reply for 泰 comes
        // later.
        word.setText("");
        TripTests.idleUntil(() -> waiting.getVisibility() == View.GONE);
        assertEquals("[]", TripTests.texts(results, R.id.userNameText).toString());

        word.setText("日");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A new word after the clear is searched again and gets one row.
        TripTests.idleUntil(() -> TripTests.texts(results, R.id.userNameText).size() == 1);
    }
}
