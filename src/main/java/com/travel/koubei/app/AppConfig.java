/*
 * Holds mutable static settings shared by the whole app. lang and isChinese take their values from
 * Constants once, when the class loads, and any later assignment is seen by every reader.
 */
package com.travel.koubei.app;

import com.travel.koubei.constants.Constants;

/**
 * Settings of the app's requests and screens; lang and isChinese are the language of
 * {@link Constants}.
 */
public class AppConfig {

    /** lang parameter of the backend requests */
    public static String lang = Constants.LANGUAGE;
    public static boolean isChinese = Constants.IS_ZH;
    /** ask before a voucher or file is downloaded */
    public static boolean confirmBeforeDownload = true;
}
