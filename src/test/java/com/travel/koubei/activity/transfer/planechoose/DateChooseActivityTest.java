/*
 * Checks the flight date picker under Robolectric. It starts the activity with a preDate three
 * days ahead and confirms that the calendar preselects that day. It then gives the calendar a
 * fixed size so its cells are laid out, finds the following day's cell by walking the view tree,
 * and taps it. The tap must set RESULT_OK, carry that day back as a Date extra named "date", and
 * finish the activity.
 */
package com.travel.koubei.activity.transfer.planechoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.widget.timessquare.CalendarCellView;
import com.travel.koubei.widget.timessquare.CalendarPickerView;
import com.travel.koubei.widget.timessquare.MonthCellDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The flight date picker: opens on the date given as preDate and returns the day tapped. */
@RunWith(RobolectricTestRunner.class)
public class DateChooseActivityTest {

    @Test
    public void returnsTheTappedDay() throws Exception {
        // Dates are compared as yyyy-MM-dd strings, so the time of day carried by
        // Calendar.getInstance() never affects equality.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        String preDate = format.format(day.getTime());
        Intent intent = new Intent().putExtra("preDate", preDate);
        DateChooseActivity activity = Robolectric.buildActivity(DateChooseActivity.class, intent).setup().get();
        CalendarPickerView calendar = activity.findViewById(R.id.calendar);
        assertEquals(preDate, format.format(calendar.getSelectedDates().get(0)));

        // An explicit measure and layout gives the picker real bounds, so its month cells exist as
        // laid-out views that can take a click.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 5000);
        // This mutates day to four days ahead. That is the cell tapped, and every later assertion
        // compares against this new value.
        day.add(Calendar.DATE, 1);
        CalendarCellView cell = cell(calendar, format.format(day.getTime()), format);
        cell.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Date picked = (Date) shadowOf(activity).getResultIntent().getSerializableExtra("date");
        assertEquals(format.format(day.getTime()), format.format(picked));
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search for the cell showing date. A cell matches only when its
     * MonthCellDescriptor says it is in the current month, so the same date drawn in a
     * neighbouring month's grid is skipped.
     */
    private static CalendarCellView cell(View view, String date, SimpleDateFormat format) {
        if (view instanceof CalendarCellView) {
            MonthCellDescriptor d = (MonthCellDescriptor) view.getTag();
            return d.isCurrentMonth() && format.format(d.getDate()).equals(date) ? (CalendarCellView) view : null;
        }
        // A view that is not a group ends the loop at once. The first match in child order wins,
        // and null comes back when no descendant matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarCellView found = cell(((ViewGroup) view).getChildAt(i), date, format);
            if (found != null) return found;
        }
        return null;
    }
}
