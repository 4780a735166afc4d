/*
 * Runs NotifyCheckService's handler on the test thread after login, then waits until both the
 * badge count and the alias flag are set, since both come from server replies. The broadcast check
 * scans every intent the application has sent, not just the last one, so other broadcasts sent in
 * any order do not matter.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notice check that LoginActivity starts: the server's count of unread notices becomes the
 * badge and is announced with ACTION_NOTIFY_MESSAGE; the push client is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyCheckServiceTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void unreadNoticesBecomeTheBadge() {
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        NotifyCheckService service = Robolectric.buildService(NotifyCheckService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), NotifyCheckService.class));
        // Both conditions are needed: the count of 1 and the bound alias may be stored at
        // different moments.
        TestNet.await(() -> prefs.getNotifyNo() == 1 && prefs.isGtuiBindAlias());
        boolean announced = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // OR-accumulates, so a single matching action anywhere in the recorded list is enough.
            announced |= "ACTION_NOTIFY_MESSAGE".equals(sent.getAction());
        }
        assertTrue(announced);
        assertEquals(1, prefs.getNotifyNo());
    }
}
