package com.travel.koubei.constants;

import java.util.Locale;

/**
 * App-wide constants and the few flags the screens share while the app runs.
 */
public class Constants {

    /** true when the device speaks Chinese: names and dates are shown in Chinese first */
    public static final boolean IS_ZH = "zh".equals(Locale.getDefault().getLanguage());
    /** lang parameter of every backend request: "cn" or "en" */
    public static final String LANGUAGE = IS_ZH ? "cn" : "en";
    /** set when the language differs from the one the local data was saved in */
    public static boolean IS_LANGUAGE_CHANGED = false;

    /** page of the photo browser, counted up as more photos load */
    public static int currentPage = 1;
    /** a photo page is loading */
    public static boolean isPhotoLoading = false;
    /** an update package is being downloaded */
    public static boolean IS_UPDATEING = false;
    /** the "open GPS" tip was shown in this run */
    public static boolean IS_OPEN_GPS_TIPS = false;
}
