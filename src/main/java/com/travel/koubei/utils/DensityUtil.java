/*
 * Converts between density-independent, scale-independent and physical pixels using the given
 * context's display metrics, and URL-encodes text for query strings.
 */
package com.travel.koubei.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * dp/sp/px conversions by the screen density, and URL encoding of user input.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 3dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity also follows the user's font size setting, so sp results grow with larger
        // system fonts.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * UTF-8 URL encoding; null stays null.
     */
    public static String toURLEncoder(String content) {
        if (content == null) {
            return null;
        }
        try {
            // Spaces become '+', and Chinese characters become percent-encoded UTF-8 bytes.
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On failure the text is returned unencoded.
            return content;
        }
    }
}
