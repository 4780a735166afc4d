// Stand-in for Umeng analytics' MobclickAgent (the served analytics jar lacks onEventDuration and the
// obfuscated c/a names the code calls): an analytics service that records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventDuration(Context context, String eventId, long duration) {
    }

    public static void onEventDuration(Context context, String eventId, Map<String, String> attributes, long duration) {
    }

    /** onEvent under the obfuscated name some callers use. */
    public static void c(Context context, String eventId) {
        onEvent(context, eventId);
    }

    /** onEvent with attributes under the obfuscated name some callers use. */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
        onEvent(context, eventId, attributes);
    }
}
