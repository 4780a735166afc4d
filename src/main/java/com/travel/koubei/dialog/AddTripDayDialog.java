/*
 * Shows a bottom pop-up that lists trip days and reports which row was tapped. The constructor
 * inflates the layout, wires the cancel button and the list, and stores a BottomPopUpWindow in the
 * inherited dialog field. A listener set later through setOnDaySelectListener receives the
 * zero-based position of the tapped row.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.UserTripAddConDayAdapter;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.BottomPopUpWindow;

import java.util.List;

public class AddTripDayDialog extends BottomPopDialog {

    private OnDaySelectListener onDaySelectListener;

    public AddTripDayDialog(Context mContext, Window window, Handler handler, List<String> days) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.user_trip_add_content_day_view, null);
        contentView.findViewById(R.id.addCancelImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView dayListView = (ListView) contentView.findViewById(R.id.dayListView);
        dayListView.setAdapter(new UserTripAddConDayAdapter(mContext, days));
        dayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the pop-up before notifying, so a tap with no listener registered only
                // dismisses; position is zero-based, so the first day gives 0.
                dismiss();
                if (null != onDaySelectListener) {
                    onDaySelectListener.onDaySelected(position);
                }
            }
        });
        // The 300 dp height is converted to pixels for the device's screen density.
        dialog = new BottomPopUpWindow(contentView, window, DensityUtil.dip2px(mContext, 300), handler);
    }

    public void setOnDaySelectListener(OnDaySelectListener onDaySelectListener) {
        this.onDaySelectListener = onDaySelectListener;
    }

    public interface OnDaySelectListener {
        void onDaySelected(int position);
    }
}
