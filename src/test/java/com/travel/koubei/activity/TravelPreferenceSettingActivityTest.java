/*
 * Walks a full route recommendation from a user's trip. Clicking Day+ adds an empty day to the
 * trip's day list, and the first tap on the route button opens the preference screen. The chosen
 * preferences lead to RouteRecommendActivity, and saving there writes the route back into the
 * trip. The trip's controller stays alive for the whole test, and after its pause and resume the
 * trip's rows show the saved route. A second tap on the route button then skips the preference
 * screen.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.routerecommend.RouteRecommendActivity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TravelPreferenceSettingActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    /**
     * The tall h2000dp screen gives the list views room to lay out all their rows, so grid
     * children such as the shopping values exist to be found and clicked.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theFirstRouteRecommendationAsksThePreferencesOnceAndTheTripTakesTheRoute() throws Exception {
        // The logged-in user's trips are fetched and stored locally first, so the trip named by
        // itemId is present when UserTripContentActivity opens.
        String session = OlderUserScreens.login().getSessionId();
        new UserTripDAO().insert(new TravelService().invokeAllTrip(session));
        Intent intent = new Intent().putExtra("editFlag", 0).putExtra("tripName", "巴黎之旅")
                .putExtra("itemId", "5003").putExtra("tripDate", "2016-05-01").putExtra("download", false);
        ActivityController<UserTripContentActivity> controller = Robolectric.buildActivity(UserTripContentActivity.class, intent).setup();
        UserTripContentActivity trip = controller.get();
        OlderUserScreens.idleUntil(() -> true);
        ListView days = trip.findViewById(R.id.tripListViewCompat);
        // The last adapter position is the Day+ row; the click passes its freshly inflated view
        // with that position and id 0.
        int last = days.getAdapter().getCount() - 1;
        days.performItemClick(days.getAdapter().getView(last, null, days), last, 0); // Day+: a third day, empty
        trip.findViewById(R.id.route_recommend).performClick();
        // Because this trip has no saved preferences yet, the route button opens the preference
        // screen rather than the route screen.
        Intent preferences = shadowOf(trip).getNextStartedActivity();
        assertEquals(TravelPreferenceSettingActivity.class.getName(), preferences.getComponent().getClassName());

        TravelPreferenceSettingActivity screen = Robolectric.buildActivity(TravelPreferenceSettingActivity.class,
                preferences).setup().get();
        // the eight preference rows, each on its first value
        ListView groups = screen.findViewById(R.id.preference_list);
        // Eight rows, each a title over a grid of values; a row's grid is reached through the
        // parent of its title view.
        assertEquals(8, groups.getAdapter().getCount());
        GridView shopping = ((View) TripTests.find(groups, R.id.preference_title, "安排购物").getParent()).findViewById(R.id.gv_preferece);
        // Child 1 of the grid is its second value; every row starts on child 0.
        shopping.performItemClick(shopping.getChildAt(1), 1, 1); // 安排
        screen.findViewById(R.id.preference_sure).performClick();
        Intent recommend = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteRecommendActivity.class.getName(), recommend.getComponent().getClassName());
        // The plan list passes unchanged from the trip, through the preference screen, to the
        // route screen.
        assertEquals(preferences.getStringExtra("planlist"), recommend.getStringExtra("planlist"));
        // Confirming stores the trip's name in the trip preference list; the second tap at the end
        // depends on this entry to skip the preference screen.
        assertTrue(new CommonPreferenceDAO(screen).getTripPreferenceList().contains("巴黎之旅"));

        // the whole trip (the trip shows ALL) gets the shop and a hotel for day 2, and the trip takes the route
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the map's markers go to the card
        // Built from the recorded Intent, so the route screen sees exactly the extras the
        // preference screen produced.
        RouteRecommendActivity route = Robolectric.buildActivity(RouteRecommendActivity.class, recommend).setup().get();
        View places = route.findViewById(R.id.lv_recommend_trip);
        OlderUserScreens.idleUntil(() -> TripTests.texts(places, R.id.itemTitleTextView).contains("老佛爷百货"));
        // The recommendation labels days with Day rows and shows the shop and a hotel only because
        // shopping was chosen; the list is read after the wait above has seen the shop.
        assertEquals("[Day1, Eiffel Tower, Le Comptoir du Relais, 老佛爷百货, Le Meurice, Day2, Louvre Museum, 莫里斯酒店, Day3]",
                TripTests.texts(places, R.id.itemTitleTextView).toString());
        route.findViewById(R.id.tv_save).performClick();
        // The route screen finishes once the save completes; only then is the trip paused and
        // resumed, and its rows show the saved days.
        OlderUserScreens.idleUntil(route::isFinishing);
        controller.pause().resume();
        // Once saved, the trip shows the shop under its English name and repeats the hotel around
        // each day's places, unlike the recommendation list; the rows are read by
        // UserTripContentActivityTest.rows.
        assertEquals(Arrays.asList("Day1", "Eiffel Tower", "Le Comptoir du Relais", "Galeries Lafayette", "Le Meurice",
                "Day2", "Le Meurice", "Louvre Museum", "Le Meurice", "Day3", "Le Meurice", "Day+"), UserTripContentActivityTest.rows(days));

        // the trip's next recommendation skips the preferences and hands the saved ones on
        trip.findViewById(R.id.route_recommend).performClick();
        Intent direct = shadowOf(trip).getNextStartedActivity();
        assertEquals(RouteRecommendActivity.class.getName(), direct.getComponent().getClassName());
        // The direct Intent carries the same preference array the first recommendation got, though
        // no preference screen was shown this time.
        assertArrayEquals(recommend.getStringArrayExtra("preference"), direct.getStringArrayExtra("preference"));
    }
}
