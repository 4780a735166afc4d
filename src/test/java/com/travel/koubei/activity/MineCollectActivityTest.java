package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.service.entity.BaseMapEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MineCollectActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theFavouritesAreStoredFilteredByKindAndOpen() throws Exception {
        OlderUserScreens.login();
        // the older profile opens it without extras
        MineCollectActivity screen = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.collectListView);
        // the country of the newest favourite (Japan): the seed user's Skytree and Sushi Dai, not the Bangkok hotel
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);

        ((RadioButton) screen.findViewById(R.id.restaurantBtn)).setChecked(true);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(20001, detail.getIntExtra("recordId", 0));
    }

    @Test
    public void aFailedRefreshKeepsTheStoredFavourites() throws Exception {
        OlderUserScreens.login();
        ActivityController<MineCollectActivity> controller = Robolectric.buildActivity(MineCollectActivity.class).setup();
        final ListView list = controller.get().findViewById(R.id.collectListView);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);

        // the server forgets the session (its data reloaded), so the refresh on coming back fails
        StubServer.reset();
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setIsCollectFresh(true);
        controller.pause().resume();
        String networkBad = RuntimeEnvironment.getApplication().getString(R.string.network_bad);
        OlderUserScreens.idleUntil(() -> networkBad.equals(ShadowToast.getTextOfLatestToast()));
        // the kinds are read from the stored favourites: Japan's restaurant is still there
        ((RadioButton) controller.get().findViewById(R.id.restaurantBtn)).setChecked(true);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aPlaceNameOnTwoLinesReachesTheMapPageAsWritten() throws Exception {
        OlderUserScreens.login();
        MineCollectActivity screen = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        BaseMapEntity place = new BaseMapEntity();
        place.setName("Kamiya Bar\nAsakusa");
        place.setLat("35.7113");
        place.setLng("139.7966");
        ArrayList<BaseMapEntity> places = new ArrayList<>();
        places.add(place);
        screen.initMarkers(places, 2, false);
        // the JSON writes the line break as backslash-n; the script string must hand the page that backslash too
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:refreshMarkers('") && call.contains("Kamiya Bar\\\\nAsakusa"));
    }

    @Test
    public void eachZoomLevelSearchesAboutHalfTheDistanceOfTheLevelBefore() throws Exception {
        OlderUserScreens.login();
        MineCollectActivity screen = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        for (int level = 3; level <= 20; level++) {
            double ratio = screen.caculateDistance(level - 1) / screen.caculateDistance(level);
            assertTrue("level " + level + ": " + ratio, ratio > 1.5 && ratio < 2.5);
        }
    }
}
