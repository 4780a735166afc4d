/*
 * Lets the user choose a check-in and check-out date range for a hotel, starting from two
 * yyyy-MM-dd strings passed in, and returns the chosen pair. onCreate reads the extras, or
 * finishes at once if there are none, then looks up the views and calls initViews. initViews fills
 * the labels and preselects the incoming dates in a range-mode calendar running from today to one
 * year ahead. The selection listener keeps the start, end and night-count labels in step with each
 * tap. The confirm button orders the first and last selected dates and sends them back under the
 * keys they arrived with.
 */
package com.travel.koubei.activity.order.hotel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.timessquare.CalendarCellDecorator;
import com.travel.koubei.widget.timessquare.CalendarPickerView;
import com.travel.koubei.widget.timessquare.HotelDecorator;
import com.travel.koubei.widget.timessquare.MonthCellDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HotelCalendarActivity extends BaseActivity implements View.OnClickListener{

    private SimpleDateFormat simpleDateFormat;
    private TextView bottomCancel, bottomSure;
    private CalendarPickerView pickerView;
    private Calendar nextYear;
    private Calendar lastYear;
    private TextView hotelStartTime;
    private TextView hotelEndTime;
    private TextView totalDay;
    private String timeIn;
    private String timeOut;
    /**
     * inday and outday start as the incoming strings and change only when the user confirms, so
     * they hold exactly what is returned.
     */
    private String inday;
    private String outday;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        activityName="酒店预订--入住时间日历";
        nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR,-1);
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null)
        {
            // The format is created only inside this branch, and initViews and its listener depend
            // on it. Its pattern must match the incoming strings, or parse throws.
            simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            timeIn = bundle.getString("jump_to_platform_timein");
            timeOut = bundle.getString("jump_to_platform_timeout");
            ((TitleBar)findViewById(R.id.titleView)).setTitle( bundle.getString("jump_to_platform_name"));
            inday=timeIn;
            outday=timeOut;
            findView();
            // If an incoming date string cannot be parsed, the exception is caught here. initViews
            // then stops after the buttons and labels are set, before the calendar is initialised.
            try {
                initViews();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else
            finish();
    }

    private void findView() {
        bottomCancel = (TextView) findView(R.id.bottom_cancel);
        bottomSure = (TextView) findView(R.id.bottom_sure);
        pickerView = (CalendarPickerView) findView(R.id.calendar_view);
        hotelStartTime = (TextView) findView(R.id.hotel_start_time);
        hotelEndTime = (TextView) findView(R.id.hotel_end_time);
        totalDay = (TextView) findView(R.id.total_day);
    }

    /**
     * 初始化页面
     * @throws ParseException
     */
    private void initViews() throws ParseException {
        bottomCancel.setOnClickListener(this);
        bottomSure.setOnClickListener(this);
        hotelStartTime.setText(timeIn);
        hotelEndTime.setText(timeOut);
        totalDay.setText( getString(R.string.days_in, DateUtils.getDay(timeIn,timeOut)+""));
        final Calendar today = Calendar.getInstance();
        ArrayList<Date> dates = new ArrayList<Date>();
        // One Calendar is reused only to convert each parsed string into a Date, so the list holds
        // check-in first and check-out second.
        today.setTime(simpleDateFormat.parse(timeIn));
        dates.add(today.getTime());
        today.setTime(simpleDateFormat.parse(timeOut));
        dates.add(today.getTime());
        List<CalendarCellDecorator> decorators=new ArrayList<CalendarCellDecorator>();
        decorators.add(new HotelDecorator());
        Collections.emptyList();
        pickerView.setDecorators(decorators);
        // Selectable dates run from now to one year ahead, and range mode lets two taps define
        // check-in and check-out.
        pickerView.init(new Date(),nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);
        pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(MonthCellDescriptor cell, Date date) {
                Calendar cal1=Calendar.getInstance();
                // When the tapped cell is an end of the range, both ends are read back from the
                // picker and shown, and the end label turns green. Any other state is treated as a
                // lone start date: the end shows "N/A" in grey and the night count is hidden until
                // a second date completes the range.
                if (cell.getRangeState()== MonthCellDescriptor.RangeState.FIRST||
                        cell.getRangeState()== MonthCellDescriptor.RangeState.LAST)
                {
                    totalDay.setVisibility(View.VISIBLE);
                    cal1.setTime(pickerView.getStartDay());
                    String temp1 = DateUtils.getDayString(cal1);
                    hotelStartTime.setText(temp1);
                    cal1.setTime(pickerView.getEndDay());
                    String temp2 = DateUtils.getDayString(cal1);
                    hotelEndTime.setText(temp2);
                    hotelEndTime.setTextColor(Color.parseColor("#3ad2a2"));
                    // count the nights of the newly selected range
                    int myDay=DateUtils.getDay(simpleDateFormat.format(pickerView.getStartDay()),
                            simpleDateFormat.format(pickerView.getEndDay()));
                    totalDay.setText(getString(R.string.days_in, myDay+""));
                }
                else
                {
                    cal1.setTime(date);
                    hotelStartTime.setText(DateUtils.getDayString(cal1));
                    hotelEndTime.setText("N/A");
                    totalDay.setVisibility(View.GONE);
                    hotelEndTime.setTextColor(Color.parseColor("#A2A2A2"));
                }
            }

            @Override
            public void onDateUnselected(MonthCellDescriptor cell, Date date) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult, so the opening page gets the default
        // cancelled result and no dates.
        switch (v.getId())
        {
            case R.id.bottom_cancel:
                finish();
                break;
            case R.id.bottom_sure:
                // The earlier of the first and last selected dates is used as check-in, found by
                // comparing milliseconds so either order works. With a single selected date,
                // get(0) is read twice, the else branch runs, and check-in and check-out become
                // the same day.
                Date date1=pickerView.getSelectedDates().get(0);
                Date date2=pickerView.getSelectedDates().get(pickerView.getSelectedDates().size() - 1);
                if (date1.getTime()<date2.getTime())
                {
                    inday=simpleDateFormat.format(date1);
                    outday=simpleDateFormat.format(date2);
                }
                else
                {
                    outday=simpleDateFormat.format(date1);
                    inday=simpleDateFormat.format(date2);
                }
                Intent intent1 = new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("jump_to_platform_timein",inday);
                bundle.putString("jump_to_platform_timeout",outday);
                intent1.putExtras(bundle);
                // The result reuses the extra keys read in onCreate, under result code 1, so the
                // new dates are read back the same way they were sent.
                setResult(1, intent1);
                finish();
                break;
        }
    }
}
