/*
 * Finds one Tokyo attraction through a search, sets a supposed start location, and opens
 * DetailMapActivity with the bundle its detail screen builds. It then checks that the page loaded
 * is a bundled asset, that the load-finished step sends the start and place markers to the page as
 * JavaScript, and that navigation starts an activity with a geo URI of the place.
 */
package com.travel.koubei.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A place's map as its detail opens it: the page gets the start and the place as markers, and
 * navigation hands the place to a map app (a start due west of it is not the same place).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMapActivityTest {

    @Test
    public void marksThePlaceAndNavigatesToIt() throws Exception {
        TestNet.up();
        SearchBean.SearchEntity sensoji = null;
        for (SearchBean.SearchEntity e : TestNet.<SearchBean>call(cb -> TravelApi.searchPlace(20, 1, "1001", "attraction", "", null, null,
                null, null, null, "Tokyo", null, 0, 0, null, null, null, null, null, 0, cb)).getList()) {
            if ("30001".equals(String.valueOf(e.getId()))) sensoji = e;
        }
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        // The start shares the place's latitude but has a different longitude, so the start marker
        // and the place marker are distinct points.
        preferences.setIsSupposeLocation(true);
        preferences.setPlaceLat(sensoji.getLat());
        preferences.setPlaceLng("139.7");
        // as DetailActivity's map image builds it
        Bundle bundle = new Bundle();
        bundle.putSerializable("ATTRACTIONLDETAIL", sensoji);
        bundle.putInt("page", 0);
        DetailMapActivity screen = Robolectric.buildActivity(DetailMapActivity.class, new Intent().putExtras(bundle)).setup().get();
        assertTrue(Ui.texts(screen.findViewById(R.id.titleView)).contains("浅草寺"));
        WebView web = screen.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl(); // the map page, one of the app's assets
        // Opening the asset proves that the loaded URL names a real file under assets; the
        // substring assumes the URL begins with the asset prefix.
        screen.getAssets().open(page.substring("file:///android_asset/".length())).close();
        // Called directly, in place of the page's own load-finished callback, so that the marker
        // script is sent.
        screen.LoadFinish();
        TestNet.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:mapDetail("));
        String markers = shadowOf(web).getLastLoadedUrl();
        // The marker script must carry the start longitude, the place's combined Chinese and
        // English name, and the place's longitude.
        assertTrue(markers, markers.contains("\"lng\":\"139.7\"") && markers.contains("浅草寺(Senso-ji)") && markers.contains("139.7967"));

        screen.findViewById(R.id.btn_begin_navigation).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        // String.valueOf turns a missing intent into "null", so the test fails with a readable
        // comparison instead of a NullPointerException.
        assertEquals("geo:35.7148,139.7967", String.valueOf(map == null ? null : map.getData()));
    }
}
