/*
 * Offers dp2px as another name for the parent's dip2px conversion.
 */
package com.travel.koubei.utils;

import android.content.Context;

/**
 * Second name of {@link DensityUtil}; dp2px is its dip2px.
 */
public class DensityUtils extends DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
