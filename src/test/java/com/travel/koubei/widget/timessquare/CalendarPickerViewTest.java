/*
 * Drives CalendarPickerView through real cell clicks and checks range selection, single selection
 * with highlighted data, and the exclusive end of the shown period. Each test calls init with a
 * period and a mode. tap() then lays the view out, finds the cell of a date in its own month and
 * clicks it. The listener keeps every tapped cell descriptor in tapped, in order, so the range
 * state handed to the screen can be read back.
 */
package com.travel.koubei.widget.timessquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {
    private CalendarPickerView picker;
    private final List<MonthCellDescriptor> tapped = new ArrayList<>();

    /**
     * clear() zeroes the time fields, so the date is midnight and can equal a cell's date; the
     * fixed year keeps the tests apart from today.
     */
    private static Date day(int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2030, month, dayOfMonth);
        return cal.getTime();
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new CalendarPickerView(activity, null);
        activity.setContentView(picker);
        picker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(MonthCellDescriptor cell, Date date) {
                tapped.add(cell);
            }

            @Override
            public void onDateUnselected(MonthCellDescriptor cell, Date date) {
            }
        });
    }

    /** Taps the day's cell in the month list, as a finger does. */
    private void tap(Date date) {
        // Measuring and laying out before each tap builds the cell views that find() searches.
        picker.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 700, 5000);
        CalendarCellView cell = find(picker, date);
        assertNotNull("no cell for " + date, cell);
        cell.performClick();
    }

    private static CalendarCellView find(View view, Date date) {
        if (view instanceof CalendarCellView) {
            MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
            // A cell of a neighbouring month showing the same date is skipped, so only the cell in
            // the date's own month is clicked.
            return cell.isCurrentMonth() && cell.getDate().equals(date) ? (CalendarCellView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = find(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rangeIsStartThenEndAndATapBeforeTheStartOrAfterARangeStartsOver() {
        // March 2030 to the end of April; May 1st is the exclusive end
        picker.init(day(Calendar.MARCH, 1), day(Calendar.MAY, 1)).inMode(CalendarPickerView.SelectionMode.RANGE);

        tap(day(Calendar.MARCH, 30));
        assertEquals(MonthCellDescriptor.RangeState.NONE, tapped.get(0).getRangeState());
        tap(day(Calendar.APRIL, 2));
        // the end cell tells the screen that a whole range is chosen
        assertEquals(MonthCellDescriptor.RangeState.LAST, tapped.get(1).getRangeState());
        // The count is inclusive: 30 and 31 March and 1 and 2 April make 4.
        assertEquals(4, picker.getTotalDays());
        assertEquals(day(Calendar.MARCH, 30), picker.getStartDay());
        assertEquals(day(Calendar.APRIL, 2), picker.getEndDay());

        // A tap after a complete range starts a new one holding only that day.
        tap(day(Calendar.APRIL, 10));
        assertEquals(Arrays.asList(day(Calendar.APRIL, 10)), picker.getSelectedDates());
        assertEquals(MonthCellDescriptor.RangeState.NONE, tapped.get(2).getRangeState());
        // A tap before the current start also starts over instead of making a backwards range.
        tap(day(Calendar.APRIL, 5));
        assertEquals(Arrays.asList(day(Calendar.APRIL, 5)), picker.getSelectedDates());

        // outside [min, max) nothing is selectable
        assertFalse(picker.selectDate(day(Calendar.MAY, 1)));
        assertFalse(picker.selectDate(day(Calendar.FEBRUARY, 28)));
        // The refused dates leave the selection at 5 April alone.
        assertEquals(1, picker.getTotalDays());
    }

    @Test
    public void preselectedDatesBecomeTheRangeWhateverTheirOrder() {
        picker.init(day(Calendar.MARCH, 1), day(Calendar.APRIL, 1))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(Arrays.asList(day(Calendar.MARCH, 12), day(Calendar.MARCH, 10)));
        // 10 to 12 March inclusive is 3 days, and the earlier date becomes the start though it was
        // given second.
        assertEquals(3, picker.getTotalDays());
        assertEquals(day(Calendar.MARCH, 10), picker.getStartDay());
        assertEquals(day(Calendar.MARCH, 12), picker.getEndDay());
    }

    @Test
    public void singleModeKeepsOneDayAndHighlightedCellsCarryTheirData() {
        List<Pair<Date, Object>> highlighted = new ArrayList<>();
        highlighted.add(new Pair<Date, Object>(day(Calendar.JUNE, 3), "128"));
        picker.init(day(Calendar.JUNE, 1), day(Calendar.JULY, 1))
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withHighlightedDates3(highlighted);
        tap(day(Calendar.JUNE, 3));
        assertTrue(tapped.get(0).isHighlighted());
        // The object paired with 3 June reaches the listener through the cell.
        assertEquals("128", tapped.get(0).getData());
        tap(day(Calendar.JUNE, 4));
        assertFalse(tapped.get(1).isHighlighted());
        assertEquals(Arrays.asList(day(Calendar.JUNE, 4)), picker.getSelectedDates());
    }

    @Test
    public void anEndWithATimeOfDayStillLeavesItsDayOut() {
        // the product calendar ends at the first of the next month at the time it was opened
        Date end = new Date(day(Calendar.JULY, 1).getTime() + 9 * 3600 * 1000L);
        picker.init(day(Calendar.JUNE, 1), end);
        assertFalse("July 1st is the exclusive end", picker.selectDate(day(Calendar.JULY, 1)));
        // A single adapter entry, June, means July is not listed, even though the end falls on the
        // morning of its first day.
        assertEquals(1, picker.getAdapter().getCount());
    }
}
