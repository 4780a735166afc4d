/*
 * Opens another user's page the way a plan's reply list does, with an id, a name and an empty
 * face. It checks the name, the country count of their tracks, and the track row. The count
 * arrives asynchronously, so only its country part is waited for. The track row must start
 * UserTracksActivity with the same user id under userOtherId.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserOtherInfoActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void anotherUsersPageCountsTheirTracksAndOpensThem() throws Exception {
        // The viewer logs in first; the page then shows user 2, not the logged-in user.
        OlderUserScreens.login();
        // as a plan's reply list opens its author
        Intent intent = new Intent().putExtra("userId", "2").putExtra("userName", "阿杰").putExtra("userFace", "");
        UserOtherInfoActivity screen = Robolectric.buildActivity(UserOtherInfoActivity.class, intent).setup().get();
        assertEquals("阿杰", ((TextView) screen.findViewById(R.id.userNameTextView)).getText().toString());
        final TextView count = screen.findViewById(R.id.trackCountTextView);
        // the seed's track of user 2: Kyoto
        OlderUserScreens.idleUntil(() -> count.getText().toString().contains("1个国家"));

        screen.findViewById(R.id.trackRelativeLayout).performClick();
        Intent tracks = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserTracksActivity.class.getName(), tracks.getComponent().getClassName());
        // The id is handed on as the same string the page was opened with.
        assertEquals("2", tracks.getStringExtra("userOtherId"));
    }
}
