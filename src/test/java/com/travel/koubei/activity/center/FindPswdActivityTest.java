/*
 * Runs the forgotten-password screen against the test network. Asking for a code for a registered
 * phone shows the send toast, and the code StubServer.sms returns for that phone, with a matching
 * password pair, sets a new password that then logs in. Empty fields are refused at once. An
 * unregistered phone is refused, and the code button stays usable.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The forgotten-password screen (LoginActivity opens it with no extras): the SMS code the stand-in
 * keeps for a registered phone lets a new password be set, which logs in afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPswdActivityTest {

    private FindPswdActivity screen;

    @Before
    public void up() {
        TestNet.up();
        screen = Robolectric.setupActivity(FindPswdActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeSetsANewPassword() {
        type(R.id.numEditText, "13800138000");
        screen.findViewById(R.id.codeTextView).performClick();
        // The code is read only after the send toast appears, when the server has issued it.
        TestNet.await(() -> screen.getString(R.string.tips_send_verification_code).equals(ShadowToast.getTextOfLatestToast()));

        // StubServer.sms gives the code issued for that phone.
        type(R.id.codeEditText, StubServer.sms("13800138000"));
        type(R.id.pswdEditText, "newpass1");
        type(R.id.pswdConfigEditText, "newpass1");
        screen.findViewById(R.id.registerTextView).performClick();
        TestNet.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.find_pwsd_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password shows that it was stored.
        assertEquals("小林", TestNet.logIn("13800138000", "newpass1").getUser().getName());
    }

    @Test
    public void emptyFieldsAndUnknownPhonesAreRefused() {
        screen.findViewById(R.id.registerTextView).performClick();
        // Checked with no wait, so the empty-field refusal happens on the click itself.
        assertEquals(screen.getString(R.string.find_info_not_null), ShadowToast.getTextOfLatestToast());

        type(R.id.numEditText, "13700000000");
        screen.findViewById(R.id.codeTextView).performClick();
        TestNet.await(() -> screen.getString(R.string.find_phone_not_register).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the code button is still enabled, so another phone can be tried.
        assertTrue(screen.findViewById(R.id.codeTextView).isEnabled());
    }
}
