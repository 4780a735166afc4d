/*
 * One test runs UpgradeService.onHandleIntent with the same intent used to build the service, so
 * both see the url and size extras. It then polls the cache directory until temp.apk reaches the
 * size those extras gave.
 */
package com.travel.koubei.common.update;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The older settings screens' update: the announced version's url and size, as they hand them on,
 * are downloaded from the stand-in into the cache directory.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

    @Test
    public void downloadsTheAnnouncedPackage() {
        TestNet.up();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UpgradeService.class)
                .putExtra("url", "http://download.example/public/app.apk")
                .putExtra("size", 1048576);
        UpgradeService service = Robolectric.buildService(UpgradeService.class, intent).create().get();
        service.onHandleIntent(intent);

        File apk = new File(ImageUtils.getAvailableCacheDir(app), "temp.apk");
        // 1048576 bytes is the size passed in the extras, so the file counts as complete only at
        // exactly that length.
        TestNet.await(() -> apk.length() == 1048576);
        assertEquals(1048576, apk.length());
    }
}
