/*
 * Follows the path from the destination page to a city's plans and on to one plan. The place id
 * and name are stored in preferences first, and the destination page's trip button then starts
 * UserPlansActivity. The plans screen is built from that recorded Intent. Taps go through
 * OlderUserScreens.tap rather than performClick, and the first-visit guide image is tapped away
 * before the plan row.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPlansActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aFingerOnACitysPlanOpensItWithItsAuthor() {
        // the older destination page's 约伴 opens its city's plans
        CommonPreferenceDAO preferences = new CommonPreferenceDAO(RuntimeEnvironment.getApplication());
        // The city is set in preferences before the destination page is built, since that page is
        // created with no Intent.
        preferences.setPlaceId("1001");
        preferences.setPlaceName("东京");
        NoSlideMainActivity home = Robolectric.buildActivity(NoSlideMainActivity.class).setup().get();
        OlderUserScreens.tap(home, home.findViewById(R.id.tripImagebutton));
        UserPlansActivity screen = Robolectric.buildActivity(UserPlansActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = screen.findViewById(R.id.planListView);
        // getChildCount counts the rows that have been laid out; one row is the seed's single plan
        // for the city.
        OlderUserScreens.idleUntil(() -> list.getChildCount() == 1);

        // the first visit's guide goes at a finger, then a finger on the plan opens it
        OlderUserScreens.tap(screen, screen.findViewById(R.id.planGuideImageView));
        // The row's own view is tapped, so its place in the list decides which plan opens.
        OlderUserScreens.tap(screen, list.getChildAt(0));
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPlanContentActivity.class.getName(), content.getComponent().getClassName());
        // The plan's id and its author's id travel as ints, the place name as a string.
        assertEquals(1, content.getIntExtra("id", 0));
        assertEquals(2, content.getIntExtra("userId", 0));
        assertEquals("东京", content.getStringExtra("placeName"));
    }
}
