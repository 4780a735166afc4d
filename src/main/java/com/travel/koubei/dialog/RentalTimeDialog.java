/*
 * Shows a dialog for choosing a car-rental pick-up and drop-off date and time, each edited through
 * its own RentalTimePicker. Tapping a row opens that picker preset with the stored Calendar and
 * "HH:mm" string, and the picker's OK callback writes both values back into this dialog's fields
 * and labels. The caller seeds both values through setPickUpCalendar and setDropOffCalendar before
 * rows or OK are tapped, because the fields have no other initial value. On OK the times are
 * merged into the calendars, and the caller's listener fires only when drop-off is strictly later
 * than pick-up; otherwise a message is shown and the dialog stays open.
 */
package com.travel.koubei.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.util.Calendar;

/**
 * 租车取车和还车时间选择对话框
 */
public class RentalTimeDialog implements View.OnClickListener {

    private Context mContext;
    private String CAUTION = "";
    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (value 1) reads index 0.
     */
    private String[] weekStrCn;

    private RentalTimePicker pickUpPicker;
    private RentalTimePicker dropOffPicker;

    private TextView tvPickUpTime;
    private TextView tvDropOffTime;
    private TextView tvPickUpDate;
    private TextView tvDropOffDate;

    private AlertDialog dialog;

    /**
     * Chosen pick-up day; dropIsAfter overwrites its hour and minute from pickUpTimeStr when OK is
     * pressed.
     */
    private Calendar pickUpCalendar;
    private Calendar dropOffCalendar;

    /**
     * Pick-up clock time as "HH:mm", split on ':' by dropIsAfter and RentalTimePicker.setTime.
     */
    private String pickUpTimeStr;
    private String dropOffTimeStr;

    private OnOkClickedListener onOkClickedListener;

    @SuppressWarnings("deprecation")
	public RentalTimeDialog(Context context) {
        this.mContext = context;
        weekStrCn = context.getResources().getStringArray(R.array.week_cn);

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_date_dialog, null);

        tvPickUpTime = (TextView) layout.findViewById(R.id.tvPickUpTime);
        tvDropOffTime = (TextView) layout.findViewById(R.id.tvDropOffTime);

        tvPickUpDate = (TextView) layout.findViewById(R.id.tvPickUpDate);
        tvDropOffDate = (TextView) layout.findViewById(R.id.tvDropOffDate);

        dialog = new AlertDialog.Builder(context).create();
        // Zero spacing lets the inflated layout fill the dialog frame without extra padding.
        dialog.setView(layout, 0, 0, 0, 0);

        pickUpPicker = new RentalTimePicker(context);
        // Each picker's OK result replaces both the stored value and the visible labels, so a
        // later OK here validates exactly what the user sees.
        pickUpPicker.setOnOkClickedListener(new RentalTimePicker.OnOkClickedListener() {
            @Override
            public void onOkClicked(Calendar calendar, String time) {
                pickUpCalendar = calendar;
                pickUpTimeStr = time;
                tvPickUpDate.setText(getTimeStrCn(calendar));
                tvPickUpTime.setText(time);
            }
        });

        dropOffPicker = new RentalTimePicker(context);
        // Only the drop-off picker gets a custom title; the pick-up picker keeps the title from
        // its layout.
        dropOffPicker.setTitle(mContext.getString(R.string.rental_tips6));
        dropOffPicker.setOnOkClickedListener(new RentalTimePicker.OnOkClickedListener() {
            @Override
            public void onOkClicked(Calendar calendar, String time) {
                dropOffCalendar = calendar;
                dropOffTimeStr = time;
                tvDropOffDate.setText(getTimeStrCn(calendar));
                tvDropOffTime.setText(time);
            }
        });

        layout.findViewById(R.id.llPickUpTime).setOnClickListener(this);
        layout.findViewById(R.id.llDropOffTime).setOnClickListener(this);
        layout.findViewById(R.id.tvCancel).setOnClickListener(this);
        layout.findViewById(R.id.tvOk).setOnClickListener(this);
    }

    public void show(){
        dialog.show();
    }

    /**
     * Fills the rental_tips5 format with a month/day string and the weekday name; for example, a
     * calendar on a Sunday passes weekStrCn[0].
     */
    public String getTimeStrCn(Calendar calendar) {
        return mContext.getString(
                R.string.rental_tips5,
                StringUtils.getDateString(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), true),
                weekStrCn[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPickUpTime:// 取车时间
                // The picker is repositioned on every open, so cancelling it earlier leaves no
                // stale wheel positions.
                pickUpPicker.setCurrentDate(pickUpCalendar);
                pickUpPicker.setTime(pickUpTimeStr);
                pickUpPicker.show();
                break;
            case R.id.llDropOffTime:// 还车时间
                dropOffPicker.setCurrentDate(dropOffCalendar);
                dropOffPicker.setTime(dropOffTimeStr);
                dropOffPicker.show();
                break;
            case R.id.tvCancel:
                dialog.dismiss();
                break;
            case R.id.tvOk:
                // Reads the stored calendars and time strings, so the picker results or setters
                // must have run first.
                boolean dropIsAfter = dropIsAfter(pickUpCalendar, pickUpTimeStr,
                        dropOffCalendar, dropOffTimeStr);
                if (dropIsAfter) {
                    if (onOkClickedListener != null) {
                        onOkClickedListener.onOkClicked(pickUpCalendar, pickUpTimeStr, dropOffCalendar, dropOffTimeStr);
                    }
                    dialog.dismiss();
                } else {
                    // The dialog stays open so the user can correct one of the two times.
                    T.show(mContext, R.string.rental_tips7);
                }
                break;
        }
    }

    /**
     * Used by the caller for the initial or current pick-up value; it updates the same state the
     * picker callback updates.
     */
    public void setPickUpCalendar(Calendar calendar, String time) {
        this.pickUpCalendar = calendar;
        this.pickUpTimeStr = time;
        tvPickUpDate.setText(getTimeStrCn(calendar));
        tvPickUpTime.setText(time);
    }

    public void setDropOffCalendar(Calendar calendar, String time) {
        dropOffCalendar = calendar;
        dropOffTimeStr = time;
        tvDropOffDate.setText(getTimeStrCn(calendar));
        tvDropOffTime.setText(time);
    }

    /**
     * Writes the parsed hour and minute into the passed calendars themselves, then compares epoch
     * milliseconds. Example: both on the same day, pick-up "10:00" and drop-off "09:45" gives a
     * negative difference and returns false; equal times also return false.
     */
    private boolean dropIsAfter(Calendar pickUp, String pickUpTime, Calendar dropoff, String dropOffTime) {
        String[] pickUpClocks = pickUpTime.split(":");
        String[] dropClocks = dropOffTime.split(":");
        pickUp.set(Calendar.HOUR_OF_DAY, Integer.parseInt(pickUpClocks[0]));
        pickUp.set(Calendar.MINUTE, Integer.parseInt(pickUpClocks[1]));
        dropoff.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dropClocks[0]));
        dropoff.set(Calendar.MINUTE, Integer.parseInt(dropClocks[1]));

        return (dropoff.getTimeInMillis() - pickUp.getTimeInMillis()) > 0;
    }

    /**
     * Receives both calendars already carrying the chosen hour and minute, plus the original time
     * strings.
     */
    public interface OnOkClickedListener {
        void onOkClicked(Calendar pickUpCalendar, String pickUpTime, Calendar dropOffCalendar, String dropOffTime);
    }

    public void setOnOkClickedListener(OnOkClickedListener onOkClickedListener) {
        this.onOkClickedListener = onOkClickedListener;
    }
}
