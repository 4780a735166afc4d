/*
 * Builds a three-wheel picker dialog: a date wheel of 365 days starting today, a cyclic hour wheel
 * 00–23, and a cyclic minute wheel in 15-minute steps. Changing-listeners chain the wheels, so
 * wrapping minutes moves the hour and wrapping hours moves the date, like an odometer.
 * setCurrentDate and setTime position the wheels before show, and OK reports a Calendar for the
 * chosen day together with an "HH:mm" string built from the wheel labels.
 */
package com.travel.koubei.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.WheelAdapter;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.OnWheelChangedListener;
import com.travel.koubei.widget.WheelView;

import java.util.Calendar;

public class RentalTimePicker {
    private Context context;
    private AlertDialog dialog;
    private WheelView wvDate;
    private WheelView wvHour;
    private WheelView wvMinute;

    private TextView tvTitle;

    private OnOkClickedListener onOkClickedListener;

    public RentalTimePicker(Context context) {
        this.context = context;

        View layout = LayoutInflater.from(context).inflate(
                R.layout.dialog_rental_date_picker, null);

        tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        layout.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned calendar is today plus the wheel index in days and keeps the
                // current clock time; the chosen hour and minute travel only in the string.
                int datePosition = wvDate.getCurrentItem();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, datePosition);
                if (onOkClickedListener != null) {
                    // Example: hour item 9 reads "09" and minute item 2 reads "30", giving
                    // "09:30".
                    onOkClickedListener.onOkClicked(calendar, wvHour.getAdapter().getItem(wvHour.getCurrentItem()) + ":" + wvMinute.getAdapter().getItem(wvMinute.getCurrentItem()));
                }
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wvDate = (WheelView) layout.findViewById(R.id.wvDate);
        wvHour = (WheelView) layout.findViewById(R.id.wvHour);
        wvMinute = (WheelView) layout.findViewById(R.id.wvMinute);

        setWheel();

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(layout, 0, 0, 0, 0);
    }

    public void show() {
        dialog.show();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    private void setWheel() {
        // 小时
        WheelAdapter hourWheelAdapter = new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 24;
            }

            @Override
            public String getItem(int index) {
                // Zero-pads single digits so every hour label is two characters, matching
                // getMaximumLength.
                return index < 10 ? "0" + index : "" + index;
            }

            @Override
            public int getMaximumLength() {
                return 2;
            }
        };
        wvHour.setCyclic(true);
        wvHour.setAdapter(hourWheelAdapter);

        // 分钟
        WheelAdapter minuteWheelAdapter = new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 4;
            }

            @Override
            public String getItem(int index) {
                // Indexes 0..3 map to minutes 0, 15, 30, 45, shown as "00", "15", "30", "45".
                int min = index * 15;
                return min < 10 ? "0" + min : "" + min;
            }

            @Override
            public int getMaximumLength() {
                return 2;
            }
        };
        wvMinute.setCyclic(true);
        wvMinute.setAdapter(minuteWheelAdapter);


        wvMinute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wrapping from "00" back to "45" counts as the previous hour, and "45" forward to
                // "00" as the next hour.
                if (oldValue == 0 && newValue == 3) {
                    wvHour.scroll(-1, 500);
                } else if (oldValue == 3 && newValue == 0) {
                    wvHour.scroll(1, 500);
                }
            }
        });

        // 日期
        final String[] dateStr = new String[365];
        Calendar date = Calendar.getInstance();
        String[] week = context.getResources().getStringArray(R.array.week_cn);
        // Labels are computed once at construction, starting from the day the picker is created,
        // so index 0 is that day and index 364 is 364 days later.
        for (int i = 0; i < 365; i++) {
            int month = date.get(Calendar.MONTH) + 1;
            int day = date.get(Calendar.DAY_OF_MONTH);
            int w = date.get(Calendar.DAY_OF_WEEK);

            dateStr[i] = context.getString(R.string.rental_tips5, StringUtils.getDateString(month, day, true), week[w - 1] + "");
            date.add(Calendar.DATE, 1);
        }
        WheelAdapter dateWheelAdapter = new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 365;
            }

            @Override
            public String getItem(int index) {
                return dateStr[index];
            }

            @Override
            public int getMaximumLength() {
                return 30;
            }
        };
        // The date wheel is not made cyclic, unlike hour and minute, so it stops at its first and
        // last day.
        wvDate.setAdapter(dateWheelAdapter);

        wvHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Hour wrap-around carries into the date wheel, except at index 0 or 364, where
                // there is no adjacent day to move to.
                if (oldValue == 0 && newValue == 23) {
                    if (wvDate.getCurrentItem() != 0) {
                        wvDate.scroll(-1, 500);
                    }
                } else if (oldValue == 23 && newValue == 0) {
                    if (wvDate.getCurrentItem() != 364) {
                        wvDate.scroll(1, 500);
                    }
                }
            }
        });
    }

    public void setTime(String time) {
        String[] times = time.split(":");
        String hour = times[0];
        // Strips one leading zero before parsing, so "09" becomes 9 and "00" becomes "0", which
        // parses to 0.
        if ("0".equals(hour.substring(0, 1))) {
            hour = hour.substring(1);
        }
        wvHour.setCurrentItem(Integer.parseInt(hour));

        hour = times[1];
        if ("0".equals(hour.substring(0, 1))) {
            hour = hour.substring(1);
        }
        // Maps minutes to the wheel index by integer division: "30" gives 2 and "45" gives 3.
        wvMinute.setCurrentItem(Integer.parseInt(hour) / 15);
    }

    public void setCurrentDate(Calendar date) {
        Calendar calendar = Calendar.getInstance();
        int position = 0;
        // Counts days forward from today until month and day match, ignoring the year; for
        // example, today Mar 30 and a date of Apr 2 gives position 3.
        while ((date.get(Calendar.MONTH) != calendar.get(Calendar.MONTH))
                || (date.get(Calendar.DAY_OF_MONTH) != calendar.get(Calendar.DAY_OF_MONTH))) {
            calendar.add(Calendar.DATE, 1);
            position++;
        }
        wvDate.setCurrentItem(position);
    }

    public interface OnOkClickedListener {
        void onOkClicked(Calendar calendar, String time);
    }


    public void setOnOkClickedListener(OnOkClickedListener onOkClickedListener) {
        this.onOkClickedListener = onOkClickedListener;
    }
}
