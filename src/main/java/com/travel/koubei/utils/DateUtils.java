/*
 * Static conversions between Date, Calendar and the two text patterns, plus day arithmetic and a
 * relative "how long ago" label. Each call builds its own SimpleDateFormat, because that class is
 * not thread-safe and several threads may call the helpers at once. Parsing and formatting use the
 * default time zone.
 */
package com.travel.koubei.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the backend and the calendars exchange them: days as "yyyy-MM-dd", times as
 * "yyyy-MM-dd HH:mm:ss".
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static final String DAY_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * DAY is always 24 hours, so a day that crosses a clock change differs from it by an hour.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * null when the text is no "yyyy-MM-dd" day.
     */
    public static Date getStringDate(String day) {
        try {
            // The formatter is lenient by default, so 2017-02-30 reads as 2017-03-02, and text
            // after a valid day is ignored; null or unmatched text is caught.
            return new SimpleDateFormat(DAY_PATTERN).parse(day);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike getStringDate, a bad day throws ParseException to the caller.
     */
    public static Date parseDate(String day) throws ParseException {
        return new SimpleDateFormat(DAY_PATTERN).parse(day);
    }

    public static String getDateString(Date date) {
        return dateToString(date, DAY_PATTERN);
    }

    public static String getDayString(Calendar calendar) {
        return getDateString(calendar.getTime());
    }

    /**
     * The day as a Calendar; today when the text is no day.
     */
    public static Calendar getStringCalendar(String day) {
        // Starts from the current moment, so a parsed day ends at midnight, while unreadable text
        // keeps the present time.
        Calendar calendar = Calendar.getInstance();
        Date date = getStringDate(day);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over months and years, e.g. 2017-02-27 plus 3 gives 2017-03-02; a
        // negative count goes back.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Nights between check-in and check-out, e.g. 2017-03-01 to 2017-03-04 gives 3; 0 when a day
     * can't be read.
     */
    public static int getDay(String checkIn, String checkOut) {
        Date in = getStringDate(checkIn);
        Date out = getStringDate(checkOut);
        // Either day being unreadable gives 0 rather than an exception; a check-out before
        // check-in gives a negative count.
        if (in == null || out == null) {
            return 0;
        }
        // rounding keeps a daylight-saving hour from losing a day
        return (int) Math.round((out.getTime() - in.getTime()) / (double) DAY);
    }

    /**
     * The moment as "yyyy-MM-dd HH:mm:ss"; it takes milliseconds, as System.currentTimeMillis()
     * gives them.
     */
    public static String convertSecondsToMMDDHHMMSSString(long millis) {
        return dateToString(new Date(millis), TIME_PATTERN);
    }

    /**
     * How long ago a "yyyy-MM-dd HH:mm:ss" time was: 刚刚, N分钟前, N小时前, N天前 within a week,
     * else the day itself. Text that is no time is returned as it is.
     */
    public static String getStandardDate(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(TIME_PATTERN).parse(time);
        } catch (Exception e) {
            return time;
        }
        // A future time gives a negative difference, which falls under a minute and shows 刚刚.
        long ago = System.currentTimeMillis() - date.getTime();
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            // Integer division drops the remainder, e.g. 150 seconds ago gives 2分钟前.
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            // E.g. 90 minutes ago gives 1小时前.
            return ago / HOUR + "小时前";
        } else if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        // Seven days or more shows only the day, e.g. "2017-03-01", without the time.
        return getDateString(date);
    }
}
