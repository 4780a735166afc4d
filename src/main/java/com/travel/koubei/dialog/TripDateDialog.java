/*
 * Shows a date picker for a trip that accepts only days strictly after today. The picker opens on
 * the given time. The positive button formats the chosen day as yyyy-MM-dd and passes it with a
 * Calendar to OnDateRetrieveListener, and any other choice shows a toast instead.
 */
package com.travel.koubei.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.travel.koubei.R;
import com.travel.koubei.utils.T;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 行程选择时间
 */
@SuppressWarnings("deprecation")
public class TripDateDialog extends DatePickerDialog {

    private OnDateRetrieveListener onDateRetrieveListener;

    /**
     * Uses the current date as the base fields before time is applied.
     */
    public TripDateDialog(final Context context, Calendar time) {
        this(context, time, Calendar.getInstance());
    }

    @SuppressLint("SimpleDateFormat")
    public TripDateDialog(final Context context, Calendar time, final Calendar calendar) {
        // A null listener is passed because the positive button is replaced below. The calendar
        // argument only seeds the first fields, and updateDate then moves the picker to time.
        super(context, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        this.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE));

        setButton(BUTTON_POSITIVE, context.getString(R.string.tips_complete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                DatePicker datePicker = getDatePicker();
                Calendar calendar1 = Calendar.getInstance();
                // Today's date string is taken before the calendar is changed, so it serves as the
                // lower bound.
                String currentTime = df.format(calendar1.getTime());
                calendar1.set(Calendar.YEAR, datePicker.getYear());
                calendar1.set(Calendar.MONTH, datePicker.getMonth());
                calendar1.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                String time = df.format(calendar1.getTime());
                // The pattern is fixed-width and zero-padded in year, month, day order, so string
                // order matches date order. Today compares equal and is rejected along with any
                // earlier day.
                if (time.compareTo(currentTime) > 0) {
                    if (onDateRetrieveListener != null) {
                        // The Calendar keeps the current time of day; only its date fields are
                        // changed.
                        onDateRetrieveListener.onDataRetrieve(time, calendar1);
                    }

                } else {
                    T.show(context, R.string.choice_date_tips);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //取消
            }
        });
    }

    public interface OnDateRetrieveListener {
        void onDataRetrieve(String time, Calendar calendar);
    }

    public TripDateDialog setOnDateRetrieveListener(OnDateRetrieveListener onDateRetrieveListener) {
        this.onDateRetrieveListener = onDateRetrieveListener;
        return this;
    }
}
