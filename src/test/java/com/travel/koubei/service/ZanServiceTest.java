/*
 * Starts ZanService twice, once with a reply wrapping a story and once with a bare reply, and
 * checks the server's zan counts change. The story is fetched from the server first so it carries
 * the real id, then marked zaned. Each wait compares a fresh fetch from the server, never the
 * local object. A second test calls onStartCommand with a null intent and passes if it returns
 * without throwing.
 */
package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.travel.koubei.TestNet;
import com.travel.koubei.bean.StoryDetailBean;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background zans of the story screens: each "reply" handed in is sent in turn, a story's zan
 * when the reply carries a story, the reply's own zan otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ZanServiceTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    private static StorysBean.StoryBean story(String id) {
        StoryDetailBean detail = TestNet.call(cb -> TravelApi.storyDetail(id, "", "", cb));
        return detail.getStory();
    }

    @Test
    public void zansOfAStoryAndAReplyReachTheServer() {
        StorysBean.StoryBean story = story("90001");
        // Zaned 1 on the story; the wait below expects its count at 4 afterwards.
        story.setZaned(1);
        StoryReplysBean.ReplysBean ofStory = new StoryReplysBean.ReplysBean();
        ofStory.setStory(story);
        StoryReplysBean.ReplysBean reply = new StoryReplysBean.ReplysBean();
        reply.setId("1");
        reply.setZaned(1);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), ZanService.class);
        // putExtra changes start itself, so the second run copies it before replacing the reply
        // extra.
        Robolectric.buildService(ZanService.class, start.putExtra("reply", ofStory)).create().startCommand(0, 1);
        TestNet.await(() -> story("90001").getZanCount() == 4);

        // Start id 2 keeps this command apart from the first.
        Robolectric.buildService(ZanService.class, new Intent(start).putExtra("reply", reply)).create().startCommand(0, 2);
        // Fetched once, separately from the wait's own fetches; the reply count of 1 does not
        // depend on the zan.
        StoryReplysBean replies = TestNet.call(cb -> TravelApi.storyReplys("90001", "", "", 1, cb));
        // The reply with id 1 is the first in the list and is expected at 2 zans.
        TestNet.await(() -> TestNet.<StoryReplysBean>call(cb -> TravelApi.storyReplys("90001", "", "", 1, cb)).getReplys().get(0).getZanCount() == 2);
        assertEquals(1, replies.getReplyCount());
    }

    /** The system may restart the service with no intent: there is nothing to send. */
    @Test
    public void aRestartWithoutIntentDoesNotCrash() {
        ZanService service = Robolectric.buildService(ZanService.class).create().get();
        service.onStartCommand(null, 0, 1);
    }
}
