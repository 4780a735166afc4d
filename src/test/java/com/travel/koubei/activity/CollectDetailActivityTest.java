package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectDetailActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aCollectionShowsItsPlacesAndOneOpensItsDetail() {
        // as the collections list opens it
        Intent intent = new Intent().putExtra("collectId", 1).putExtra("page", 1);
        CollectDetailActivity screen = Robolectric.buildActivity(CollectDetailActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.listListView);
        // the collection's own row, then its two temples
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Tokyo temples", ((TextView) screen.findViewById(R.id.collectTitleTextView)).getText().toString());

        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(30001, detail.getIntExtra("recordId", 0));
    }
}
