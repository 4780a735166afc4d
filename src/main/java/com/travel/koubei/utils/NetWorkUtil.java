/*
 * All three checks go through activeNetwork, so only the connection the system is routing through
 * right now counts. A missing connectivity service or no active network gives false rather than an
 * exception, and a network that is still connecting counts as not available.
 */
package com.travel.koubei.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network connection.
 */
public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is turned into a null NetworkInfo, which every caller reads as "not
        // connected".
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // getType matches a single type, so while Wi-Fi is the active network is3gConnected gives
        // false even if mobile data is also on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Connected through the mobile network (2G/3G/4G).
     */
    public static boolean is3gConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
