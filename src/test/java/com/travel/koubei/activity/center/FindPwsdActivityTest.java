/*
 * Runs the older forgotten-password screen against the test network. An unregistered phone is
 * refused by the backend. A registered one goes on to SMSSDK, which reports that it is
 * unavailable. For the reset itself, the test verifies the phone through TravelApi and fills the
 * form. It then hands the screen's SMS handler the success verdict by reflection, and checks that
 * the screen finishes and the new password logs in.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older forgotten-password screen (nothing opens it): an unknown phone is refused by the
 * backend's check; a registered one goes to SMSSDK, which is offline here and says so. Once the
 * code is taken as right, the new password is set on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPwsdActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void unknownPhoneIsRefusedAndKnownOneAsksTheSmsService() {
        FindPwsdActivity screen = Robolectric.setupActivity(FindPwsdActivity.class);
        EditText phone = screen.findViewById(R.id.numEditText);
        phone.setText("13700001111");
        screen.findViewById(R.id.codeTextView).performClick();
        // The unregistered phone's refusal comes from the backend check, so it is awaited.
        TestNet.await(() -> screen.getString(R.string.find_phone_not_register).equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13800138000");
        screen.findViewById(R.id.codeTextView).performClick();
        // The same button with a registered phone gets past the backend and reaches SMSSDK, whose
        // failure toast is awaited.
        TestNet.await(() -> "短信服务不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPasswordIsSetOnceTheCodeIsRight() throws Exception {
        String cell = "13800138000";
        // The stand-in sets a password only for a phone verified by its own SMS code.
        TestNet.<BaseEntity>call(cb -> TravelApi.getSmscode(cell, cb));
        TestNet.<BaseEntity>call(cb -> TravelApi.checkSmscode(cell, StubServer.sms(cell), cb));
        FindPwsdActivity screen = Robolectric.setupActivity(FindPwsdActivity.class);
        ((EditText) screen.findViewById(R.id.numEditText)).setText(cell);
        ((EditText) screen.findViewById(R.id.codeEditText)).setText("123456");
        ((EditText) screen.findViewById(R.id.pswdEditText)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.pswdConfigEditText)).setText("newpass1");
        // Submitting comes before the handler call below, the order in which SMSSDK would answer.
        screen.findViewById(R.id.registerTextView).performClick();
        // SMSSDK's verdict that the code is right, which its offline stand-in never gives.
        java.lang.reflect.Field handler = FindPwsdActivity.class.getDeclaredField("smsEventHandler");
        handler.setAccessible(true);
        ((EventHandler) handler.get(screen)).afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, null);
        TestNet.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.find_pwsd_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password shows that the backend stored it.
        TestNet.logIn(cell, "newpass1");
    }
}
