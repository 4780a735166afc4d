/*
 * Both fields point at the activity itself and are set before super.onCreate, so they are non-null
 * throughout creation.
 */
package com.travel.koubei.activity.base;

import android.content.Context;
import android.os.Bundle;

/**
 * 新版页面的基类，在 BaseActivity 上加上页面自身的 Context。
 */
public class NewBaseActivity extends BaseActivity {
    protected Context mContext;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        context = this;
        super.onCreate(savedInstanceState);
    }
}
