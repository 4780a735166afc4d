/*
 * Presses the code button of the older registration screen, first for a free phone and then for a
 * registered one, on the same activity.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
 * The older registration screen (nothing opens it): a free phone is checked by the backend, then
 * SMSSDK, which is offline here, reports why no code came; a registered phone is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistPhoneActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void freePhoneGetsTheSmsServiceAnswerAndRegisteredOneIsRefused() {
        RegistPhoneActivity screen = Robolectric.setupActivity(RegistPhoneActivity.class);
        EditText phone = screen.findViewById(R.id.numEditText);
        phone.setText("13700001111");
        screen.findViewById(R.id.codeTextView).performClick();
        // The wait ends on the toast that comes from SMSSDK's failure, which is reached only after
        // the backend accepted the free phone.
        TestNet.await(() -> "短信服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        // StubServer holds no code for this phone, so no code was issued through the backend.
        assertNull(StubServer.sms("13700001111"));

        // The same field and button are reused, so the second request runs after the first one has
        // ended.
        phone.setText("13800138000");
        screen.findViewById(R.id.codeTextView).performClick();
        TestNet.await(() -> screen.getString(R.string.register_phone_already).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.register_phone_already), ShadowToast.getTextOfLatestToast());
    }
}
