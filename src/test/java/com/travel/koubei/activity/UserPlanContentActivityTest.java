/*
 * Exercises the detail screen of plan 1: reading its replies, posting with Enter, the author's
 * edit menu and delete dialog, and a post after a reply. The list holds the plan as row 0 and one
 * post in each row after it, so each step waits for the adapter count to grow by one. ownPlan
 * opens the screen as the plan's author, so the edit control is shown. The other tests log in as
 * the seed user and see the plan as a reader.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserPlanContentActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aPlanShowsItsRepliesAndTakesANewOne() throws Exception {
        OlderUserScreens.login();
        // as the plans list opens it
        Intent intent = new Intent().putExtra("id", 1).putExtra("placeName", "东京")
                .putExtra("userName", "阿杰").putExtra("userFace", "").putExtra("userId", 2);
        // These are the extras the plans list sends; id 1 is the plan and userId 2 its author.
        UserPlanContentActivity screen = Robolectric.buildActivity(UserPlanContentActivity.class, intent)
                .setup().get();
        final ListView list = screen.findViewById(R.id.planContentListView);
        // the plan itself, then the seed's one reply
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);

        EditText input = screen.findViewById(R.id.addPlanEditText);
        input.setText("算我一个");
        // Only a key-down of Enter is dispatched, and that alone sends the text.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        // The input is emptied once the post has gone through.
        assertEquals("", input.getText().toString());
    }

    /** Plan 1 as its author, the seed's user 2, opens it. */
    private static UserPlanContentActivity ownPlan() {
        // Stores a session for user 2 straight into the preferences instead of logging in through
        // screens, so the screen opens as the plan's author.
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setSessionId(TestNet.logIn("13900139000", "journey88").getSessionId());
        Intent intent = new Intent().putExtra("id", 1).putExtra("placeName", "东京")
                .putExtra("userName", "阿杰").putExtra("userFace", "").putExtra("userId", 2);
        return Robolectric.buildActivity(UserPlanContentActivity.class, intent).setup().get();
    }

    @Test
    public void itsAuthorsFingerOnTheMenusEditOpensTheEditScreen() {
        UserPlanContentActivity screen = ownPlan();
        final ListView list = screen.findViewById(R.id.planContentListView);
        // Waiting for both rows ensures the plan has loaded before the edit control is clicked.
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);
        screen.findViewById(R.id.editImageView).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the menu dialog lay out, so its items have a position and
        // size for the touch below.
        shadowOf(Looper.getMainLooper()).idle();
        View root = menu.getWindow().getDecorView();
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches on contained text; exactly one match is required, so the touch
        // cannot hit the wrong item.
        root.findViewsWithText(shown, "编辑", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        int[] at = new int[2];
        // The item's window position plus half its width and height gives its centre, where the
        // touch is dispatched through the dialog's decor view.
        shown.get(0).getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap, which the menu handles itself
        // instead of a performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + shown.get(0).getWidth() / 2f, at[1] + shown.get(0).getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle(); // a view's click runs after the touch
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPlanAddActivity.class.getName(), edit.getComponent().getClassName());
        // flag 1 opens the add screen as an edit, carrying the plan's content.
        assertEquals(1, edit.getIntExtra("flag", 0));
        assertEquals("5月3日来这里，有人一起拼吃吗", edit.getStringExtra("content"));
        // Choosing edit also dismisses the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void itsAuthorDeletesThePlanOnceTheDialogAsksAndIsConfirmed() throws Exception {
        UserPlanContentActivity screen = ownPlan();
        // The edit control is shown here because the viewer is the plan's author.
        assertTrue(screen.findViewById(R.id.editImageView).isShown());
        screen.findViewById(R.id.editImageView).performClick();
        // The delete item replaces the menu with a confirmation dialog, so getLatestDialog now
        // returns that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTextView).performClick();
        // the question in the dialog's message, no longer the logout question under it
        assertEquals(screen.getString(R.string.plan_add_del_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString());
        // Only OK sends the delete; the screen then finishes and sets the add-plan success flag
        // checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.okRelativeLayout).performClick();
        OlderUserScreens.idleUntil(screen::isFinishing);
        assertTrue(new CommonPreferenceDAO(screen).getAddPlanSucess());
    }

    @Test
    public void aNewPostAfterAReplyAnswersNoOne() throws Exception {
        OlderUserScreens.login();
        Intent intent = new Intent().putExtra("id", 1).putExtra("placeName", "东京")
                .putExtra("userName", "阿杰").putExtra("userFace", "").putExtra("userId", 2);
        UserPlanContentActivity screen = Robolectric.buildActivity(UserPlanContentActivity.class, intent)
                .setup().get();
        final ListView list = screen.findViewById(R.id.planContentListView);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);
        // a reply to the seed's reply, then a post of its own
        list.performItemClick(null, 1, 1);
        EditText input = screen.findViewById(R.id.addPlanEditText);
        // append adds to whatever the reply click left in the input instead of replacing it.
        input.append("同去");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        // setText replaces the input's content; the replyId check below shows the earlier reply
        // target was cleared after the first post.
        input.setText("还有人吗");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 4);

        // invokePlan reads the plan back from the server, so the check covers what was actually
        // sent.
        ArrayList<PlanEntity> posts = new TravelService().invokePlan("1").getPostList();
        PlanEntity last = posts.get(posts.size() - 1);
        assertEquals("还有人吗", last.getContent());
        // A reply id of 0 means the last post answers no one.
        assertEquals(0, last.getReplyId());
    }
}
