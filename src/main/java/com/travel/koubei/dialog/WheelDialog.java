/*
 * Wraps a WheelView in an AlertDialog that has a title and cancel/OK buttons. Callers set an
 * adapter, can preselect an item by index or by value, and then call show. Pressing OK reads the
 * wheel's current item and passes its index and text to the listener, then closes the dialog.
 * Cancel only closes it.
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
import com.travel.koubei.widget.WheelView;

/**
 * 滚轮选择弹出框
 */

public class WheelDialog {
    private WheelView wheel;

    private OnOkClickListener onOkClickListener;
    public interface OnOkClickListener {
        public void onOkClick(int i, String value);
    }

    private AlertDialog dialog;

    private TextView tvTitle;

    public WheelDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel, null);
        // Zero spacing on all four sides lets the inflated layout fill the dialog without the
        // builder's default padding.
        dialog.setView(view, 0, 0, 0, 0);
        // 关闭弹出框
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        wheel = (WheelView) view.findViewById(R.id.wheel);

        // 确定选择
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or no adapter set, the dialog still closes below, just without
                // a callback.
                if (null != onOkClickListener && null != wheel.getAdapter()) {
                    int position = wheel.getCurrentItem();
                    // The value passed is the adapter's text at the selected index, so the index
                    // and the value refer to the same entry.
                    onOkClickListener.onOkClick(position, wheel.getAdapter().getItem(position));
                }
                // Dismiss runs whether or not a callback fired.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    // 设置标题
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    // 设置适配器
    public void setWheelAdapter(WheelAdapter adapter) {
        wheel.setAdapter(adapter);
    }

    // 设置文本大小
    public void setTextSize(int size) {
        wheel.setTextSize(size);
    }

    // 初始化选项位置
    public void setOpenItem(int item) {
        wheel.setCurrentItem(item);
    }

    // 初始化选项值
    public void setOpenString(String item) {
        // A non-empty item needs an adapter already set, since the search reads from it. Matching
        // uses equals and stops at the first hit, e.g. items [a, b, b] with "b" select index 1.
        // When nothing matches, position stays 0 and the first item shows, the same as for an
        // empty string.
        if (!StringUtils.isEmpty(item)) {
            WheelAdapter adapter = wheel.getAdapter();
            int position = 0;
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                if (item.equals(adapter.getItem(i))) {
                    position = i;
                    break;
                }
            }
            wheel.setCurrentItem(position);
        } else {
            wheel.setCurrentItem(0);
        }
    }

    // 选项确认监听器
    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }
}
