/*
 * Static helpers that leave the distance calculation to GpsUtil, format kilometres for display,
 * and name the bundled map page URLs.
 */
package com.travel.koubei.utils;

import java.text.DecimalFormat;

/**
 * Distances between coordinates, and the map pages the map screens load.
 */
public class DistanceUtils {

    /** 行程路线地图 */
    public static String mapUrl = "file:///android_asset/mapcn.html";
    /** 普通交通图 */
    public static final String NORMAL_MAP_URL = "file:///android_asset/mapcn.html";
    /** 卫星图 */
    public static final String SATELLITE_MAP_URL = "file:///android_asset/mapcn.html?maptype=satellite";

    /**
     * Kilometres between two points; 0 when a point is unknown (0,0).
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        return GpsUtil.calcDistance(lat1, lng1, lat2, lng2);
    }

    /**
     * Kilometres with one decimal, e.g. 2.345 gives "2.3"; "" for no distance.
     */
    public static String formatDistance(double km) {
        // NaN fails the km <= 0 test, so it needs its own check; zero and negative distances also
        // give "".
        if (km <= 0 || Double.isNaN(km)) {
            return "";
        }
        return new DecimalFormat("0.0").format(km);
    }
}
