/*
 * Sets a trip calendar cell's text and background from the MonthCellDescriptor tag, checking range
 * state before today or selection. Range ends get the calendar_trip_start and calendar_trip_end
 * drawables. Middle days get a flat background colour with tinted text. An unselected today gets
 * white text on calendar_bg_grey, and other days get a selected or white background. Every cell
 * shows its day of month.
 */
package com.travel.koubei.widget.timessquare;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.travel.koubei.R;

import java.util.Date;

/**
 * Styler for each day's cell.
 */
public class TripDecorator implements CalendarCellDecorator {

    public TripDecorator() {

    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {

        // The cast assumes the tag is a MonthCellDescriptor.
        MonthCellDescriptor cell = (MonthCellDescriptor) cellView.getTag();
        SpannableString calString = null;

        String mDate;
        if (cell.getRangeState() == MonthCellDescriptor.RangeState.FIRST) {
            mDate = Integer.toString(date.getDate());
            calString = new SpannableString(mDate);
            cellView.setBackgroundResource(R.drawable.calendar_trip_start);
        } else if (cell.getRangeState() == MonthCellDescriptor.RangeState.LAST) {
            mDate = Integer.toString(date.getDate());
            calString = new SpannableString(mDate);
            cellView.setBackgroundResource(R.drawable.calendar_trip_end);
        } else if (cell.getRangeState() == MonthCellDescriptor.RangeState.MIDDLE) {
            mDate = Integer.toString(date.getDate());
            calString = new SpannableString(mDate);
            // Middle days get a plain colour instead of a drawable, and their text is tinted by
            // the span below.
            cellView.setBackgroundColor(Color.parseColor("#D8F6EC"));
            calString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff778088")), 0, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            if (cell.isToday()) {
                if (cell.isSelected()) {
                    mDate = Integer.toString(date.getDate());
                    calString = new SpannableString(mDate);
                    cellView.setBackgroundResource(R.drawable.calendar_bg_selected);
                } else {
                    mDate = Integer.toString(date.getDate());
                    calString = new SpannableString(mDate);
                    // White text so the number shows over the calendar_bg_grey background.
                    calString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mDate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    cellView.setBackgroundResource(R.drawable.calendar_bg_grey);
                }
            } else {
                if (cell.isSelected()) {
                    cellView.setBackgroundResource(R.drawable.calendar_bg_selected);
                } else {
                    cellView.setBackgroundResource(R.color.white);
                }

                mDate = Integer.toString(date.getDate());
                calString = new SpannableString(mDate);
            }
        }

        // Size and text are set after the branches, so every state gets the same text size of 14.
        cellView.setTextSize(14f);
        cellView.setText(calString);
    }

}
