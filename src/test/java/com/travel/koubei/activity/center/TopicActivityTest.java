/*
 * Opens one topic by id and title and checks the rows its RecyclerView binds. The qualifier
 * w400dp-h1400dp makes the screen tall, so the list lays out several rows and
 * findViewHolderForAdapterPosition returns holders for positions 1 and 2 without scrolling.
 * Clicking an attraction's cover is expected to start its detail page with the attraction's id as
 * recordId.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One topic (TopicsActivity and MainFragment pass "id" and "title"): its cities and their best
 * attractions are listed, and an attraction's cover opens its detail page with "recordId".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class TopicActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void placesOfTheTopicAreListedAndOpen() {
        // Topic 80002 is passed with its title, as TopicsActivity and MainFragment pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class)
                .putExtra("id", "80002").putExtra("title", "曼谷街头美食");
        TopicActivity screen = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows exist only once the topic has loaded; waiting for a holder at position 2 makes sure
        // both the city row and its first attraction are bound.
        TestNet.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        // 曼谷, then its attractions by rank
        View bangkok = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 is the city row.
        assertEquals("曼谷", ((TextView) bangkok.findViewById(R.id.nameTextCn)).getText().toString());
        View palace = list.findViewHolderForAdapterPosition(2).itemView;
        // Row 2, right after its city, is that city's best-ranked attraction.
        assertEquals("大皇宫", ((TextView) palace.findViewById(R.id.nameTextCn)).getText().toString());

        // Only the cover view is clicked, not the whole row.
        palace.findViewById(R.id.cover).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the attraction's id as a string under recordId.
        assertEquals("30101", detail.getStringExtra("recordId"));
    }
}
