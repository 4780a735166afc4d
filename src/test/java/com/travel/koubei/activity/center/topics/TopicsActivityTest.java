/*
 * Opens TopicsActivity, waits until the category list has bound position 2 and the topic list
 * position 0, then checks a category tap and a topic tap. Choosing category 1 must replace the
 * topics with that category's single topic. Tapping that topic must start TopicActivity with the
 * topic's id and title as string extras. The name helper reads the R.id.name text of a bound
 * holder, so every call to it follows a wait on that position.
 */
package com.travel.koubei.activity.center.topics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.center.TopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The topic categories (MainFragment opens it with no extras): the first category's topics are
 * shown, another category shows its own, and a topic opens TopicActivity with "id" and "title".
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    /**
     * Throws a NullPointerException when the position has no holder yet, which is why each caller
     * waits for the holder first.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void categoriesNarrowTheTopicsAndATopicOpens() {
        TopicsActivity screen = Robolectric.setupActivity(TopicsActivity.class);
        RecyclerView categories = screen.findViewById(R.id.categoryRecyclerView);
        RecyclerView topics = screen.findViewById(R.id.topicRecyclerView);
        TestNet.await(() -> categories.findViewHolderForAdapterPosition(2) != null && topics.findViewHolderForAdapterPosition(0) != null);
        assertEquals("美食", name(categories, 1));
        assertEquals("京都赏樱指南", name(topics, 0));

        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The wait checks both that a holder exists and that its name has changed, since position
        // 0 is already bound to the previous category's first topic.
        TestNet.await(() -> topics.findViewHolderForAdapterPosition(0) != null && "曼谷街头美食".equals(name(topics, 0)));
        // One item in the adapter shows the list was replaced, not appended to.
        assertEquals(1, topics.getAdapter().getItemCount());

        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("80002", topic.getStringExtra("id"));
        assertEquals("曼谷街头美食", topic.getStringExtra("title"));
    }
}
