/*
 * Logs in against the stub server, stores the session id, empties the stored chat token, then runs
 * the service's intent handler directly. It polls until a token appears: up to 100 rounds of a 50
 * ms sleep plus draining the main looper, about five seconds. The token arrives asynchronously,
 * and its callback may be posted to the main thread.
 */
package com.travel.koubei.common.RongYun;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat service fetches the logged-in user's chat token (older call get_rongcloud_token) and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class RongYunServiceTest {

    @Test
    public void keepsTheTokenOfTheSession() throws Exception {
        StubServer.start();
        StubServer.reset();
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
        prefs.setSessionId(new TravelService().invokeLogin("13800138000", "travel123").getSessionId());
        // Emptying the token first means any value found later was written by the service.
        prefs.setToken("");

        Intent intent = new Intent(MtaTravelApplication.getInstance(), RongYunService.class);
        RongYunService service = Robolectric.buildService(RongYunService.class, intent).create().get();
        service.onHandleIntent(intent);
        for (int i = 0; i < 100 && prefs.getToken().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prefs.getToken().startsWith("rong-1-"));
    }
}
