/*
 * Exercises RegistActivity's form through fill, so every test takes the same path: type into four
 * fields, then press register. A valid new account must finish the screen with RESULT_OK and leave
 * the user signed in through CommonPreferenceDAO. A fresh TravelService login must then accept it.
 * Invalid input must only raise a toast naming the first failing check. An account StubServer
 * already holds must be refused with the server's own message.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Sets all four fields on every call, so each call replaces what the previous one typed; the
     * validation test reads the toast right after the click, so it relies on validation running
     * synchronously.
     */
    private static void fill(Activity a, String email, String name, String password, String again) {
        ((EditText) a.findViewById(R.id.regist_email_phone_edit)).setText(email);
        ((EditText) a.findViewById(R.id.regist_name_edit)).setText(name);
        ((EditText) a.findViewById(R.id.regist_password_edit)).setText(password);
        ((EditText) a.findViewById(R.id.regist_againpassword_edit)).setText(again);
        a.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void registeringAnEmailAccountSignsItInAndTheServerKnowsIt() throws Exception {
        final RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        fill(screen, "wang@example.com", "小王", "secret66", "secret66");
        // The registration reply arrives asynchronously, so the test waits until the screen has
        // called finish.
        OlderUserScreens.idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(screen);
        assertEquals("小王", preferences.getLoginUserName());
        assertFalse(preferences.getLoginUserId().isEmpty());
        assertTrue(preferences.isLogined());
        // A separate TravelService logs in against StubServer, showing the account was stored
        // there and not only in local preferences.
        assertEquals("小王", new TravelService().invokeLogin("wang@example.com", "secret66").getUser().getName());
    }

    @Test
    public void eachMissingOrWrongFieldStopsWithItsMessage() {
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // A lone space must count as no email.
        fill(screen, " ", "小王", "secret66", "secret66");
        assertEquals(screen.getString(R.string.register_put_email), ShadowToast.getTextOfLatestToast());
        // Has text but no @, so it passes the empty check and must fail the format check.
        fill(screen, "wang.example.com", "小王", "secret66", "secret66");
        assertEquals(screen.getString(R.string.register_unright_email), ShadowToast.getTextOfLatestToast());
        fill(screen, "wang@example.com", "", "secret66", "secret66");
        assertEquals(screen.getString(R.string.register_put_nicheng), ShadowToast.getTextOfLatestToast());
        // Five characters must be too short, while the eight of secret66 pass; both entries match,
        // so only the length check can reject it.
        fill(screen, "wang@example.com", "小王", "12345", "12345");
        assertEquals(screen.getString(R.string.register_pws_less), ShadowToast.getTextOfLatestToast());
        // The entries differ only in their last character, so only the match check rejects them.
        fill(screen, "wang@example.com", "小王", "secret66", "secret67");
        assertEquals(screen.getString(R.string.register_pws_diff), ShadowToast.getTextOfLatestToast());
        // None of the five rejected attempts may finish the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anAccountThatExistsIsRefusedWithTheServersMessage() {
        final RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // StubServer's seeded data already holds this email after reset, so the server refuses the
        // registration.
        fill(screen, "lin@example.com", "小林", "secret66", "secret66");
        // The refusal arrives asynchronously, so the test waits for any toast at all.
        OlderUserScreens.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(screen.isFinishing());
        // The text comes from the server reply, not from a string resource.
        assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
    }
}
