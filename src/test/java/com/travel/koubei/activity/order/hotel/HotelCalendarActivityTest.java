/*
 * Drives the hotel sites screen into its stay calendar and back, and checks that a date range
 * picked there comes back as the sites screen's check-in and check-out. The sites screen is built
 * for hotel 10001 and the test waits until its list holds two sites. Its tag view then starts the
 * calendar for a result, and the calendar is built from that captured intent. Two days are
 * selected and confirmed. The calendar's result code and intent are then handed to the sites
 * screen with receiveResult, because the two activities are built separately and nothing else
 * links them.
 */
package com.travel.koubei.activity.order.hotel;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.widget.timessquare.CalendarPickerView;
import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The stay's calendar of the hotel sites screen: a new range goes back to the sites. */
@RunWith(RobolectricTestRunner.class)
public class HotelCalendarActivityTest {

    /**
     * Casts without checking, so an id that is missing or is not a TextView fails the test with a
     * NullPointerException or a ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewStayIsHandedBackToTheSites() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelPlatformActivity.class);
        intent.putExtra("jump_to_platform_id", 10001);
        intent.putExtra("jump_to_platform_name", "东京柏悦酒店");
        HotelPlatformActivity sites = Robolectric.buildActivity(HotelPlatformActivity.class, intent).setup().visible().get();
        ListView list = sites.findViewById(R.id.hotel_platform_list);
        // The sites arrive after setup; clicking the tag before both rows are in would start the
        // calendar from a screen that has not loaded yet.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        sites.findViewById(R.id.tag).performClick();
        ShadowActivity.IntentForResult started = shadowOf(sites).getNextStartedActivityForResult();
        HotelCalendarActivity calendar = Robolectric.buildActivity(HotelCalendarActivity.class, started.intent).setup().visible().get();
        // The calendar opens on the check-in the sites screen shows, so the current stay travels
        // in the started intent.
        assertEquals(text(sites, R.id.hotel_start_time), text(calendar, R.id.hotel_start_time));

        // Check-in is ten days after today, so the day is always in the future and the test does
        // not age.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 10);
        String in = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        CalendarPickerView picker = calendar.findViewById(R.id.calendar_view);
        picker.selectDate(day.getTime());
        // The same Calendar is moved three days on, so after the second selectDate it holds the
        // check-out, which is used again in the last assertion.
        day.add(Calendar.DATE, 3);
        picker.selectDate(day.getTime());
        calendar.findViewById(R.id.bottom_sure).performClick();
        assertEquals(in, shadowOf(calendar).getResultIntent().getStringExtra("jump_to_platform_timein"));

        // Replays the calendar's answer into the sites screen as if the calendar had finished
        // normally.
        shadowOf(sites).receiveResult(started.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(in, text(sites, R.id.hotel_start_time));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(sites, R.id.hotel_end_time));
    }
}
