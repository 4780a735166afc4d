/*
 * Opens the route recommendation for trip 5001 with its cities, plan, hotels, city list and
 * preferences, as the content screen or preference screen sends them. It checks day 1's
 * recommended order, the five days handed back to UserTripContentActivity in recommend mode, and
 * that swiping a row and deleting it removes that place from the list. The second test empties day
 * 2 of trip 5003 and checks that the empty day is still handed back with both hotels. The screen
 * is laid out 2000dp high so the list shows every row.
 */
package com.travel.koubei.activity.newtrip.routerecommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.utils.TripStringConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * The recommended route of a trip (opened by the content screen or the preferences with the trip
 * and its preferences): the stand-in fills each day with the best places the day's hours allow,
 * taking the route hands the days back to the content screen, and a place swiped open and deleted
 * is gone from the shown route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RouteRecommendActivityTest {

    @Test
    public void recommendsPlacesAndTakesTheRoute() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the map's markers go to the card
        String session = TripTests.login().getSessionId();
        // The trip is fetched so the intent carries its real plan, hotels and cities as strings.
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5001", cb)).getTrip();
        Intent intent = new Intent().putExtra("day", 0).putExtra("citys", trip.getCitys()).putExtra("planlist", trip.getPlanlist())
                .putExtra("hotels", trip.getHotels()).putExtra("cityList", trip.getCitylist()).putExtra("tripid", "5001")
                .putExtra("preference", new String[]{"rank", "2", "", "1", "", "1", "", "0"});
        RouteRecommendActivity activity = Robolectric.buildActivity(RouteRecommendActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.lv_recommend_trip);
        // Recommendations arrive after setup; "浅草寺" appearing marks the list as filled.
        TripTests.idleUntil(() -> TripTests.texts(list, R.id.itemTitleTextView).contains("浅草寺"));
        // The first title is left out of the comparison. The next six give day 1's order, ending
        // with the hotel.
        assertEquals("[浅草寺, 寿司大, 东京晴空塔, 东京湾游船, 一兰拉面涩谷店, 新宿格拉斯丽酒店]",
                TripTests.texts(list, R.id.itemTitleTextView).subList(1, 7).toString());

        activity.findViewById(R.id.tv_save).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), back.getComponent().getClassName());
        // The content screen is told the days come from a recommendation.
        assertEquals("recommend", back.getStringExtra("mode"));
        @SuppressWarnings("unchecked")
        List<List<UserTripContentEntity>> days = (List<List<UserTripContentEntity>>) back.getSerializableExtra("placeList");
        assertEquals(5, days.size());
        // The day lists handed back keep the order shown, with "东京湾游船" fourth on day 0.
        assertEquals("东京湾游船", days.get(0).get(3).getName_cn());

        // The search starts from the title view. The loop climbs to the list's direct child so the
        // swipe moves the whole row and its delete button is reachable.
        View row = TripTests.find(list, R.id.itemTitleTextView, "东京晴空塔");
        while (row.getParent() != list) row = (View) row.getParent();
        TripTests.swipeLeft(row);
        row.findViewById(R.id.delete).performClick();
        TripTests.idleUntil(() -> !TripTests.texts(list, R.id.itemTitleTextView).contains("东京晴空塔"));
        // The remaining places keep their order after the delete.
        assertEquals("[浅草寺, 寿司大, 东京湾游船, 一兰拉面涩谷店, 新宿格拉斯丽酒店]",
                TripTests.texts(list, R.id.itemTitleTextView).subList(1, 6).toString());
    }

    @Test
    public void aDayThatGetsNoPlacesIsStillHandedBack() {
        String session = TripTests.login().getSessionId();
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5003", cb)).getTrip();
        // every place of Paris on day 1: nothing is left to recommend for day 2
        List<List<UserTripContentEntity>> plan = TripStringConverter.getPlaceList(trip.getPlanlist());
        // Day 2's places are added to day 1 and day 2 is emptied, so the plan string sent in has
        // an empty second day.
        plan.get(0).addAll(plan.get(1));
        plan.get(1).clear();
        Intent intent = new Intent().putExtra("day", 0).putExtra("citys", trip.getCitys())
                .putExtra("planlist", TripStringConverter.convertListsToString(plan))
                .putExtra("hotels", trip.getHotels()).putExtra("cityList", trip.getCitylist()).putExtra("tripid", "5003")
                .putExtra("preference", new String[]{"rank", "2", "", "1", "", "1", "", "0"});
        RouteRecommendActivity activity = Robolectric.buildActivity(RouteRecommendActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.lv_recommend_trip);
        // Any title means the list has loaded, since day 2 may show nothing recommended.
        TripTests.idleUntil(() -> !TripTests.texts(list, R.id.itemTitleTextView).isEmpty());

        activity.findViewById(R.id.tv_save).performClick();
        TripTests.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent back = shadowOf(activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        List<List<UserTripContentEntity>> days = (List<List<UserTripContentEntity>>) back.getSerializableExtra("placeList");
        // Both days come back: day 1 with its 3 places and day 2 still empty, not dropped.
        assertEquals(2, days.size());
        assertEquals(3, days.get(0).size());
        assertEquals(0, days.get(1).size());
        // Both of the trip's hotels are passed back with the days.
        assertEquals(2, ((List<?>) back.getSerializableExtra("hotelList")).size());
    }
}
