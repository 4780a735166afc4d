/*
 * Opens the detail screen of plan 1 on the test network and drives it as different users. A
 * logged-in user sends a post with the Enter key and deletes a seeded post by swiping its row
 * open. The plan's owner deletes the whole plan through a popup menu and a confirm dialog. A
 * missing plan id still leaves one row. The adapter holds the plan at row 0 and its posts after
 * it, and each change is checked both on screen and through TravelApi.
 */
package com.travel.koubei.activity.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.bean.PlanDetailBean;
import com.travel.koubei.bean.PlansBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * A plan with its posts (UserPlansActivity passes "id", "userId", "userName", "userFace"): a post
 * is sent with the Enter key and its author deletes it; the plan's owner deletes the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPlanContentActivityTest {

    @Before
    public void up() {
        // Each case starts from the test network's seed: plan 1 with a single post.
        TestNet.up();
    }

    /**
     * Opens plan 1 with the author extras that the plans list passes.
     */
    private static UserPlanContentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPlanContentActivity.class)
                .putExtra("id", 1).putExtra("userId", 2).putExtra("userName", "阿杰").putExtra("userFace", "");
        return Robolectric.buildActivity(UserPlanContentActivity.class, intent).setup().get();
    }

    /**
     * Counts the posts on the server rather than on screen, so it checks what was stored.
     */
    private static int posts() {
        return TestNet.<PlanDetailBean>call(cb -> TravelApi.plan("1", cb)).getPlan().getPosts().size();
    }

    @Test
    public void postsAreSentAndDeleted() {
        TestNet.logIn();
        UserPlanContentActivity screen = open();
        ListView list = screen.findViewById(R.id.planContentListView);
        // Two rows: the plan itself at 0 and the seeded post at 1.
        TestNet.await(() -> list.getAdapter().getCount() == 2);
        // 阿杰's plan: no menu, not even the older screen's ⋮ of the shared layout
        assertFalse(screen.findViewById(R.id.editImageView).isShown());
        assertEquals("5月3日来这里，有人一起拼吃吗",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contentTextView)).getText().toString());
        assertEquals("我也去，一起吃寿司",
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.userContentTextView)).getText().toString());

        EditText post = screen.findViewById(R.id.addPlanEditText);
        post.setText("几点见？");
        // The post is sent by the Enter key event alone; nothing else is tapped.
        post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Three rows now, while the server reports two posts, because the plan row is not a post.
        TestNet.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(2, posts());

        // the seed's comment of 小林, swiped open as a finger does, then its 删除
        View row = TripTests.find(list, R.id.userContentTextView, "我也去，一起吃寿司");
        while (row.getParent() != list) row = (View) row.getParent();
        // The swipe acts on the list's direct child found above, opening the row as a drag would
        // so its delete view can be clicked.
        TripTests.swipeLeft(row);
        row.findViewById(R.id.delete).performClick();
        // Waits until only the new post remains on screen, then confirms the server kept the same
        // one first.
        TestNet.await(() -> TripTests.texts(list, R.id.userContentTextView).equals(Arrays.asList("几点见？")));
        assertEquals("几点见？", TestNet.<PlanDetailBean>call(cb -> TravelApi.plan("1", cb)).getPlan().getPosts().get(0).getContent());
    }

    @Test
    public void ownerDeletesThePlan() {
        TestNet.logIn("13900139000", "journey88");
        UserPlanContentActivity screen = open();
        ((TitleView) screen.findViewById(R.id.titleView)).mRightLinear.performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        // The deletion completes asynchronously, so the city's plan list is polled on the server
        // until it is empty.
        TestNet.await(() -> TestNet.<PlansBean>call(cb -> TravelApi.allPlans("", "1001", "0", "0", "", cb)).getPlans().isEmpty());
    }

    @Test
    public void aPlanThatCannotBeLoadedStillShowsItsHeaderRow() {
        // a plan that is gone by the time it is opened
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPlanContentActivity.class)
                .putExtra("id", 999).putExtra("userId", 2).putExtra("userName", "阿杰").putExtra("userFace", "");
        UserPlanContentActivity screen = Robolectric.buildActivity(UserPlanContentActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.planContentListView);
        // When the plan cannot be loaded, the adapter still keeps its plan row, so the count
        // settles at 1 rather than 0.
        TestNet.await(() -> list.getAdapter().getCount() == 1);
    }
}
