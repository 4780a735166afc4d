/*
 * Sizes the activity's own window as a centered dialog, using the screen width that BaseActivity
 * measured in onCreate. Each subclass supplies its own confirm action.
 */
package com.travel.koubei.activity.base;

import android.view.Gravity;
import android.view.WindowManager;

import com.travel.koubei.R;

/**
 * 以对话框形式显示的页面（主题见 manifest）。initDialog 设定窗口大小、位置和动画，子类可改写；
 * ok 是确认操作。
 */
public abstract class DialogActivity extends BaseActivity {

    /**
     * 默认：宽度为屏幕宽度减去左右各 30dp，居中显示。
     */
    protected void initDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With a 1080 px screen and density 3, the width is 1080 − 180 = 900 px. windowWidth is
        // only set in onCreate, so call this after super.onCreate.
        params.width = windowWidth - (int) (60 * getResources().getDisplayMetrics().density);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialogstyle);
    }

    protected abstract void ok();
}
