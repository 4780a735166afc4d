/*
 * Opens SettingActivity with the seeded server up and checks the version and currency texts
 * against CommonPreferenceDAO. It then flips the Wi-Fi sync preference with a row tap and runs the
 * version check. The check is awaited until SerializableUtils holds a stored version and the
 * latest dialog has its message view, because both appear only after the network call answers.
 */
package com.travel.koubei.activity.main.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.SerializableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, opened from the me tab: the installed version and the display currency shown, a tap on
 * the Wi-Fi row flips its preference, and the version check against the stand-in's version (the
 * same code as installed) stores it and says the app is up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsTheVersionAndFindsItUpToDate() {
        TestNet.up();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(activity);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.versionTextView)).getText().toString());
        // Compares against the preference instead of a literal, so the check holds for whatever
        // default currency the preferences give.
        assertEquals(preferences.getDefaultCurrenryCN(), ((TextView) activity.findViewById(R.id.displayTextView)).getText().toString());

        // Reads the value before the tap, so the check works from either starting state. A second
        // tap on the row would flip it back.
        boolean wifiSync = preferences.getWifiSync();
        activity.findViewById(R.id.wifiRelativeLayout).performClick();
        assertNotEquals(wifiSync, preferences.getWifiSync());

        activity.findViewById(R.id.refresh_version).performClick();
        // All three conditions are needed. The stored version comes from the network answer, and
        // findViewById on a dialog returns null until its content view is set.
        TestNet.await(() -> SerializableUtils.getVersion() != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.setting_update_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The stored info string keeps the tab between its two parts.
        assertEquals("首个版本\t欢迎使用", SerializableUtils.getVersion().getVersion().getInfo());
    }
}
