/*
 * Builds the add-content screen with one city plus the place and hotel lists of trip 5001, which
 * are fetched through TravelApi after logging in, because tripDetail needs the session id. It then
 * watches the WebView for the javascript URL that feeds the map, and checks the place names inside
 * it in order. Finally it calls isClustering and addMapTrip on the activity directly and reads the
 * placeList extra of the activity that the add button starts.
 */
package com.travel.koubei.activity.newtrip.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.utils.TripStringConverter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The trip map under the adding screen (this map activity is only ever opened as that screen, with
 * the content screen's extras): the city's places go to the page in one chunk with every place in
 * it, and a place the page adds is handed back to the content screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UserTripAddContentMapActivityTest {

    @Test
    public void putsEveryPlaceOnTheMapAndAddsOneFromIt() throws Exception {
        String session = TripTests.login().getSessionId();
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5001", cb)).getTrip();
        CitySelectBean tokyo = new CitySelectBean();
        tokyo.setId("1001");
        tokyo.setName("Tokyo");
        tokyo.setName_cn("东京");
        tokyo.setDays(3);
        List<CitySelectBean> cities = new ArrayList<>();
        cities.add(tokyo);
        // The casts to Serializable make putExtra pick the Serializable overload for the city,
        // place and hotel lists.
        Intent intent = new Intent().putExtra("cityMap", (Serializable) cities)
                .putExtra("placeList", (Serializable) TripStringConverter.getPlaceList(trip.getPlanlist()))
                .putExtra("hotelList", (Serializable) TripStringConverter.getHotelList(trip.getHotels()));
        UserTripAddContentActivity activity = Robolectric.buildActivity(UserTripAddContentActivity.class, intent).setup().get();
        WebView map = activity.findViewById(R.id.webview);
        // String.valueOf turns a null last URL into "null", so the check doesn't throw before the
        // page has loaded anything.
        TripTests.idleUntil(() -> String.valueOf(shadowOf(map).getLastLoadedUrl()).startsWith("javascript:initTripMapList("));
        String chunk = shadowOf(map).getLastLoadedUrl();
        assertTrue(chunk, chunk.endsWith(",0);"));
        // Cuts off the call prefix and the ",0);" tail; what is left must be a JSON array of place
        // objects, or the JSONArray constructor throws.
        JSONArray places = new JSONArray(chunk.substring("javascript:initTripMapList(".length(), chunk.length() - ",0);".length()));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) names.add(places.getJSONObject(i).getString("name"));
        assertEquals("[浅草寺, 东京晴空塔, 明治神宫, 上野公园, 东京塔]", names.toString());

        // The value isClustering returns is not checked; only the call is made before addMapTrip.
        activity.isClustering();
        activity.addMapTrip("4");
        TripTests.idleUntil(() -> true);
        activity.findViewById(R.id.addTextView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        List<UserTripContentEntity> chosen = (List<UserTripContentEntity>) next.getSerializableExtra("placeList");
        // The added place comes back first in the handed-on list, with record id 30005, although
        // addMapTrip was given "4".
        assertEquals("30005", chosen.get(0).getRecordId());
    }
}
