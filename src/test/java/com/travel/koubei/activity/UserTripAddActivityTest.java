/*
 * Walks the new-trip screen as the trip list opens it, covering both ways to reach cities: a
 * continent then a country, or the search bar. open() taps the trip list's add entry and turns the
 * started Intent into a live screen, so every test starts from the Intent the app itself sends.
 * The search tests tick rows, press next, and read the Intent handed to the completion screen,
 * checking its city id and name lists. The last test makes sure a tick made under an earlier
 * keyword is not carried into a new result list.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTripAddActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    /** The trip list's 新建行程 opens it. */
    private static UserTripAddActivity open() {
        // Building the list screen first means the Intent used below carries whatever extras the
        // list adds, rather than a hand-written set.
        UserTripSlideActivity trips = Robolectric.buildActivity(UserTripSlideActivity.class).setup().get();
        OlderUserScreens.tap(trips, trips.findViewById(R.id.tv_addUserNewTrip));
        return Robolectric.buildActivity(UserTripAddActivity.class,
                shadowOf(trips).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aFingerOnAContinentsCountryLeadsToItsCities() {
        UserTripAddActivity screen = open();
        final ListView continents = screen.findViewById(R.id.deltaListView);
        final GridView countries = screen.findViewById(R.id.countryGridView);
        // Waiting on child views rather than the adapter count makes sure the three continent rows
        // are laid out, which the taps below need.
        OlderUserScreens.idleUntil(() -> continents.getChildCount() == 3);

        // Europe: France alone
        OlderUserScreens.tap(screen, continents.getChildAt(1));
        // Tapping Europe refills the grid, and a single child means France is shown alone.
        OlderUserScreens.idleUntil(() -> countries.getChildCount() == 1);
        OlderUserScreens.tap(screen, countries.getChildAt(0));
        Intent places = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripAddPlacesActivity.class.getName(), places.getComponent().getClassName());
        // The country id comes through as the string "21", not as an int.
        assertEquals("21", places.getStringExtra("countryId"));
        assertEquals("法国", places.getStringExtra("countryName"));
    }

    @Test
    public void aFingerOnTheSearchBarFindsCitiesToGoOnWith() {
        UserTripAddActivity screen = open();
        OlderUserScreens.tap(screen, screen.findViewById(R.id.search_enter));
        ((EditText) screen.findViewById(R.id.searchPlaceEditText)).setText("京");
        final ListView results = screen.findViewById(R.id.searchListView);
        // Ui.texts puts a newline after each row's text, so the two matches give "东京\n京都\n".
        OlderUserScreens.idleUntil(() -> Ui.texts(results).equals("东京\n京都\n"));

        // Child 1 is 京都, so the next screen gets only its id 1002 and its name.
        OlderUserScreens.tap(screen, results.getChildAt(1));
        OlderUserScreens.tap(screen, screen.findViewById(R.id.nextTextView));
        Intent complete = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripAddCompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(Arrays.asList("1002"), complete.getStringArrayListExtra("cityIdList"));
        assertEquals(Arrays.asList("京都"), complete.getStringArrayListExtra("cityNameList"));

        // cancel: the countries and the bar again
        OlderUserScreens.tap(screen, screen.findViewById(R.id.search_remove));
        // Both views must be shown after the remove tap, which shows that search mode was left.
        assertTrue(screen.findViewById(R.id.countryGridView).isShown() && screen.findViewById(R.id.search_enter).isShown());
    }
    @Test
    public void aNewSearchStartsWithNoTicks() {
        UserTripAddActivity screen = open();
        OlderUserScreens.tap(screen, screen.findViewById(R.id.search_enter));
        EditText field = screen.findViewById(R.id.searchPlaceEditText);
        final ListView results = screen.findViewById(R.id.searchListView);
        field.setText("京");
        OlderUserScreens.idleUntil(() -> Ui.texts(results).equals("东京\n京都\n"));
        OlderUserScreens.tap(screen, results.getChildAt(1));

        // 京都's tick doesn't stay for the second row of a search that has one
        field.setText("曼");
        OlderUserScreens.idleUntil(() -> Ui.texts(results).equals("曼谷\n"));
        OlderUserScreens.tap(screen, screen.findViewById(R.id.nextTextView));
        // With nothing ticked in the new results, next starts no screen and shows the toast
        // instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("请至少选择一个城市", ShadowToast.getTextOfLatestToast());

        // Ticking 曼谷 now yields a one-city list, which proves the earlier 京都 choice was dropped
        // rather than kept.
        OlderUserScreens.tap(screen, results.getChildAt(0));
        OlderUserScreens.tap(screen, screen.findViewById(R.id.nextTextView));
        assertEquals(Arrays.asList("曼谷"), shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("cityNameList"));
    }
}
