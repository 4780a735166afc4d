/*
 * Sets up the test network and logs in before each test, types feedback, taps the title bar's
 * right text, waits for the screen to finish, and then checks the thanks toast.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback (the me tab opens it with no extras): the words are sent with the device and version
 * and the screen closes with thanks.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void feedbackIsSent() {
        FeedbackActivity screen = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("希望增加离线地图");
        ((TitleView) screen.findViewById(R.id.titleView)).mRightTextLinear.performClick();
        // Sending is asynchronous, so TestNet.await polls until the screen finishes before the
        // toast is read.
        TestNet.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.feedback_successfully), ShadowToast.getTextOfLatestToast());
    }
}
