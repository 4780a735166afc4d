/*
 * Logs in, fetches trip 5001's detail and opens the screen with the extras the preferences pass to
 * replace record 20001, a restaurant on day 1, with offers ordered by score. It runs the looper
 * until the pager shows the offered restaurant. It then taps confirm and checks that the content
 * screen is started in changePlace mode, carrying the offered place's record as its entity.
 */
package com.travel.koubei.activity.newtrip.singlerecommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Other places for one place of a trip (opened by the preferences with the trip, the day, the place
 * and its module): the stand-in offers the places of the same city and module not yet in the trip,
 * and the chosen one goes back to the content screen to replace the place.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleRecommendActivityTest {

    @Test
    public void offersAnotherRestaurantAndTakesIt() {
        String session = TripTests.login().getSessionId();
        // The plan list, hotels and city list all come from this response, so the screen works on
        // the same trip the backend holds.
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5001", cb)).getTrip();
        HashMap<String, String> preference = new HashMap<>();
        preference.put("order", "score");
        // "mode" names the module, and "day" with "recordId" pick the place being replaced; the
        // preference map travels as a serializable extra.
        Intent intent = new Intent().putExtra("mode", "restaurant").putExtra("day", 1).putExtra("recordId", "20001")
                .putExtra("planlist", trip.getPlanlist()).putExtra("hotels", trip.getHotels())
                .putExtra("citys", trip.getCitylist()).putExtra("cityList", trip.getCitylist()).putExtra("preference", preference);
        SingleRecommendActivity activity = Robolectric.buildActivity(SingleRecommendActivity.class, intent).setup().get();
        View pager = activity.findViewById(R.id.point_viewPager);
        // The offers arrive from the network on other threads, so the main looper is run until one
        // pager page shows the title.
        TripTests.idleUntil(() -> TripTests.texts(pager, R.id.itemTitleTextView).contains("一兰拉面涩谷店"));

        activity.findViewById(R.id.tv_sure).performClick();
        // getNextStartedActivity takes the intent off the queue, so a second read would return the
        // next one or null.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("changePlace", back.getStringExtra("mode"));
        UserTripContentEntity chosen = back.getParcelableExtra("entity");
        // The chosen entity is the offered place, a different record from the 20001 being
        // replaced.
        assertEquals("20002", chosen.getRecordId());
    }
}
