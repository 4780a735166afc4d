/*
 * Calls FollowService's handler to follow and then unfollow user 2, using the session of the user
 * logged in before each test. After each call it waits for a "follow" broadcast and then asks the
 * server for user 1's follows: one entry after following, none after unfollowing. The recorded
 * broadcasts are cleared between the two runs so the second wait sees the unfollow answer and not
 * the earlier one.
 */
package com.travel.koubei.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.UsersBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The follow service that UserTracksActivity starts ("isFollow", "userId", "sessionId"): it
 * follows or unfollows on the server and answers with a "follow" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowServiceTest {

    /**
     * Login result, kept for its session id.
     */
    private LoginBean me;

    @Before
    public void up() {
        TestNet.up();
        me = TestNet.logIn();
    }

    private Intent lastFollowBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans from the end so the newest "follow" broadcast wins; returns null when none has
        // been sent.
        for (int i = sent.size() - 1; i >= 0; i--) if ("follow".equals(sent.get(i).getAction())) return sent.get(i);
        return null;
    }

    private void run(boolean follow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowService.class)
                .putExtra("isFollow", follow).putExtra("userId", "2").putExtra("sessionId", me.getSessionId());
        Robolectric.buildService(FollowService.class).create().get().onHandleIntent(intent);
    }

    @Test
    public void followAndUnfollowReachTheServerAndAreAnnounced() {
        run(true);
        TestNet.await(() -> lastFollowBroadcast() != null);
        assertEquals("2", lastFollowBroadcast().getStringExtra("userId"));
        // After the follow, the first user in user 1's list is the followed one.
        UsersBean follows = TestNet.call(cb -> TravelApi.follows("1", cb));
        assertEquals("阿杰", follows.getUsers().get(0).getName());

        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        run(false);
        TestNet.await(() -> lastFollowBroadcast() != null);
        // Default true, so a missing extra fails the check instead of passing it.
        assertFalse(lastFollowBroadcast().getBooleanExtra("isFollow", true));
        assertEquals(0, TestNet.<UsersBean>call(cb -> TravelApi.follows("1", cb)).getUsers().size());
    }
}
