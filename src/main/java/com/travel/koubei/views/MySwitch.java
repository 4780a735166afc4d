/*
 * Adapts the change callback of MyNewSwitch to a listener typed on MySwitch by wrapping the
 * caller's listener, so callers receive this view as a MySwitch.
 */
package com.travel.koubei.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置页的开关：MyNewSwitch，监听器收到的是 MySwitch
 */
public class MySwitch extends MyNewSwitch {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MySwitch mySwitch, boolean isChecked);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		// A null listener is passed up as null instead of being wrapped, which clears the callback
		// on the parent.
		super.setOnCheckedChangeListener(listener == null ? null : new MyNewSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyNewSwitch switcher, boolean isChecked) {
				listener.onCheckedChanged(MySwitch.this, isChecked);
			}
		});
	}
}
