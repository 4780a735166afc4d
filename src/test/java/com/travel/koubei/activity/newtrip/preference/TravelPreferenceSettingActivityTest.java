/*
 * Opens the preference screen in its two ways: with the trip's eight preferences for a whole-trip
 * recommendation, or with a mode, day and record id for one place. It waits for the cards to be
 * laid out and picks a value by tapping its label. After confirming, it checks the intent to
 * RouteRecommendActivity or SingleRecommendActivity and the preference that intent carries.
 * TripTests.seed runs first in both tests.
 */
package com.travel.koubei.activity.newtrip.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.routerecommend.RouteRecommendActivity;
import com.travel.koubei.activity.newtrip.singlerecommend.SingleRecommendActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Trip preferences, opened by the content screen before its first recommendation (the trip's eight
 * preferences) or by a place's change button (one module): the cards come from the arrays, a label
 * picks a value, and the answers go on to the recommendation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TravelPreferenceSettingActivityTest {

    /**
     * Runs on a 2000dp-high screen from the class's Config, so the list lays out every card and
     * the text lookups can see all of them.
     */
    @Test
    public void wholeTripPreferencesGoToTheRecommendation() {
        TripTests.seed();
        // Eight entries, one per card. The second holds "2", and tapping "紧凑" should turn it into
        // "3".
        String[] trip = {"rank", "2", "", "1", "", "1", "", "0"};
        Intent intent = new Intent().putExtra("day", 0).putExtra("tripid", "5003").putExtra("preference", trip);
        TravelPreferenceSettingActivity activity = Robolectric.buildActivity(TravelPreferenceSettingActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.preference_list);
        // Cards are filled after setup, so the test waits until all eight titles are present.
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.preference_title).size() == 8);

        TripTests.find(list, R.id.tv_preference_value, "紧凑").performClick();
        activity.findViewById(R.id.preference_sure).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteRecommendActivity.class.getName(), next.getComponent().getClassName());
        // Only the second entry changed, from "2" to "3". The empty entries pass through as empty
        // strings.
        assertArrayEquals(new String[]{"rank", "3", "", "1", "", "1", "", "0"}, next.getStringArrayExtra("preference"));
        // Confirming also records the trip id followed by a comma in the stored trip preference
        // list.
        assertTrue(new CommonPreferenceDAO(MtaTravelApplication.getInstance()).getTripPreferenceList().contains("5003,"));
    }

    @Test
    public void onePlacesPreferencesGoToItsAlternatives() {
        TripTests.seed();
        // Restaurant mode for day 1 and record 20201 asks for the one-place cards instead of the
        // trip's.
        Intent intent = new Intent().putExtra("mode", "restaurant").putExtra("day", 1).putExtra("recordId", "20201");
        TravelPreferenceSettingActivity activity = Robolectric.buildActivity(TravelPreferenceSettingActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.preference_list);
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.preference_title).size() == 3);
        // The restaurant cards appear in the order 排序, 口味, 距离.
        assertEquals("[排序, 口味, 距离]", TripTests.texts(list, R.id.preference_title).toString());

        TripTests.find(list, R.id.tv_preference_value, "评分优先").performClick();
        activity.findViewById(R.id.preference_sure).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleRecommendActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, String> preference = (Map<String, String>) next.getSerializableExtra("preference");
        // "评分优先" maps to order "score". distance stays "0" because its card was not touched.
        assertEquals("score", preference.get("order"));
        assertEquals("0", preference.get("distance"));
    }
}
