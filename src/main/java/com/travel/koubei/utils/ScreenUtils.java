/*
 * Reads sizes from the display metrics and the status bar height from the system dimension
 * resource. The moveStatus and moveStatusMargin helpers push a view clear of a status bar that the
 * screens draw under from KitKat on. Below KitKat, or for a null view, the push height is 0, so
 * the helpers change nothing. The four second names only forward to the real methods.
 */
package com.travel.koubei.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and density, and the helpers that keep a view clear of the translucent status bar
 * (from KitKat on the screens draw under it).
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Pixels per dp, e.g. 2.0 on an xhdpi screen.
     */
    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static float getDensity(Context context) {
        return getScreenDensity(context);
    }

    public static float getScale(Context context) {
        return getScreenDensity(context);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and the height is then 0,
        // so the moves do nothing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }

    private static int translucentHeight(View view) {
        // Below KitKat the status bar is not translucent, so content already starts under it and
        // nothing needs moving.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        return getStatusBarHeight(view.getContext());
    }

    /**
     * Pads the view's top by the status bar height; a fixed height grows by as much.
     */
    public static void moveStatus(View view) {
        int height = translucentHeight(view);
        // Each call adds the height again, so a view must be moved once; a second call pads it
        // twice.
        if (height == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed pixel height is grown; MATCH_PARENT and WRAP_CONTENT are negative and take
        // in the extra padding by themselves. Example: a 150px bar with a 72px status bar becomes
        // 222px, its top padding grows by 72px, and its content stays 150px tall.
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        // The other three paddings are kept, so padding set in the layout survives.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Moves the view down by the status bar height through its top margin.
     */
    public static void moveStatusMargin(View view) {
        int height = translucentHeight(view);
        // A view whose layout params carry no margins is left where it is.
        if (height == 0 || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += height;
        view.setLayoutParams(params);
    }

    /**
     * fitStatusBar and adjustTopLayout are the padding move under other names, not the margin
     * move.
     */
    public static void fitStatusBar(View view) {
        moveStatus(view);
    }

    public static void adjustTopLayout(View view) {
        moveStatus(view);
    }
}
