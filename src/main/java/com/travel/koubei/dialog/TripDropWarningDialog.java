/*
 * Reusable confirmation dialog shown before a trip item is deleted or moved. Both messages are
 * loaded once in the constructor, and show(isDelete) picks which one to display. Any button closes
 * the dialog, and only OK calls OnDateChangeListener.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

public class TripDropWarningDialog implements View.OnClickListener {
    private AlertDialog dialog;
    private String deleteString, moveString;
    private TextView textView;

    public TripDropWarningDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_add_comment_view, null);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view, 0, 0, 0, 0);
        view.findViewById(R.id.cancelRelativeLayout).setOnClickListener(this);
        view.findViewById(R.id.okRelativeLayout).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.titleTextView)).setText(context.getString(R.string.tips_tip));
        textView = ((TextView) view.findViewById(R.id.titleDesTextView));
        deleteString = context.getString(R.string.delete_target);
        moveString = context.getString(R.string.move_target);
    }

    public void show(boolean isDelete) {

        // The message is swapped on every call, so one instance serves both the delete and the
        // move case.
        String content = isDelete ? deleteString : moveString;
        textView.setText(content);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case; it falls through to the shared dismiss.
        switch (v.getId()) {
            case R.id.okRelativeLayout:
                if (onDateChangeListener != null) {
                    onDateChangeListener.onDateChange();
                }
                break;
        }
        dialog.dismiss();
    }

    /**
     * Returns this, so the listener can be chained right after construction.
     */
    public TripDropWarningDialog setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
        return this;
    }

    private OnDateChangeListener onDateChangeListener;

    public interface OnDateChangeListener {
        void onDateChange();
    }
}
