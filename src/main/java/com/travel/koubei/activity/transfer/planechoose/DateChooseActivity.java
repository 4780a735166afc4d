/*
 * Shows a single-selection calendar running from today for one year, preselects the date the
 * caller passed as preDate, and returns the first date the user taps. The chosen Date goes back as
 * the Serializable extra "date" with RESULT_OK. The screen then closes at once, so there is no
 * separate confirm step.
 */
package com.travel.koubei.activity.transfer.planechoose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.widget.timessquare.CalendarCellDecorator;
import com.travel.koubei.widget.timessquare.CalendarPickerView;
import com.travel.koubei.widget.timessquare.MonthCellDescriptor;
import com.travel.koubei.widget.timessquare.TripDecorator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateChooseActivity extends NewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "接送机--航班日期";
        setContentView(R.layout.activity_transfer_calendar);
        CalendarPickerView calendar = (CalendarPickerView) findView(R.id.calendar);
        Calendar maxDate = Calendar.getInstance();
        // With today 2024-03-10, the last selectable day is 2025-03-09 (the end is exclusive).
        maxDate.add(Calendar.YEAR, 1);
        calendar.init(new Date(), maxDate.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        // preDate must be in yyyy-MM-dd form to be parsed; an empty or missing value leaves
        // nothing preselected.
        String preDate = getIntent().getStringExtra("preDate");
        if(!TextUtils.isEmpty(preDate)){
            try {
                Date selectedDate = new SimpleDateFormat("yyyy-MM-dd").parse(preDate);
                calendar.selectDate(selectedDate);
            } catch (ParseException e) {
                // An unparseable preDate is only logged, and the calendar opens with no selection.
                e.printStackTrace();
            }
        }
        List<CalendarCellDecorator> decorators = new ArrayList<>();
        decorators.add(new TripDecorator());
        calendar.setDecorators(decorators);
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(MonthCellDescriptor cell, Date date) {
                Intent intent = new Intent();
                intent.putExtra("date", date);
                // The caller reads this under the same "date" key in its onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }

            // Nothing to undo here, since in this single mode the first selection already closes
            // the screen.
            @Override
            public void onDateUnselected(MonthCellDescriptor cell, Date date) {

            }
        });
    }
}
