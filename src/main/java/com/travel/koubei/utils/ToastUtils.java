/*
 * Every toast goes through toast. It drops a null context or empty text, uses the application
 * context, and runs on the main thread, posting there when called from another thread. The methods
 * that take a resource id resolve it with text first. The overloads without a Context use the
 * application instance. The many other names only forward to show, showLong or centerShow, so a
 * change to the rules needs to be made in toast alone.
 */
package com.travel.koubei.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.travel.koubei.activity.MtaTravelApplication;

/**
 * 提示工具: every toast of the app goes through here. The overloads without a Context use the
 * application; a call from a worker thread is posted to the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so a post from any thread lands on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void toast(final Context context, final CharSequence text, final int duration, final boolean center) {
        // Nothing is shown and nothing is thrown when the context is null or the text is null or
        // empty.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context keeps a short-lived toast from holding on to the calling
                // activity.
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is queued behind
        // work already posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static CharSequence text(Context context, int resId) {
        // A null context gives null text, which toast then drops.
        return context == null ? null : context.getText(resId);
    }

    public static void show(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void show(Context context, int resId) {
        show(context, text(context, resId));
    }

    public static void show(CharSequence text) {
        // Example: show("saved") from a worker thread uses the application instance, and the toast
        // is posted to MAIN.
        show(MtaTravelApplication.getInstance(), text);
    }

    public static void show(int resId) {
        show(MtaTravelApplication.getInstance(), resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showLong(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_LONG, false);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, text(context, resId));
    }

    public static void centerShow(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT, true);
    }

    public static void centerShow(Context context, int resId) {
        centerShow(context, text(context, resId));
    }

    public static void centerShow(int resId) {
        centerShow(MtaTravelApplication.getInstance(), resId);
    }

    /**
     * 子线程提示: the toast is posted through the caller's handler.
     */
    public static void threadShow(final Context context, Handler handler, final int resId) {
        // The handler must not be null. The toast is queued on the handler's thread, and show
        // posts it again to the main thread if that thread is not the main one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                show(context, resId);
            }
        });
    }

    /**
     * The methods from here down are other names for show with the same arguments.
     */
    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }

    public static void showWithContext(Context context, int resId) {
        show(context, resId);
    }
}
