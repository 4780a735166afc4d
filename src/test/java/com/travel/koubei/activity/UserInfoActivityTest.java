/*
 * Logs in as the seed user, opens the profile screen, and checks the name, the summary of tracks
 * by country and city, and logout. The count is filled asynchronously, so the test waits for its
 * exact text. Logout goes through a confirmation dialog whose OK layout clears the login flag and
 * starts MainActivity.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theProfileCountsTheTracksAndLogsOut() throws Exception {
        OlderUserScreens.login();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("小林", ((TextView) screen.findViewById(R.id.userNameTextView)).getText().toString());
        final TextView count = screen.findViewById(R.id.trackCountTextView);
        // the seed user's tracks: Tokyo (Japan) and Bangkok (Thailand)
        OlderUserScreens.idleUntil(() -> "(2个国家、 2个城市)".equals(count.getText().toString()));

        // The exit row only opens the dialog; nothing is logged out until the dialog's OK layout
        // is clicked.
        screen.findViewById(R.id.exitRelativeLayout).performClick();
        // getLatestAlertDialog returns the dialog shown most recently, which is the one the exit
        // row just opened.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.okRelativeLayout).performClick();
        assertFalse(new CommonPreferenceDAO(screen).isLogined());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
