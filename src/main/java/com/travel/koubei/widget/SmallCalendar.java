/*
 * Inflates a small layout and fills it with the short weekday name and the day of month of a given
 * date, read through a Calendar in the default time zone.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.Calendar;
import java.util.Date;

public class SmallCalendar extends RelativeLayout {

    private TextView week;
    private TextView date;
    private String[] weekName;

    public SmallCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View parent = LayoutInflater.from(context).inflate(R.layout.item_small_calendar, this, true);
        week = (TextView) parent.findViewById(R.id.week);
        date = (TextView) parent.findViewById(R.id.date);
        weekName = getResources().getStringArray(R.array.week_simple);
    }

    public void setDate(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week_simple needs seven entries
        // starting with Sunday.
        int weekInt = calendar.get(Calendar.DAY_OF_WEEK);
        week.setText(weekName[weekInt - 1]);
        this.date.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
    }
}
