/*
 * Extends the day list with a nights selector that has a minimum of 1. The single-choice list
 * keeps the checked index in selected, and each pick sets the nights back to 1 and caps them at
 * that day's getMaxHotelNight. nightCount follows the selector through its change listener. OK
 * reads selected and nightCount, closes the sheet and reports that day's getDay together with the
 * nights.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.bean.AddableDayBean;
import com.travel.koubei.widget.numberselector.NumberSelectorView;

import java.util.List;

/**
 * Bottom sheet to place a hotel: the day the stay starts (startDay, 0-based, is chosen first) and
 * the number of nights, at most the nights left from that day; OK reports the day (1-based) and
 * the nights.
 */
public class AddDayHotelDialog extends AddDayPlaceDialog {
    /**
     * Index into days of the checked row, not the day number; only OK reads it.
     */
    private int selected;
    private int nightCount = 1;

    public AddDayHotelDialog(Context context, Window window, Handler handler, final List<AddableDayBean> days, int startDay, final OnDaySelectListener onDaySelectListener) {
        super(context, window, handler, days);
        final NumberSelectorView nights = (NumberSelectorView) ((View) listView.getParent()).findViewById(R.id.numberSelector);
        nights.setVisibility(View.VISIBLE);
        nights.setMin(1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Clamps startDay into 0..size-1: startDay 7 with 5 days checks index 4, and a negative
        // startDay checks index 0.
        selected = Math.max(0, Math.min(startDay, days.size() - 1));
        listView.setItemChecked(selected, true);
        nights.setMax(days.get(selected).getMaxHotelNight());
        nights.setValue(1);
        nights.setOnNumberChangeListener(new NumberSelectorView.OnNumberChangeListener() {
            @Override
            public void onNumberChange(View selector, int value) {
                nightCount = value;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                nights.setMax(days.get(position).getMaxHotelNight());
                // The old count may be above the new day's cap, so both the selector and
                // nightCount go back to 1. nightCount is set here too, so it holds 1 even if
                // setValue does not call the change listener.
                nights.setValue(1);
                nightCount = 1;
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is already closed when the listener runs.
                dismiss();
                onDaySelectListener.onDaySelect(days.get(selected).getDay(), nightCount);
            }
        });
    }

    public interface OnDaySelectListener {
        void onDaySelect(int day, int durationChoosen);
    }
}
