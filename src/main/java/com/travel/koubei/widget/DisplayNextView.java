/*
 * Acts as an animation listener that waits for an animation to end. It then queues a SwapViews
 * runnable on view2, built from the stored flag and both views. After that it notifies an optional
 * end listener. The setter returns this, so it can be chained while attaching the listener.
 */
package com.travel.koubei.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画结束时交换两个视图
 */

public class DisplayNextView implements Animation.AnimationListener {

  private boolean mCurrentView;

  View view1, view2;

  public  DisplayNextView(boolean currentView, View imageView, View imageView2) {

    mCurrentView = currentView;
    view1 = imageView;
    view2 = imageView2;
  }

  public void onAnimationStart(Animation animation) {

  }

  public void onAnimationEnd(Animation animation) {

    // post only queues the runnable on the UI thread, so the end listener below runs before the
    // swap does.
    view2.post(new SwapViews(mCurrentView, view1, view2));
    if (onAnimationEndListener != null){
      onAnimationEndListener.onAnimationEnd();
    }
  }

  public void onAnimationRepeat(Animation animation) {

  }

  private OnAnimationEndListener onAnimationEndListener;
  public DisplayNextView setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener){
    this.onAnimationEndListener = onAnimationEndListener;
    return this;
  }
  public static interface OnAnimationEndListener{
    void onAnimationEnd();
  }
}
