/*
 * Hosts MeFragment from the fragment package in a bare FragmentActivity, added with commitNow so
 * its views exist as soon as show returns. Logged in, the test checks the user name and that the
 * tracks row starts UserTracksActivity with "userName". Logged out, it taps the collection row
 * through onRVItemClick and expects LoginActivity with from_type "ME_COLLECT". It then logs in and
 * hands the login result back by calling onActivityResult directly, after which
 * MyCollectionsActivity must start.
 */
package com.travel.koubei.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.collection.MyCollectionsActivity;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older me tab, hosted in a plain activity as nothing in the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Both fields are set only by show(), so they stay null until a test calls it.
     */
    private FragmentActivity host;
    private MeFragment me;

    @Before
    public void up() {
        TestNet.up();
    }

    private void show() {
        // setup() brings the host to resumed; commitNow then runs the fragment up to that state
        // before returning.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        TestNet.await(() -> true);
    }

    @Test
    public void showsTheUserAndOpensTheirTracks() throws Exception {
        // Logged in before show(), so the fragment is built with the user already present.
        TestNet.logIn();
        show();
        assertEquals("小林", ((TextView) host.findViewById(R.id.userNameTextView)).getText().toString());
        host.findViewById(R.id.foot_track).performClick();
        Intent tracks = shadowOf(host).getNextStartedActivity();
        assertEquals(UserTracksActivity.class.getName(), tracks.getComponent().getClassName());
        assertEquals("小林", tracks.getStringExtra("userName"));
    }

    @Test
    public void aLoggedOutRowAsksForLoginThenGoesOn() {
        show();
        // Logged out, the name field shows the tips_user_name placeholder resource.
        assertEquals(host.getString(R.string.tips_user_name), ((TextView) host.findViewById(R.id.userNameTextView)).getText().toString());
        // the collection row, after the list's refresh header and the tab's own header
        me.onRVItemClick((XRecyclerView) host.findViewById(R.id.recyclerView), null, 2 + 2);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ME_COLLECT", login.getStringExtra("from_type"));

        TestNet.logIn();
        // The intent handed back is the login intent itself, carrying the from_type that names the
        // row to continue to; the codes are IntentUtils' login request and result pair.
        me.onActivityResult(IntentUtils.LOGIN_REQUEST_CODE, IntentUtils.LOGIN_RESULT_CODE, login);
        assertEquals(MyCollectionsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
