/*
 * Adds isWifi as another name for NetWorkUtil's isWifiConnected check.
 */
package com.travel.koubei.utils;

import android.content.Context;

/**
 * Older name of {@link NetWorkUtil}, kept by the image loaders.
 */
public class ConnectedState extends NetWorkUtil {

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }
}
