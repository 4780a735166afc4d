package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.common.Dijkstra.MapBuilder;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OptimzeShowActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aTripsRouteIsOptimisedAndAdoptedByTheTrip() throws Exception {
        String session = OlderUserScreens.login().getSessionId();
        new UserTripDAO().insert(new TravelService().invokeAllTrip(session));
        Intent intent = new Intent().putExtra("editFlag", 0).putExtra("tripName", "巴黎之旅")
                .putExtra("itemId", "5003").putExtra("tripDate", "2016-05-01").putExtra("download", false);
        org.robolectric.android.controller.ActivityController<UserTripContentActivity> below = Robolectric.buildActivity(UserTripContentActivity.class, intent).setup();
        UserTripContentActivity trip = below.get();
        OlderUserScreens.idleUntil(() -> true);
        // the trip screen hands its days on
        trip.findViewById(R.id.route_optimize).performClick();
        Intent optimise = shadowOf(trip).getNextStartedActivity();
        assertEquals(OptimzeShowActivity.class.getName(), optimise.getComponent().getClassName());
        below.pause().stop();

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
        // the trip screen below (singleTask) comes back and takes the optimised days, each place once
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        below.newIntent(back).restart().resume();
        assertEquals(Arrays.asList("Day1", "Eiffel Tower", "Le Comptoir du Relais", "Le Meurice", "Day2", "Le Meurice",
                "Louvre Museum", "Day+"), UserTripContentActivityTest.rows(trip.findViewById(R.id.tripListViewCompat)));
        assertTrue(StringUtils.getOptimizeList().isEmpty());
    }

    @Test
    public void aRouteStartsAfterTheLegThatItCuts() {
        ArrayList<UserTripContentEntity> stops = new ArrayList<>();
        for (String[] stop : new String[][] {{"A", "48.80"}, {"B", "48.83"}, {"C", "48.81"}}) {
            UserTripContentEntity entity = new UserTripContentEntity();
            entity.setName(stop[0]);
            entity.setLat(stop[1]);
            entity.setLng("2.35");
            stops.add(entity);
        }
        // the tour A-B-C-A: the leg A-B (3.3 km) is longer than C-A (1.1 km), so the route begins after it
        ArrayList<UserTripContentEntity> route = new MapBuilder().caculateMax(stops, new String[] {"0", "1", "2", "0"});
        assertEquals(Arrays.asList("B", "C", "A"), route.stream().map(UserTripContentEntity::getName).collect(Collectors.toList()));
    }
}
