/*
 * An empty subclass of BaseActivity that adds no behavior of its own.
 */
package com.travel.koubei.base;

import com.travel.koubei.activity.base.BaseActivity;

public class BaseMoreActivity extends BaseActivity {
}
