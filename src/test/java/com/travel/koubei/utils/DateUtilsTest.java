/*
 * Checks DateUtils' night counts, day arithmetic, parsing and relative-time labels. The Berlin
 * case changes the JVM-wide default time zone, so the zone found at construction is put back after
 * every test and later tests see the machine's zone.
 */
package com.travel.koubei.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtilsTest {

    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void nightsBetweenCheckInAndCheckOut() {
        // 2017 is not a leap year, so 27 February to 2 March is 3 nights.
        assertEquals(3, DateUtils.getDay("2017-02-27", "2017-03-02"));
        // the night of the clock change has 23 hours and still counts as one night
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // The clocks moved forward during these two nights, so they span 47 hours; dividing by 24
        // hours and truncating would give 1.
        assertEquals(2, DateUtils.getDay("2017-03-25", "2017-03-27"));
        // An empty check-in gives 0 rather than an exception.
        assertEquals(0, DateUtils.getDay("", "2017-03-27"));
    }

    @Test
    public void tripDaysAndCalendarDays() throws Exception {
        // day N of a trip is the departure plus N-1 days, shown as MM.dd
        Date departure = DateUtils.parseDate("2016-12-30");
        // 3 days after 30 December crosses into the next year and gives 01.02.
        assertEquals("01.02", DateUtils.dateToString(DateUtils.addDays(departure, 3), "MM.dd"));

        Calendar calendar = DateUtils.getStringCalendar("2016-02-29");
        assertEquals(2016, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, calendar.get(Calendar.MONTH));
        assertEquals(29, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals("2016-02-29", DateUtils.getDayString(calendar));

        // an unreadable day opens the picker on today
        assertEquals(DateUtils.getDayString(Calendar.getInstance()), DateUtils.getDayString(DateUtils.getStringCalendar("")));
        // A day in another pattern is not parsed and gives null.
        assertNull(DateUtils.getStringDate("29/02/2016"));
    }

    @Test
    public void creationTimeAndHowLongAgo() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // the creation time is given in milliseconds
        assertEquals(format.format(new Date(now)), DateUtils.convertSecondsToMMDDHHMMSSString(now));

        assertEquals("刚刚", DateUtils.getStandardDate(format.format(new Date(now - 20 * 1000L))));
        assertEquals("5分钟前", DateUtils.getStandardDate(format.format(new Date(now - 5 * 60 * 1000L - 5000))));
        assertEquals("3小时前", DateUtils.getStandardDate(format.format(new Date(now - 3 * 3600 * 1000L - 5000))));
        assertEquals("2天前", DateUtils.getStandardDate(format.format(new Date(now - 2 * 86400 * 1000L - 5000))));
        // An older time is shown as its date alone, and a text that is not a time comes back
        // unchanged.
        assertEquals("2015-06-01", DateUtils.getStandardDate("2015-06-01 08:30:00"));
        assertEquals("昨天", DateUtils.getStandardDate("昨天"));
    }
}
