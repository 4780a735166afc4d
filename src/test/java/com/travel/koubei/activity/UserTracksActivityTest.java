package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTracksActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theOwnTracksAreListedCountedAndTheAddScreenGetsTheirPlaces() throws Exception {
        OlderUserScreens.login();
        // as the older profile opens the list (0: the list, 1: the map)
        Intent intent = new Intent().putExtra("fromType", 0);
        UserTracksActivity screen = Robolectric.buildActivity(UserTracksActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.trackListView);
        // the user's header row, then the seed user's two tracks
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(screen);
        // Tokyo (Japan) and Bangkok (Thailand)
        assertEquals(2, preferences.getTrackCountryCount());
        assertEquals(2, preferences.getTrackCityCount());

        screen.findViewById(R.id.addTrackImageView).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTrackAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Arrays.asList("30001", "30101"), add.getStringArrayListExtra("recordIdList"));
    }
}
