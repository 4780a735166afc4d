/*
 * Opens the follows-and-fans screen for a given user. Its tabs are FollowFragments held inside the
 * child managers of the top-level fragments. list finds a tab's RecyclerView by the isFollow
 * argument. firstUserShown waits until row 1 is a user row. The second test runs on a fixed-size
 * xxhdpi screen, so the touch coordinates are repeatable. It also drives real touches through
 * Ui.finger: an unfollow run through FollowService empties the list, and a pull-to-refresh brings
 * back a follow made elsewhere.
 */
package com.travel.koubei.activity.center.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.FollowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Follows and fans (UserTracksActivity passes "userId" and "isFollow"): the fans tab of 小林
 * lists 阿杰, the follows tab nobody; a fan opens their page.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    @Before
    public void up() {
        TestNet.up();
        // A logged-in user is needed before either list is requested.
        TestNet.logIn();
    }

    private static RecyclerView list(FollowActivity screen, boolean follows) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                // A tab matches on its isFollow argument and must already have a view, since its
                // RecyclerView is read from that view.
                if (tab instanceof FollowFragment && tab.getArguments().getBoolean("isFollow") == follows && tab.getView() != null) {
                    return tab.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        // null means the tab is not attached yet; the caller's wait looks again.
        return null;
    }

    /** The fans' or follows' list once its first user is in (row 1 is the list's footer until then). */
    private static RecyclerView firstUserShown(FollowActivity screen, boolean follows) {
        // list is looked up again on each poll, because the tab may not exist when the wait
        // starts; requiring R.id.name makes sure row 1 is a user row and not the footer.
        TestNet.await(() -> list(screen, follows) != null && list(screen, follows).findViewHolderForAdapterPosition(1) != null
                && list(screen, follows).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name) != null);
        return list(screen, follows);
    }

    @Test
    public void fansAreListedAndOpenTheirPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class)
                .putExtra("userId", "1").putExtra("isFollow", false);
        FollowActivity screen = Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
        RecyclerView fans = firstUserShown(screen, false);
        // Row 1 holds the first fan's name.
        assertEquals("阿杰", ((TextView) fans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString());

        fans.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTracksActivity.class.getName(), page.getComponent().getClassName());
        // The fan's page is opened with the fan's userId, 2.
        assertEquals("2", page.getStringExtra("userId"));
    }

    /**
     * 阿杰 leaves 小林 on 小林's page: his follows load again to 暂无数据, and a finger's tap where 小林 was opens no page;
     * he follows 小林 again from another phone, and a finger's pull on 暂无数据 shows 小林, whose row opens his page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnNoDataOpensNoPageAndAPullShowsAFollowMadeMeanwhile() {
        // Logs in as the second account to get the session used by FollowService and by the API
        // follow call below.
        String session = TestNet.logIn("13900139000", "journey88").getSessionId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowActivity.class)
                .putExtra("userId", "2").putExtra("isFollow", true);
        // userId 2 with isFollow true opens the second account's follows tab.
        FollowActivity screen = Robolectric.buildActivity(FollowActivity.class, intent).setup().get();
        RecyclerView follows = firstUserShown(screen, true);
        // Row 1's position in the window is saved before the row goes away, so every later touch
        // aims at the same spot.
        int[] at = new int[2];
        follows.findViewHolderForAdapterPosition(1).itemView.getLocationInWindow(at);
        // what the follow button of 小林's page (UserTracksActivity) starts
        Robolectric.buildIntentService(FollowService.class, new Intent().putExtra("isFollow", false)
                .putExtra("userId", "1").putExtra("sessionId", session)).handleIntent();
        // handleIntent has run the unfollow synchronously; the no-data view is found through the
        // list's parent, as a sibling of the list.
        View noData = ((View) follows.getParent()).findViewById(R.id.base_nodata);
        // Waiting until no layout is pending makes the next touch land on the settled screen.
        TestNet.await(() -> noData.isShown() && !follows.isLayoutRequested());
        // A tap 50 pixels into where the row was now falls on the no-data view.
        Ui.finger(screen, at[0] + 50, at[1] + 50, 0);
        // peekNextStartedActivity leaves the queue as it is, so the later getNextStartedActivity
        // sees only the page the row opens.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // the follow made on another phone reaches the stand-in alone, not this screen
        TestNet.<BaseEntity>call(cb -> TravelApi.follow("1", session, cb));
        // The pull starts on the no-data view at the same spot, so it is that view which must pass
        // the pull on to a refresh.
        Ui.finger(screen, at[0] + 50, at[1] + 50, 13); // the refresh header grows by a third of it, past its own height
        // The wait also needs the no-data view hidden, Ui.pullable(follows) and no pending layout,
        // so the refreshed row is settled before the tap; Ui.texts searches all of the row's texts
        // for the name.
        TestNet.await(() -> !noData.isShown() && follows.findViewHolderForAdapterPosition(1) != null
                && Ui.texts(follows.findViewHolderForAdapterPosition(1).itemView).contains("小林") && Ui.pullable(follows) && !follows.isLayoutRequested());
        // The same spot now falls on the refreshed row.
        Ui.finger(screen, at[0] + 50, at[1] + 50, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTracksActivity.class.getName(), page.getComponent().getClassName());
        // The refreshed row opens the page of user 1.
        assertEquals("1", page.getStringExtra("userId"));
    }
}
