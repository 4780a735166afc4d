/*
 * Draws one calendar day as centred text in a square cell; the picker's month adapter sets its
 * tag, text, colour, enabled state and click listener.
 */
package com.travel.koubei.widget.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One day of the calendar; its tag is the day's MonthCellDescriptor.
 */
public class CalendarCellView extends TextView {

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square cells: as tall as they are wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
