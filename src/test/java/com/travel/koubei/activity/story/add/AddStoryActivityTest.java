/*
 * Opens AddStoryActivity for place 1001 as a logged-in user and posts through the title bar's
 * right text. One test answers the gallery Intent with a temporary PNG header, types words, posts,
 * and reads the story returned in the result Intent. The other posts with no words and expects a
 * toast.
 */
package com.travel.koubei.activity.story.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Posting a story (StoryListActivity passes "placeId"): the words and a picture from the gallery
 * go up, and the new story comes back as "story"; no words get their message.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStoryActivityTest {

    /**
     * A fresh screen is built before each test, so the tests do not share typed text or a picture.
     */
    private AddStoryActivity screen;

    @Before
    public void up() {
        // The network is brought up and the user logged in before the activity is built, since the
        // posted story carries the poster's user.
        TestNet.up();
        TestNet.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddStoryActivity.class).putExtra("placeId", "1001");
        screen = Robolectric.buildActivity(AddStoryActivity.class, intent).setup().get();
    }

    /**
     * The title bar's right text acts as the post button.
     */
    private void post() {
        ((TitleView) screen.findViewById(R.id.titleView)).mRightTextLinear.performClick();
    }

    @Test
    public void wordsAndPictureMakeAStory() throws Exception {
        // a PNG header of a 320x240 picture, as the gallery hands back
        File picture = File.createTempFile("story", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'});
            // Seventeen bytes: width 320 and height 240 as big-endian ints, then five more bytes.
            out.write(ByteBuffer.allocate(17).putInt(320).putInt(240).put(new byte[]{8, 2, 0, 0, 0}).array());
        }
        screen.findViewById(R.id.addPhoto).performClick();
        // The Intent started by addPhoto is answered with OK and the file's Uri, as the gallery
        // would answer it.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The photo area is shown once a picture has been picked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photoLayout).getVisibility());

        ((EditText) screen.findViewById(R.id.editText)).setText("秋叶原的夜晚");
        post();
        // The screen finishes only after the post has been answered, so the result can be read
        // afterwards.
        TestNet.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        StorysBean.StoryBean story = (StorysBean.StoryBean) shadowOf(screen).getResultIntent().getSerializableExtra("story");
        assertEquals("秋叶原的夜晚", story.getContent());
        assertEquals(320, story.getWidth());
        assertEquals(240, story.getHeight());
        assertEquals("小林", story.getUser().getName());
    }

    @Test
    public void noWordsIsRefused() {
        // The text box is left empty, so posting is refused before any request is made.
        post();
        assertEquals("请输入旅行故事", ShadowToast.getTextOfLatestToast());
    }
}
