// Stand-in for AMap's location options: the mode picks Android's location providers, the interval is
// the least time between fixes, the cache hands on the last known fix at start, and the address asks
// Android's Geocoder for the country. AMap's network positioning (Wi-Fi refresh, HTTP timeout) has no
// counterpart here.
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving(LocationManager.NETWORK_PROVIDER),
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);

        final String[] providers;

        AMapLocationMode(String... providers) {
            this.providers = providers;
        }
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean needAddress = true;
    boolean cacheEnable = true;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    public void setInterval(long interval) {
        this.interval = Math.max(1000, interval);
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }
}
