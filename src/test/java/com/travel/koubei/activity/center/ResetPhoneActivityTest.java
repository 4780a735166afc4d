/*
 * Exercises the older phone-reset screen with a user logged in before each test. The first test
 * goes through the screen's own buttons, where SMSSDK gives no code. The second test verifies the
 * new phone on the backend first. It then calls the screen's SMSSDK handler by reflection with a
 * completed verification event, as SMSSDK would, so the binding path runs.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.stub.StubServer;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older phone-reset screen (nothing opens it): the code comes from SMSSDK, which is offline
 * here, so asking for one says why and submitting one is reported wrong; the phone stays. A code
 * reported right binds the new phone to the logged-in user's session.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPhoneActivityTest {

    @Before
    public void up() {
        TestNet.up();
        // The screen binds a phone to the logged-in session, so a session has to exist before the
        // activity opens.
        TestNet.logIn();
    }

    @Test
    public void codesFromTheOfflineSmsServiceNeverPass() {
        ResetPhoneActivity screen = Robolectric.setupActivity(ResetPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.numEditText)).setText("13700001111");
        screen.findViewById(R.id.codeTextView).performClick();
        TestNet.await(() -> "短信服务不可用".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.codeEditText)).setText("123456");
        // The code 123456 is submitted with no code ever issued.
        screen.findViewById(R.id.registerTextView).performClick();
        TestNet.await(() -> screen.getString(R.string.tips_error_verification_code).equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code keeps the screen open.
        assertFalse(screen.isFinishing());
        // Logging in again shows that the account still has its old phone.
        assertEquals("13800138000", TestNet.logIn().getUser().getCell());
    }

    @Test
    public void aVerifiedNewPhoneIsBoundToTheLoggedInUser() {
        // the new phone verified on the backend, and the SMS service (offline here) reporting its code right
        TestNet.<BaseEntity>call(cb -> TravelApi.getSmscode("13700001111", cb));
        // checkSmscode is given the code that StubServer recorded for the getSmscode request on
        // the line above.
        TestNet.<BaseEntity>call(cb -> TravelApi.checkSmscode("13700001111", StubServer.sms("13700001111"), cb));
        ResetPhoneActivity screen = Robolectric.setupActivity(ResetPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.numEditText)).setText("13700001111");
        // The code button is pressed before the event is fired, so the screen's state matches a
        // code request it made itself; the eventHandler field is then read by reflection.
        screen.findViewById(R.id.codeTextView).performClick();
        ((EventHandler) ReflectionHelpers.getField(screen, "eventHandler"))
                .afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, null);
        // Finishing marks that the bind was accepted.
        TestNet.await(screen::isFinishing);
        // The new phone is handed back under phone_success.
        assertEquals("13700001111", shadowOf(screen).getResultIntent().getStringExtra("phone_success"));
        // Logging in with the new phone and the existing password shows the server moved the
        // number to this user.
        assertEquals("13700001111", TestNet.logIn("13700001111", "travel123").getUser().getCell());
    }
}
