/*
 * Shows a bottom popup with a wheel of counts from 1 to maxCount and reports the chosen count when
 * the sure button is tapped; cancel only closes it.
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
import com.travel.koubei.widget.BottomPopUpWindow;
import com.travel.koubei.widget.WheelView;

/**
 * 选择乘客，儿童数量Dialg
 */
public class PassengerCountDialog extends BottomPopDialog {

    /**
     * 选择数目的接口
     */
    public interface OnCountSelectListener {
        /**
         * 点击确定条调用
         *
         * @param count 选择的数目
         */
        void onCountSelect(int count);
    }


    public PassengerCountDialog(Context context, Window window, Handler handler, final int maxCount,
                                final OnCountSelectListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_passenger_count, null);
        dialog = new BottomPopUpWindow(view, window, FrameLayout.LayoutParams.WRAP_CONTENT, handler);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        // Wheel index i is labelled i+1, so users see one-based counts while indices stay
        // zero-based; for maxCount 4 the items are 1, 2, 3 and 4.
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return maxCount;
            }

            @Override
            public String getItem(int index) {
                return (index + 1) + "";
            }

            @Override
            public int getMaximumLength() {
                return 2;
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding one maps the index back to its count: index 2 reports 3. listener is
                // called without a null check, so it must not be null.
                listener.onCountSelect(wheelView.getCurrentItem() + 1);
                dismiss();
            }
        });
    }
}
