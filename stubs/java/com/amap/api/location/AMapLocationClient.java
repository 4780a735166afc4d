// Stand-in for AMap's location client: hands on to Android's LocationManager with the providers of the
// option's mode and reports each fix to the listener as an AMapLocation, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener relay = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        manager.removeUpdates(relay);
        Location cached = null;
        boolean started = false;
        try {
            for (String provider : option.mode.providers) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.interval, 0, relay, Looper.getMainLooper());
                    started = true;
                    if (cached == null && option.cacheEnable) {
                        cached = manager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_NO_PERMISSION, "缺少定位权限"));
            return;
        }
        if (!started) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_NO_SOURCE, "定位失败，没有可用的定位来源"));
        } else if (cached != null) {
            report(cached);
        }
    }

    public void onDestroy() {
        manager.removeUpdates(relay);
        listener = null;
    }

    private void report(Location fix) {
        // Only the country is filled in, from Android's geocoder; with needAddress the real AMap
        // client also fills further address fields such as the city and street.
        deliver(new AMapLocation(fix, option.needAddress ? countryOf(fix) : ""));
    }

    private void deliver(AMapLocation location) {
        AMapLocationListener current = listener;
        if (current != null) {
            current.onLocationChanged(location);
        }
    }

    private String countryOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryName() != null) {
                return addresses.get(0).getCountryName();
            }
        } catch (Exception e) {
            // no address for this fix: the country stays empty
        }
        return "";
    }
}
