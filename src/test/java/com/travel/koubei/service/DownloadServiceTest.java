/*
 * The test stores the server's update answer, brings up an app screen and starts DownloadService
 * with startCommand. It then waits for a dialog and checks three things: that a notification was
 * posted, that koubeilvxing.apk in the cache directory holds the full 1048576 bytes, and that the
 * dialog names version 1.0. Clicking the positive button must then start a view intent for that
 * same file.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.SerializableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void downloadsTheAnnouncedPackageWithProgressThenOffersToInstallIt() {
        StubServer.start();
        StubServer.reset();
        final Application app = RuntimeEnvironment.getApplication();
        // the update check's answer, as the start screen keeps it
        SerializableUtils.putVersion(Ui.get("https://www.trip-app.example/android_update").toJavaObject(VersionEntity.class));
        Robolectric.buildActivity(BaseActivity.class).setup(); // any screen of the app in front

        // "update now" on the start screen's update dialog
        Intent intent = new Intent(app, DownloadService.class).putExtra("isBack", false);
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, unlike the service
        // tests that call onHandleIntent directly.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);

        // The file checks follow right after the dialog appears with no further wait, so the test
        // expects the dialog only once the download has ended.
        Ui.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        File apk = new File(ImageUtils.getAvailableCacheDir(app), "koubeilvxing.apk");
        assertEquals(1048576, apk.length());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().startsWith("已在WI-FI环境下为您准备好更新包\n最新版本：1.0"));

        // The positive button starts the install activity on the same file the download wrote.
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }
}
