/*
 * Shows a confirmation dialog before a trip day is deleted. OK notifies OnDayDeleteListener and
 * closes the dialog, and cancel only closes it. The title and message are set in code over a
 * generic confirm layout, and the dialog appears only when show() is called.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 行程删除天时提示框
 */
public class TripContainPlaceWarnDialog {
    private AlertDialog dialog;

    public TripContainPlaceWarnDialog(Context context, final OnDayDeleteListener onDayDeleteListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_add_comment_view, null);
        dialog = new AlertDialog.Builder(context).create();
        // Zero padding on every side lets the custom layout fill the dialog without the default
        // spacing.
        dialog.setView(view, 0, 0, 0, 0);
        view.findViewById(R.id.okRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when it is null, OK just closes the dialog.
                if (onDayDeleteListener != null) {
                    onDayDeleteListener.onDayDelete();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancelRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.titleTextView)).setText(context.getString(R.string.tips_tip));
        ((TextView) view.findViewById(R.id.titleDesTextView)).setText(context.getString(R.string.delete_target));
    }

    public void show() {
        dialog.show();
    }

    public interface OnDayDeleteListener {
        void onDayDelete();
    }
}
