/*
 * Shows a bottom popup with three wheels: a day within the next 365 days, an hour, and a minute in
 * ten-minute steps. setWheel fills the wheels and links them, so wrapping past the hour or past
 * midnight moves the wheel to its left. setTime and setCurrentDate preselect values and rely on
 * the wheels the constructor has already built. On OK the listener receives a Calendar moved
 * forward by the chosen day offset from now, together with the time as an "HH:mm" string built
 * from the wheel labels.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.travel.koubei.R;
import com.travel.koubei.adapter.WheelAdapter;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.BottomPopUpWindow;
import com.travel.koubei.widget.OnWheelChangedListener;
import com.travel.koubei.widget.WheelView;

import java.util.Calendar;

public class TransferTimePicker extends BottomPopDialog {

    private WheelView wvDate;
    private WheelView wvHour;
    private WheelView wvMinute;
    private Context context;
    private RentalTimePicker.OnOkClickedListener onOkClickedListener;

    public TransferTimePicker(Context context, Window window, Handler handler) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_transfer_time_picker, null);
        dialog = new BottomPopUpWindow(view, window, ViewGroup.LayoutParams.WRAP_CONTENT, handler);
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date wheel index is a day offset from today, so index 3 gives now plus three
                // days. The Calendar keeps the current time of day, and the chosen time travels
                // only in the string: hour 9 with minute index 3 gives "09:30".
                int dateItem = wvDate.getCurrentItem();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, dateItem);
                if (onOkClickedListener != null) {
                    onOkClickedListener.onOkClicked(calendar, wvHour.getAdapter().getItem(wvHour.getCurrentItem()) + ":" + wvMinute.getAdapter().getItem(wvMinute.getCurrentItem()));
                }
                // The popup closes on OK whether or not a listener is set.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wvDate = (WheelView) view.findViewById(R.id.wvDate);
        wvHour = (WheelView) view.findViewById(R.id.wvHour);
        wvMinute = (WheelView) view.findViewById(R.id.wvMinute);
        setWheel();
    }

    private void setWheel() {
        WheelAdapter adapterHour = new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 24;
            }

            @Override
            public String getItem(int index) {
                // Pads the hour to two digits: 7 becomes "07" and 15 stays "15".
                return index < 10 ? "0" + index : "" + index;
            }

            @Override
            public int getMaximumLength() {
                return 2;
            }
        };
        wvHour.setCyclic(true);
        wvHour.setAdapter(adapterHour);
        WheelAdapter adapterMinute = new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 6;
            }

            @Override
            public String getItem(int index) {
                // Indexes 0 to 5 map to 00, 10, ..., 50, and only index 0 needs the padding.
                int num = index * 10;
                return num < 10 ? "0" + num : "" + num;
            }

            @Override
            public int getMaximumLength() {
                return 2;
            }
        };
        wvMinute.setCyclic(true);
        wvMinute.setAdapter(adapterMinute);
        // The minute wheel is cyclic, so going from 00 back to 50 moves the hour back by one and
        // going from 50 to 00 moves it forward: 9:50 rolled forward becomes 10:00.
        wvMinute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (oldValue == 0 && newValue == 5) {
                    wvHour.scroll(-1, 500);
                } else if (oldValue == 5 && newValue == 0) {
                    wvHour.scroll(1, 500);
                }
            }
        });
        final String[] dateStrings = new String[365];

        Calendar calendar = Calendar.getInstance();
        String[] week_cn = context.getResources().getStringArray(R.array.week_cn);
        // Labels start at today and advance one day per entry, so entry i is the date i days
        // ahead. DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one when indexing week_cn.
        for (int i = 0; i < 365; i++) {
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            int weekInt = calendar.get(Calendar.DAY_OF_WEEK);
            dateStrings[i] = context.getString(R.string.rental_tips5, StringUtils.getDateString(month, date, true), week_cn[weekInt - 1] + "");
            calendar.add(Calendar.DATE, 1);
        }
        WheelAdapter adapterDate = new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return 365;
            }

            @Override
            public String getItem(int index) {
                return dateStrings[index];
            }

            @Override
            public int getMaximumLength() {
                return 30;
            }
        };
        // The date wheel is not set cyclic, so it stops at today and at day 364.
        wvDate.setAdapter(adapterDate);
        // When the hour wraps past midnight, the date moves by one day. The guards stop the date
        // wheel from scrolling below entry 0 or above entry 364.
        wvHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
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

    /**
     * Expects two numeric parts split by a colon. A leading zero is stripped before parsing, so
     * "00" becomes "0". The minutes are divided by 10 to get the wheel index, so "08:35" selects
     * hour 8 and minute index 3, which shows as 30.
     */
    public void setTime(String time) {
        String[] split = time.split(":");
        String s1 = split[0];
        if ("0".equals(s1.substring(0, 1))) {
            s1 = s1.substring(1);
        }
        wvHour.setCurrentItem(Integer.parseInt(s1));
        s1 = split[1];
        if ("0".equals(s1.substring(0, 1))) {
            s1 = s1.substring(1);
        }
        wvMinute.setCurrentItem(Integer.parseInt(s1) / 10);
    }

    /**
     * Counts days forward from today until the month and day of month match the given calendar,
     * then selects that offset. The year is not compared, so a date earlier in the year than today
     * is reached in the following year.
     */
    public void setCurrentDate(Calendar calendar) {
        Calendar current = Calendar.getInstance();
        int index = 0;
        while (calendar.get(Calendar.MONTH) != current.get(Calendar.MONTH) || calendar.get(Calendar.DATE) != current.get(Calendar.DATE)) {
            current.add(Calendar.DATE, 1);
            index++;
        }
        wvDate.setCurrentItem(index);
    }

    public void setOnOkClickedListener(RentalTimePicker.OnOkClickedListener onOkClickedListener) {
        this.onOkClickedListener = onOkClickedListener;
    }
}
