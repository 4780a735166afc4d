/*
 * Builds MorePlaceDescribe from a content text and a place name. The content is split into one
 * list row per paragraph, with spaces and blank lines removed, and the title joins the place name
 * with a fixed string. When there is no content at all, no adapter is set.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older destination introduction (extras content, placeName): one row per paragraph of the
 * text, blank lines and spaces dropped; the title names the place.
 */
@RunWith(RobolectricTestRunner.class)
public class MorePlaceDescribeTest {

    /**
     * A null content leaves the extra out entirely, so the screen's path for a missing extra is
     * what gets tested.
     */
    private static MorePlaceDescribe open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorePlaceDescribe.class);
        if (content != null) {
            intent.putExtra("content", content);
        }
        // The place name is always given, because the title is built from it.
        intent.putExtra("placeName", "京都");
        return Robolectric.buildActivity(MorePlaceDescribe.class, intent).setup().get();
    }

    @Test
    public void listsTheParagraphsOfTheIntroduction() {
        // The text holds an ideographic space, ASCII spaces, a \r\n and an empty line; the
        // expected two rows show that all of the spaces go and that the empty line makes no row.
        MorePlaceDescribe screen = open("千年古都，\u3000寺庙林立。\r\n\n 春有樱花， 秋有红叶。\n");
        ListView list = screen.findViewById(R.id.desListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("千年古都，寺庙林立。", list.getAdapter().getItem(0));
        assertEquals("春有樱花，秋有红叶。", list.getAdapter().getItem(1));
        // The title is the place name followed by the destination_jianjie string.
        assertEquals("京都" + screen.getString(R.string.destination_jianjie),
                ((TextView) screen.findViewById(R.id.nameTabTextView)).getText().toString());
    }

    @Test
    public void withoutTextOnlyTheTitleShows() {
        MorePlaceDescribe screen = open(null);
        // Without content the list never gets an adapter, so getAdapter returns null.
        assertNull(((ListView) screen.findViewById(R.id.desListView)).getAdapter());
    }
}
