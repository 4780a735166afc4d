/*
 * Hosts the MeFragment from the me package in a bare FragmentActivity and taps its menu rows
 * through a helper that adds the list's header count. Logged in, the test checks the name and the
 * track_numbers text built from three counts of 2. It also checks the map WebView's last loaded
 * URL after LoadFinish, and where the notify row and the avatar lead. Logged out, it checks the
 * placeholder name and the invisible see-info text. The collection row must then open
 * LoginActivity tagged with MeFragment.ME_COLLECT while the session stays empty.
 */
package com.travel.koubei.activity.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.modify.ModifyInfoActivity;
import com.travel.koubei.activity.notify.NotifyActivity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The me tab, hosted in a plain activity: the logged-in user's name and track counts, the menu
 * rows and where they lead, and the tracks drawn once the map page reports it has loaded.
 */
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
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        TestNet.await(() -> true);
    }

    /** Taps the menu row at this index of MeFragment's items, as its list reports the tap (after its header rows). */
    private void tap(int index) {
        XRecyclerView list = host.findViewById(R.id.recyclerView);
        // Reading getHeaderSize keeps the index right however many header rows the list carries,
        // where a fixed offset would drift.
        me.onRVItemClick(list, null, index + list.getHeaderSize());
    }

    @Test
    public void showsTheUserAndLeadsToTheirPages() {
        TestNet.logIn();
        show();
        assertEquals("小林", ((TextView) host.findViewById(R.id.userNameTextView)).getText().toString());
        // track_numbers is a format string filled with three values, each 2 for this user, so the
        // expected text follows the resource.
        assertEquals(host.getString(R.string.track_numbers, 2, 2, 2),
                ((TextView) host.findViewById(R.id.numberTextView)).getText().toString());

        // the map page calls LoadFinish when it is ready; the user's tracks are drawn then
        me.LoadFinish();
        // String.valueOf turns a null last URL into "null", so the wait can test it before
        // anything has loaded. The loaded URL must call initTrackMarks and include track id 30101.
        TestNet.await(() -> String.valueOf(shadowOf((WebView) host.findViewById(R.id.webView)).getLastLoadedUrl()).contains("initTrackMarks"));
        assertTrue(shadowOf((WebView) host.findViewById(R.id.webView)).getLastLoadedUrl().contains("30101"));

        tap(2); // 我的通知
        assertEquals(NotifyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.userIconImageLoadView).performClick();
        // A tap on the avatar must start ModifyInfoActivity.
        assertEquals(ModifyInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutRowsAskForLoginAndRememberWhereTo() {
        show();
        assertEquals(host.getString(R.string.tips_user_name), ((TextView) host.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.seeInfoTextView).getVisibility());
        tap(4); // 我的收藏
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MeFragment.ME_COLLECT, login.getStringExtra("from_type"));
        // An empty session shows the login screen was only started, never completed.
        assertTrue(new CommonPreferenceDAO(host).getSessionId().isEmpty());
    }
}
