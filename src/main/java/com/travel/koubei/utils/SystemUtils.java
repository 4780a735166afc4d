/*
 * Holds one lazily created speech engine for the whole process, plus a check of which process is
 * in the foreground. The engine is built on the application context, so it lives longer than any
 * screen that asks for it.
 */
package com.travel.koubei.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.nuance.nmdp.speechkit.SpeechKit;
import com.travel.koubei.activity.MtaTravelApplication;

import java.util.List;

/**
 * System-wide services: the speech engine shared by the voice screens, and the running apps.
 */
public class SystemUtils {

    private static SpeechKit speechKit;

    /**
     * The connected speech engine, set up once with the same account as the voice screens.
     */
    public static synchronized SpeechKit getSpeechKit() {
        // The method is synchronized, so two threads calling it at once still create and connect
        // only one engine.
        if (speechKit == null) {
            speechKit = SpeechKit.initialize(MtaTravelApplication.getInstance().getApplicationContext(),
                    "YOUR_SPEECHKIT_APP_ID", "dlw.nmdp.nuancemobility.net", 443, false,
                    AppInfo.SpeechKitApplicationKey);
            // Connecting right after creation means later callers get an engine that is already
            // connecting and need not connect it again.
            speechKit.connect();
        }
        return speechKit;
    }

    /**
     * True when the process of packageName is the one in the foreground.
     */
    public static boolean isAppRunningOnTop(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both count as not on top.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name must equal the package name exactly, so a secondary process named
            // with a ":" suffix does not count.
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
