/*
 * Shows a bottom popup with edit, delete and cancel actions for one TrackEntity and reports the
 * choice through OnTrackOperateListener. The caller sets the entity with setEntity before the
 * popup is shown, and every tap closes the popup first. Edit notifies the listener at once. Delete
 * opens a confirmation NormalDialog and notifies the listener only when its OK is pressed.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.travel.koubei.R;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.widget.BottomPopUpWindow;

public class TrackEditDialog extends BottomPopDialog implements View.OnClickListener {

    private Context mContext;
    private OnTrackOperateListener onTrackOperateListener;
    private NormalDialog normalDialog;

    /**
     * The listener may be null; both notify paths check it before calling it.
     */
    public TrackEditDialog(Context context, Window window, Handler handler, OnTrackOperateListener onTrackOperateListener) {
        mContext = context;
        this.onTrackOperateListener = onTrackOperateListener;
        View view = LayoutInflater.from(context).inflate(R.layout.user_plan_edit_view, null);
        view.findViewById(R.id.editTextView).setOnClickListener(this);
        view.findViewById(R.id.deleteTextView).setOnClickListener(this);
        view.findViewById(R.id.cancelTextView).setOnClickListener(this);
        dialog = new BottomPopUpWindow(view, window, ViewGroup.LayoutParams.WRAP_CONTENT, handler);

    }

    private TrackEntity entity;

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the switch, so cancel needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.editTextView:
                //修改

                if (onTrackOperateListener != null) {
                    // Passes the entity that was last set, which is null if setEntity was never
                    // called.
                    onTrackOperateListener.onEdit(entity);

                }
                break;
            case R.id.deleteTextView:

                showDelDialog();
                break;
        }
    }

    private void showDelDialog() {
        // The confirmation dialog is built once and reused. Its OK callback reads the entity field
        // at tap time, so a later setEntity still takes effect.
        if (normalDialog == null) {
            normalDialog = new NormalDialog(mContext);
            normalDialog.setText(mContext.getString(R.string.plan_add_del_title));
            normalDialog.setOnOkClickedListener(new NormalDialog.OnOkClickedListener() {
                @Override
                public void onOkClicked() {

                    if (onTrackOperateListener != null) {
                        onTrackOperateListener.onDelete(entity);

                    }
                }
                @Override
                public void onCancelClicked() {

                }
            });
        }
        normalDialog.show();
    }

    public interface OnTrackOperateListener {
        void onEdit(TrackEntity entity);

        void onDelete(TrackEntity entity);
    }

    public void setEntity(TrackEntity entity) {
        this.entity = entity;
    }
}
