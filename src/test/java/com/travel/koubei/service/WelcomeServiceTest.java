/*
 * Starts WelcomeService once and polls until four results are stored: at least four hot cities, a
 * cached version, the cached entrance data and a non-empty cover image file. The results land at
 * different times, so the loop idles the main looper and sleeps briefly until all are present or
 * 15 seconds pass. It then checks the cities in row order, the version code and the cover URL.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.bean.WelcomeBean;
import com.travel.koubei.service.dao.HotSearchDao;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.utils.FileLocalCache;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The start-screen data that the Application's start loads: hot cities, update check, cover. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeServiceTest {

    @Test
    public void storesHotCitiesVersionAndCover() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Reports external storage as mounted, so the service's storage checks see a usable card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MtaTravelApplication app = MtaTravelApplication.getInstance();

        Robolectric.buildService(WelcomeService.class, new Intent(app, WelcomeService.class)).create().startCommand(0, 1);

        String cover = "https://www.trip-app.example/img/entrance-kyoto.png";
        // The image file is named by the MD5 of its URL plus .jpg in the welcome image directory,
        // so the test finds it from the URL alone.
        File image = new File(ImageUtils.getWelcomeImageDir(app), StringUtils.md5(cover) + ".jpg");
        HotSearchDao hot = new HotSearchDao();
        // Deadline 15000 ms from now.
        long end = System.currentTimeMillis() + 15000;
        while (hot.query(null, null, null, null).size() < 4 || SerializableUtils.getVersion() == null
                || FileLocalCache.getSerializableData(0, "entrance") == null || image.length() == 0) {
            // Fails with this message once the deadline has passed.
            assertTrue("start-screen data not stored", System.currentTimeMillis() < end);
            // Runs work posted to the main looper; the loop holds the test thread, so without this
            // that work would not run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<String> cities = new ArrayList<>();
        // Sorted by _id, the row order of insertion.
        for (HotSearchBean.PlacesBean p : hot.query(null, null, null, "_id")) cities.add(p.getId() + " " + p.getName_cn());
        assertEquals("[1001 东京, 1002 京都, 1101 曼谷, 2101 巴黎]", cities.toString());
        assertEquals(1, SerializableUtils.getVersion().getVersion().getCode());
        assertEquals(cover, ((WelcomeBean.EntranceBean) FileLocalCache.getSerializableData(0, "entrance")).cover);
    }
}
