package com.travel.koubei.activity.main.serviceList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.bean.SearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The service list's map, opened with the list's title, location, filter and city: once the page
 * has loaded, the stand-in's attractions of the city are drawn as markers, and a tap on a marker
 * opens that attraction.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceMapActivityTest {

    @Test
    public void drawsTheCitysAttractionsAndOpensOne() {
        TestNet.up();
        FilterBean filter = new FilterBean();
        filter.setModule("attraction");
        filter.setSupplierNames(new ArrayList<String>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceMapActivity.class)
                .putExtra("title", (CharSequence) "东京").putExtra("currentLat", 35.6812).putExtra("currentLng", 139.7671)
                .putExtra("filterBean", filter).putExtra("placeId", "1001").putExtra("countryId", "11");
        ServiceMapActivity activity = Robolectric.buildActivity(ServiceMapActivity.class, intent).setup().get();
        assertNotNull(TripTests.find(activity.findViewById(R.id.title_bar), View.NO_ID, "东京"));

        WebView map = activity.findViewById(R.id.webview);
        activity.LoadFinish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestNet.await(() -> String.valueOf(shadowOf(map).getLastLoadedUrl()).contains("浅草寺"));
        String markers = shadowOf(map).getLastLoadedUrl();
        assertTrue(markers, markers.startsWith("javascript:refreshMarkers('"));
        for (String name : new String[] {"东京晴空塔", "明治神宫", "上野公园", "东京塔"}) assertTrue(name, markers.contains(name));
        assertTrue(!markers.contains("寿司大"));

        activity.clickOpen(3, 30001);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30001", next.getStringExtra("recordId"));
    }

    @Test
    public void aPlaceNameOnTwoLinesReachesTheMapPageAsWritten() {
        TestNet.up();
        FilterBean filter = new FilterBean();
        filter.setModule("attraction");
        filter.setSupplierNames(new ArrayList<String>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceMapActivity.class)
                .putExtra("title", (CharSequence) "东京").putExtra("currentLat", 35.6812).putExtra("currentLng", 139.7671)
                .putExtra("filterBean", filter).putExtra("placeId", "1001").putExtra("countryId", "11");
        ServiceMapActivity activity = Robolectric.buildActivity(ServiceMapActivity.class, intent).setup().get();
        WebView map = activity.findViewById(R.id.webview);
        activity.LoadFinish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestNet.await(() -> String.valueOf(shadowOf(map).getLastLoadedUrl()).contains("浅草寺"));

        SearchBean.SearchEntity place = new SearchBean.SearchEntity();
        place.setId("30009");
        place.setName("Kamiya Bar\nAsakusa");
        place.setLat("35.7113");
        place.setLng("139.7966");
        ArrayList<SearchBean.SearchEntity> places = new ArrayList<>();
        places.add(place);
        activity.updateMarkers(places, 3, 1);
        // the JSON writes the line break as backslash-n; the script string must hand the page that backslash too
        String call = shadowOf(map).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:refreshMarkers('") && call.contains("Kamiya Bar\\\\nAsakusa"));
    }
}
