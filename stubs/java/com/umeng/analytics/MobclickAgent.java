// Stand-in for Umeng analytics' MobclickAgent (the served analytics jar lacks onEventDuration, which the
// code calls): an analytics service that records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Drops the event; Umeng's MobclickAgent records it for upload.
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventDuration(Context context, String eventId, long duration) {
    }

    public static void onEventDuration(Context context, String eventId, Map<String, String> attributes, long duration) {
    }
}
