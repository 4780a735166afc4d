/*
 * Shows a bottom popup with a wheel of trip days and reports the selected wheel index when OK is
 * tapped. The wheel has no adapter until setDay is called, so setDay belongs before the popup is
 * shown.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.travel.koubei.R;
import com.travel.koubei.adapter.WheelAdapter;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.widget.BottomPopUpWindow;
import com.travel.koubei.widget.WheelView;

public class RecommendDayDialog extends BottomPopDialog {
    private WheelView wheelView;

    public interface OnDaySelectedListener {
        void onDaySelected(int day);
    }

    public RecommendDayDialog(Context context, Window window, Handler handler, final OnDaySelectedListener onDaySelectedListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recommend_day_select, null);
        wheelView = (WheelView) view.findViewById(R.id.wheelView);
        wheelView.setValueTextColor(context.getResources().getColor(R.color.text_green_color));
        wheelView.setCenterDrawable(R.drawable.green_square);
        wheelView.setCenterWidth(ScreenUtils.getScreenWidth(context) + 10);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, OK does nothing and the popup stays open.
                if (onDaySelectedListener != null) {
                    int item = wheelView.getCurrentItem();
                    // The raw index is passed on, so 0 stands for ALL and k for DAYk.
                    onDaySelectedListener.onDaySelected(item);
                    dismiss();
                }
            }
        });
        dialog = new BottomPopUpWindow(view, window, FrameLayout.LayoutParams.WRAP_CONTENT, handler);
    }

    public RecommendDayDialog setDay(final int day) {
        // Builds day+1 items, with index 0 labelled ALL and index k labelled DAYk. For day 3 the
        // wheel shows ALL, DAY1, DAY2 and DAY3.
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return day + 1;
            }

            @Override
            public String getItem(int index) {
                return index == 0 ? "ALL" : "DAY" + index;
            }

            @Override
            public int getMaximumLength() {
                return 100;
            }
        });
        return this;
    }
}
