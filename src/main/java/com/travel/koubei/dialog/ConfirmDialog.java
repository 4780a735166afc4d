/*
 * Wraps an AlertDialog whose content is the dialog_confirm view, set with zero spacing. The
 * setters change that view and return this for chaining. Both buttons share one click handler,
 * which always dismisses first and then, if a listener is set, routes the click by which view was
 * tapped.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 确认对话框：提示文字和两个按钮（默认“取消”“确定”）。任一按钮都会关闭对话框，
 * 第一个按钮回调 onFirstClick（默认即 onCancel），第二个回调 onSecondClick（默认即 onConfirm）。
 */
public class ConfirmDialog implements View.OnClickListener {

    /**
     * The dialog calls only onFirstClick and onSecondClick. Overriding just onCancel or onConfirm
     * works because those defaults forward to them; overriding a click method bypasses the
     * matching pair.
     */
    public abstract static class ConfirmDialogListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }

        public void onFirstClick() {
            onCancel();
        }

        public void onSecondClick() {
            onConfirm();
        }
    }

    private final AlertDialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView firstButton;
    private final TextView secondButton;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        titleView = (TextView) view.findViewById(R.id.confirm_title);
        messageView = (TextView) view.findViewById(R.id.confirm_message);
        firstButton = (TextView) view.findViewById(R.id.confirm_first);
        secondButton = (TextView) view.findViewById(R.id.confirm_second);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        dialog = new AlertDialog.Builder(context).create();
        // The zero spacing lets the inflated view fill the dialog without the AlertDialog's
        // default margins.
        dialog.setView(view, 0, 0, 0, 0);
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        // The title is made visible only here, so without setTitle it keeps the layout's own
        // visibility.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setMessage(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    public ConfirmDialog setFirstButtonText(String text) {
        firstButton.setText(text);
        return this;
    }

    public ConfirmDialog setSecondButtonText(String text) {
        secondButton.setText(text);
        return this;
    }

    /**
     * Same as setSecondButtonText: the second button is the confirm button.
     */
    public ConfirmDialog setConfirmText(String text) {
        return setSecondButtonText(text);
    }

    /**
     * false: back and a tap outside do not close the dialog, a button must be chosen
     */
    public ConfirmDialog setCancelEnabled(boolean enabled) {
        dialog.setCancelable(enabled);
        dialog.setCanceledOnTouchOutside(enabled);
        return this;
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setConfirmDialogListener(ConfirmDialogListener listener) {
        return setListener(listener);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With no listener, a tap only closes the dialog.
        if (listener == null) {
            return;
        }
        // Any view other than firstButton counts as the second button; only the two buttons are
        // wired to this handler.
        if (v == firstButton) {
            listener.onFirstClick();
        } else {
            listener.onSecondClick();
        }
    }
}
