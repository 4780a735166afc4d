/*
 * Opens three display-only screens of the older version under Robolectric, each without any
 * server. EventsContentActivity must load the url extra into its WebView. MoreActivity must show
 * some text. TestFragment2Activity is finished by one of its click listeners but not by the other.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older version's pages that only show something: an event's page, "more", the test page. */
@RunWith(RobolectricTestRunner.class)
public class OlderInfoScreensTest {

    @Test
    public void anEventsPageLoadsTheEventsUrl() {
        // The screen reads only the url extra, so an Intent with no component is enough here.
        Intent intent = new Intent().putExtra("url", "https://www.trip-app.example/img/event-sakura.png");
        EventsContentActivity screen = Robolectric.buildActivity(EventsContentActivity.class, intent).setup().get();
        WebView page = screen.findViewById(R.id.contentWebView);
        // The shadow records the last loadUrl call, which shows the extra was passed on unchanged.
        assertEquals("https://www.trip-app.example/img/event-sakura.png", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void moreShowsItsText() {
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Only a non-empty text is required, so changing the wording does not break the test.
        assertTrue(((TextView) screen.findViewById(R.id.desTextView)).getText().length() > 0);
    }

    @Test
    public void theTestPagesCloseListenerClosesIt() {
        TestFragment2Activity screen = Robolectric.buildActivity(TestFragment2Activity.class).setup().get();
        // Clicking TestFragment2ActivityClosure2 leaves the screen open, while the
        // TestFragment2ActivityClosure click below finishes it.
        new TestFragment2ActivityClosure2(screen).onClick(null);
        assertTrue(!screen.isFinishing());
        new TestFragment2ActivityClosure(screen).onClick(null);
        assertTrue(screen.isFinishing());
    }
}
