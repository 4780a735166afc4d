package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older phone-reset screen (nothing opens it): the code comes from SMSSDK, which is offline
 * here, so asking for one says why and submitting one is reported wrong; the phone stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPhoneActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void codesFromTheOfflineSmsServiceNeverPass() {
        ResetPhoneActivity screen = Robolectric.setupActivity(ResetPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.numEditText)).setText("13700001111");
        screen.findViewById(R.id.codeTextView).performClick();
        TestNet.await(() -> "短信服务不可用".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.codeEditText)).setText("123456");
        screen.findViewById(R.id.registerTextView).performClick();
        TestNet.await(() -> screen.getString(R.string.tips_error_verification_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("13800138000", TestNet.logIn().getUser().getCell());
    }
}
