/*
 * Dialog-styled screen base: initDialog resizes and centres the activity window as a floating
 * panel with its own animations, and subclasses supply ok for their confirm action.
 */
package com.travel.koubei.activity;

import android.view.Gravity;
import android.view.WindowManager;

import com.travel.koubei.R;

/**
 * The older screens' dialog-styled page, as activity.base.DialogActivity on this package's
 * BaseActivity.
 */
public abstract class DialogActivity extends BaseActivity {

    /**
     * 默认：宽度为屏幕宽度减去左右各 30dp，居中显示。
     */
    protected void initDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Leaves 30dp on each side: with windowWidth 1080 and density 3.0 the window is 1080 - 180
        // = 900 px wide.
        params.width = windowWidth - (int) (60 * getResources().getDisplayMetrics().density);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialogstyle);
    }

    /**
     * Confirm action; FilterActivity wires its OK button to it.
     */
    protected abstract void ok();
}
