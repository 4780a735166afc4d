package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPlansActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aCitysPlansAreListedAndOneOpensWithItsAuthor() {
        // as the older home opens it: the city's id and name
        Intent intent = new Intent().putExtra("placeId", "1001").putExtra("placeName", "东京");
        UserPlansActivity screen = Robolectric.buildActivity(UserPlansActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.planListView);
        OlderUserScreens.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent content = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPlanContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(1, content.getIntExtra("id", 0));
        assertEquals(2, content.getIntExtra("userId", 0));
        assertEquals("东京", content.getStringExtra("placeName"));
    }
}
