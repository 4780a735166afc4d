/*
 * Checks the notices screen against the test network. One unread notice is stored in preferences
 * and the list loads; then a follow row and a comment row are read. Tapping the comment must bring
 * the unread count to zero both on the device and on the server before the story opens. Tapping
 * the follow row opens the follower's tracks page.
 */
package com.travel.koubei.activity.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.activity.story.detail.StoryDetailActivity;
import com.travel.koubei.bean.BadgeBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The notices (the me tab opens it with no extras): newest first, an unread one marked read on the
 * server when tapped and leading to its story, a follow leading to the follower's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NotifyActivityTest {

    /**
     * Every test starts with the test network up and a user logged in, so the session the screen
     * sends is valid.
     */
    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void noticesAreListedReadAndOpened() {
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(org.robolectric.RuntimeEnvironment.getApplication());
        // The stored unread count of 1 is what tapping the notice must bring down to 0.
        prefs.setNotifyNo(1);
        NotifyActivity screen = Robolectric.setupActivity(NotifyActivity.class);
        RecyclerView list = screen.findViewById(R.id.notifyRecycler);
        // The wait also needs row 2's title view, so both rows that are read afterwards are bound.
        TestNet.await(() -> list.findViewHolderForAdapterPosition(2) != null
                && list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.titleText) != null);
        View follow = list.findViewHolderForAdapterPosition(1).itemView;
        View comment = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("阿杰关注了你", ((TextView) follow.findViewById(R.id.titleText)).getText().toString());
        assertEquals("清晨的浅草寺真美", ((TextView) comment.findViewById(R.id.contentText)).getText().toString());
        // The comment row's title is not selected, the state this screen gives an unread notice
        // before it is tapped.
        assertTrue(!comment.findViewById(R.id.titleText).isSelected());

        comment.performClick();
        // Waiting for the local count to reach 0 makes the server check on the next line run after
        // the tap has been handled.
        TestNet.await(() -> prefs.getNotifyNo() == 0);
        assertEquals(0, TestNet.<BadgeBean>call(cb -> TravelApi.notifyCheck(prefs.getSessionId(), cb)).getBadge());
        Intent story = null;
        // The story opens only after the network answers, so the started intent is polled for up
        // to 15 seconds; if none comes, story stays null and the next line throws.
        for (long end = System.currentTimeMillis() + 15000; story == null && System.currentTimeMillis() < end; ) {
            TestNet.await(() -> true);
            story = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("90001", ((StorysBean.StoryBean) story.getSerializableExtra("story")).getId());

        follow.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTracksActivity.class.getName(), page.getComponent().getClassName());
        // The follower's user id is passed as a string extra.
        assertEquals("2", page.getStringExtra("userId"));
    }
}
