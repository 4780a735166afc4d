/*
 * Opens the story wall of city 1001 in a tall 400x1400dp window, with the refresh header at
 * position 0, the cover at 1 and stories from 2 on. A tap on a story's praise area updates its
 * count and starts ZanService with the reply. A tap on a row opens StoryDetailActivity. The add
 * button starts AddStoryActivity, and its result is fed back to put the new story at the top of
 * the list.
 */
package com.travel.koubei.activity.story.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.story.add.AddStoryActivity;
import com.travel.koubei.activity.story.detail.StoryDetailActivity;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.service.ZanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A city's story wall (MainFragment passes "placeId", "coverUrl" and "city"): its stories newest
 * first, a zan handed to ZanService, a story opening its detail, and a new story from
 * AddStoryActivity put on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class StoryListActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    /**
     * Waits until the holder is bound before returning its view, since stories arrive after the
     * screen opens.
     */
    private static View row(RecyclerView list, int position) {
        TestNet.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each read waits for its row, so callers need no separate wait.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void storiesAreListedZanedOpenedAndAdded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryListActivity.class)
                .putExtra("placeId", "1001").putExtra("coverUrl", "https://www.trip-app.example/img/tokyo.png").putExtra("city", "东京");
        StoryListActivity screen = Robolectric.buildActivity(StoryListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the refresh header and the cover come first
        TestNet.await(() -> list.findViewHolderForAdapterPosition(3) != null);
        // Newest first: position 2 is the latest story and position 3 the one before it.
        assertEquals("晴空塔上看日落", text(list, 2, R.id.content));
        assertEquals("浅草寺的清晨很安静", text(list, 3, R.id.content));

        row(list, 3).findViewById(R.id.praiseArea).performClick();
        // The praise count becomes "4" after the tap.
        TestNet.await(() -> "4".equals(text(list, 3, R.id.praiseCount)));
        // Other services may be started before ZanService, so started services are read until
        // ZanService's Intent is found.
        Intent zan = shadowOf(screen).getNextStartedService();
        while (!ZanService.class.getName().equals(zan.getComponent().getClassName())) zan = shadowOf(screen).getNextStartedService();
        // The "reply" extra holds the story marked as zaned, with the value 1.
        assertEquals(1, ((StoryReplysBean.ReplysBean) zan.getSerializableExtra("reply")).getStory().getZaned());

        row(list, 2).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail Intent carries the tapped story, id 90002.
        assertEquals("90002", ((StorysBean.StoryBean) detail.getSerializableExtra("story")).getId());

        screen.findViewById(R.id.addStory).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddStoryActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the same placeId as the wall.
        assertEquals("1001", add.getStringExtra("placeId"));
        StorysBean.StoryBean added = new StorysBean.StoryBean();
        added.setContent("新故事");
        added.setCTime("2016-05-01 10:00:00");
        // The result is delivered as AddStoryActivity would deliver it, with the new story in
        // "story".
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("story", added));
        // The new story takes position 2, above the stories already shown.
        TestNet.await(() -> "新故事".equals(text(list, 2, R.id.content)));
        assertTrue(list.getAdapter().getItemCount() > 4);
    }
}
