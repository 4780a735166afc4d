/*
 * Click listener holding a TestFragment2Activity reference; its onClick does nothing when tapped.
 */
package com.travel.koubei.activity;

import android.view.View;

class TestFragment2ActivityClosure2 implements View.OnClickListener {
 final TestFragment2Activity activity;

 TestFragment2ActivityClosure2(TestFragment2Activity activity) {
  this.activity = activity;
 }

 @Override
 public void onClick(View v) {
  // no op
 }
}
