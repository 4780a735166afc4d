/*
 * Checks that NewBaseActivity calls onLoginSuccess only when both the request code is
 * IntentUtils.LOGIN_REQUEST_CODE and the result code is IntentUtils.LOGIN_RESULT_CODE. The test
 * uses a minimal subclass that counts the calls.
 */
package com.travel.koubei.activity.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.travel.koubei.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen as the subclasses write them: a page name and the no-argument login hook. */
    public static class Screen extends NewBaseActivity {
        /**
         * Counts the calls to onLoginSuccess.
         */
        int logins;

        @Override
        protected void onLoginSuccess() {
            logins++;
        }
    }

    @Test
    public void onlyASuccessfulLoginResultReachesOnLoginSuccess() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The right request code with a cancelled result, and the login result code with another
        // request code, must each leave the count at 0.
        screen.onActivityResult(IntentUtils.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        screen.onActivityResult(0x10, IntentUtils.LOGIN_RESULT_CODE, new Intent());
        assertEquals(0, screen.logins);
        screen.onActivityResult(IntentUtils.LOGIN_REQUEST_CODE, IntentUtils.LOGIN_RESULT_CODE, new Intent());
        assertEquals(1, screen.logins);
    }
}
