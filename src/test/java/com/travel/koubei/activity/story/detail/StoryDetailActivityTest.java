/*
 * Fetches story 90001 through TravelApi and opens StoryDetailActivity with it as the "story"
 * extra. The class Config sets a tall 400x1400dp window so several rows are laid out at once. Row
 * 0 is the refresh header, row 1 the story and rows from 2 on are replies. Comments are sent
 * through the bottom edit box, and a touch on a reply's answer text aims the next send at that
 * reply. The server's reply count, read again through TravelApi, checks posts and deletions.
 */
package com.travel.koubei.activity.story.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.bean.StoryDetailBean;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A story (the wall and the notices pass it as "story"): its replies, a comment and an answer to
 * a reply posted, a reply deleted by the story's owner, and the owner deleting the story.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class StoryDetailActivityTest {

    private StoryDetailActivity screen;
    /**
     * The reply list is looked up once in up() and used by every helper.
     */
    private RecyclerView replies;

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
        // TestNet.call runs the API call and returns its bean, so the screen gets the same story
        // the server holds.
        StoryDetailBean detail = TestNet.call(cb -> TravelApi.storyDetail("90001", "", "", cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("story", detail.getStory());
        screen = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        replies = screen.findViewById(R.id.replyRecycler);
        // refresh header, story header, then the replies
        TestNet.await(() -> replies.findViewHolderForAdapterPosition(2) != null
                && replies.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content) != null);
    }

    private View row(int position) {
        // Waits until the holder at that position exists, since rows bind after replies arrive.
        TestNet.await(() -> replies.findViewHolderForAdapterPosition(position) != null);
        return replies.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void send(String words) {
        ((EditText) screen.findViewById(R.id.sendEdit)).setText(words);
        screen.findViewById(R.id.sendText).performClick();
    }

    private static int replyCount() {
        // Reads page 1 of the story's replies straight from the server, apart from what the screen
        // shows.
        return TestNet.<StoryReplysBean>call(cb -> TravelApi.storyReplys("90001", "", "", 1, cb)).getReplyCount();
    }

    @Test
    public void repliesArePostedAnsweredAndDeleted() {
        assertEquals("浅草寺的清晨很安静", text(row(1), R.id.content));
        // The story row's review label counts its replies, one at the start.
        assertEquals("评论(1)", text(row(1), R.id.review));
        assertEquals("清晨的浅草寺真美", text(row(2), R.id.content));

        send("谢谢！");
        // Sending a comment raises the label to 评论(2), and the new reply is added below the
        // existing one at row 3.
        TestNet.await(() -> "评论(2)".equals(text(row(1), R.id.review)));
        assertEquals("谢谢！", text(row(3), R.id.content));

        // a finger on the row's 回复
        View replyText = row(2).findViewById(R.id.replyText);
        int[] at = new int[2];
        replyText.getLocationInWindow(at);
        // The touch lands at the centre of the answer text, so the next send becomes an answer to
        // row 2's reply.
        Ui.finger(screen, at[0] + replyText.getWidth() / 2f, at[1] + replyText.getHeight() / 2f, 0);
        send("下次一起去");
        // The server count reaches three once the answer is stored.
        TestNet.await(() -> replyCount() == 3);
        // until the list is drawn again, row 4 may still be the list's footer
        TestNet.await(() -> row(4).findViewById(R.id.reply) != null && text(row(4), R.id.reply).contains("@阿杰"));

        // the story's owner may delete 阿杰's reply
        row(2).findViewById(R.id.deleteText).performClick();
        // Deleting asks for confirmation; the dialog's OK button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        // The count goes back to two after the deletion.
        TestNet.await(() -> replyCount() == 2);
    }

    @Test
    public void ownerDeletesTheStory() {
        ((TitleView) screen.findViewById(R.id.titleView)).mRightLinear.performClick();
        RecyclerView menu = screen.findViewById(R.id.shareRecycler);
        // The title bar's right button opens a menu list; position 1 is the delete entry for the
        // story's owner.
        TestNet.await(() -> menu.findViewHolderForAdapterPosition(1) != null);
        assertEquals("删除", text(menu.findViewHolderForAdapterPosition(1).itemView, R.id.text));
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        TestNet.await(screen::isFinishing);
        // The screen finishes with result code 666 after the story is deleted.
        assertEquals(666, shadowOf(screen).getResultCode());
        StorysBean wall = TestNet.call(cb -> TravelApi.storys("1001", "", "", 10, 1, cb));
        // The city's wall, read through the API, has one story left after the deletion.
        assertEquals(1, wall.getStorys().size());
    }
}
