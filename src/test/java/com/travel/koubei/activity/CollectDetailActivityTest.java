/*
 * Opens CollectDetailActivity with collectId 1 against TestNet's fresh seed and waits, via
 * OlderUserScreens.idleUntil, for the collection row plus its places. It then checks two paths.
 * Tapping a place starts AttractionDetailActivity for that record. The collection row's share
 * button starts ShareActivity with the name and two image byte arrays.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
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

        // Position 1 is the first temple, after the collection's own row at 0; no row view is
        // passed, only the position and id 0.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(30001, detail.getIntExtra("recordId", 0));
    }

    @Test
    public void aCollectionIsSharedAsAPictureOfIt() {
        Intent intent = new Intent().putExtra("collectId", 1).putExtra("page", 1);
        CollectDetailActivity screen = Robolectric.buildActivity(CollectDetailActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.listListView);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        // the share button of the collection's own row (this version keeps it hidden)
        list.getAdapter().getView(0, null, list).findViewById(R.id.shareImageView).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Tokyo temples", share.getStringExtra("name"));
        byte[] picture = share.getByteArrayExtra("imageData");
        // Decoding proves imageData is a real bitmap rather than just some bytes; imageDataWX is
        // only checked to be present.
        assertTrue(BitmapFactory.decodeByteArray(picture, 0, picture.length).getHeight() > 0);
        assertNotNull(share.getByteArrayExtra("imageDataWX"));
    }
}
