/*
 * Opens UserTracksActivity in the modes set by its extras: own tracks with no "userId", another
 * user's page with "userId" "2", and the story tab with "isStory" true. "userName" and "userFace"
 * are always passed. The open helper waits until the fans count has text before returning. The
 * own-tracks test covers the header, two rows, the add button's intent, the edit entry of a row's
 * popup, and delete with its confirm dialog. The follow tests check the FollowService intent that
 * is started, or, when logged out, that LoginActivity opens and no FollowService intent is ever
 * started.
 */
package com.travel.koubei.activity.center.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.trackoperate.TrackAddActivity;
import com.travel.koubei.activity.center.trackoperate.TrackEditActivity;
import com.travel.koubei.bean.TracksBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FollowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's tracks and stories (the me tab passes "userName" and "userFace"; other screens add
 * "userId" for someone else, "isStory" for the story tab): the own tracks with add, edit and
 * delete; another user's page with follow; the story tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class UserTracksActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    /**
     * "userId" is added only when given, so the own-page case has no such key at all.
     */
    private static UserTracksActivity open(String userId, boolean story) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTracksActivity.class)
                .putExtra("userName", "小林").putExtra("userFace", "").putExtra("isStory", story);
        if (userId != null) intent.putExtra("userId", userId);
        UserTracksActivity screen = Robolectric.buildActivity(UserTracksActivity.class, intent).setup().get();
        // Every test reads the header or lists after this, so the wait for the fans count to have
        // text guards them all.
        TestNet.await(() -> ((TextView) screen.findViewById(R.id.fansCount)).getText().length() > 0);
        return screen;
    }

    /**
     * Waits for the holder before returning its view, so callers can ask for a position that is
     * still being bound.
     */
    private static View row(RecyclerView list, int position) {
        TestNet.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ownTracksAreListedAddedEditedAndDeleted() {
        UserTracksActivity screen = open(null, false);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Tracks start at adapter position 1, so the rows read below are the first and second
        // tracks, and more than three items are needed before reading them.
        TestNet.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        assertEquals("小林的足迹", ((TextView) screen.findViewById(R.id.trackContentTitleName)).getText().toString());
        assertEquals("粉丝1", ((TextView) screen.findViewById(R.id.fansCount)).getText().toString());
        assertEquals("浅草寺", text(row(list, 1), R.id.nameTextView));
        assertEquals("2015-12-28", text(row(list, 2), R.id.dateTextView));

        screen.findViewById(R.id.addTrackImageView).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackAddActivity.class.getName(), add.getComponent().getClassName());
        // The add intent must carry the ids exactly as listed, in order.
        assertEquals("[30001, 30101]", add.getStringArrayListExtra("recordIdList").toString());

        // Tapping a row's content opens a PopupWindow; its edit entry starts TrackEditActivity
        // with that row's values, including the int score out of 10.
        row(list, 1).findViewById(R.id.contentRelativeLayout).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.editTextView).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(10, edit.getIntExtra("score", 0));
        assertEquals("雷门打卡", edit.getStringExtra("content"));

        // A fresh popup is opened for the delete entry, and its confirm dialog's okSetTextView
        // sends the deletion.
        row(list, 1).findViewById(R.id.contentRelativeLayout).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        String session = new CommonPreferenceDAO(screen).getSessionId();
        // Polls TravelApi.tracks until one track remains. The list must then show 大皇宫 as its first
        // track, meaning the deleted row also left the adapter.
        TestNet.await(() -> TestNet.<TracksBean>call(cb -> TravelApi.tracks(session, "", cb)).getTracks().size() == 1);
        TestNet.await(() -> "大皇宫".equals(text(row(list, 1), R.id.nameTextView)));
    }

    @Test
    public void anotherUserIsFollowedFromTheirPage() {
        UserTracksActivity screen = open("2", false);
        // With "userId" "2" the other-user layout is shown and the add button is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.other_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.addTrackImageView).getVisibility());
        TextView follow = screen.findViewById(R.id.follow);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        Intent started = shadowOf(screen).getNextStartedService();
        while (!FollowService.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(screen).getNextStartedService();
        assertTrue(started.getBooleanExtra("isFollow", false));
        // Robolectric records started services without running them, so the captured intent is run
        // by building the service and calling startCommand directly.
        Robolectric.buildService(FollowService.class, started).create().startCommand(0, 1);
        // 阿杰 already follows 小林, so following back makes it mutual
        TestNet.await(() -> screen.findViewById(R.id.hu_follow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.getVisibility());
        assertEquals("粉丝1", ((TextView) screen.findViewById(R.id.fansCount)).getText().toString());
    }

    @Test
    public void aLoggedOutTapOnFollowOpensTheLoginAndSendsNoFollow() {
        // Logs out through the application's preferences before the screen is built, so the page
        // opens logged out.
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).Logout();
        UserTracksActivity screen = open("2", false);
        screen.findViewById(R.id.follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Drains every recorded service start and fails on any FollowService; the loop ends at the
        // first null.
        for (Intent started; (started = shadowOf(screen).getNextStartedService()) != null; ) {
            assertNotEquals("follow request sent without login", FollowService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void storyTabListsTheUsersStories() {
        UserTracksActivity screen = open(null, true);
        RecyclerView stories = screen.findViewById(R.id.storyRecyclerView);
        // Three stories plus two adapter rows that are not stories; row 1 is then the first story,
        // and its time text includes the story's title.
        TestNet.await(() -> stories.getAdapter().getItemCount() == 3 + 2);
        assertEquals(View.VISIBLE, stories.getVisibility());
        assertTrue(text(row(stories, 1), R.id.time).contains("东京旅行墙"));
    }
}
