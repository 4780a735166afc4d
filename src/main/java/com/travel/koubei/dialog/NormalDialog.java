/*
 * Wraps an AlertDialog around the same message-and-two-button layout and routes OK and Cancel taps
 * to one listener, closing the dialog after every tap. The setters return this for chaining. show
 * and dismiss check isShowing first, so repeated calls do nothing. A back press closes the dialog
 * without calling either listener method, unless setCancelable(false) has been called.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

public class NormalDialog implements View.OnClickListener {

    /**
     * 设置点击监听器
     */
    public interface OnOkClickedListener {

        void onOkClicked();

        void onCancelClicked();

    }

    private AlertDialog dialog;
    private TextView textView;
    private OnOkClickedListener onOkClickedListener;
    private TextView okSetTextView;
    private TextView cancelSetTextView;
    private View line;

    public NormalDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.log_out_dialog_view, null);
        dialog = new AlertDialog.Builder(context).create();
        // This overload keeps the dialog's default spacing around the view, unlike the
        // zero-spacing call used in LogOutDialog.
        dialog.setView(view);
        textView = (TextView) view.findViewById(R.id.tvText);
        line = view.findViewById(R.id.line);
        okSetTextView = (TextView) view.findViewById(R.id.okSetTextView);
        cancelSetTextView = (TextView) view.findViewById(R.id.cancelSetTextView);
        okSetTextView.setOnClickListener(this);
        cancelSetTextView.setOnClickListener(this);
    }

    /**
     * Null or empty text keeps the current message; the resource overload below has no such check.
     */
    public NormalDialog setText(String string) {
        if (!TextUtils.isEmpty(string)) {
            textView.setText(string);
        }
        return this;
    }

    /**
     * Shows the text of the given string resource.
     */
    public NormalDialog setText(int resInt) {
        textView.setText(resInt);
        return this;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons only close the dialog.
        if (onOkClickedListener != null) {
            switch (v.getId()) {
                case R.id.okSetTextView:
                    onOkClickedListener.onOkClicked();
                    break;

                case R.id.cancelSetTextView:
                    onOkClickedListener.onCancelClicked();
                    break;

                default:
                    break;
            }
        }
        dismiss();
    }

    public NormalDialog setOnOkClickedListener(OnOkClickedListener onOkClickedListener) {
        this.onOkClickedListener = onOkClickedListener;
        return this;
    }

    /**
     * The divider is hidden along with the button, so a single remaining button shows no
     * separator.
     */
    public NormalDialog hideOk() {              //隐藏确定按钮
        if (null != okSetTextView) {
            okSetTextView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        return this;
    }

    public NormalDialog hideCancel() {                //隐藏取消按钮
        if (null != cancelSetTextView) {
            cancelSetTextView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        return this;
    }

    public NormalDialog setOkText(String string) {
        okSetTextView.setText(string);
        return this;
    }

    public NormalDialog setCancelText(String string) {
        cancelSetTextView.setText(string);
        return this;
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }
}
