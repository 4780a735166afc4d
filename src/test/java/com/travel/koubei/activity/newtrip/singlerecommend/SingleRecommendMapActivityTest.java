/*
 * Builds the same other-places screen as the list test and waits for the offer, then swaps the
 * map's WebView for a subclass whose loadUrl only records each script. Calling LoadFinish, as the
 * loaded page would, makes the screen send its drawing calls. The test reads the last four scripts
 * in order: centre on the offered place, the route's marks as a JSON array, the marker to show,
 * and the fit to bounds.
 */
package com.travel.koubei.activity.newtrip.singlerecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The route map under the other-places screen (this map activity is only ever opened as that
 * screen, with the preferences' extras): once the page has loaded, the day's route with the offered
 * place after it is drawn, centred on the offered place, and the offered place's marker is the one
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleRecommendMapActivityTest {

    @Test
    public void drawsTheDaysRouteWithTheOfferedPlace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the markers' images go to the card
        String session = TripTests.login().getSessionId();
        UserTripEntity trip = TripTests.<TripBean>call(cb -> TravelApi.tripDetail(session, "5001", cb)).getTrip();
        HashMap<String, String> preference = new HashMap<>();
        preference.put("order", "score");
        Intent intent = new Intent().putExtra("mode", "restaurant").putExtra("day", 1).putExtra("recordId", "20001")
                .putExtra("planlist", trip.getPlanlist()).putExtra("hotels", trip.getHotels())
                .putExtra("citys", trip.getCitylist()).putExtra("cityList", trip.getCitylist()).putExtra("preference", preference);
        SingleRecommendActivity activity = Robolectric.buildActivity(SingleRecommendActivity.class, intent).setup().get();
        View pager = activity.findViewById(R.id.point_viewPager);
        TripTests.idleUntil(() -> TripTests.texts(pager, R.id.itemTitleTextView).contains("一兰拉面涩谷店"));

        List<String> scripts = new ArrayList<>();
        // mWebView is declared on NewBaseMapActivity, so the field is looked up on that class
        // rather than on the subclass; setAccessible lets the test write it.
        Field page = NewBaseMapActivity.class.getDeclaredField("mWebView");
        page.setAccessible(true);
        // Set after setup, so the screen's own WebView already exists and is replaced; every later
        // loadUrl lands in scripts instead of running.
        page.set(activity, new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        });
        // LoadFinish starts the drawing, which goes to the recording WebView through loadUrl.
        activity.LoadFinish();
        // Runs work posted up to 100 ms ahead as well, and then idleUntil waits until at least
        // four scripts have been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TripTests.idleUntil(() -> scripts.size() >= 4);
        // Counting from the end keeps the checks independent of any scripts sent before the final
        // four.
        assertEquals("javascript:setCurrentCenter(35.6618,139.7016);", scripts.get(scripts.size() - 4));
        String marks = scripts.get(scripts.size() - 3);
        assertTrue(marks, marks.startsWith("javascript:initRecommendMarks(") && marks.endsWith(");"));
        // Cuts off the "javascript:initRecommendMarks(" prefix and the two characters ");" at the
        // end, leaving only the JSON array argument.
        JSONArray route = new JSONArray(marks.substring("javascript:initRecommendMarks(".length(), marks.length() - 2));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < route.length(); i++) names.add(route.getJSONObject(i).getString("name"));
        // The day's three places in their order, with the offered restaurant added last, which
        // puts it at index 3.
        assertEquals("[浅草寺, 寿司大, 东京晴空塔, 一兰拉面涩谷店]", names.toString());
        assertTrue(route.getJSONObject(1).getString("pic").endsWith("/22.png_tmp")); // the place being replaced
        // The first argument, 3, is the offered place's index in the marks array.
        assertEquals("javascript:setShowMarker(3,0);", scripts.get(scripts.size() - 2));
        assertEquals("javascript:fitBounds();", scripts.get(scripts.size() - 1));
    }
}
