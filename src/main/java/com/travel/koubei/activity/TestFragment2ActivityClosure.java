/*
 * Click listener that finishes the given TestFragment2Activity when its view is tapped.
 */
package com.travel.koubei.activity;

import android.view.View;

class TestFragment2ActivityClosure implements View.OnClickListener {
	final TestFragment2Activity activity;
	TestFragment2ActivityClosure(TestFragment2Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
