/*
 * Checks that the share screen, opened with an attraction's image bytes, page, score, name and
 * record id, hands the attraction on to WeiboShareActivity when its Sina row is tapped, and then
 * finishes. The Intent is built by hand, so its extras are the only input and no network setup is
 * needed.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void anAttractionIsHandedToTheWeiboShare() {
        // as the older attraction detail opens it
        Intent intent = new Intent().putExtra("imageData", new byte[] {1, 2, 3}).putExtra("imageDataWX", new byte[] {1})
                .putExtra("page", 2).putExtra("score", "9.1").putExtra("name", "浅草寺")
                .putExtra("module", "attraction").putExtra("recordId", "30001");
        // setup() runs create, start and resume, so the row's click listener is in place before
        // the click below.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        screen.findViewById(R.id.sinaSinaLinearLayout).performClick();
        // getNextStartedActivity returns the start the click recorded; if the click started
        // nothing, it returns null and getComponent fails.
        Intent weibo = shadowOf(screen).getNextStartedActivity();
        // The name, record id and page must arrive unchanged; the page travels as an int, so
        // getIntExtra's default of 0 would show a missing extra.
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("浅草寺", weibo.getStringExtra("name"));
        assertEquals("30001", weibo.getStringExtra("recordId"));
        assertEquals(2, weibo.getIntExtra("page", 0));
        assertTrue(screen.isFinishing());
    }
}
