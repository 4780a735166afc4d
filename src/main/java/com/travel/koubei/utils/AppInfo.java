/*
 * A constant holder for the speech service's application key, read by the voice tools.
 */
package com.travel.koubei.utils;

/**
 * The speech service account of the voice tools. No account is issued for this build: like the
 * app id "YOUR_SPEECHKIT_APP_ID" beside it in the callers, the key is left empty.
 */
public class AppInfo {

    public static final byte[] SpeechKitApplicationKey = {};
}
