/*
 * Adds nothing to LoadingDialog and shows and dismisses in the same way.
 */
package com.travel.koubei.dialog;

import android.content.Context;

/**
 * 等待对话框（请求进行中），即 LoadingDialog。
 */
public class WaitingDialog extends LoadingDialog {

    public WaitingDialog(Context context) {
        super(context);
    }
}
