/*
 * Runs LogoutService's intent handler directly after a logged-in setup and checks which preference
 * values it clears. The test first sets a badge count and a bound alias flag so that their reset
 * can be seen. It waits on the alias flag before the session checks because the binding is dropped
 * through a server call. Only once that flag turns false are the login flag, session id and badge
 * count asserted.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * The logout that ModifyInfoActivity starts: the push binding is dropped on the server and the
 * session, the user and the badge counts are cleared locally.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutServiceTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void logoutClearsTheSession() {
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        // A non-zero badge and a true alias flag, so the later 0 and false can only come from the
        // logout.
        prefs.setNotifyNo(3);
        prefs.setGtuiBindAlias(true);
        assertTrue(prefs.isLogined());

        LogoutService service = Robolectric.buildService(LogoutService.class).create().get();
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), LogoutService.class));
        TestNet.await(() -> !prefs.isGtuiBindAlias());
        assertFalse(prefs.isLogined());
        assertEquals("", prefs.getSessionId());
        assertEquals(0, prefs.getNotifyNo());
    }
}
