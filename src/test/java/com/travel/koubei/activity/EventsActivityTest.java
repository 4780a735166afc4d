/*
 * Loads EventsActivity against StubServer and waits with OlderUserScreens.idleUntil until the list
 * has rows. It checks that only the event without a channel is listed. Tapping that event starts
 * EventsContentActivity with the event's image address in the url extra.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Test
    public void theEventsOfNoChannelAreListedAndOneOpensItsPage() {
        EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.eventsListView);
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        // the seed's second event is only for the "store" channel, which this build has not
        assertEquals(1, list.getAdapter().getCount());

        // Position 0 is the only row, so the started intent must belong to the channel-free event.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventsContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.trip-app.example/img/event-sakura.png", page.getStringExtra("url"));
    }
}
