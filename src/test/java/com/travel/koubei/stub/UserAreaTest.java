package com.travel.koubei.stub;

import static org.junit.Assert.assertEquals;

import com.travel.koubei.TestNet;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.FavourBean;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.StoryBean;
import com.travel.koubei.bean.StoryCheckBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the user area of the backend stand-in, through the app's http/TravelApi: what one user
 * may not do to another's things, repeats that are refused, and zans of visitors by device.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAreaTest {

    private String lin, jie;

    @Before
    public void up() {
        TestNet.up();
        jie = TestNet.<LoginBean>call(cb -> TravelApi.login("13900139000", "journey88", cb)).getSessionId();
        lin = TestNet.logIn().getSessionId();
    }

    @Test
    public void othersThingsStayTheirs() {
        assertEquals("足迹不存在", TestNet.<BaseEntity>failure(cb -> TravelApi.deleteTrack(jie, "1", cb)));
        assertEquals("只能修改自己的计划", TestNet.<BaseEntity>failure(cb -> TravelApi.deletePlan(lin, "1", cb)));
        assertEquals("只能删除自己的故事", TestNet.<BaseEntity>failure(cb -> TravelApi.storyDelete(jie, "90001", cb)));
        assertEquals("联系人不存在", TestNet.<ContactBean>failure(cb -> TravelApi.deleteContact(jie, "1", cb)));
        TestNet.<BaseEntity>call(cb -> TravelApi.addPost(jie, "1", "七点，筑地", "", cb));
        assertEquals("不能删除别人的回复", TestNet.<BaseEntity>failure(cb -> TravelApi.deletePost(lin, "2", cb)));
        // the plan's owner may delete a post under it, the story's owner a reply to it
        TestNet.<BaseEntity>call(cb -> TravelApi.deletePost(jie, "1", cb));
        TestNet.<BaseEntity>call(cb -> TravelApi.storyReplyDelete(lin, "1", cb));
        assertEquals(0, TestNet.<StoryCheckBean>call(cb -> TravelApi.storyCheck(lin, "1", cb)).getReply().getStatus());
    }

    @Test
    public void repeatsAndSelfAreRefused() {
        assertEquals("已收藏", TestNet.<FavourBean>failure(cb -> TravelApi.addFavour(lin, "attraction", "30002", cb)));
        assertEquals("收藏对象不存在", TestNet.<FavourBean>failure(cb -> TravelApi.addFavour(lin, "hotel", "30002", cb)));
        assertEquals("不能关注自己", TestNet.<BaseEntity>failure(cb -> TravelApi.follow("1", lin, cb)));
        assertEquals("已关注", TestNet.<BaseEntity>failure(cb -> TravelApi.follow("1", jie, cb)));
        assertEquals("已经添加过这个足迹", TestNet.<BaseEntity>failure(cb -> TravelApi.addTrack(lin, "30001", "attraction", "2016-05-01", "6", "再来", cb)));
        assertEquals("请打分", TestNet.<BaseEntity>failure(cb -> TravelApi.addTrack(lin, "30002", "attraction", "2016-05-01", "12", "晴空塔", cb)));
        // a new phone needs its SMS check first
        assertEquals("请先验证手机号", TestNet.<LoginBean>failure(cb -> TravelApi.resetPhone(lin, "13700001234", "0", "", cb)));
    }

    @Test
    public void visitorsZanByDeviceOnce() {
        StoryBean once = TestNet.call(cb -> TravelApi.storyPraise("90002", "", "device-a", 1, cb));
        assertEquals(6, once.getStory().getZanCount());
        assertEquals(1, once.getStory().getZaned());
        StoryBean again = TestNet.call(cb -> TravelApi.storyPraise("90002", "", "device-a", 1, cb));
        assertEquals(6, again.getStory().getZanCount());
        StoryBean back = TestNet.call(cb -> TravelApi.storyPraise("90002", "", "device-a", 0, cb));
        assertEquals(5, back.getStory().getZanCount());
        assertEquals(0, back.getStory().getZaned());
    }
}
