package com.travel.koubei.activity.center;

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
 * The older forgotten-password screen (nothing opens it): an unknown phone is refused by the
 * backend's check; a registered one goes to SMSSDK, which is offline here and says so.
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
        TestNet.await(() -> screen.getString(R.string.find_phone_not_register).equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13800138000");
        screen.findViewById(R.id.codeTextView).performClick();
        TestNet.await(() -> "短信服务不可用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
