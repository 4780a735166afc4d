/*
 * Runs the registration screen through the code request and the register button. The code that
 * StubServer recorded for the phone is typed into the code field. Each test starts from a fresh
 * activity built in up(). The code request must have been answered before StubServer.sms is read,
 * so every test waits on the send-code toast before typing.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The registration screen (LoginActivity opens it with no extras): a free phone gets the SMS code
 * the stand-in keeps, and with it and a password the account is made and logged in; a registered
 * phone is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {

    private RegisterPhoneActivity screen;

    @Before
    public void up() {
        TestNet.up();
        // setupActivity runs the screen up to resumed with no extras, as LoginActivity opens it.
        screen = Robolectric.setupActivity(RegisterPhoneActivity.class);
    }

    /**
     * Casts the found view to EditText, so the id must belong to an EditText.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeAndPasswordMakeTheAccount() {
        type(R.id.numEditText, "13700001111");
        screen.findViewById(R.id.codeTextView).performClick();
        // The verification-code toast means the request reached the server, so the code can be
        // read on the next line.
        TestNet.await(() -> screen.getString(R.string.tips_send_verification_code).equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.codeEditText, StubServer.sms("13700001111"));
        type(R.id.pswdEditText, "secret1");
        screen.findViewById(R.id.registerTextView).performClick();
        // Finishing is the sign that the account was made and logged in.
        TestNet.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(screen);
        assertTrue(prefs.isLogined());
        // The expected name ends with the phone's last four digits, 1111 for 13700001111.
        assertEquals("旅行者1111", prefs.getLoginUserName());
        // Logging in again with the chosen password shows that the account exists with this phone.
        assertEquals("13700001111", TestNet.logIn("13700001111", "secret1").getUser().getCell());
    }

    @Test
    public void aTooShortPasswordIsToldWithoutLeavingTheScreenBlocked() {
        type(R.id.numEditText, "13700002222");
        screen.findViewById(R.id.codeTextView).performClick();
        TestNet.await(() -> screen.getString(R.string.tips_send_verification_code).equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.codeEditText, StubServer.sms("13700002222"));
        // A three-character password is short enough to get the too-short message.
        type(R.id.pswdEditText, "abc");
        screen.findViewById(R.id.registerTextView).performClick();
        TestNet.await(() -> screen.getString(R.string.register_pws_less).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the progress dialog must be dismissed; the assertion message names
        // what a dialog still showing would mean.
        assertFalse("the waiting dialog still blocks the screen", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registeredPhoneIsRefused() {
        type(R.id.numEditText, "13800138000");
        screen.findViewById(R.id.codeTextView).performClick();
        // No assertion follows: the wait itself checks that the already-registered toast appears.
        TestNet.await(() -> screen.getString(R.string.register_phone_already).equals(ShadowToast.getTextOfLatestToast()));
    }
}
