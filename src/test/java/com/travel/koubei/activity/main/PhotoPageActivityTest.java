/*
 * Opens two photo walls one after the other, then clicks a photo on the first and checks that
 * BrowserPhotoActivity receives the first wall's recordId. Opening the second wall must not change
 * the place the first wall uses.
 */
package com.travel.koubei.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A place's photo wall, as the detail screen's cover opens it (recordId, hotelName, page = the module's index). */
@RunWith(RobolectricTestRunner.class)
public class PhotoPageActivityTest {

    @Test
    public void aWallKeepsItsOwnPlaceWhenAnotherWallOpens() {
        TestNet.up();
        PhotoPageActivity sensoji = open("30001", "浅草寺");
        RecyclerView photos = sensoji.findViewById(R.id.recyclerView);
        // Waits until child 1 of the first wall is an image, since that is the view clicked later.
        TestNet.await(() -> photos.getAdapter().getItemCount() > 2 && photos.getChildAt(1) instanceof ImageView);
        PhotoPageActivity skytree = open("30002", "东京晴空塔");
        RecyclerView others = skytree.findViewById(R.id.recyclerView);
        TestNet.await(() -> others.getChildAt(1) instanceof ImageView);

        // back on the first wall, a photo opens the browser for that wall's place
        photos.getChildAt(1).performClick();
        Intent browse = shadowOf(sensoji).getNextStartedActivity();
        assertEquals(BrowserPhotoActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("30001", browse.getStringExtra("recordId"));
    }

    private static PhotoPageActivity open(String recordId, String name) {
        // Page 2 stands for the module index the detail screen passes.
        Intent intent = new Intent().putExtra("recordId", recordId).putExtra("hotelName", name).putExtra("page", 2);
        return Robolectric.buildActivity(PhotoPageActivity.class, intent).setup().get();
    }
}
