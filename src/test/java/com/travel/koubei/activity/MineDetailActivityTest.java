package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.adapter.MineCollectAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineDetailActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theNewestCountrysFavouritesAreShownAndOpen() throws Exception {
        OlderUserScreens.login();
        MineDetailActivity screen = Robolectric.buildActivity(MineDetailActivity.class).setup().get();
        final GridView grid = screen.findViewById(R.id.allGridView);
        // the country of the newest favourite (Japan): the seed user's Skytree and Sushi Dai, not the Bangkok hotel
        OlderUserScreens.idleUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals("本次旅行收藏:(日本):", ((TextView) screen.findViewById(R.id.thisColTextView)).getText().toString());

        int restaurant = ((MineCollectAdapter) grid.getAdapter()).getDataSource().get(0).getModuleType() == 2 ? 0 : 1;
        grid.performItemClick(null, restaurant, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(20001, detail.getIntExtra("recordId", 0));
    }

    @Test
    public void aFailedRefreshKeepsTheStoredFavourites() throws Exception {
        OlderUserScreens.login();
        ActivityController<MineDetailActivity> controller = Robolectric.buildActivity(MineDetailActivity.class).setup();
        final GridView grid = controller.get().findViewById(R.id.allGridView);
        OlderUserScreens.idleUntil(() -> grid.getAdapter().getCount() == 2);

        // the server forgets the session (its data reloaded), so the refresh on coming back fails
        StubServer.reset();
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setIsCollectFresh(true);
        controller.pause().resume();
        String networkBad = RuntimeEnvironment.getApplication().getString(R.string.network_bad);
        OlderUserScreens.idleUntil(() -> networkBad.equals(ShadowToast.getTextOfLatestToast()));
        // choosing the country reads its favourites from the stored ones: Japan's two are still there
        controller.get().findViewById(R.id.countryColTextView).performClick();
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = countries.getWindow().findViewById(R.id.countryColListView);
        list.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
