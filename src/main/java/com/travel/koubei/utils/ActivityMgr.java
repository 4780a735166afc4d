/*
 * Tracks activities in one static stack: callers push and remove them, and getTopActivity and
 * getActivitySize read it. pop and exitApp each take only the top entry off and finish it unless
 * it is already finishing, and exitApp also disconnects RongIM.
 */
package com.travel.koubei.utils;

import android.app.Activity;

import io.rong.imkit.RongIM;

import java.util.Stack;

/**
 * activity stack framework, offer push, pop, remove operation
 * if want to exit, then pop the top activity
 */
public class ActivityMgr {
    private static Stack<Activity> ALL_ACTIVITY = new Stack<>();

    public static void push(Activity activity) {
        ALL_ACTIVITY.push(activity);
    }

    public static void remove(Activity activity) {
        // Stack.remove(Object) removes the first equal entry anywhere in the stack; an activity
        // that is not in it leaves the stack unchanged.
        ALL_ACTIVITY.remove(activity);
    }

    public static void exitApp() {
        // 弹出栈顶活动
        if (!ALL_ACTIVITY.isEmpty()) {
            Activity activity = ALL_ACTIVITY.pop();
            // The isFinishing check avoids calling finish again on an activity that is already
            // closing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // 断开即时通讯连接
        RongIM.getInstance().disconnect();
    }

    /**
     * 返回栈顶的 Activity 活动
     */
    public static Activity getTopActivity() {
        return ALL_ACTIVITY.isEmpty() ? null : ALL_ACTIVITY.peek();
    }

    /**
     * 获取当前栈内 Activity 的数量
     */
    public static int getActivitySize() {
        return ALL_ACTIVITY.size();
    }

    public static void pop() {
        if (!ALL_ACTIVITY.isEmpty()) {
            Activity activity = ALL_ACTIVITY.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

    }
}
