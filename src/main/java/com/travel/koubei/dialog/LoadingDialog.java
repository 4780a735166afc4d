/*
 * Lays out its content in onCreate, which Dialog runs on the first show, so the text view does not
 * exist before then. setTitile stores the text, and showMessage applies it only once the view
 * exists; onCreate applies it again. The show methods skip a finishing Activity and a dialog
 * already showing, and the dismiss methods skip a dialog that is not showing, so repeated calls do
 * nothing.
 */
package com.travel.koubei.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

/**
 * 加载中对话框：转圈加一行提示文字。showDialog/showLoading/showProgress 显示，
 * 对应的 dismiss 方法关闭；页面已关闭时不再显示。
 */
public class LoadingDialog extends Dialog {
    private CharSequence message;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    /**
     * Returns a new dialog on every call, not a shared one.
     */
    public static LoadingDialog getInstance(Context context) {
        return new LoadingDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.loading_text);
        showMessage();
    }

    /**
     * 设置提示文字，默认“加载中…”
     */
    public void setTitile(String message) {
        this.message = message;
        showMessage();
    }

    private void showMessage() {
        if (messageView != null) {
            messageView.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.tips_loading) : message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void showDialog() {
        // Only an Activity context can be checked this way; any other context always goes on to
        // show.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showLoading() {
        showDialog();
    }

    public void dismissLoading() {
        dismissDialog();
    }

    public void showProgress() {
        showDialog();
    }

    public void dismissProgress() {
        dismissDialog();
    }
}
