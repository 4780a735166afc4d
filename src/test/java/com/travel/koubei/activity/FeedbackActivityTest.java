/*
 * Sends feedback through FeedbackActivity against StubServer, after OlderUserScreens.login has set
 * up a signed-in user. Filled-in feedback is posted, the success toast appears and the screen
 * finishes. With an empty box, the commit shows the failure toast and the screen stays open.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        OlderUserScreens.login();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(screen.getString(R.string.feedback_comment),
                ((TextView) screen.findViewById(R.id.nameTabTextView)).getText().toString());

        ((EditText) screen.findViewById(R.id.feedback_content)).setText("地图打不开");
        screen.findViewById(R.id.commitTextView).performClick();
        // The screen finishes only after the post's answer is handled, so the looper runs until
        // then.
        OlderUserScreens.idleUntil(screen::isFinishing);
        assertEquals("提交意见成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.commitTextView).performClick();
        // Waits for any toast instead of for finishing, since the failure path leaves the screen
        // open.
        OlderUserScreens.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("提交意见失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
