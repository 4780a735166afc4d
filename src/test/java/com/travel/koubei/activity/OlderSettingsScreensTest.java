/*
 * Tests the two settings screens of the older version over the test network from TestNet. Both
 * screens go through checkVersionShowsUpToDate, which shows version 1.0, taps the refresh row and
 * expects the "up to date" message in a dialog. The menu's screen also flips the wifi switch and
 * checks the stored flag, then opens the exchange rates. The "me" screen opens the profile editor
 * and stays open itself.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.views.MySwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older settings screens: the menu's settings page and the one of the "me" page. */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingsScreensTest {

    @Before
    public void up() {
        // The test network is set up before each test, so the version check has a server to answer
        // it.
        TestNet.up();
    }

    /** The version check answers the seed's version 1.0, the app's own: nothing to update. */
    private static void checkVersionShowsUpToDate(android.app.Activity screen) {
        // The label shows the app's own version, which matches the version the seed answers with.
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.versionTextView)).getText().toString());
        screen.findViewById(R.id.refresh_version).performClick();
        // The dialog appears only after the version request returns, so the test idles until it
        // exists.
        OlderUserScreens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog uses a custom layout, so the message is found through its window.
        TextView message = dialog.getWindow().findViewById(R.id.versionnameTextView);
        assertEquals(screen.getString(R.string.update_message), message.getText().toString());
    }

    @Test
    public void theMenuSettingsCheckTheVersionAndKeepTheWifiChoice() {
        // the slide menu opens its screens by class name
        Intent intent = new Intent().setClassName("com.travel.koubei",
                "com.travel.koubei.activity.MineLoginSettingActivity");
        // The intent names the class by string, as the slide menu does, and is then built as that
        // activity.
        MineLoginSettingActivity screen = Robolectric.buildActivity(MineLoginSettingActivity.class, intent)
                .setup().get();
        checkVersionShowsUpToDate(screen);

        MySwitch wifi = screen.findViewById(R.id.wifiSwitch);
        // The flag is read first, so the check holds whatever its starting value is.
        boolean before = new CommonPreferenceDAO(screen).getWifiSync();
        // A single ACTION_UP with no move is taken by the switch as a tap, and the flipped value
        // is stored at once.
        wifi.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(!before, new CommonPreferenceDAO(screen).getWifiSync());

        // The exchange rate row only starts the next screen, so checking the started intent is
        // enough.
        screen.findViewById(R.id.huilvRelativeLayout).performClick();
        assertEquals(ExchangeRateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMeSettingsCheckTheVersionAndOpenTheProfile() {
        MineSettingsActivity screen = Robolectric.buildActivity(MineSettingsActivity.class).setup().get();
        checkVersionShowsUpToDate(screen);

        // The profile row opens ModifyPersonInfoActivity, as the started intent shows.
        screen.findViewById(R.id.modifyPersonInfo).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ModifyPersonInfoActivity.class.getName(), next.getComponent().getClassName());
        // Opening the profile must not finish the settings screen.
        assertFalse(screen.isFinishing());
    }
}
