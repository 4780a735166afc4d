package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.newtrip.routerecommend.RouteRecommendActivity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TravelPreferenceSettingActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theFirstRouteRecommendationAsksThePreferencesOnceAndHandsTheTripOn() throws Exception {
        String session = OlderUserScreens.login().getSessionId();
        new UserTripDAO().insert(new TravelService().invokeAllTrip(session));
        Intent intent = new Intent().putExtra("editFlag", 0).putExtra("tripName", "巴黎之旅")
                .putExtra("itemId", "5003").putExtra("tripDate", "2016-05-01").putExtra("download", false);
        UserTripContentActivity trip = Robolectric.buildActivity(UserTripContentActivity.class, intent).setup().get();
        OlderUserScreens.idleUntil(() -> true);
        trip.findViewById(R.id.route_recommend).performClick();
        Intent preferences = shadowOf(trip).getNextStartedActivity();
        assertEquals(TravelPreferenceSettingActivity.class.getName(), preferences.getComponent().getClassName());

        TravelPreferenceSettingActivity screen = Robolectric.buildActivity(TravelPreferenceSettingActivity.class,
                preferences).setup().get();
        // the eight preference rows, each on its first value
        assertEquals(8, ((ListView) screen.findViewById(R.id.preference_list)).getAdapter().getCount());
        screen.findViewById(R.id.preference_sure).performClick();
        Intent recommend = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteRecommendActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals(preferences.getStringExtra("planlist"), recommend.getStringExtra("planlist"));
        assertTrue(new CommonPreferenceDAO(screen).getTripPreferenceList().contains("巴黎之旅"));

        // the trip's next recommendation skips the preferences
        trip.findViewById(R.id.route_recommend).performClick();
        assertEquals(RouteRecommendActivity.class.getName(),
                shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
    }
}
