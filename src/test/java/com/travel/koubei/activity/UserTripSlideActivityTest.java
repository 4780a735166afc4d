package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UserTripSlideActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theUsersTripsAreStoredListedAndOneOpens() throws Exception {
        OlderUserScreens.login();
        // the slide menu opens its screens by class name
        Intent intent = new Intent().setClassName("com.travel.koubei",
                "com.travel.koubei.activity.UserTripSlideActivity");
        UserTripSlideActivity screen = Robolectric.buildActivity(UserTripSlideActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.tripListViewTrip);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTripContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("巴黎之旅", content.getStringExtra("tripName"));
        assertEquals("2016-05-01", content.getStringExtra("tripDate"));
    }

    @Test
    public void aTripsSettingsRenameItInTheList() throws Exception {
        OlderUserScreens.login();
        ActivityController<UserTripSlideActivity> screen = Robolectric.buildActivity(UserTripSlideActivity.class);
        screen.setup();
        final ListView list = screen.get().findViewById(R.id.tripListViewTrip);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tripSetting).performClick();
        UserTripAddCompleteActivity settings = Robolectric.buildActivity(UserTripAddCompleteActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.tripNameEditText)).setText("巴黎五月游");
        settings.findViewById(R.id.okRelativeLayout).performClick();

        screen.pause().resume();
        assertTrue(Ui.texts(list.getAdapter().getView(0, null, list)).contains("巴黎五月游"));
        // the list has taken the new settings; a trip opened next is not handed them
        assertFalse(new CommonPreferenceDAO(settings).getTripSettingFresh());
    }

    @Test
    public void aDownloadedTripKeepsItsPlacesDetails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OlderUserScreens.login();
        UserTripSlideActivity screen = Robolectric.buildActivity(UserTripSlideActivity.class,
                new Intent().setClassName("com.travel.koubei", "com.travel.koubei.activity.UserTripSlideActivity")).setup().get();
        final ListView list = screen.findViewById(R.id.tripListViewTrip);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_download).performClick();
        OlderUserScreens.idleUntil(() -> row.findViewById(R.id.tv_progress).getVisibility() == View.GONE);
        String saved = new String(Files.readAllBytes(new File(ApiConstant.USER_TRIP_PATH, "巴黎之旅5003").toPath()), "UTF-8");
        JSONArray places = JSON.parseObject(saved).getJSONArray("c");
        assertEquals(3, places.size());
        assertEquals("[埃菲尔铁塔, 驿站小馆, 卢浮宫]", places.stream().map(p -> ((JSONObject) p).getJSONObject("item").getString("name_cn"))
                .collect(Collectors.toList()).toString());
    }
}
