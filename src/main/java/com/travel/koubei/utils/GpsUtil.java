/*
 * Location helpers. getNetlatlng returns the application's last fix or a user-set supposed
 * position, with 0, 0 meaning unknown, and isKnown and calcDistance treat zeros that way.
 * calcDistance yields kilometres that properDisplayDistance and calDisplayDistance turn into
 * labels, while calDisplaymTokm formats metres. Box checks test coordinates against fixed latitude
 * and longitude ranges, and the remaining methods check the GPS provider, prompt the user to open
 * location settings, and reverse-geocode a location to its admin area. The public static fields
 * are mutable shared settings.
 */
package com.travel.koubei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.travel.koubei.R;
import com.travel.koubei.dialog.KoubeiDialog;

import java.io.IOException;
import java.util.List;

public class GpsUtil {
    public static String MTA_DOMAIN = "https://www.travelguide.example";
    public static String MTA_GOOGLE ="file:///android_asset/mapcn.html";
    public static String MTA_OSM ="file:///android_asset/mapcn.html";
    public static String COUNTRYIDURL = "&countryId=%s";
    public static String AUTHORITIES = "TravelMTAAmAuthorities";
    /**
     * 数据库名称
     */
    public static String DB_NAME = "mta.db";


    public static int CITY_TYPE = 0;

    /**
     * 当前选择的国家 id（旧版的国家选择界面写入）
     */
    public static String COUNTRYID = "";

    /**
     * 最近一次真实定位（MtaTravelApplication.lat/lng，未定位时为 0,0）
     */
    public static Location getTrueNetlatlng(Context context) {
        // A new Location is built on each call, so callers can modify it without touching the
        // stored coordinates.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(com.travel.koubei.activity.MtaTravelApplication.lat);
        location.setLongitude(com.travel.koubei.activity.MtaTravelApplication.lng);
        return location;
    }

    /**
     * 当前所在位置：设置了假定位置时为假定位置，否则为真实定位；都不知道时经纬度为 0（调用处不判空，
     * calcDistance 把 0 当作未知）
     */
    public static Location getNetlatlng(Context context) {
        com.travel.koubei.service.dao.CommonPreferenceDAO dao = new com.travel.koubei.service.dao.CommonPreferenceDAO(context);
        Location location = getTrueNetlatlng(context);
        // A supposed location replaces the real one entirely; an unparsable stored latitude or
        // longitude resets both to 0, 0 rather than mixing values.
        if (dao.getIsSupposeLocation()) {
            try {
                location.setLatitude(Double.parseDouble(dao.getLatitude()));
                location.setLongitude(Double.parseDouble(dao.getLongitude()));
            } catch (NumberFormatException e) {
                location.setLatitude(0);
                location.setLongitude(0);
            }
        }
        return location;
    }

    /** Whether a location from getNetlatlng is known (not the 0, 0 of "unknown"). */
    public static boolean isKnown(Location location) {
        // Unknown only when both coordinates are 0, so a point on the equator or the prime
        // meridian still counts as known here.
        return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
    }

    public static double calcDistance(double latitude1, double longitude1,
                                      double latitude2, double longitude2) {
        double distance = 0;

        // Stricter than isKnown: any single zero coordinate returns 0 km. For example, (0, 100.5)
        // against any point gives 0.
        if (latitude1 != 0 && longitude1 != 0 && latitude2 != 0
                && longitude2 != 0) {
            double pi = 3.1415926;
            double Lat1r = latitude1 * pi / 180.0;
            double Lat2r = latitude2 * pi / 180.0;
            double dLonr = (longitude1 - longitude2) * pi / 180.0;
            double r = 6378.137;// 地球半径，单位千米
            // Spherical law of cosines, r * acos(sin φ1 sin φ2 + cos φ1 cos φ2 cos Δλ). For
            // example, two points 1° of longitude apart on latitude 10° give about 109.6 km.
            distance = r
                    * Math.acos(Math.sin(Lat1r) * Math.sin(Lat2r) + Math.cos(Lat1r) * Math.cos(Lat2r) * Math.cos(dLonr));
        }
        return distance;
    }

    /**
     * 判断地址是否为泰国
     *
     * @param lat，泰国纬度范围约为5º  39′ N至20º   28′ N，
     * @param lng，泰国经度范围约为97º  22′ E至106º  14′ E。
     */
    public static boolean isInTaiGuo(double lat, double lng) {
        // Inclusive whole-degree box: latitude 5 to 21 and longitude 97 to 106.
        boolean rc = lat >= 5d && lat <= 21d && lng >= 97d && lng <= 106d;
        return rc;
    }

    /**
     * 判断坐标是否在美国本土、夏威夷或阿拉斯加范围内
     *
     * @param lat
     * @param lng
     * @return
     */
    public static boolean isInAmerica(double lat, double lng) {
        // Three inclusive boxes are tried in turn: mainland, Hawaii and Alaska, with western
        // longitudes negative. For example, (21.3, -157.8) fails the first box and matches the
        // second.
        boolean rc = (lat >= 25 && lat <= 50 && lng >= -126 && lng <= -66)
                || (lat >= 18 && lat <= 23 && lng >= -161 && lng <= -154)
                || (lat >= 53 && lat <= 71 && lng >= -169 && lng <= -141);
        return rc;
    }

    // 判断坐标是否在法国本土范围内
    public static boolean isInFrance(double lat, double lng) {
        boolean rc = lat >= 42 && lat <= 51 && lng >= -5 && lng <= 8;
        return rc;
    }

    /**
     * 根据距离格式化距离
     *
     * @param distance
     * @return
     */
    public static String properDisplayDistance(double distance) {
        String result;

        // Distances in km outside 0 to 10 give an empty string. For example, 2.345 becomes
        // round(234.5) = 235, which gives "2.35km", and 0.4567 becomes round(456.7) = 457, which
        // gives "457m".
        if (distance < 0 || distance > 10) {
            result = "";
        } else if (distance >= 1) {
            result = Math.round(distance * 100) / 100.0 + "km";
        } else {
            result = Math.round(distance * 1000) + "m";
        }

        return result;
    }

    /**
     * 根据距离格式化距离
     *
     * @param distance
     * @return
     */
    public static String calDisplayDistance(double distance) {
        String result = "";

        // Same as properDisplayDistance but without the range limit, so negative input takes the
        // metre branch; for example, -0.5 gives "-500m".
        if (distance >= 1) {
            result = Math.round(distance * 100) / 100.0 + "km";
        } else {
            result = Math.round(distance * 1000) + "m";
        }

        return result;
    }

    /**
     * 换算米-千米
     *
     * @param mi
     * @return
     */
    public static String calDisplaymTokm(int mi) {
        String result;
        if (mi >= 1000) {
            Double distance = Double.valueOf(mi);
            // Divides by 10, rounds, then divides by 100.0 to keep two decimals in km. For
            // example, 1234 becomes round(123.4) = 123, which gives "1.23km".
            result = Math.round(distance / 10) / 100.0 + "km";
        } else {
            result = mi + "m";
        }
        return result;
    }

    /**
     * 判断GPS是否开启
     *
     * @return
     */
    public static final boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Unlike GpsUtils.isOPen, only the GPS provider counts here.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return gps;
    }

    /**
     * 提示用户打开定位设置
     *
     * @param activity
     */
    public static final void openLocation(final Activity activity) {
        String status = activity.getString(R.string.tips_gps);
        final KoubeiDialog dialog = new KoubeiDialog(activity);
        dialog.setTipImage(R.drawable.dialog_dingwei);
        dialog.setCancelVisibility(true);
        dialog.setTextMessage(status);
        dialog.setOnButtonClickListener(activity.getString(R.string.open_gps), new KoubeiDialog.OnButtonClickListener() {
            @Override
            public void onClick() {
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Uses request code 0, and any exception from launching settings is swallowed,
                    // leaving the tap with no visible effect.
                    activity.startActivityForResult(intent, 0);
                } catch (Exception e) {
                }
            }
        });
        dialog.show();
    }

    public static String getAddressFromLocation(Location location, Context context) {
        String latLongString = "";
        // A null location is geocoded as 0, 0.
        double lat = 0;
        double lng = 0;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        List<Address> addList = null;
        Geocoder ge = new Geocoder(context);
        try {
            // getFromLocation performs a blocking lookup; an IOException leaves addList null, and
            // the method then returns an empty string.
            addList = ge.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                StringBuilder sb = new StringBuilder();
                Address ad = addList.get(i);
                // Only getAdminArea is appended, and a null admin area is appended as the text
                // "null".
                sb.append(ad.getAdminArea());

                latLongString += sb.toString();
            }
        }
        return latLongString;
    }
}
