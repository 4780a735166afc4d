package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptimzeShowActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aTripsRouteIsOptimisedAndHandedBackToTheTrip() throws Exception {
        String session = OlderUserScreens.login().getSessionId();
        new UserTripDAO().insert(new TravelService().invokeAllTrip(session));
        Intent intent = new Intent().putExtra("editFlag", 0).putExtra("tripName", "巴黎之旅")
                .putExtra("itemId", "5003").putExtra("tripDate", "2016-05-01").putExtra("download", false);
        UserTripContentActivity trip = Robolectric.buildActivity(UserTripContentActivity.class, intent).setup().get();
        OlderUserScreens.idleUntil(() -> true);
        // the trip screen hands its days on
        trip.findViewById(R.id.route_optimize).performClick();
        Intent optimise = shadowOf(trip).getNextStartedActivity();
        assertEquals(OptimzeShowActivity.class.getName(), optimise.getComponent().getClassName());

        OptimzeShowActivity screen = Robolectric.buildActivity(OptimzeShowActivity.class, optimise).setup().get();
        OlderUserScreens.idleUntil(() -> true);
        screen.findViewById(R.id.opOkTextView).performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(new CommonPreferenceDAO(screen).getOptimizeRoute());
        // every day reordered on its own ("all days" chosen): Day 1 keeps its three stops, Day 2 its two
        assertEquals(2, StringUtils.getOptimizeList().size());
        assertEquals(3, StringUtils.getOptimizeList().get(0).size());
        assertEquals(2, StringUtils.getOptimizeList().get(1).size());
        assertTrue(screen.isFinishing());
    }
}
