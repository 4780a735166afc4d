/*
 * Sets a hotel calendar cell's text and background from the MonthCellDescriptor stored as the
 * view's tag. Range state is checked before anything else: the FIRST and LAST days show the
 * hotel_in or hotel_out string above the day number, and MIDDLE days show the number on the
 * bg_circle_selected drawable. Outside a range, an unselected today shows the today string in
 * #3ad2a2, and other days show the number on a selected or white background.
 */
package com.travel.koubei.widget.timessquare;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;

import java.util.Date;

/** Styler for each day's cell. */
public class HotelDecorator implements CalendarCellDecorator {

    public HotelDecorator() {

    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        // The tag must be a MonthCellDescriptor; any other tag fails this cast.
        MonthCellDescriptor cell = (MonthCellDescriptor) cellView.getTag();
        SpannableString calString = null;

        if (cell.getRangeState() == MonthCellDescriptor.RangeState.FIRST) {
            // Two lines: the resource string, a newline, then the day of month from Date.getDate,
            // for example the hotel_in text followed by "\n15".
            String mDate = MtaTravelApplication.getInstance().getString(R.string.hotel_in) + "\n" + Integer.toString(date.getDate());
            calString = new SpannableString(mDate);
            cellView.setBackgroundResource(R.drawable.calendar_bg_start);
        } else if (cell.getRangeState() == MonthCellDescriptor.RangeState.LAST) {
            String mDate = MtaTravelApplication.getInstance().getString(R.string.hotel_out) + "\n" + Integer.toString(date.getDate());
            calString = new SpannableString(mDate);
            cellView.setBackgroundResource(R.drawable.calendar_bg_end);
        } else if (cell.getRangeState() == MonthCellDescriptor.RangeState.MIDDLE) {
            String mDate = Integer.toString(date.getDate());
            calString = new SpannableString(mDate);
            cellView.setBackgroundResource(R.drawable.bg_circle_selected);
        } else {
            if (cell.isToday()) {
                if (cell.isSelected()) {
                    String mDate = Integer.toString(date.getDate());
                    calString = new SpannableString(mDate);
                    cellView.setBackgroundResource(R.drawable.calendar_bg_selected);
                } else {
                    String mDate = MtaTravelApplication.getInstance().getString(R.string.today);
                    calString = new SpannableString(mDate);
                    // The span covers the whole label, so the today text is drawn entirely in the
                    // one colour.
                    calString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ad2a2")), 0, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    cellView.setBackgroundResource(R.color.white);
                }
            } else {
                if (cell.isSelected()) {
                    cellView.setBackgroundResource(R.drawable.calendar_bg_selected);
                } else {
                    cellView.setBackgroundResource(R.color.white);
                }

                String mDate = Integer.toString(date.getDate());
                calString = new SpannableString(mDate);
            }
        }
        // Every branch assigns calString, so the cell always receives text.
        cellView.setText(calString);
    }
}
