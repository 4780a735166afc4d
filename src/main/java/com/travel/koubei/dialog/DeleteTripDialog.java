/*
 * Asks the user to confirm deleting a trip and names the trip in the message through the
 * dialog_delete_trip_content string. The OK and cancel areas both route to onClick, and the
 * optional OnDeleteClickListener is called only when OK is tapped.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 删除用户行程dialog
 */
public class DeleteTripDialog implements View.OnClickListener {
    private AlertDialog dialog;
    private OnDeleteClickListener onDeleteClickListener;

    public DeleteTripDialog(Context context, String tripName) {
        View view = LayoutInflater.from(context).inflate(R.layout.delete_user_trip_dialog, null);

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view, 0, 0, 0, 0);

        TextView tv_content = (TextView) view.findViewById(R.id.contentTextView);
        tv_content.setText(context.getString(R.string.dialog_delete_trip_content, tripName));
        view.findViewById(R.id.okRelativeLayout).setOnClickListener(this);
        view.findViewById(R.id.cancelRelativeLayout).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public void onClick(View v) {
        // OK calls the listener before the dialog closes; any other click, including cancel, only
        // closes the dialog.
        if (v.getId() == R.id.okRelativeLayout) {
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDeleteClick();
            }
        }

        dialog.dismiss();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }
}
