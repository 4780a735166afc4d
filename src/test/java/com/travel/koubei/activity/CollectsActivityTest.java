/*
 * Opens CollectsActivity with page 1 on TestNet's fresh seed, waits for both seeded collections,
 * then taps the first and checks that CollectDetailActivity is started with its collectId and the
 * same page.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectsActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void theCollectionsAreListedAndOneOpens() {
        // as the recommendations open it
        Intent intent = new Intent().putExtra("page", 1);
        CollectsActivity screen = Robolectric.buildActivity(CollectsActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.collectListView);
        // The list wraps its adapter in a HeaderViewListAdapter; the wrapped count leaves out the
        // header, so 2 means both collections are loaded.
        OlderUserScreens.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);

        // row 0 is the list's header
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CollectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("collectId", 0));
        assertEquals(1, detail.getIntExtra("page", 0));
    }
}
