/*
 * Drives the login screen with Robolectric on the network that TestNet.up prepares. The logIn
 * helper types a phone and a password and presses the login button. Every test gets a fresh
 * activity from up(), so nothing left on one screen reaches the next test. The first test clicks
 * twice on the same screen: a refused login, then an accepted one. The session, contact, result
 * and service checks therefore all describe what the second click did.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.FavourUpdateService;
import com.travel.koubei.service.NotifyCheckService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen (the me tab opens it with "from_type"): a wrong password gets the server's
 * message, the right one stores the session and contacts, starts the sync services and answers
 * LOGIN_SUCCESS with the same from_type; an empty phone gets its message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Built anew in up() before each test and shared by the helper and both tests.
     */
    private LoginActivity screen;

    @Before
    public void up() {
        TestNet.up();
        // from_type is set to ME_COLLECT so the result intent can later be checked for carrying
        // the same value back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from_type", "ME_COLLECT");
        screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields before clicking, so each call replaces whatever an earlier attempt left in
     * them.
     */
    private void logIn(String phone, String password) {
        ((EditText) screen.findViewById(R.id.account_edt_email)).setText(phone);
        ((EditText) screen.findViewById(R.id.account_edt_psw)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneLogsIn() {
        logIn("13800138000", "nope123");
        // The server's answer arrives asynchronously, so the test waits for the
        // wrong-account-or-password toast rather than reading it at once.
        TestNet.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must keep the screen open for another try.
        assertFalse(screen.isFinishing());

        logIn("13800138000", "travel123");
        // The activity finishing is the sign that the accepted login has completed.
        TestNet.await(screen::isFinishing);
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(screen);
        assertTrue(prefs.isLogined());
        assertEquals("小林", prefs.getLoginUserName());
        // The contacts table is queried with no filters; its first row having XIAO as first name
        // shows that contacts were stored on login.
        assertEquals("XIAO", new ContactDao().query(null, null, null, null).get(0).getFirstName());
        assertEquals(IntentUtils.LOGIN_RESULT_CODE, shadowOf(screen).getResultCode());
        assertEquals("ME_COLLECT", shadowOf(screen).getResultIntent().getStringExtra("from_type"));
        StringBuilder started = new StringBuilder();
        // getNextStartedService returns null once the queue of started services is empty, which
        // ends the loop; each class name is followed by a space so the names can be searched as
        // one string.
        for (Intent service = shadowOf(screen).getNextStartedService(); service != null; service = shadowOf(screen).getNextStartedService()) {
            started.append(service.getComponent().getClassName()).append(' ');
        }
        // The joined names are the failure message, so a miss shows which services did start.
        assertTrue(started.toString(), started.toString().contains(NotifyCheckService.class.getName())
                && started.toString().contains(FavourUpdateService.class.getName()));
    }

    @Test
    public void emptyPhoneAndRegisterLink() {
        // An empty phone is refused before any request, so the toast is checked without waiting.
        logIn("", "travel123");
        assertEquals(screen.getString(R.string.login_pname), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.account_register).performClick();
        // getNextStartedActivity takes the intent that the register link started.
        assertEquals(RegisterPhoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
